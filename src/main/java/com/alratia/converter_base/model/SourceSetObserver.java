package com.alratia.converter_base.model;

/**
 * Hears the check of a picked file before it becomes the source.
 */
public interface SourceSetObserver {
    void onStart();

    void onFinish();

    void onError(String message);

    void onPasswordRequest(int messageRes);
}
