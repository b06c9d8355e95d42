package com.alratia.converter_base.network.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

/**
 * The server's answer to an upload; payload holds the "token" of the stored document.
 */
public class UploadResponse {
    private static final String STATUS_SUCCESS = "success";

    @Expose
    public String status;

    @Expose
    public JsonObject payload;

    public boolean isSuccessful() {
        return STATUS_SUCCESS.equals(status);
    }
}
