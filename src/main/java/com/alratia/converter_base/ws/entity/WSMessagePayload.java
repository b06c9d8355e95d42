package com.alratia.converter_base.ws.entity;

/**
 * The converted file: its name, its size in bytes and the URL to download it from.
 */
public class WSMessagePayload {
    private String name;
    private long size;
    private String localUrl;

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
