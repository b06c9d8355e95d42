/*
 * Launcher screen that hides the action bar, shows the app's splash drawable and posts a runnable
 * on the main thread. After SPLASH_DELAY ms the runnable opens FileProvidersActivity and finishes
 * this screen, and onDestroy removes it if it has not run.
 */
package com.alratia.converter_base.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;

/**
 * Launcher screen: shows the app's splash graphics briefly, then opens the provider list.
 */
public class SplashActivity extends AbstractActivity {
    /**
     * In milliseconds, as postDelayed expects: one second.
     */
    private static final long SPLASH_DELAY = 1000;

    /**
     * Bound to the main looper, so the runnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so onDestroy can remove the same instance that was posted.
     */
    private final Runnable openProviders = () -> {
        startActivity(new Intent(this, FileProvidersActivity.class));
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        ImageView splashGraphics = findViewById(R.id.splash_graphics);
        splashGraphics.setImageDrawable(getApp().getSplashGraphicsDrawable());
        handler.postDelayed(openProviders, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early (back, or recreation) must not open the next screen twice.
        handler.removeCallbacks(openProviders);
    }
}
