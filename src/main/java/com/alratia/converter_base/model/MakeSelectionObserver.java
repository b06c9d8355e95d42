/*
 * Callback contract for extracting the selected pages: a password prompt, the finished file or an
 * error resource, plus activity attachment and release.
 */
package com.alratia.converter_base.model;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Hears the extraction of the selected pages.
 */
public interface MakeSelectionObserver {
    void onPasswordRequest(int messageRes);

    void onFinish(File file);

    void onError(int messageRes);

    void setActivity(AppCompatActivity activity);

    void dispose();
}
