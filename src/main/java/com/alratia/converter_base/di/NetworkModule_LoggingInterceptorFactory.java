/*
 * Adapts NetworkModule.loggingInterceptor to a Provider that has no inputs. get() calls the module
 * method through the static proxy, which rejects null.
 */
package com.alratia.converter_base.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_LoggingInterceptorFactory
    implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_LoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // Every call returns a new interceptor; the component caches the first one.
    return loggingInterceptor(module);
  }

  public static NetworkModule_LoggingInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_LoggingInterceptorFactory(module);
  }

  /** Proxies {@link NetworkModule#loggingInterceptor()}. */
  public static HttpLoggingInterceptor loggingInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.loggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
