/*
 * Dagger members injector that sets the four @Inject fields of FileProvidersViewModel.
 * injectMembers reads one value from each Provider and writes it through a static per-field
 * method. The component's scoping decides whether those values are shared instances. The static
 * methods assign the view model's fields directly, which is why those fields are package-visible
 * rather than private.
 */
package com.alratia.converter_base.activity.file_providers;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.filemanager.FileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileProvidersViewModel_MembersInjector implements MembersInjector<FileProvidersViewModel> {
  /**
   * Providers are stored, not values, so each injectMembers call gets the current binding.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ConverterModel> converterModelProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public FileProvidersViewModel_MembersInjector(
      Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<FileManager> fileManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.contextProvider = contextProvider;
    this.converterModelProvider = converterModelProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Factory the component uses; equivalent to calling the constructor.
   */
  public static MembersInjector<FileProvidersViewModel> create(
      Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<FileManager> fileManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new FileProvidersViewModel_MembersInjector(contextProvider, converterModelProvider, fileManagerProvider, analyticsManagerProvider);
  }

  /**
   * Fields are filled in declaration order; none of the setters depend on another.
   */
  @Override
  public void injectMembers(FileProvidersViewModel instance) {
    injectContext(instance, contextProvider.get());
    injectConverterModel(instance, converterModelProvider.get());
    injectFileManager(instance, fileManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Writes the field directly and does no null check.
   */
  public static void injectContext(FileProvidersViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectConverterModel(FileProvidersViewModel instance,
      ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }

  public static void injectFileManager(FileProvidersViewModel instance, FileManager fileManager) {
    instance.fileManager = fileManager;
  }

  public static void injectAnalyticsManager(FileProvidersViewModel instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
