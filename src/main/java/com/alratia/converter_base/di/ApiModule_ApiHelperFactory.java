/*
 * Provider that builds ApiHelper through ApiModule, taking the Context and ApiServerInterface from
 * their providers.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.ApiServerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ApiHelperFactory implements Factory<ApiHelper> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiServerInterface> apiServerInterfaceProvider;

  public ApiModule_ApiHelperFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<ApiServerInterface> apiServerInterfaceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiServerInterfaceProvider = apiServerInterfaceProvider;
  }

  @Override
  public ApiHelper get() {
    // Both dependencies are fetched at each call, so with unscoped bindings every get also builds
    // a fresh ApiServerInterface and Retrofit.
    return apiHelper(module, contextProvider.get(), apiServerInterfaceProvider.get());
  }

  public static ApiModule_ApiHelperFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<ApiServerInterface> apiServerInterfaceProvider) {
    // Static entry point that wraps the given module and providers without resolving them yet.
    return new ApiModule_ApiHelperFactory(module, contextProvider, apiServerInterfaceProvider);
  }

  /** Proxies {@link ApiModule#apiHelper(Context, ApiServerInterface)}. */
  public static ApiHelper apiHelper(
      ApiModule instance, Context context, ApiServerInterface apiServerInterface) {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(
        instance.apiHelper(context, apiServerInterface),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
