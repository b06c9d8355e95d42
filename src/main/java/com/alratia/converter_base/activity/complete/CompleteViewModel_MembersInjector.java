/*
 * Dagger members injector for CompleteViewModel. It keeps one provider per injected field, and
 * injectMembers asks each provider for a value and writes it directly into the view model's
 * package-private field through the static inject methods, in the order context, converterModel,
 * apiHelper, analyticsManager.
 */
package com.alratia.converter_base.activity.complete;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector that sets context, converterModel, apiHelper and analyticsManager on a
 * CompleteViewModel.
 */
public final class CompleteViewModel_MembersInjector implements MembersInjector<CompleteViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ConverterModel> converterModelProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * Only providers are stored; nothing is fetched until injectMembers runs.
   */
  public CompleteViewModel_MembersInjector(
      Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<ApiHelper> apiHelperProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.contextProvider = contextProvider;
    this.converterModelProvider = converterModelProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Static factory that does nothing beyond calling the constructor.
   */
  public static MembersInjector<CompleteViewModel> create(
      Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<ApiHelper> apiHelperProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new CompleteViewModel_MembersInjector(contextProvider, converterModelProvider, apiHelperProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(CompleteViewModel instance) {
    // A value is pulled from every provider on each call, so whether two view models share an
    // instance depends on how that provider is scoped, not on this class.
    injectContext(instance, contextProvider.get());
    injectConverterModel(instance, converterModelProvider.get());
    injectApiHelper(instance, apiHelperProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * The field is assigned directly, so it must not be private in the view model.
   */
  public static void injectContext(CompleteViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectConverterModel(CompleteViewModel instance,
      ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }

  public static void injectApiHelper(CompleteViewModel instance, ApiHelper apiHelper) {
    instance.apiHelper = apiHelper;
  }

  public static void injectAnalyticsManager(CompleteViewModel instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
