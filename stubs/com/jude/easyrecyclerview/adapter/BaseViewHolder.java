// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview): not served by any registry (JCenter only).
// One row of a RecyclerArrayAdapter; setData binds its model.
package com.jude.easyrecyclerview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(M data) {
    }
}
