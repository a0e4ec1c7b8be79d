/*
 * Feeds student card rows to a RecyclerView from an owned list. Each row is inflated from a
 * layout, and its holder gets two listeners. One forwards the bound item to the callback's
 * onUnbind from the unbind control, and the other forwards it to onItemClick from the whole row.
 */
package com.lansalix.metrolib.studentcard.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody.StudentCardItem;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardViewHolder> {
    private final CardListAdapterCallback callback;
    private final List<StudentCardItem> dataSet = new ArrayList<>();

    public CardListAdapter(CardListAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces all contents and redraws every row without diffing. The references are copied into
     * the adapter's own list, so later changes to the caller's list do not show until this is
     * called again. A null list throws from addAll.
     */
    public void submitDataSet(List<StudentCardItem> list) {
        dataSet.clear();
        dataSet.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_student_card_list_item, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        // The item is captured at bind time, so each listener reports the card shown in that row
        // even if the holder is later recycled and rebound.
        final StudentCardItem item = dataSet.get(position);
        holder.bind(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onUnbind(item);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


}
