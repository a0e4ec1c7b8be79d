/*
 * Shows a student card list in a RecyclerView that always has one extra row at the end: card rows
 * come first and an add button row follows them. An empty list instead becomes a placeholder row
 * followed by the button. getItemCount, getItemViewType and onCreateViewHolder must agree on this
 * layout. onBindViewHolder fills card rows and sends every click to the CardListAdapterCallback
 * given at construction.
 */
package com.lansalix.metrolib.studentcard.loss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy of the cards; submitDataSet copies entries into it, so the caller's
     * list object is not kept.
     */
    private final List<StudentCardListBody.StudentCardItem> dataSet = new ArrayList<>();

    private final CardListAdapterCallback callback;

    public CardListAdapter(CardListAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the whole list and redraws every row, so no per-item change animations run.
     */
    public void submitDataSet(List<StudentCardListBody.StudentCardItem> dataSet) {
        this.dataSet.clear();
        this.dataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_BUTTON = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Position rules: with an empty list, 0 is the placeholder and 1 is the button; with 3 cards,
     * positions 0 to 2 are cards and 3 is the button.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataSet.isEmpty()) {
            if (position == 0) {
                return TYPE_EMPTY;
            }
            return TYPE_BUTTON;
        } else {
            if (position == dataSet.size()) {
                return TYPE_BUTTON;
            }
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_student_card_list_item_loss_empty, parent, false);
            return new CardEmptyViewHolder(view);
        } else if (viewType == TYPE_BUTTON) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_student_card_list_item_loss_add, parent, false);
            return new CardButtonViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_student_card_list_item_loss, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Card rows read dataSet at the same position because the button always sits after the
        // last card, and placeholder rows need no binding.
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            StudentCardListBody.StudentCardItem item = dataSet.get(position);
            CardViewHolder viewHolder = (CardViewHolder) holder;
            // Both listeners capture this position's item, so a recycled holder gets fresh
            // listeners on every bind instead of keeping an old card.
            viewHolder.bind(item, new View.OnClickListener() {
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
        } else if (type == TYPE_BUTTON) {
            CardButtonViewHolder viewHolder = (CardButtonViewHolder) holder;
            viewHolder.bind(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onBindClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the card count, or two when empty for placeholder plus button,
        // matching getItemViewType.
        if (dataSet.isEmpty()) {
            return 2;
        }
        return dataSet.size() + 1;
    }

}
