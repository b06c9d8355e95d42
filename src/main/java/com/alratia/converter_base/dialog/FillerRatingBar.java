/*
 * A rating bar that replaces the parent's drawing with its own stars. Whole stars up to the rating
 * use the active image and the rest use the inactive one, all scaled to one square size and placed
 * left to right.
 */
package com.alratia.converter_base.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.alratia.converter_base.R;

public class FillerRatingBar extends AppCompatRatingBar {

    public FillerRatingBar(Context context) {
        super(context);
    }

    public FillerRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillerRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int numStars = getNumStars();
        // The cast drops the fraction, so a rating of 3.7 fills 3 stars; partial stars are never
        // drawn.
        int rating = (int) getRating();
        Resources r = getResources();
        int wStar = r.getDimensionPixelSize(R.dimen.rating_star_width);
        int padding = r.getDimensionPixelSize(R.dimen.rating_star_padding);
        float x = r.getDimensionPixelSize(R.dimen.rating_bar_horizontal_padding);

        Paint paint = new Paint();
        Bitmap normalStar = BitmapFactory.decodeResource(r, R.drawable.star_inactive);
        Bitmap fillerStar = BitmapFactory.decodeResource(r, R.drawable.star_active);

        // Both images become squares of rating_star_width on each side, whatever their own aspect
        // ratio.
        fillerStar = Bitmap.createScaledBitmap(fillerStar, wStar, wStar, true);
        normalStar = Bitmap.createScaledBitmap(normalStar, wStar, wStar, true);

        for (int i = 0; i < numStars; i++) {
            if (i < rating) {
                canvas.drawBitmap(fillerStar, x, 0, paint);
            } else {
                canvas.drawBitmap(normalStar, x, 0, paint);
            }

            // Example: with a start padding of 16, a star width of 40 and a padding of 8, stars
            // start at x 16, 64 and 112, each drawn at y 0.
            x += (wStar + padding);
        }

        canvas.save();
    }
}
