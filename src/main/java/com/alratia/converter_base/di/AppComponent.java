/*
 * Dagger component that ties the six modules into one graph. It exposes the app Context, the Glide
 * RequestManager and the AnalyticsManager directly, and fills the injected fields of each listed
 * view model.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.activity.complete.CompleteViewModel;
import com.alratia.converter_base.activity.convertion.ConvertionViewModel;
import com.alratia.converter_base.activity.crop_image.CropImageViewModel;
import com.alratia.converter_base.activity.explorer.ExplorerViewModel;
import com.alratia.converter_base.activity.file_providers.FileProvidersViewModel;
import com.alratia.converter_base.activity.images_list.ImagesViewModel;
import com.alratia.converter_base.activity.select_pages.PagesViewModel;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.bumptech.glide.RequestManager;

import dagger.Component;

/**
 * ContextModule has no no-argument constructor, so an instance must be handed to the component
 * builder before build.
 */
@Component(modules = {ContextModule.class, DataModule.class, ApiModule.class, NetworkModule.class,
        GlideModule.class, AnalyticsModule.class})
public interface AppComponent {
    Context getAppContext();

    RequestManager getGlideRequestManager();

    AnalyticsManager getAnalyticsManager();

    // Each inject overload fills the fields that are marked for injection on the given view model.
    void inject(FileProvidersViewModel viewModel);

    void inject(ExplorerViewModel viewModel);

    void inject(PagesViewModel viewModel);

    void inject(ConvertionViewModel viewModel);

    void inject(CompleteViewModel viewModel);

    void inject(ImagesViewModel viewModel);

    void inject(CropImageViewModel viewModel);
}
