/*
 * Adapts NetworkModule.rxJavaCallAdapterFactory to a Provider that has no upstream providers.
 * get() delegates to the static proxy, which calls the module and rejects a null factory.
 */
package com.alratia.converter_base.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class NetworkModule_RxJavaCallAdapterFactoryFactory
    implements Factory<RxJava2CallAdapterFactory> {
  private final NetworkModule module;

  public NetworkModule_RxJavaCallAdapterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    // Each call creates a new call adapter factory; reuse comes from the component's DoubleCheck
    // wrapper.
    return rxJavaCallAdapterFactory(module);
  }

  public static NetworkModule_RxJavaCallAdapterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_RxJavaCallAdapterFactoryFactory(module);
  }

  /** Proxies {@link NetworkModule#rxJavaCallAdapterFactory()}. */
  public static RxJava2CallAdapterFactory rxJavaCallAdapterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.rxJavaCallAdapterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
