package com.alratia.converter_base.ws.entity;

/**
 * A socket message: the app sends an action with its properties, the server answers with a
 * status and, when finished, the result's payload.
 */
public class WSMessage {
    private String type;
    private String action;
    private WSMessageProperties properties;
    private String status;
    private WSMessagePayload payload;

    public WSMessage(String type, String action, WSMessageProperties properties) {
        this.type = type;
        this.action = action;
        this.properties = properties;
    }

    public String getStatus() {
        return status;
    }

    public WSMessagePayload getPayload() {
        return payload;
    }
}
