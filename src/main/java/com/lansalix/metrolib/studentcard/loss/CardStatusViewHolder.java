/*
 * Formats one deadline note in a bare TextView, coloring it with the item's color string and
 * showing the item's note as its text.
 */
package com.lansalix.metrolib.studentcard.loss;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalix.metrolib.studentcard.model.DeadlineItem;

public class CardStatusViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    /**
     * Default style: 12sp text with 20px of right padding, used for holders made after plain
     * submit calls.
     */
    public CardStatusViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = (TextView) itemView;
        textView.setTextSize(12);
        textView.setPadding(0, 0, 20, 0);
    }

    /**
     * Style used after submitBiggerFont, which passes 14: the given size in sp, with the 20px
     * padding moved to the left side.
     */
    public CardStatusViewHolder(@NonNull View itemView, float textSize) {
        super(itemView);
        textView = (TextView) itemView;
        textView.setTextSize(textSize);
        textView.setPadding(20, 0, 0, 0);
    }

    public void bind(DeadlineItem item) {
        // A null item leaves the recycled view showing whatever color and text it had before.
        if (item == null) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException when the string is not a color it can
        // parse.
        textView.setTextColor(Color.parseColor(item.getColor()));
        textView.setText(item.getNote());
    }
}
