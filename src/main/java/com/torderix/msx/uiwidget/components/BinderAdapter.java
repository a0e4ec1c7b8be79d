/*
 * RecyclerView adapter that keeps a list and delegates both view-holder creation and binding to
 * one ItemViewBinder. Every row therefore uses the same binder, whatever its viewType.
 */
package com.torderix.msx.uiwidget.components;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BinderAdapter extends RecyclerView.Adapter {

    private final ItemViewBinder itemViewBinder;

    /**
     * Stored by reference and may be null; getItemCount then reports zero, so no bind call reaches
     * data.get.
     */
    private List<?> data;

    public BinderAdapter(List<?> data, @NonNull ItemViewBinder itemViewBinder) {
        this.data = data;
        this.itemViewBinder = itemViewBinder;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return itemViewBinder.createViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Passes the item, its position and the current list size, so the binder can tell where
        // the row sits in the list.
        itemViewBinder.bind(data.get(position), holder, position, data.size());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

}
