/*
 * Checks how ErrorHandler.handleError turns a failure into a pair of a code and a message. The
 * handler's callback adds each message it receives to the handled list, so the tests can see which
 * failures were reported at once. JUnit creates a new instance for each test, so handled starts
 * empty every time.
 */
package com.alratia.common_uses;

import static org.junit.Assert.assertEquals;

import androidx.core.util.Pair;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * HTTP failures keep their status code; a 401 is reported through the handler itself.
 */
public class ErrorHandlerTest {
    private final List<String> handled = new ArrayList<>();
    private final ErrorHandler errorHandler = new ErrorHandler(handled::add);

    /**
     * Builds a Retrofit HttpException from an error response that has the given status code and an
     * empty plain-text body.
     */
    private static HttpException http(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), "")));
    }

    @Test
    public void httpFailuresKeepTheirCodeAndOnlyA401IsReportedAtOnce() {
        Pair<Integer, String> serverError = errorHandler.handleError(http(500));
        assertEquals(500, (int) serverError.first);
        assertEquals("HTTP 500 Response.error()", serverError.second);
        assertEquals(0, handled.size());

        Pair<Integer, String> unauthorized = errorHandler.handleError(http(401));
        assertEquals(401, (int) unauthorized.first);
        assertEquals(List.of(unauthorized.second), handled);
    }

    @Test
    public void otherFailuresGetTheUnknownCodeAndTheirMessage() {
        Pair<Integer, String> other = errorHandler.handleError(new IllegalStateException("disk full"));
        assertEquals(ErrorHandler.UNKNOWN_ERROR, (int) other.first);
        assertEquals("disk full", other.second);
        // An exception with no message falls back to its class name as the message.
        assertEquals("java.lang.NullPointerException", errorHandler.handleError(new NullPointerException()).second);
    }
}
