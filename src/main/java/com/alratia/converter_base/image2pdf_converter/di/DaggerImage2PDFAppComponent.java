/*
 * Implements the component by wiring module factories into a graph of providers and handing the
 * objects they build to view models. Builder collects module instances and creates a default for
 * each one except ContextModule. Its build passes them to the constructor, which runs initialize
 * once to create every provider in dependency order. Each provider is wrapped in DoubleCheck, so a
 * binding is created lazily on its first get and then reused. As a result, every view model
 * injected through this component shares one Context, ConverterModel, FileManager,
 * AnalyticsManager and ApiHelper.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;

import com.alratia.converter_base.activity.complete.CompleteViewModel;
import com.alratia.converter_base.activity.complete.CompleteViewModel_MembersInjector;
import com.alratia.converter_base.activity.convertion.ConvertionViewModel;
import com.alratia.converter_base.activity.convertion.ConvertionViewModel_MembersInjector;
import com.alratia.converter_base.activity.crop_image.CropImageViewModel;
import com.alratia.converter_base.activity.crop_image.CropImageViewModel_MembersInjector;
import com.alratia.converter_base.activity.explorer.ExplorerViewModel;
import com.alratia.converter_base.activity.explorer.ExplorerViewModel_MembersInjector;
import com.alratia.converter_base.activity.file_providers.FileProvidersViewModel;
import com.alratia.converter_base.activity.file_providers.FileProvidersViewModel_MembersInjector;
import com.alratia.converter_base.activity.images_list.ImagesViewModel;
import com.alratia.converter_base.activity.images_list.ImagesViewModel_MembersInjector;
import com.alratia.converter_base.activity.select_pages.PagesViewModel;
import com.alratia.converter_base.activity.select_pages.PagesViewModel_MembersInjector;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.di.AnalyticsModule;
import com.alratia.converter_base.di.AnalyticsModule_AnalyticsManagerFactory;
import com.alratia.converter_base.di.ApiModule;
import com.alratia.converter_base.di.ApiModule_ApiHelperFactory;
import com.alratia.converter_base.di.ApiModule_ApiServerInterfaceFactory;
import com.alratia.converter_base.di.ApiModule_RetrofitFactory;
import com.alratia.converter_base.di.ContextModule;
import com.alratia.converter_base.di.ContextModule_ContextFactory;
import com.alratia.converter_base.di.GlideModule;
import com.alratia.converter_base.di.GlideModule_GlideRequestManagerFactory;
import com.alratia.converter_base.di.NetworkModule;
import com.alratia.converter_base.di.NetworkModule_GsonConverterFactoryFactory;
import com.alratia.converter_base.di.NetworkModule_LoggingInterceptorFactory;
import com.alratia.converter_base.di.NetworkModule_OkHttpClientFactory;
import com.alratia.converter_base.di.NetworkModule_RxJavaCallAdapterFactoryFactory;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.ApiServerInterface;
import com.alratia.filemanager.FileManager;
import com.bumptech.glide.RequestManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerImage2PDFAppComponent implements Image2PDFAppComponent {
  /**
   * Each field is assigned once in initialize and holds a DoubleCheck wrapper, so get on the same
   * field returns the same object for the life of this component.
   */
  private Provider<Context> contextProvider;

  private Provider<RequestManager> glideRequestManagerProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  private Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<ApiServerInterface> apiServerInterfaceProvider;

  private Provider<ApiHelper> apiHelperProvider;

  private Provider<ConverterModel> converterModelProvider;

  private Provider<FileManager> fileManagerProvider;

  private Provider<Retrofit> retrofitProvider;

  /**
   * Private: instances come only from Builder.build, which has already filled in every module.
   */
  private DaggerImage2PDFAppComponent(
      ContextModule contextModuleParam,
      Image2PDFDataModule image2PDFDataModuleParam,
      ApiModule apiModuleParam,
      NetworkModule networkModuleParam,
      GlideModule glideModuleParam,
      AnalyticsModule analyticsModuleParam) {

    initialize(
        contextModuleParam,
        image2PDFDataModuleParam,
        apiModuleParam,
        networkModuleParam,
        glideModuleParam,
        analyticsModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each factory receives the providers of its dependencies, so those fields
   * must be assigned above it, or a null provider would be captured and fail on the first get. The
   * chain runs from the logging interceptor, call adapter and Gson converter to OkHttpClient, then
   * Retrofit, ApiServerInterface, ApiHelper and finally ConverterModel.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final ContextModule contextModuleParam,
      final Image2PDFDataModule image2PDFDataModuleParam,
      final ApiModule apiModuleParam,
      final NetworkModule networkModuleParam,
      final GlideModule glideModuleParam,
      final AnalyticsModule analyticsModuleParam) {
    // Nothing is built yet: the factories only store their providers, and objects are made on the
    // first get, for example when a view model is injected.
    this.contextProvider = DoubleCheck.provider(ContextModule_ContextFactory.create(contextModuleParam));
    this.glideRequestManagerProvider = DoubleCheck.provider(GlideModule_GlideRequestManagerFactory.create(glideModuleParam, contextProvider));
    this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsManagerFactory.create(analyticsModuleParam, contextProvider));
    this.loggingInterceptorProvider = DoubleCheck.provider(NetworkModule_LoggingInterceptorFactory.create(networkModuleParam));
    this.rxJavaCallAdapterFactoryProvider = DoubleCheck.provider(NetworkModule_RxJavaCallAdapterFactoryFactory.create(networkModuleParam));
    this.gsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_GsonConverterFactoryFactory.create(networkModuleParam));
    // The client takes the same wrapped Context provider that Glide, analytics and Retrofit use,
    // so all of them see one Context instance.
    this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_OkHttpClientFactory.create(networkModuleParam, loggingInterceptorProvider, contextProvider));
    // Retrofit is built from the single OkHttpClient, RxJava2 call adapter factory and Gson
    // converter factory, so every API call shares that one client's setup.
    this.retrofitProvider = DoubleCheck.provider(ApiModule_RetrofitFactory.create(apiModuleParam, contextProvider, rxJavaCallAdapterFactoryProvider, gsonConverterFactoryProvider, okHttpClientProvider));
    this.apiServerInterfaceProvider = DoubleCheck.provider(ApiModule_ApiServerInterfaceFactory.create(apiModuleParam, retrofitProvider));
    this.apiHelperProvider = DoubleCheck.provider(ApiModule_ApiHelperFactory.create(apiModuleParam, contextProvider, apiServerInterfaceProvider));
    // The first get here cascades through apiHelperProvider down to the OkHttpClient. The whole
    // network stack is therefore built when the first view model that needs a ConverterModel is
    // injected.
    this.converterModelProvider = DoubleCheck.provider(Image2PDFDataModule_ConverterModelFactory.create(image2PDFDataModuleParam, contextProvider, apiHelperProvider));
    // FileManager depends only on the Context, so creating it does not touch the network
    // providers.
    this.fileManagerProvider = DoubleCheck.provider(Image2PDFDataModule_FileManagerFactory.create(image2PDFDataModuleParam, contextProvider));
  }

  @Override
  public Context getAppContext() {
    // Repeated calls return the same Context object because the provider is DoubleCheck-wrapped.
    return contextProvider.get();
  }

  @Override
  public RequestManager getGlideRequestManager() {
    return glideRequestManagerProvider.get();
  }

  @Override
  public AnalyticsManager getAnalyticsManager() {
    return analyticsManagerProvider.get();
  }

  /**
   * Each inject overload picks a helper by the view model's static type; the helper's return value
   * is not used.
   */
  @Override
  public void inject(FileProvidersViewModel fileProvidersViewModel) {
    injectFileProvidersViewModel(fileProvidersViewModel);
  }

  @Override
  public void inject(ExplorerViewModel explorerViewModel) {
    injectExplorerViewModel(explorerViewModel);
  }

  @Override
  public void inject(PagesViewModel pagesViewModel) {
    injectPagesViewModel(pagesViewModel);
  }

  @Override
  public void inject(ConvertionViewModel convertionViewModel) {
    injectConvertionViewModel(convertionViewModel);
  }

  @Override
  public void inject(CompleteViewModel completeViewModel) {
    injectCompleteViewModel(completeViewModel);
  }

  @Override
  public void inject(ImagesViewModel imagesViewModel) {
    injectImagesViewModel(imagesViewModel);
  }

  @Override
  public void inject(CropImageViewModel cropImageViewModel) {
    injectCropImageViewModel(cropImageViewModel);
  }

  /**
   * Each helper calls get at injection time, so the fields receive the component's shared
   * instances rather than new objects. FileProvidersViewModel gets all four: context, converter
   * model, file manager and analytics.
   */
  private FileProvidersViewModel injectFileProvidersViewModel(FileProvidersViewModel instance) {
    FileProvidersViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    FileProvidersViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    FileProvidersViewModel_MembersInjector.injectFileManager(instance, fileManagerProvider.get());
    FileProvidersViewModel_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private ExplorerViewModel injectExplorerViewModel(ExplorerViewModel instance) {
    ExplorerViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    ExplorerViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    ExplorerViewModel_MembersInjector.injectFileManager(instance, fileManagerProvider.get());
    return instance;
  }

  /**
   * PagesViewModel, ImagesViewModel and CropImageViewModel take only the ConverterModel, so all
   * three work on the same instance.
   */
  private PagesViewModel injectPagesViewModel(PagesViewModel instance) {
    PagesViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    return instance;
  }

  private ConvertionViewModel injectConvertionViewModel(ConvertionViewModel instance) {
    ConvertionViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    ConvertionViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    ConvertionViewModel_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private CompleteViewModel injectCompleteViewModel(CompleteViewModel instance) {
    CompleteViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    CompleteViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    // CompleteViewModel is the only view model here that is injected with ApiHelper directly.
    CompleteViewModel_MembersInjector.injectApiHelper(instance, apiHelperProvider.get());
    CompleteViewModel_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private ImagesViewModel injectImagesViewModel(ImagesViewModel instance) {
    ImagesViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    return instance;
  }

  private CropImageViewModel injectCropImageViewModel(CropImageViewModel instance) {
    CropImageViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    return instance;
  }

  /**
   * Collects module instances before building; setters may be called in any order and more than
   * once, with the last call winning.
   */
  public static final class Builder {
    private ContextModule contextModule;

    private Image2PDFDataModule image2PDFDataModule;

    private ApiModule apiModule;

    private NetworkModule networkModule;

    private GlideModule glideModule;

    private AnalyticsModule analyticsModule;

    private Builder() {
    }

    public Builder contextModule(ContextModule contextModule) {
      // Passing null throws here at once; a module that is simply never set is handled later in
      // build.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder image2PDFDataModule(Image2PDFDataModule image2PDFDataModule) {
      this.image2PDFDataModule = Preconditions.checkNotNull(image2PDFDataModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder glideModule(GlideModule glideModule) {
      this.glideModule = Preconditions.checkNotNull(glideModule);
      return this;
    }

    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Image2PDFAppComponent build() {
      // ContextModule is the only module that must be set; if it is missing this throws, while the
      // others fall back to new default instances below.
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      if (image2PDFDataModule == null) {
        this.image2PDFDataModule = new Image2PDFDataModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (glideModule == null) {
        this.glideModule = new GlideModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      // The same module instances go to every factory, so a module passed in before build supplies
      // all of that module's bindings.
      return new DaggerImage2PDFAppComponent(contextModule, image2PDFDataModule, apiModule, networkModule, glideModule, analyticsModule);
    }
  }
}
