/*
 * Fills the three @Inject fields of ConvertionViewModel from Dagger providers. create() wraps the
 * providers; injectMembers() asks each provider for a value, in the order context, model,
 * analytics, and passes it to a static setter. The setters assign package-private fields directly,
 * which requires this class to sit in the ViewModel's package.
 */
package com.alratia.converter_base.activity.convertion;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.model.ConverterModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConvertionViewModel_MembersInjector implements MembersInjector<ConvertionViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ConverterModel> converterModelProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public ConvertionViewModel_MembersInjector(
      Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.contextProvider = contextProvider;
    this.converterModelProvider = converterModelProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Static factory matching the constructor, so the component can build the injector without
   * calling new.
   */
  public static MembersInjector<ConvertionViewModel> create(
      Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new ConvertionViewModel_MembersInjector(
        contextProvider, converterModelProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(ConvertionViewModel instance) {
    injectContext(instance, contextProvider.get());
    injectConverterModel(instance, converterModelProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Public static so each field can also be injected on its own, without a provider.
   */
  public static void injectContext(ConvertionViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectConverterModel(
      ConvertionViewModel instance, ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }

  public static void injectAnalyticsManager(
      ConvertionViewModel instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
