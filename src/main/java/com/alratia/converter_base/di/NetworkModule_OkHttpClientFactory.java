/*
 * Adapts NetworkModule.okHttpClient to a Provider. It holds the module plus providers for the
 * logging interceptor and the Context. get() resolves both at call time and passes them to the
 * module through the static proxy, which throws if the client is null. In the component it is
 * wrapped in DoubleCheck, so Retrofit receives one shared client.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_OkHttpClientFactory(
      NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor provider is resolved before the context provider, matching the argument
    // order of the module method.
    return okHttpClient(module, loggingInterceptorProvider.get(), contextProvider.get());
  }

  public static NetworkModule_OkHttpClientFactory create(
      NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Context> contextProvider) {
    return new NetworkModule_OkHttpClientFactory(module, loggingInterceptorProvider, contextProvider);
  }

  /** Proxies {@link NetworkModule#okHttpClient(HttpLoggingInterceptor, Context)}. */
  public static OkHttpClient okHttpClient(
      NetworkModule instance, HttpLoggingInterceptor loggingInterceptor, Context context) {
    // A null client stops here with NullPointerException, before it can reach Retrofit
    // construction.
    return Preconditions.checkNotNull(
        instance.okHttpClient(loggingInterceptor, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
