/*
 * Grid adapter for image files built on AbstractPagesAdapter, which renders each visible position
 * through getRenderObservable. The files list holds the File entries. When enableAddFunction is
 * called, a trailing Boolean marker is added and drawn as an add tile. A click on the last
 * position goes to the add listener when adding is on, and other clicks go to item select. Delete
 * buttons report the holder's adapter position.
 */
package com.alratia.converter_base.activity.images_list;

import android.graphics.Bitmap;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.adapter.AbstractPagesAdapter;
import com.alratia.converter_base.adapter.AbstractViewHolder;
import com.alratia.converter_base.utils.PictureUtils;
import com.bumptech.glide.RequestManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends AbstractPagesAdapter<ImagesAdapter, ImagesAdapter.ViewHolder> {
    private boolean isAddFunctionEnabled;
    private View.OnClickListener addBtnClickListener;
    private OnItemSelectListener deleteBtnClickListener;

    /**
     * File entries, then at most one non-File marker when adding is enabled; the marker is never
     * rendered as an image.
     */
    private List<Object> files;

    public ImagesAdapter(RecyclerView rv, RequestManager glideRequestManager, List<File> images) {
        super(rv, glideRequestManager);
        // Copying keeps the marker appended later out of the caller's list.
        files = new ArrayList<>(images);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any non-File item is the add marker.
        if (files.get(position) instanceof File) {
            super.onBindViewHolder(holder, position);
            if (isAddFunctionEnabled) {
                holder.btnDelete.setVisibility(View.VISIBLE);
            }
        } else {
            // Holders are recycled, so the image and number must be cleared for the add tile.
            holder.tvNum.setVisibility(View.GONE);
            holder.btnAdd.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.GONE);
            holder.imgView.setImageDrawable(null);
        }
    }

    @Override
    protected ViewHolder getViewHolder(View pageView, OnItemSelectListener itemSelectListener) {
        return new ImagesAdapter.ViewHolder(pageView, itemSelectListener);
    }

    @Override
    protected int getRenderedItemCount() {
        // Counts the add marker too: three images with adding on gives 4.
        return files != null && !files.isEmpty() ? files.size() : 0;
    }

    @Override
    protected Observable<Bitmap> getRenderObservable(Pair<Integer, ImagesAdapter.ViewHolder> nextItem) {
        // Decoding runs inside the callable, so it runs wherever the base class subscribes; a
        // failed decode is printed and leaves pageImage null.
        return Observable.fromCallable(() -> {
            Bitmap pageImage = null;
            try {
                pageImage = PictureUtils.getBitmapFromFile(
                        nextItem.second.imgView.getContext(),
                        ((File) files.get(nextItem.first)).getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pageImage;
        });
    }

    @Override
    protected void dispose() {
        isDisposing = true;
        // A disposed CompositeDisposable disposes anything added later, so a fresh one replaces
        // it; after the fields are nulled this adapter is not reused.
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = null;
        glideRequestManager = null;
    }

    public ImagesAdapter enableAddFunction(View.OnClickListener addBtnClickListener, OnItemSelectListener deleteBtnClickListener) {
        isAddFunctionEnabled = true;
        this.addBtnClickListener = addBtnClickListener;
        this.deleteBtnClickListener = deleteBtnClickListener;
        // Each call appends another marker, so this is called once per adapter; ImagesActivity
        // does so before setting it on the RecyclerView.
        files.add(true);
        notifyDataSetChanged();
        return this;
    }

    private boolean isLastPosition(int position) {
        // With the marker present, the last position is the add tile; 3 images plus marker makes
        // position 3 the tile.
        return position == files.size() - 1;
    }

    public boolean isAddBtnClick(int position) {
        return isAddFunctionEnabled && isLastPosition(position);
    }


    public class ViewHolder extends AbstractViewHolder {
        public ViewHolder(View pageView, OnItemSelectListener itemSelectListener) {
            super(pageView, itemSelectListener);
            // The listener is read when the holder is created, so holders made before
            // enableAddFunction have no delete handler.
            if (deleteBtnClickListener != null) {
                btnDelete.setOnClickListener(v -> deleteBtnClickListener.onSelect(getAdapterPosition()));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The add tile check comes first so its click never reaches item select as a crop
            // request.
            if (addBtnClickListener != null && isAddBtnClick(position)) {
                addBtnClickListener.onClick(v);
            } else if (ImagesAdapter.this.itemSelectListener != null) {
                ImagesAdapter.this.itemSelectListener.onSelect(position);
            }
        }
    }
}
