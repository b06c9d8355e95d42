/*
 * Dagger factory for the ConverterModel binding. It calls Image2PDFDataModule.converterModel with
 * a Context and an ApiHelper taken from its providers. It caches nothing: each get pulls new
 * values from the providers and calls the module again, so sharing comes only from the DoubleCheck
 * wrapper the component places around it.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;

import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Image2PDFDataModule_ConverterModelFactory implements Factory<ConverterModel> {
  private final Image2PDFDataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  public Image2PDFDataModule_ConverterModelFactory(Image2PDFDataModule module,
      Provider<Context> contextProvider, Provider<ApiHelper> apiHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ConverterModel get() {
    return converterModel(module, contextProvider.get(), apiHelperProvider.get());
  }

  public static Image2PDFDataModule_ConverterModelFactory create(Image2PDFDataModule module,
      Provider<Context> contextProvider, Provider<ApiHelper> apiHelperProvider) {
    return new Image2PDFDataModule_ConverterModelFactory(module, contextProvider, apiHelperProvider);
  }

  public static ConverterModel converterModel(Image2PDFDataModule instance, Context context,
      ApiHelper apiHelper) {
    // If the module method returns null, this throws a NullPointerException with this message
    // instead of binding null.
    return Preconditions.checkNotNull(instance.converterModel(context, apiHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
