/*
 * Adapts DataModule.fileManager to a Provider. get() resolves the Context, then calls the module
 * through the static proxy, which rejects a null FileManager.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.filemanager.FileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_FileManagerFactory implements Factory<FileManager> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_FileManagerFactory(
      DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileManager get() {
    // Every call to get() builds a new FileManager; sharing comes only from the DoubleCheck
    // wrapper in the component.
    return fileManager(module, contextProvider.get());
  }

  public static DataModule_FileManagerFactory create(
      DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_FileManagerFactory(module, contextProvider);
  }

  /** Proxies {@link DataModule#fileManager(Context)}. */
  public static FileManager fileManager(
      DataModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.fileManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
