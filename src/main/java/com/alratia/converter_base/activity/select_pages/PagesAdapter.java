/*
 * Renders each page of a PDF file into a grid item thumbnail and tracks which page indexes the
 * user has selected. The constructor opens a read-only descriptor and a PdfRenderer on the file.
 * Binding queues a position and holder for the base class, which turns them into bitmaps through
 * getRenderObservable using the shared page field. Item taps and setAllSelected change the list of
 * zero-based selected indexes, and each change reaches the items as a PAYLOAD_SELECTION partial
 * bind, so thumbnails are not redrawn. dispose cancels rendering and closes the page, descriptor
 * and renderer.
 */
package com.alratia.converter_base.activity.select_pages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.adapter.AbstractPagesAdapter;
import com.alratia.converter_base.adapter.AbstractViewHolder;
import com.bumptech.glide.RequestManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagesAdapter extends AbstractPagesAdapter<PagesAdapter, PagesAdapter.ViewHolder> {
    private static final String TAG = "PagesAdapter";
    public static final int PAYLOAD_SELECTION = 1;

    private ParcelFileDescriptor pdfDescriptor;
    private PdfRenderer pdfRenderer;
    private PdfRenderer.Page page;
    private List<Integer> selection = new ArrayList<>();
    private File pdfFile;

    public PagesAdapter(RecyclerView recyclerView, File pdfFile, RequestManager requestManager) throws IOException {
        super(recyclerView, requestManager);
        this.pdfFile = pdfFile;
        openRenderer();
    }

    private void openRenderer() throws IOException {
        // A missing or unreadable file makes open throw, and the activity reports that as a render
        // error.
        pdfDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        if(pdfDescriptor != null) {
            try {
                pdfRenderer = new PdfRenderer(pdfDescriptor);
            } catch (IOException | RuntimeException e) {
                // No adapter will exist to close the descriptor.
                pdfDescriptor.close();
                throw e;
            }
        }
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        // Page numbers are shown one-based, while positions and selection entries stay zero-based.
        holder.tvNum.setText(String.valueOf(position + 1));
        renderQueue.add(new Pair<>(position, holder));
        renderNext();

        boolean selected = selection.contains(position);
        holder.itemView.setSelected(selected);
        holder.selectedBorder.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.btnDelete.setVisibility(View.GONE);
    }

    @Override protected ViewHolder getViewHolder(View v, AbstractPagesAdapter.OnItemSelectListener listener) {
        return new ViewHolder(v, listener);
    }

    @Override protected int getRenderedItemCount() {
        return pdfRenderer != null ? pdfRenderer.getPageCount() : 0;
    }

    @Override protected Observable<Bitmap> getRenderObservable(Pair<Integer, ViewHolder> nextItem) {
        return Observable.fromCallable(() -> {
            // Use `openPage` to open a specific page in PDF.
            page = pdfRenderer.openPage(nextItem.first);
            if (page == null) {
                throw new NullPointerException("openPage returned NULL, attempt to open page: " + nextItem.first + " of " + pdfRenderer.getPageCount());
            }

            // Taking the smaller ratio makes the bitmap cover the item in both directions; e.g. a
            // 612 x 792 page in a 300 x 400 item gives sf = min(2.04, 1.98) = 1.98 and a 309 x 400
            // bitmap.
            float sf = Math.min((float) page.getWidth() / itemWidth, (float) page.getHeight() / itemHeight);

            Bitmap bitmap;
            int w = (int) (page.getWidth() / sf);
            int h = (int) (page.getHeight() / sf);
            try {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // RxJava rethrows fatal errors such as OutOfMemoryError instead of passing them
                // downstream, so wrapping the error lets the failure reach the subscriber's error
                // path.
                throw new RuntimeException(e.getMessage());
            }
            Canvas canvas = new Canvas(bitmap);
            // Pages are drawn on white because a PDF page can leave areas transparent.
            canvas.drawColor(Color.WHITE);
            Matrix mx = new Matrix();
            // Scaling by 1/sf maps page points onto bitmap pixels, so the whole page fills the
            // bitmap.
            mx.setScale(1f / sf, 1f / sf);
            if (page != null) {
                page.render(bitmap, null, mx, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }

            return bitmap;
        }).doOnTerminate(() -> {
            if (page != null) {
                page.close();
                this.page = null;
            }
        });
    }

    @Override public void dispose() {
        isDisposing = true;

        compositeDisposable.dispose();
        // A fresh container is needed because a disposed one immediately disposes anything added
        // to it later.
        compositeDisposable = new CompositeDisposable();

        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = null;

        pdfFile = null;
        glideRequestManager = null;

        if (pdfDescriptor != null) {
            try {
                pdfDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The page is closed before the renderer, since PdfRenderer refuses to close while a page
        // is still open.
        if (page != null) {
            page.close();
            page = null;
        }
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind, including a new render; a PAYLOAD_SELECTION payload
        // only refreshes the highlight and the border.
        if (payloads.isEmpty()) { // complete rebind
            onBindViewHolder(holder, position);
        } else {
            if (payloads.contains(PAYLOAD_SELECTION)) {
                boolean selected = selection.contains(position);
                holder.itemView.setSelected(selected);
                holder.selectedBorder.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }
    }

    public List<Integer> getSelection() {
        // Sorts the live list in place and returns it without a copy, so callers see page indexes
        // in ascending order.
        Collections.sort(selection);
        return selection;
    }

    public boolean getAllSelected() {
        // All-selected means one selection entry per item, e.g. 5 entries for 5 pages.
        return selection.size() == getItemCount();
    }

    public PagesAdapter setAllSelected(boolean selected) throws IOException {
        // The selection is cleared before the renderer check, so a failed call still leaves no
        // page selected.
        selection.clear();
        if (pdfRenderer == null) {
            throw new IOException("PdfRenderer is not initialized");
        }
        if (selected) {
            int pageCnt = pdfRenderer.getPageCount();
            for (int i = 0; i < pageCnt; i++) {
                selection.add(i);
            }
        }
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECTION);

        return this;
    }

    public boolean getSelectedEmpty() {
        return selection.isEmpty();
    }

    public class ViewHolder extends AbstractViewHolder {

        public ViewHolder(View itemView, AbstractPagesAdapter.OnItemSelectListener itemSelectListener) {
            super(itemView, itemSelectListener);
        }

        @Override public void onClick(View view) {
            // Flips the item's selected state, then adds or removes its adapter position in the
            // selection list.
            boolean selected = !view.isSelected();
            view.setSelected(selected);

            selected = view.isSelected();

            Integer pos = getAdapterPosition();
            if (selected && !selection.contains(pos)) {
                selection.add(pos);
            } else if (selection.contains(pos)) {
                // pos is a boxed Integer, so remove treats it as the value to delete rather than
                // as a list index.
                selection.remove(pos);
            }

            // Every item gets the selection payload, and then the listener lets the activity
            // refresh its buttons.
            notifyItemRangeChanged(0, PagesAdapter.this.getItemCount(), PAYLOAD_SELECTION);

            if (PagesAdapter.this.itemSelectListener != null) {
                PagesAdapter.this.itemSelectListener.onSelect(pos);
            }
        }
    }
}
