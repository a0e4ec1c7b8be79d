/*
 * Holds the placeholder row that comes first when the card list has no entries, and it binds no
 * data.
 */
package com.lansalix.metrolib.studentcard.loss;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CardEmptyViewHolder extends RecyclerView.ViewHolder {

    public CardEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
