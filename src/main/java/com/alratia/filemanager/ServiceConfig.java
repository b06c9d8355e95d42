package com.alratia.filemanager;

/**
 * Per-service settings. Only Dropbox needs an app key; other services use the empty constructor.
 */
public class ServiceConfig {
    private String appKey;

    public ServiceConfig() {
    }

    public ServiceConfig(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
