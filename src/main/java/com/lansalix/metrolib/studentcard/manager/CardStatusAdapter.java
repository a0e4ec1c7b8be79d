/*
 * Lists one card's deadline entries, typically horizontally inside a card row. Each row is a bare
 * TextView built in code instead of inflated, and CardStatusViewHolder sets its styling.
 */
package com.lansalix.metrolib.studentcard.manager;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalix.metrolib.studentcard.model.DeadlineItem;

import java.util.ArrayList;
import java.util.List;

public class CardStatusAdapter extends RecyclerView.Adapter<CardStatusViewHolder> {
    private final ArrayList<DeadlineItem> data = new ArrayList<>();

    /**
     * Replaces all entries and redraws them. A null list throws from addAll, and CardViewHolder
     * passes getDeadlineList() straight through.
     */
    public void submit(List<DeadlineItem> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        return new CardStatusViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull CardStatusViewHolder holder, int position) {
        DeadlineItem d = data.get(position);
        holder.bind(d);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
