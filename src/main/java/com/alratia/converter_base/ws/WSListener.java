/*
 * Runs one conversion job over a websocket: each time the socket opens it sends a CONVERT request
 * carrying the token, then turns each incoming status (START, PENDING, FINISH, ERROR) into a call
 * on the observer. The isConnected flag decides whether anything is reported. It is set on open
 * and cleared on finish, error, close, failure and dispose, so callbacks that arrive after the job
 * has ended are dropped. While the listener is connected, a socket timeout reopens the same
 * request through the client with this listener reused, up to five times between successful opens.
 */
package com.alratia.converter_base.ws;

import android.util.Log;

import com.alratia.converter_base.ws.entity.WSMessage;
import com.alratia.converter_base.ws.entity.WSMessageProperties;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WSListener extends WebSocketListener {
  private static final String TAG = WSListener.class.getSimpleName();

  private static final String STATUS_START = "START";
  private static final String STATUS_FINISH = "FINISH";
  private static final String STATUS_PENDING = "PENDING";
  private static final String STATUS_ERROR = "ERROR";

  /**
   * Assigned only in onOpen, so after a reconnect it points at the new socket once that socket
   * opens.
   */
  protected WebSocket ws;
  protected int reconnectCounter = 0;
  private String token;
  private WSObserver observer;
  private OkHttpClient client;
  private static final int RECONNECT_ATTEMPTS_ON_FAILURE = 5;
  protected boolean isConnected;


  public WSListener(String token, WSObserver observer, OkHttpClient client) {
    this.token = token;
    this.observer = observer;
    this.client = client;

  }

  public void dispose() {
    // Cleared first, so the close and any later message or failure report nothing to the observer
    // nulled below. 1000 is the normal-closure status code.
    isConnected = false;
    if (ws != null) ws.close(1000, null);

    if (observer != null) {
      observer.dispose();
      observer = null;
    }

    client = null;
  }

  @Override
  public void onOpen(WebSocket webSocket, Response response) {
    ws = webSocket;
    isConnected = true;
    // Resetting here lets each successful open start a fresh run of five timeout retries.
    reconnectCounter = 0;

    // Sent on every open, reconnects included, because the new socket has to carry the token
    // again.
    WSMessage message = new WSMessage("alto", "CONVERT", new WSMessageProperties(token));
    String json = new Gson().toJson(message);
    webSocket.send(json);
    Log.d(TAG, json);
  }

  @Override
  public void onMessage(WebSocket webSocket, String text) {
    super.onMessage(webSocket, text);
    if (!isConnected) return;

    // Object values that arrive as escaped strings are unwrapped first, so Gson sees nested
    // objects rather than strings.
    text = WSUtil.validateMessageText(text);
    WSMessage wsMessage = new Gson().fromJson(text, WSMessage.class);
    Log.d(TAG, text);
    String status = wsMessage.getStatus();
    if (status == null) return;
    switch (status) {
      case STATUS_START:
        observer.onStart();
        break;
      case STATUS_PENDING:
        observer.onPending();
        break;
      case STATUS_FINISH:
        // Cleared before onComplete, so the close that dispose triggers next reaches onClosed with
        // the flag false and reports no error.
        isConnected = false;
        observer.onComplete(wsMessage.getPayload());
        dispose();
        break;
      case STATUS_ERROR:
        // The socket stays open; only the flag drops, so later messages on it are ignored.
        isConnected = false;
        if (observer != null) {
          String message = String.format("onFailure() called with: response = [%s]", text);
          observer.onError(message);
        }
        break;
    }
  }

  @Override
  public void onClosed(WebSocket webSocket, int code, String reason) {
    super.onClosed(webSocket, code, reason);
    // A close seen while still connected means the socket ended before FINISH or ERROR, so it is
    // passed on as an error.
    if (isConnected) {
      String message = String.format("onClosed() called with: code = [%s], reason = [%s]", code, reason);
      observer.onError(message);
      isConnected = false;
    }
  }

  @Override
  public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    super.onFailure(webSocket, t, response);
    // A null client means dispose has run, so the failure is neither retried nor reported.
    if (client == null) return;
    // The counter only increments when the first two tests pass. Trace: the first timeout compares
    // 0<5 and retries; the fifth compares 4<5 and retries; the sixth compares 5<5, fails and falls
    // through to the error branch.
    if (isConnected && t instanceof SocketTimeoutException && reconnectCounter++ < RECONNECT_ATTEMPTS_ON_FAILURE) {
      // The replacement socket is opened with the same request and this same listener before the
      // failed socket is cancelled, so all counters and flags carry over.
      client.newWebSocket(webSocket.request(), this);
      webSocket.cancel();
    } else {
      isConnected = false;
      if (observer != null) {
        String message = String.format("onFailure() called with: response = [%s]", response != null ? response.body() : "NULL RESPONSE");
        observer.onError(message);
      }
    }
  }

}
