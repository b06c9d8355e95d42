/*
 * Fills the converterModel field of a PagesViewModel from a Provider of ConverterModel.
 * injectMembers takes a value from the provider on each call and hands it to the static
 * injectConverterModel, which only assigns the field. create builds an injector around the given
 * provider.
 */
package com.alratia.converter_base.activity.select_pages;

import com.alratia.converter_base.model.ConverterModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PagesViewModel_MembersInjector implements MembersInjector<PagesViewModel> {
  private final Provider<ConverterModel> converterModelProvider;

  public PagesViewModel_MembersInjector(Provider<ConverterModel> converterModelProvider) {
    this.converterModelProvider = converterModelProvider;
  }

  public static MembersInjector<PagesViewModel> create(
      Provider<ConverterModel> converterModelProvider) {
    return new PagesViewModel_MembersInjector(converterModelProvider);
  }

  @Override
  public void injectMembers(PagesViewModel instance) {
    injectConverterModel(instance, converterModelProvider.get());
  }

  public static void injectConverterModel(PagesViewModel instance,
      ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }
}
