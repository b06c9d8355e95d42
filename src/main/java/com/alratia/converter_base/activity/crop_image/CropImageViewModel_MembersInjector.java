/*
 * Dagger members injector for CropImageViewModel. It keeps a Provider of ConverterModel, and each
 * injectMembers call takes one instance from that provider and assigns it to the view model's
 * package-visible converterModel field.
 */
package com.alratia.converter_base.activity.crop_image;

import com.alratia.converter_base.model.ConverterModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CropImageViewModel_MembersInjector implements MembersInjector<CropImageViewModel> {
  private final Provider<ConverterModel> converterModelProvider;

  public CropImageViewModel_MembersInjector(Provider<ConverterModel> converterModelProvider) {
    this.converterModelProvider = converterModelProvider;
  }

  public static MembersInjector<CropImageViewModel> create(
      Provider<ConverterModel> converterModelProvider) {
    return new CropImageViewModel_MembersInjector(converterModelProvider);
  }

  @Override
  public void injectMembers(CropImageViewModel instance) {
    // The provider is queried on every injection, so whether two view models share a model depends
    // on how that provider is scoped.
    injectConverterModel(instance, converterModelProvider.get());
  }

  public static void injectConverterModel(CropImageViewModel instance, ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }
}
