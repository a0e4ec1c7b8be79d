/*
 * Shows one card's deadline notes as plain TextViews built in code, one per DeadlineItem, for the
 * strip inside a card row. A flag set by whichever submit method was used picks the text size and
 * padding of holders created after it. submit and submitBiggerFont both replace the whole list and
 * redraw it.
 */
package com.lansalix.metrolib.studentcard.loss;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalix.metrolib.studentcard.model.DeadlineItem;

import java.util.ArrayList;
import java.util.List;

public class CardStatusAdapter extends RecyclerView.Adapter<CardStatusViewHolder> {

    private final ArrayList<DeadlineItem> data = new ArrayList<>();

    private boolean largeFont = false;

    public void submit(List<DeadlineItem> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Sets the flag for good, since a later call to submit does not clear it, and holders already
     * created keep their old style.
     */
    public void submitBiggerFont(List<DeadlineItem> data) {
        largeFont = true;
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardStatusViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        TextView textView = new TextView(viewGroup.getContext());
        if (largeFont) {
            return new CardStatusViewHolder(textView, 14);
        }
        return new CardStatusViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull CardStatusViewHolder cardStatusViewHolder, int position) {
        cardStatusViewHolder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
