// Stand-in for android.graphics.pdf.PdfRenderer (native Pdfium renderer) under Robolectric:
// page count and page sizes come from pdfbox-android; pages render as plain white.
package com.alratia.standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Unlike the platform renderer, this allows several open pages, a second close, and getPageCount
 * after close; only openPage checks the closed flag.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private int[] widths = new int[0];
    private int[] heights = new int[0];
    private boolean closed;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        if (input == null) throw new NullPointerException("File descriptor cannot be null!");
        // The stream is left open: closing it would close the descriptor, which the caller owns.
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        try (PDDocument document = PDDocument.load(in)) {
            int count = document.getNumberOfPages();
            widths = new int[count];
            heights = new int[count];
            for (int i = 0; i < count; i++) {
                PDRectangle box = document.getPage(i).getMediaBox();
                widths[i] = Math.round(box.getWidth());
                heights[i] = Math.round(box.getHeight());
            }
        } catch (RuntimeException e) {
            throw new IOException("cannot read the PDF", e);
        }
    }

    @Implementation
    protected int getPageCount() {
        return widths.length;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (closed) throw new IllegalStateException("Already closed");
        if (index < 0 || index >= widths.length) throw new IllegalArgumentException("Invalid page index");
        PdfRenderer.Page page = Shadow.newInstanceOf(PdfRenderer.Page.class);
        ShadowPage shadowPage = Shadow.extract(page);
        shadowPage.index = index;
        shadowPage.width = widths[index];
        shadowPage.height = heights[index];
        return page;
    }

    @Implementation
    protected void close() {
        closed = true;
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int index;
        private int width;
        private int height;

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // Clip, transform and render mode are ignored and the bitmap config is not checked,
            // whereas the platform rejects bitmaps that are not ARGB_8888.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
