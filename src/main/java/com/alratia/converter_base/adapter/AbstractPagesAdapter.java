/*
 * Shows one fixed-size grid cell per page and fills in each cell's thumbnail lazily. Binding a
 * cell sets its page number and appends a (position, holder) pair to renderQueue. renderNext then
 * takes the first pair whose holder still sits at that position and subscribes to the subclass's
 * getRenderObservable. When that render completes or fails, onRenderFinished clears isRendering
 * and pulls the next pair, and scrolling also calls renderNext, so the queue drains as a chain
 * with at most one render in flight. Subclasses supply the holders, the item count, the bitmap
 * source and dispose.
 */
package com.alratia.converter_base.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.bumptech.glide.RequestManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of page thumbnails. Bound cells are queued and their bitmaps are rendered one at a
 * time off the main thread, then shown through Glide.
 */
public abstract class AbstractPagesAdapter<A extends AbstractPagesAdapter<A, VH>, VH extends AbstractViewHolder>
        extends RecyclerView.Adapter<VH> {
    private static final String TAG = "AbstractPagesAdapter";

    protected RecyclerView recyclerView;
    protected RequestManager glideRequestManager;
    /**
     * Filled by every bind and drained from the front. A holder that is rebound before its turn
     * leaves a stale pair, which renderNext discards.
     */
    protected List<Pair<Integer, VH>> renderQueue = new ArrayList<>();
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Read before starting a render and again before showing a result; while it is true,
     * renderNext starts nothing and finished bitmaps are not shown.
     */
    protected boolean isDisposing;
    /**
     * Read from dimens in the constructor and forced onto every inflated cell, whatever size
     * item_pages declares.
     */
    protected int itemWidth;
    protected int itemHeight;
    protected OnItemSelectListener itemSelectListener;
    /**
     * Registered in the constructor. Each scroll step calls renderNext, which returns at once
     * while a render is running.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            renderNext();
        }
    };

    /**
     * Set just before the subscription and cleared in onRenderFinished, so at most one render runs
     * at a time.
     */
    private boolean isRendering;

    public interface OnItemSelectListener {
        void onSelect(int position);
    }

    public AbstractPagesAdapter(RecyclerView recyclerView, RequestManager glideRequestManager) {
        this.recyclerView = recyclerView;
        this.glideRequestManager = glideRequestManager;
        Resources resources = recyclerView.getResources();
        itemWidth = resources.getDimensionPixelSize(R.dimen.document_item_w);
        itemHeight = resources.getDimensionPixelSize(R.dimen.document_item_h);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Returns this cast to A so calls can be chained, which holds only when A is the subclass
     * itself. Holders receive the listener when they are created, so a listener set later does not
     * reach holders made before it.
     */
    @SuppressWarnings("unchecked")
    public A setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
        return (A) this;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the view layout params, which are
        // then overwritten with the fixed cell size.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pages, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        view.setLayoutParams(params);
        return getViewHolder(view, itemSelectListener);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A recycled holder may come from an add cell, which hides the number.
        holder.tvNum.setVisibility(View.VISIBLE);
        holder.btnAdd.setVisibility(View.GONE);
        holder.tvNum.setText(String.valueOf(position + 1));
        // A holder bound twice, say at position 3 and then at 10, gets two pairs. When the queue
        // reaches (3, holder), the holder's layout position is 10, so that pair is skipped and
        // (10, holder) renders instead.
        renderQueue.add(new Pair<>(position, holder));
        renderNext();
    }

    @Override
    public int getItemCount() {
        return getRenderedItemCount();
    }

    /**
     * Starts rendering the next queued cell unless one is already rendering. Entries whose holder
     * was rebound to another position since they were queued are dropped.
     */
    protected void renderNext() {
        if (isDisposing || isRendering) {
            return;
        }
        Pair<Integer, VH> item = null;
        // Pops pairs until one is still showing or the queue is empty; a skipped pair is gone for
        // good.
        while (!renderQueue.isEmpty() && item == null) {
            Pair<Integer, VH> next = renderQueue.remove(0);
            if (isShowing(next)) {
                item = next;
            }
        }
        if (item == null) {
            return;
        }

        isRendering = true;
        final Pair<Integer, VH> rendered = item;
        // Schedulers.single runs every render on one shared background thread, and results come
        // back on the main thread, where this adapter's fields are read and written.
        Disposable disposable = getRenderObservable(rendered)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Checked again because the holder may have been rebound while its bitmap was
                    // being made; in that case the bitmap is dropped instead of landing in another
                    // page's cell.
                    if (!isDisposing && glideRequestManager != null && isShowing(rendered)) {
                        glideRequestManager.load(bitmap).into(rendered.second.imgView);
                    }
                }, throwable -> {
                    // A failure is logged and the chain moves on, so one bad page does not stop
                    // the rest.
                    BaseApp.logThrowable(TAG, throwable);
                    onRenderFinished();
                }, this::onRenderFinished);
        compositeDisposable.add(disposable);
    }

    private void onRenderFinished() {
        isRendering = false;
        renderNext();
    }

    /**
     * Compares the queued position with the holder's current layout position. A holder that has no
     * layout position reports -1 and fails the check, and so does a pair with a null part.
     */
    private boolean isShowing(Pair<Integer, VH> item) {
        return item.first != null && item.second != null && item.second.getLayoutPosition() == item.first;
    }

    protected abstract VH getViewHolder(View view, OnItemSelectListener itemSelectListener);

    protected abstract int getRenderedItemCount();

    protected abstract Observable<Bitmap> getRenderObservable(Pair<Integer, VH> item);

    protected abstract void dispose();
}
