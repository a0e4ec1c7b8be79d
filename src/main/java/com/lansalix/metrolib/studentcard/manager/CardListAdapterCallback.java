/*
 * Receives the two row actions from CardListAdapter, each with the tapped card.
 */
package com.lansalix.metrolib.studentcard.manager;

import com.lansalix.metrolib.studentcard.model.StudentCardListBody.StudentCardItem;

public interface CardListAdapterCallback {
    void onUnbind(StudentCardItem item);

    void onItemClick(StudentCardItem item);
}
