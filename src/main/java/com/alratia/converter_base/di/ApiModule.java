/*
 * Builds the network chain. Retrofit is made on the OkHttp client and converters from
 * NetworkModule, ApiServerInterface is implemented by that Retrofit, and ApiHelper is built on top
 * of it. None of these methods carries a scope, so every request for one of these objects builds
 * it again, including the Retrofit underneath.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.ApiServerInterface;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module(includes = { ContextModule.class, NetworkModule.class })
public class ApiModule {

    // The upload server is the app's; the Context must be the BaseApp application.
    @Provides
    public Retrofit retrofit(Context context, RxJava2CallAdapterFactory rxJavaCallAdapterFactory,
                             GsonConverterFactory gsonConverterFactory, OkHttpClient okHttpClient) {
        // Retrofit rejects a base URL whose path does not end in a slash, and relative paths such
        // as upload resolve against it.
        return new Retrofit.Builder()
                .baseUrl(((BaseApp) context).getUploadBaseUrl())
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .addConverterFactory(gsonConverterFactory)
                .client(okHttpClient)
                .build();
    }

    @Provides
    public ApiServerInterface apiServerInterface(Retrofit retrofit) {
        // Retrofit implements the interface from its annotations, using the Gson converter for
        // bodies and the RxJava2 adapter for Single results.
        return retrofit.create(ApiServerInterface.class);
    }

    // The helper gets the same Context the graph holds, together with the interface from the
    // method above.
    @Provides
    public ApiHelper apiHelper(Context context, ApiServerInterface apiServerInterface) {
        return new ApiHelper(context, apiServerInterface);
    }
}
