/*
 * Fills one card row with the student's name, the card number, an unbind control and a nested
 * horizontal list of deadline notes. Each holder owns one CardStatusAdapter that is set up in the
 * constructor and refilled on every bind. The two click listeners come from CardListAdapter, which
 * makes new ones for every bind.
 */
package com.lansalix.metrolib.studentcard.loss;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody;

public class CardViewHolder extends RecyclerView.ViewHolder {

    private final CardStatusAdapter statusAdapter = new CardStatusAdapter();

    private final View unbind;
    private final TextView card;
    private final TextView name;

    public CardViewHolder(@NonNull View itemView) {
        super(itemView);
        unbind = itemView.findViewById(R.id.unbind);
        card = itemView.findViewById(R.id.card);
        name = itemView.findViewById(R.id.name);

        RecyclerView statusView = itemView.findViewById(R.id.status);

        statusView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        statusView.setAdapter(statusAdapter);
    }

    /**
     * Missing name or card number show a fixed placeholder text, so a recycled row never keeps the
     * previous card's values.
     */
    public void bind(StudentCardListBody.StudentCardItem item, View.OnClickListener onUnbindClick, View.OnClickListener onRowClick) {
        if (item == null) {
            return;
        }

        if (item.getStudName() != null) {
            name.setText(item.getStudName());
        } else {
            name.setText("未知");
        }

        if (item.getStudCardNo() != null) {
            card.setText(item.getStudCardNo());
        } else {
            card.setText("未知");
        }

        // Visibility is reset first because a recycled view may still be hidden from a card whose
        // isHideLossOpt was true.
        unbind.setVisibility(View.VISIBLE);
        if (item.isHideLossOpt()) {
            unbind.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(onRowClick);

        // Replaces the nested list's notes with this card's deadlines and redraws it.
        statusAdapter.submit(item.getDeadlineList());
        unbind.setOnClickListener(onUnbindClick);
    }
}
