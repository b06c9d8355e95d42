/*
 * Feeds WSListener socket callbacks by hand and records what reaches its observer. An in-memory
 * WebSocket logs each sent text and each close code, and an OkHttpClient subclass counts
 * reconnects by returning that same socket from newWebSocket. The tests check the opening message
 * with the token, how statuses map to observer calls, that a finish, an error or a dispose ends
 * reporting, and how timeouts and other failures are told apart.
 */
package com.alratia.converter_base.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.alratia.converter_base.ws.entity.WSMessagePayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * How the conversion socket's messages, closes and failures reach the observer.
 */
@RunWith(RobolectricTestRunner.class)
public class WSListenerTest {
    /**
     * Observer calls and socket closes share one list so their relative order can be asserted.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();
    private int reconnects;

    private final WebSocket socket = new WebSocket() {
        @Override public Request request() { return new Request.Builder().url("http://127.0.0.1/ws").build(); }
        @Override public long queueSize() { return 0; }
        @Override public boolean send(@NonNull String text) { sent.add(text); return true; }
        @Override public boolean send(@NonNull ByteString bytes) { return true; }
        @Override public boolean close(int code, String reason) { events.add("closed " + code); return true; }
        @Override public void cancel() { }
    };

    private final OkHttpClient client = new OkHttpClient() {
        @Override
        public WebSocket newWebSocket(Request request, WebSocketListener listener) {
            // Every reconnect comes through here, so this count is the number of reconnect
            // attempts.
            reconnects++;
            return socket;
        }
    };

    private final WSListener listener = new WSListener("tok-1", new WSObserver() {
        @Override public void onStart() { events.add("start"); }
        @Override public void onPending() { events.add("pending"); }
        @Override public void onComplete(WSMessagePayload payload) { events.add("complete " + payload.getName() + " " + payload.getSize()); }
        @Override public void onError(String error) { events.add("error"); }
        @Override public void dispose() { events.add("disposed"); }
    }, client);

    @Test
    public void opensWithTheTokenAndMapsStatusesUntilFinish() {
        listener.onOpen(socket, null);
        // Opening sends one CONVERT action carrying the token given to the constructor.
        assertEquals("{\"type\":\"alto\",\"action\":\"CONVERT\",\"properties\":{\"token\":\"tok-1\"}}", sent.get(0));
        listener.onMessage(socket, "{\"status\":\"START\"}");
        listener.onMessage(socket, "{\"status\":\"PENDING\"}");
        // The payload is a JSON object written as a string and is read as name a.docx, size 12.
        // Finishing closes the socket with 1000 and disposes the observer, so the ERROR and close
        // after it report nothing.
        listener.onMessage(socket, "{\"status\":\"FINISH\",\"payload\":\"{\\\"name\\\":\\\"a.docx\\\",\\\"size\\\":12}\"}");
        listener.onMessage(socket, "{\"status\":\"ERROR\"}");
        listener.onClosed(socket, 1000, null);
        assertEquals(List.of("start", "pending", "complete a.docx 12", "closed 1000", "disposed"), events);
    }

    @Test
    public void onlyEmbeddedObjectsAreUnwrappedAndOtherStringsKeepTheirEscapes() {
        listener.onOpen(socket, null);
        listener.onMessage(socket, "{\"status\":\"START\",\"message\":\"say \\\"hi\\\" in C:\\\\\"}");
        // The payload string decodes to an object whose name is a "b".docx, so its escapes are
        // undone once; the quotes and backslash inside the START message's text must not stop its
        // status being read.
        listener.onMessage(socket, "{\"status\":\"FINISH\",\"payload\":\"{\\\"name\\\":\\\"a \\\\\\\"b\\\\\\\".docx\\\",\\\"size\\\":12}\"}");
        assertEquals(List.of("start", "complete a \"b\".docx 12", "closed 1000", "disposed"), events);
    }

    @Test
    public void aDisposedListenerReportsNothingMore() {
        listener.onOpen(socket, null);
        listener.onMessage(socket, "{\"status\":\"START\"}");
        // dispose itself closes the socket with 1000 and disposes the observer; later messages and
        // closes are dropped.
        listener.dispose();
        listener.onMessage(socket, "{\"status\":\"PENDING\"}");
        listener.onClosed(socket, 1000, null);
        assertEquals(List.of("start", "closed 1000", "disposed"), events);
    }

    @Test
    public void anErrorIsReportedOnceAndTheCloseAfterItIsNot() {
        listener.onOpen(socket, null);
        listener.onMessage(socket, "{\"status\":\"ERROR\"}");
        // An ERROR is reported once and neither closes nor disposes; the close that follows is
        // ignored.
        listener.onClosed(socket, 1000, null);
        assertEquals(List.of("error"), events);
    }

    @Test
    public void aCloseBeforeFinishIsAnError() {
        listener.onOpen(socket, null);
        listener.onMessage(socket, "{\"status\":\"START\"}");
        listener.onClosed(socket, 1001, "going away");
        // A close with 1001 before FINISH is one error; the repeated close adds nothing.
        listener.onClosed(socket, 1001, "going away");
        assertEquals(List.of("start", "error"), events);
    }

    @Test
    public void timeoutsReconnectFiveTimesThenFail() {
        listener.onOpen(socket, null);
        for (int i = 0; i < 5; i++) {
            listener.onFailure(socket, new SocketTimeoutException(), null);
        }
        assertEquals(5, reconnects);
        assertTrue(events.isEmpty());
        // Opening again restarts the count: five more timeouts reconnect, 10 in total, and the
        // sixth is reported as the error.
        listener.onOpen(socket, null);
        for (int i = 0; i < 6; i++) {
            listener.onFailure(socket, new SocketTimeoutException(), null);
        }
        assertEquals(10, reconnects);
        assertEquals(List.of("error"), events);
    }

    @Test
    public void otherFailuresAreErrorsAtOnce() {
        listener.onOpen(socket, null);
        // Only SocketTimeoutException leads to a reconnect; this IOException fails at once.
        listener.onFailure(socket, new java.io.IOException("reset"), null);
        assertEquals(0, reconnects);
        assertEquals(List.of("error"), events);
    }
}
