/*
 * When the WebSocket opens, sends one CONVERT request that carries a whole list of upload tokens.
 * All other socket handling is inherited from WSListener.
 */
package com.alratia.converter_base.image2pdf_converter.ws;

import android.util.Log;

import com.alratia.converter_base.image2pdf_converter.ws.entity.Image2PDFWSMessageProperties;
import com.alratia.converter_base.ws.WSListener;
import com.alratia.converter_base.ws.WSObserver;
import com.alratia.converter_base.ws.entity.WSMessage;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;

public class Image2PDFWSListener extends WSListener {

    /**
     * Logs under the WSListener name, so its lines show up under the same tag as the base
     * listener.
     */
    private static final String TAG = WSListener.class.getSimpleName();

    private List<String> tokens;

    public Image2PDFWSListener(List<String> tokens, WSObserver wsObserver, OkHttpClient client) {
        // The single-token slot of the base class is filled with an empty string, because the
        // tokens go out in onOpen instead.
        super("", wsObserver, client);
        this.tokens = tokens;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // The inherited connection fields are set before sending, so the base class sees an open
        // socket and a reconnect count of zero.
        this.ws = webSocket;
        isConnected = true;
        reconnectCounter = 0;

        // The token list is wrapped in the message properties and serialised with Gson into the
        // one request that the server converts.
        WSMessage message = new WSMessage("alto", "CONVERT", new Image2PDFWSMessageProperties(tokens));

        String jsonMessage = new Gson().toJson(message);
        webSocket.send(jsonMessage);

        Log.d(TAG, jsonMessage);
    }
}
