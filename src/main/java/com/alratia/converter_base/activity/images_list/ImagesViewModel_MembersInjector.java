/*
 * Dagger members injector that sets ImagesViewModel's single @Inject field, converterModel, from
 * its Provider. It does this when the app component injects the view model in its constructor.
 */
package com.alratia.converter_base.activity.images_list;

import com.alratia.converter_base.model.ConverterModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImagesViewModel_MembersInjector implements MembersInjector<ImagesViewModel> {
  private final Provider<ConverterModel> converterModelProvider;

  public ImagesViewModel_MembersInjector(Provider<ConverterModel> converterModelProvider) {
    this.converterModelProvider = converterModelProvider;
  }

  public static MembersInjector<ImagesViewModel> create(
      Provider<ConverterModel> converterModelProvider) {
    return new ImagesViewModel_MembersInjector(converterModelProvider);
  }

  @Override
  public void injectMembers(ImagesViewModel instance) {
    // Reads one value from the provider for each injection; scoping decides whether it is shared.
    injectConverterModel(instance, converterModelProvider.get());
  }

  public static void injectConverterModel(ImagesViewModel instance,
      ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }
}
