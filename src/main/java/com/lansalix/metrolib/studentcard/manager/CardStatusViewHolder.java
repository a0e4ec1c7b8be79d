/*
 * Shows one deadline entry as coloured text, reusing the item view itself as the TextView.
 */
package com.lansalix.metrolib.studentcard.manager;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalix.metrolib.studentcard.model.DeadlineItem;

public class CardStatusViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;

    public CardStatusViewHolder(@NonNull View itemView) {
        super(itemView);
        this.textView = (TextView) itemView;
        // 12 sp text, with 20 px right padding separating neighbouring entries.
        textView.setTextSize(12);
        textView.setPadding(0, 0, 20, 0);
    }


    public void bind(DeadlineItem item) {
        if (item == null) return;
        // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB",
        // otherwise it throws.
        textView.setTextColor(Color.parseColor(item.getColor()));
        textView.setText(item.getNote());

    }
}
