/*
 * Displays one bound card, showing the name, the card number and a nested horizontal list of
 * deadline entries. Each holder creates its own CardStatusAdapter once in the constructor. Every
 * bind then refills that adapter and replaces both click listeners.
 */
package com.lansalix.metrolib.studentcard.manager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody.StudentCardItem;

public class CardViewHolder extends RecyclerView.ViewHolder {
    private final TextView card;
    private final TextView name;
    private final View unbind;
    private final CardStatusAdapter statusAdapter = new CardStatusAdapter();

    public CardViewHolder(@NonNull View itemView) {
        super(itemView);
        unbind = itemView.findViewById(R.id.unbind);
        card = itemView.findViewById(R.id.card);
        name = itemView.findViewById(R.id.name);
        RecyclerView status = itemView.findViewById(R.id.status);
        status.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        status.setAdapter(statusAdapter);
    }

    /**
     * The parameter order matters: clickListener goes to the unbind control and listener goes to
     * the whole row. CardListAdapter passes the unbind action first.
     */
    public void bind(StudentCardItem data, View.OnClickListener clickListener, View.OnClickListener listener) {
        // A null item leaves whatever the recycled holder showed before, including its old
        // listeners.
        if (data == null) {
            return;
        }
        //学生姓名
        if (data.getStudName() != null) {
            name.setText(data.getStudName());
        } else {
            // Shows a fixed placeholder when the name is missing, so a recycled row never keeps
            // the previous card's name.
            name.setText("未知");
        }
        //学生卡号
        if (data.getStudCardNo() != null) {
            card.setText(data.getStudCardNo());
        } else {
            card.setText("未知");
        }
        //多个状态列表
        statusAdapter.submit(data.getDeadlineList());
        //点击事件
        itemView.setOnClickListener(listener);
        //解除绑定
        unbind.setOnClickListener(clickListener);
    }
}
