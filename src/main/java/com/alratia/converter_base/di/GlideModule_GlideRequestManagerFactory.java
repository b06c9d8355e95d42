/*
 * Adapts GlideModule.glideRequestManager to a Provider. get() pulls the Context from its upstream
 * provider and calls the module through the static proxy, which rejects a null result. The
 * component wraps this factory in DoubleCheck, so all getGlideRequestManager calls share one
 * manager.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GlideModule_GlideRequestManagerFactory
    implements Factory<RequestManager> {
  private final GlideModule module;

  private final Provider<Context> contextProvider;

  public GlideModule_GlideRequestManagerFactory(
      GlideModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestManager get() {
    // The Context is fetched at call time, not at construction, so creating this factory does no
    // work.
    return glideRequestManager(module, contextProvider.get());
  }

  public static GlideModule_GlideRequestManagerFactory create(
      GlideModule module,
      Provider<Context> contextProvider) {
    return new GlideModule_GlideRequestManagerFactory(module, contextProvider);
  }

  /** Proxies {@link GlideModule#glideRequestManager(Context)}. */
  public static RequestManager glideRequestManager(
      GlideModule instance, Context context) {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(
        instance.glideRequestManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
