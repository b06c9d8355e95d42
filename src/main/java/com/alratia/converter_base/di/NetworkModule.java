/*
 * Provides the building blocks of the HTTP stack: a logging interceptor, the RxJava call adapter,
 * the Gson converter and the OkHttp client. The client is built from the interceptor and the
 * context, and ApiModule combines these into Retrofit.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.network.MainOkHttpClient;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module(includes = { ContextModule.class })
public class NetworkModule {

    @Provides
    public HttpLoggingInterceptor loggingInterceptor(){
        // At level NONE the interceptor logs no requests or responses even though it is installed.
        return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    @Provides
    public RxJava2CallAdapterFactory rxJavaCallAdapterFactory(){
        return RxJava2CallAdapterFactory.create();
    }

    @Provides
    public GsonConverterFactory gsonConverterFactory(){
        // Only fields marked with @Expose are read from or written to JSON; unmarked fields are
        // skipped.
        return GsonConverterFactory.create(new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation().create());
    }

    @Provides
    public OkHttpClient okHttpClient(HttpLoggingInterceptor loggingInterceptor, Context context) {
        // The actual client settings come from MainOkHttpClient, which receives the interceptor
        // and context.
        return new MainOkHttpClient(loggingInterceptor, context).getOkHttpClient();
    }

}
