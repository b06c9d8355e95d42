/*
 * Adapts DataModule.sharedPreferences to a Provider in the same way as the other DataModule
 * factories. get() reads the Context, calls the module method and turns a null result into an
 * exception.
 */
package com.alratia.converter_base.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_SharedPreferencesFactory(
      DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // No caching happens here, so each get() asks PreferenceManager again.
    return sharedPreferences(module, contextProvider.get());
  }

  public static DataModule_SharedPreferencesFactory create(
      DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_SharedPreferencesFactory(module, contextProvider);
  }

  /** Proxies {@link DataModule#sharedPreferences(Context)}. */
  public static SharedPreferences sharedPreferences(
      DataModule instance, Context context) {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(
        instance.sharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
