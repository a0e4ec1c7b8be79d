/*
 * Holds the button row that ends the card list and passes its click to whatever listener the
 * adapter binds.
 */
package com.lansalix.metrolib.studentcard.loss;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CardButtonViewHolder extends RecyclerView.ViewHolder {

    public CardButtonViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }
}
