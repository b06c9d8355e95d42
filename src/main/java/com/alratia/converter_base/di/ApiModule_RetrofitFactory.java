/*
 * Provider that builds Retrofit through ApiModule from four dependencies: the Context, the RxJava2
 * call adapter factory, the Gson converter factory and the OkHttp client.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiModule_RetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  /**
   * Supplies the client whose interceptors and timeouts every call made through this Retrofit goes
   * through.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_RetrofitFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.rxJavaCallAdapterFactoryProvider = rxJavaCallAdapterFactoryProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // All four providers are resolved at every call and in argument order, so each get builds a
    // new Retrofit from whatever the providers return at that moment.
    return retrofit(module, contextProvider.get(), rxJavaCallAdapterFactoryProvider.get(),
        gsonConverterFactoryProvider.get(), okHttpClientProvider.get());
  }

  public static ApiModule_RetrofitFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Wraps the module and providers without resolving any of them.
    return new ApiModule_RetrofitFactory(module, contextProvider, rxJavaCallAdapterFactoryProvider,
        gsonConverterFactoryProvider, okHttpClientProvider);
  }

  /** Proxies {@link ApiModule#retrofit(Context, RxJava2CallAdapterFactory, GsonConverterFactory, OkHttpClient)}. */
  public static Retrofit retrofit(
      ApiModule instance, Context context, RxJava2CallAdapterFactory rxJavaCallAdapterFactory,
      GsonConverterFactory gsonConverterFactory, OkHttpClient okHttpClient) {
    // The Context passed on must be the BaseApp application, because the module casts it to read
    // the base URL. A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.retrofit(context, rxJavaCallAdapterFactory, gsonConverterFactory, okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
