package com.alratia.converter_base.ws.entity;

/**
 * The uploaded document to convert, named by the token the upload returned.
 */
public class WSMessageProperties {
    private String token;

    public WSMessageProperties(String token) {
        this.token = token;
    }
}
