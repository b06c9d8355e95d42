// Stand-in for com.theartofdev.edmodo.cropper.CropImageView of android-image-cropper (not served):
// the image is stretched over the view and the crop window is the rectangle dragged over it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnSetCropOverlayMovedListener {
        void onCropOverlayMoved(Rect rect);
    }

    /**
     * The crop window in bitmap coordinates.
     */
    private final Rect cropRect = new Rect();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Uri loadingUri;
    private float downX, downY;
    private boolean dragging;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnSetCropOverlayMovedListener onSetCropOverlayMovedListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The touch mapping assumes the bitmap fills the whole view.
        setScaleType(ScaleType.FIT_XY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnSetCropOverlayMovedListener(OnSetCropOverlayMovedListener listener) {
        onSetCropOverlayMovedListener = listener;
    }

    /**
     * Decodes the image on a background thread and shows it on the main thread. Only the latest
     * requested uri is shown.
     */
    public void setImageUriAsync(Uri uri) {
        loadingUri = uri;
        Context context = getContext().getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap result = null;
            Exception error = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) throw new IOException("Cannot open " + uri);
                result = BitmapFactory.decodeStream(in);
                if (result == null) throw new IOException("Cannot decode " + uri);
            } catch (Exception e) {
                error = e;
            }
            Bitmap loaded = result;
            Exception failure = error;
            mainHandler.post(() -> onImageLoaded(uri, loaded, failure));
        }).start();
    }

    private void onImageLoaded(Uri uri, Bitmap loaded, Exception error) {
        if (uri != loadingUri) return;
        if (loaded != null) {
            bitmap = loaded;
            setImageBitmap(loaded);
            resetCropRect();
        }
        if (onSetImageUriCompleteListener != null) {
            onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
        }
    }

    /**
     * Sets the crop window back to the whole image.
     */
    public void resetCropRect() {
        if (bitmap == null) return;
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) setCropFromDrag(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) setCropFromDrag(event.getX(), event.getY());
                dragging = false;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps the rectangle spanned by the press point and (x, y) from view to bitmap coordinates,
     * clamped to the bitmap and at least 1 px each way.
     */
    private void setCropFromDrag(float x, float y) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleX = (float) bitmapWidth / getWidth();
        float scaleY = (float) bitmapHeight / getHeight();
        int left = clamp(Math.round(Math.min(downX, x) * scaleX), 0, bitmapWidth - 1);
        int top = clamp(Math.round(Math.min(downY, y) * scaleY), 0, bitmapHeight - 1);
        int right = clamp(Math.round(Math.max(downX, x) * scaleX), left + 1, bitmapWidth);
        int bottom = clamp(Math.round(Math.max(downY, y) * scaleY), top + 1, bitmapHeight);
        cropRect.set(left, top, right, bottom);
        invalidate();
        if (onSetCropOverlayMovedListener != null) {
            onSetCropOverlayMovedListener.onCropOverlayMoved(new Rect(cropRect));
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        float scaleX = (float) getWidth() / bitmap.getWidth();
        float scaleY = (float) getHeight() / bitmap.getHeight();
        canvas.drawRect(cropRect.left * scaleX, cropRect.top * scaleY,
                cropRect.right * scaleX, cropRect.bottom * scaleY, borderPaint);
    }
}
