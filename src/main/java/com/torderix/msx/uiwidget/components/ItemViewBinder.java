/*
 * Contract in two steps: create a VH from an inflater and parent, then bind one T into it, given
 * its position and the list size.
 */
package com.torderix.msx.uiwidget.components;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType);

    void bind(@NonNull T data, @NonNull VH holder, int position, int size);

}
