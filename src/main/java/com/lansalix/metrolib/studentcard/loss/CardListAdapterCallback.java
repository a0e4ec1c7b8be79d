/*
 * Receives the three user actions from the card list: a card's unbind control, a tap on a card
 * row, and the add button.
 */
package com.lansalix.metrolib.studentcard.loss;

import com.lansalix.metrolib.studentcard.model.StudentCardListBody;

public interface CardListAdapterCallback {

    void onUnbind(StudentCardListBody.StudentCardItem item);

    void onItemClick(StudentCardListBody.StudentCardItem item);

    void onBindClick();
}
