/*
 * Callback carrying only the clicked item's position.
 */
package com.torderix.msx.uiwidget.components;

public interface OnListItemClickListener {

    void onItemClick(int position);
}
