/*
 * Builds and holds the app's shared object graph. The Builder collects six module instances, with
 * only the context module required. The private constructor hands them to initialize, which wraps
 * each module factory in a DoubleCheck provider, so each binding is created lazily on its first
 * get() and then reused. The public getters and the seven inject overloads read from these same
 * provider fields. As a result, every view model injected by one component receives the same
 * Context, ConverterModel, FileManager, ApiHelper and AnalyticsManager instances.
 */
package com.alratia.converter_base.di;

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

public final class DaggerAppComponent implements AppComponent {
  /**
   * Root of the graph: every provider below takes it as an input except the call-adapter,
   * converter and logging-interceptor providers.
   */
  private Provider<Context> contextProvider;

  private Provider<RequestManager> glideRequestManagerProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  private Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  private Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<ApiServerInterface> apiServerInterfaceProvider;

  private Provider<ApiHelper> apiHelperProvider;

  private Provider<ConverterModel> converterModelProvider;

  private Provider<FileManager> fileManagerProvider;

  /**
   * Reached only through Builder.build, which fills in defaults first, so no module argument is
   * null here.
   */
  private DaggerAppComponent(
      ContextModule contextModuleParam,
      DataModule dataModuleParam,
      ApiModule apiModuleParam,
      NetworkModule networkModuleParam,
      GlideModule glideModuleParam,
      AnalyticsModule analyticsModuleParam) {

    initialize(
        contextModuleParam,
        dataModuleParam,
        apiModuleParam,
        networkModuleParam,
        glideModuleParam,
        analyticsModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Statement order matters because each create call captures the current value of the provider
   * fields it is given. Moving the OkHttpClient line above the logging-interceptor line, for
   * example, would pass null and fail on the first get().
   */
  private void initialize(
      final ContextModule contextModuleParam,
      final DataModule dataModuleParam,
      final ApiModule apiModuleParam,
      final NetworkModule networkModuleParam,
      final GlideModule glideModuleParam,
      final AnalyticsModule analyticsModuleParam) {

    // DoubleCheck caches the first result, so the module method runs at most once per component
    // even if several threads ask at once.
    this.contextProvider = DoubleCheck.provider(ContextModule_ContextFactory.create(contextModuleParam));
    this.glideRequestManagerProvider = DoubleCheck.provider(GlideModule_GlideRequestManagerFactory.create(glideModuleParam, contextProvider));
    this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsManagerFactory.create(analyticsModuleParam, contextProvider));
    this.rxJavaCallAdapterFactoryProvider = DoubleCheck.provider(NetworkModule_RxJavaCallAdapterFactoryFactory.create(networkModuleParam));
    this.gsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_GsonConverterFactoryFactory.create(networkModuleParam));
    this.loggingInterceptorProvider = DoubleCheck.provider(NetworkModule_LoggingInterceptorFactory.create(networkModuleParam));
    // The client depends on the interceptor and the context, and is built only when the Retrofit
    // provider first needs it.
    this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_OkHttpClientFactory.create(networkModuleParam, loggingInterceptorProvider, contextProvider));
    // Retrofit combines four earlier providers, so they must all be assigned above this line.
    this.retrofitProvider = DoubleCheck.provider(ApiModule_RetrofitFactory.create(apiModuleParam, contextProvider, rxJavaCallAdapterFactoryProvider, gsonConverterFactoryProvider, okHttpClientProvider));
    this.apiServerInterfaceProvider = DoubleCheck.provider(ApiModule_ApiServerInterfaceFactory.create(apiModuleParam, retrofitProvider));
    this.apiHelperProvider = DoubleCheck.provider(ApiModule_ApiHelperFactory.create(apiModuleParam, contextProvider, apiServerInterfaceProvider));
    // The first converterModelProvider.get() pulls the whole chain: ApiHelper, then
    // ApiServerInterface, then Retrofit, then OkHttpClient and its interceptor, then the context.
    this.converterModelProvider = DoubleCheck.provider(DataModule_ConverterModelFactory.create(dataModuleParam, contextProvider, apiHelperProvider));
    // Needs only the context, so fetching the FileManager does not start building the network
    // stack.
    this.fileManagerProvider = DoubleCheck.provider(DataModule_FileManagerFactory.create(dataModuleParam, contextProvider));
  }

  @Override
  public Context getAppContext() {
    // Each call returns the same cached Context.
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
   * Each inject overload delegates to a private helper and discards the helper's returned
   * instance.
   */
  @Override
  public void inject(FileProvidersViewModel viewModel) {
    injectFileProvidersViewModel(viewModel);
  }

  @Override
  public void inject(ExplorerViewModel viewModel) {
    injectExplorerViewModel(viewModel);
  }

  @Override
  public void inject(PagesViewModel viewModel) {
    injectPagesViewModel(viewModel);
  }

  @Override
  public void inject(ConvertionViewModel viewModel) {
    injectConvertionViewModel(viewModel);
  }

  @Override
  public void inject(CompleteViewModel viewModel) {
    injectCompleteViewModel(viewModel);
  }

  @Override
  public void inject(ImagesViewModel viewModel) {
    injectImagesViewModel(viewModel);
  }

  @Override
  public void inject(CropImageViewModel viewModel) {
    injectCropImageViewModel(viewModel);
  }

  /**
   * The fields are set in the listed order. If this is the first ConverterModel request for the
   * component, the converterModel line builds the network stack before fileManager and
   * analyticsManager are resolved.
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
   * Even this single-field view model forces the full ConverterModel and network chain to be built
   * when it is the first one injected.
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
    // CompleteViewModel is the only target here that receives ApiHelper directly; it is the same
    // instance already inside the ConverterModel.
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
   * Collects module instances for one component; each setter can be chained and overwrites any
   * earlier value.
   */
  public static final class Builder {
    private ContextModule contextModule;

    private DataModule dataModule;

    private ApiModule apiModule;

    private NetworkModule networkModule;

    private GlideModule glideModule;

    private AnalyticsModule analyticsModule;

    private Builder() {
    }

    public Builder contextModule(ContextModule contextModule) {
      // Passing null throws NullPointerException at once rather than failing later in build.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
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

    /**
     * Calling build twice creates two components with separate providers, so each gets its own
     * ConverterModel and other instances even though they share the module objects.
     */
    public AppComponent build() {
      // Throws IllegalStateException if contextModule was never set, because the context has no
      // default.
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      // The remaining modules fall back to no-argument instances, so callers only have to supply
      // the context module.
      if (dataModule == null) {
        this.dataModule = new DataModule();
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
      return new DaggerAppComponent(
          contextModule,
          dataModule,
          apiModule,
          networkModule,
          glideModule,
          analyticsModule);
    }
  }
}
