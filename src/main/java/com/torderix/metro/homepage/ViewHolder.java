/*
 * A plain holder that only wraps an item view and adds no binding.
 */
package com.torderix.metro.homepage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

}
