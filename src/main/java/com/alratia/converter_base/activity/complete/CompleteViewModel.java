/*
 * View model of the completion screen. Its constructor asks the app's component to fill the
 * injected fields, and getResult passes the ConverterModel's result LiveData straight through.
 */
package com.alratia.converter_base.activity.complete;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;

import java.io.File;

import javax.inject.Inject;

/**
 * Exposes the converted file to the completion screen.
 */
public class CompleteViewModel extends ViewModel {

    @Inject
    Context context;
    @Inject
    ConverterModel converterModel;
    @Inject
    ApiHelper apiHelper;
    @Inject
    AnalyticsManager analyticsManager;

    public CompleteViewModel() {
        // Needs BaseApp.onCreate to have run, since getComponent returns null until the component
        // is built.
        BaseApp.getComponent().inject(this);
    }

    public LiveData<File> getResult() {
        return converterModel.getResult();
    }
}
