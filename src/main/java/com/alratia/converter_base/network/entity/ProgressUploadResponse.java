package com.alratia.converter_base.network.entity;

/**
 * One step of an upload: the share written so far and, on the last step, the server's answer.
 */
public class ProgressUploadResponse {
    private final double progress;
    private final UploadResponse uploadResponse;

    public ProgressUploadResponse(double progress, UploadResponse uploadResponse) {
        this.progress = progress;
        this.uploadResponse = uploadResponse;
    }

    public double getProgress() {
        return progress;
    }

    public UploadResponse getUploadResponse() {
        return uploadResponse;
    }
}
