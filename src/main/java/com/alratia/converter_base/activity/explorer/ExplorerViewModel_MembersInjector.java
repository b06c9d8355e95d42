/*
 * Dagger members injector for ExplorerViewModel. It keeps one provider per injected field, and
 * injectMembers fills context, converterModel and fileManager in that order by assigning the
 * package-private fields directly.
 */
package com.alratia.converter_base.activity.explorer;

import android.content.Context;

import com.alratia.converter_base.model.ConverterModel;
import com.alratia.filemanager.FileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector that sets context, converterModel and fileManager on an ExplorerViewModel.
 */
public final class ExplorerViewModel_MembersInjector implements MembersInjector<ExplorerViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ConverterModel> converterModelProvider;

  private final Provider<FileManager> fileManagerProvider;

  /**
   * Only providers are stored; no value is fetched before injectMembers.
   */
  public ExplorerViewModel_MembersInjector(
      Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<FileManager> fileManagerProvider) {
    this.contextProvider = contextProvider;
    this.converterModelProvider = converterModelProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  public static MembersInjector<ExplorerViewModel> create(
      Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<FileManager> fileManagerProvider) {
    return new ExplorerViewModel_MembersInjector(contextProvider, converterModelProvider, fileManagerProvider);
  }

  /**
   * Every provider is asked on each call, so whether view models share a FileManager depends on
   * that provider's scope.
   */
  @Override
  public void injectMembers(ExplorerViewModel instance) {
    injectContext(instance, contextProvider.get());
    injectConverterModel(instance, converterModelProvider.get());
    injectFileManager(instance, fileManagerProvider.get());
  }

  public static void injectContext(ExplorerViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectConverterModel(ExplorerViewModel instance,
      ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }

  /**
   * The static setters let one field be set without asking the other providers.
   */
  public static void injectFileManager(ExplorerViewModel instance, FileManager fileManager) {
    instance.fileManager = fileManager;
  }
}
