/*
 * Wraps one OkHttpClient whose first interceptor rejects a call when Utils reports no network,
 * before the logging interceptor or any connection work runs. Its connect, read and write timeouts
 * all share one value.
 */
package com.alratia.converter_base.network;

import android.content.Context;

import com.alratia.common_uses.Utils;
import com.alratia.common_uses.exception.NetworkNotAvailable;
import com.alratia.converter_base.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The client of the upload and download calls; a call without a network fails at once.
 */
public class MainOkHttpClient {
    /**
     * The same 60 seconds applies separately to connecting, to each read and to each write.
     */
    private static final int TIMEOUT_SECONDS = 60;

    private final OkHttpClient okHttpClient;

    public MainOkHttpClient(HttpLoggingInterceptor loggingInterceptor, Context context) {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Checked on every call, so a call that starts offline fails with the
                    // connection_error text instead of waiting for a timeout.
                    if (!Utils.isNetworkAvailable(context)) {
                        throw new NetworkNotAvailable(context.getString(R.string.connection_error));
                    }
                    return chain.proceed(chain.request());
                })
                .addInterceptor(loggingInterceptor)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns the one client built in the constructor; each MainOkHttpClient instance builds its
     * own.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
