/*
 * Provider that turns the Retrofit from its provider into ApiServerInterface through ApiModule.
 */
package com.alratia.converter_base.di;

import com.alratia.converter_base.network.ApiServerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ApiServerInterfaceFactory implements Factory<ApiServerInterface> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ApiServerInterfaceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiServerInterface get() {
    // The Retrofit is requested anew at each call, so each get can create the service on a newly
    // built Retrofit.
    return apiServerInterface(module, retrofitProvider.get());
  }

  public static ApiModule_ApiServerInterfaceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ApiServerInterfaceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApiModule#apiServerInterface(Retrofit)}. */
  public static ApiServerInterface apiServerInterface(ApiModule instance, Retrofit retrofit) {
    // A null from the module method throws NullPointerException here instead of being handed out.
    return Preconditions.checkNotNull(
        instance.apiServerInterface(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
