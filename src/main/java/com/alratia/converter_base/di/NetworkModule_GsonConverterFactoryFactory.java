/*
 * Adapts NetworkModule.gsonConverterFactory to a Provider that has no upstream dependencies. get()
 * calls the module through the static proxy, and a null result is turned into an exception.
 */
package com.alratia.converter_base.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_GsonConverterFactoryFactory
    implements Factory<GsonConverterFactory> {
  private final NetworkModule module;

  public NetworkModule_GsonConverterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    // Without the component's DoubleCheck wrapper, each call would create a new Gson instance and
    // converter factory.
    return gsonConverterFactory(module);
  }

  public static NetworkModule_GsonConverterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_GsonConverterFactoryFactory(module);
  }

  /** Proxies {@link NetworkModule#gsonConverterFactory()}. */
  public static GsonConverterFactory gsonConverterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.gsonConverterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
