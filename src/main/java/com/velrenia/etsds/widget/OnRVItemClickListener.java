/*
 * Callback for a RecyclerView item click, given its holder, data item, clicked view and position.
 */
package com.velrenia.etsds.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRVItemClickListener<VH extends RecyclerView.ViewHolder, Data> {

    void onItemClick(VH vh, Data item, View v, int position);
}
