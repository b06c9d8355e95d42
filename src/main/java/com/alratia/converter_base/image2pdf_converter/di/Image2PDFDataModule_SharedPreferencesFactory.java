/*
 * Dagger factory for the SharedPreferences binding; get passes the Context from its provider to
 * Image2PDFDataModule.sharedPreferences and keeps no instance of its own.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Image2PDFDataModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Image2PDFDataModule module;

  private final Provider<Context> contextProvider;

  public Image2PDFDataModule_SharedPreferencesFactory(Image2PDFDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return sharedPreferences(module, contextProvider.get());
  }

  public static Image2PDFDataModule_SharedPreferencesFactory create(Image2PDFDataModule module,
      Provider<Context> contextProvider) {
    return new Image2PDFDataModule_SharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences sharedPreferences(Image2PDFDataModule instance, Context context) {
    // The module returns the default preferences for that Context; if it ever returned null,
    // checkNotNull would throw with this message rather than inject null.
    return Preconditions.checkNotNull(instance.sharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
