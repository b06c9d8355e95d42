/*
 * Adapts DataModule.converterModel to a Provider. The instance keeps the module and two upstream
 * providers, get() reads a Context and an ApiHelper from them on each call, and the static proxy
 * invokes the module method. In DaggerAppComponent this factory is wrapped in DoubleCheck, so
 * get() runs once per component.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ConverterModelFactory implements Factory<ConverterModel> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  public DataModule_ConverterModelFactory(
      DataModule module,
      Provider<Context> contextProvider,
      Provider<ApiHelper> apiHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ConverterModel get() {
    // The ApiHelper provider is resolved here, so the first call also builds the network objects
    // that ApiHelper depends on.
    return converterModel(module, contextProvider.get(), apiHelperProvider.get());
  }

  public static DataModule_ConverterModelFactory create(
      DataModule module,
      Provider<Context> contextProvider,
      Provider<ApiHelper> apiHelperProvider) {
    return new DataModule_ConverterModelFactory(module, contextProvider, apiHelperProvider);
  }

  /** Proxies {@link DataModule#converterModel(Context, ApiHelper)}. */
  public static ConverterModel converterModel(
      DataModule instance, Context context, ApiHelper apiHelper) {
    // A null result from the module method throws NullPointerException carrying the message below,
    // instead of being handed to injected view models.
    return Preconditions.checkNotNull(
        instance.converterModel(context, apiHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
