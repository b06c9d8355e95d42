/*
 * Looks up the cell's image, number, add, delete and selection-border views from item_pages once
 * per holder, and keeps the select listener the adapter passes in so the subclass's onClick can
 * use it.
 */
package com.alratia.converter_base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.R;

/**
 * Holder for one item_pages cell. A click on the cell goes to the subclass's onClick.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView imgView;
    public TextView tvNum;
    public View btnAdd;
    public View btnDelete;
    public View selectedBorder;

    protected AbstractPagesAdapter.OnItemSelectListener itemSelectListener;

    public AbstractViewHolder(View itemView, AbstractPagesAdapter.OnItemSelectListener listener) {
        super(itemView);
        itemSelectListener = listener;
        // findViewById returns null for an id that the inflated layout lacks, so any of these
        // fields can be null.
        imgView = itemView.findViewById(R.id.imgView);
        tvNum = itemView.findViewById(R.id.tvNum);
        btnAdd = itemView.findViewById(R.id.btnAdd);
        btnDelete = itemView.findViewById(R.id.btnDelete);
        selectedBorder = itemView.findViewById(R.id.selectedBorder);
        itemView.setOnClickListener(this);
    }
}
