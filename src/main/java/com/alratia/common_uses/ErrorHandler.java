package com.alratia.common_uses;

import androidx.core.util.Pair;

import com.google.api.client.http.HttpResponseException;

import retrofit2.HttpException;

/**
 * Turns a failure into a code and a message. An HTTP failure keeps its status code; an expired
 * authorization (401) is reported here at once through the handler.
 */
public class ErrorHandler {
    public static final int UNKNOWN_ERROR = -1;
    private static final int UNAUTHORIZED = 401;

    private final OnErrorHandler onErrorHandler;

    public ErrorHandler(OnErrorHandler onErrorHandler) {
        this.onErrorHandler = onErrorHandler;
    }

    public Pair<Integer, String> handleError(Throwable throwable) {
        int code = UNKNOWN_ERROR;
        if (throwable instanceof HttpException) {
            code = ((HttpException) throwable).code();
        } else if (throwable instanceof HttpResponseException) {
            code = ((HttpResponseException) throwable).getStatusCode();
        }
        String message = throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
        if (code == UNAUTHORIZED) {
            onErrorHandler.onErrorHandle(message);
        }
        return new Pair<>(code, message);
    }

    public interface OnErrorHandler {
        void onErrorHandle(String message);
    }
}
