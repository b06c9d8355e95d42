package com.alratia.converter_base.model;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Hears the extraction of the selected pages.
 */
public interface MakeSelectionObserver {
    void onPasswordRequest(int errorCode);

    void onFinish(File file);

    void onError(int errorCode);

    void setActivity(AppCompatActivity activity);

    void dispose();
}
