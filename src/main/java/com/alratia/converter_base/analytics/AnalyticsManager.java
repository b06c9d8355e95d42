package com.alratia.converter_base.analytics;

import android.content.Context;
import android.util.Log;

import com.alratia.converter_base.BaseApp;

/**
 * Records the conversion and save events in the log; no analytics service is contacted.
 */
public class AnalyticsManager {
    private static final String TAG = AnalyticsManager.class.getSimpleName();
    public AnalyticsManager(Context context) {
    }

    public void trackConvertionStart() {
        BaseApp.log(Log.INFO, TAG, "convertion start");
    }

    public void trackConvertionEnd() {
        BaseApp.log(Log.INFO, TAG, "convertion end");
    }

    public void trackResultSave(String providerLabel) {
        BaseApp.log(Log.INFO, TAG, "result saved to " + providerLabel);
    }
}
