package com.alratia.converter_base.model;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hears a conversion's failure, as a string resource.
 */
public interface ConvertObserver {
    void onError(int messageRes);

    void setActivity(AppCompatActivity activity);

    void dispose();
}
