/*
 * Provider that builds AnalyticsManager through AnalyticsModule, pulling the Context from its own
 * provider at each get.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_AnalyticsManagerFactory implements Factory<AnalyticsManager> {
  private final AnalyticsModule module;

  private final Provider<Context> contextProvider;

  public AnalyticsModule_AnalyticsManagerFactory(
      AnalyticsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsManager get() {
    // Nothing is cached: each call asks for the Context again and returns a new manager.
    return analyticsManager(module, contextProvider.get());
  }

  public static AnalyticsModule_AnalyticsManagerFactory create(
      AnalyticsModule module,
      Provider<Context> contextProvider) {
    return new AnalyticsModule_AnalyticsManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AnalyticsModule#analyticsManager(Context)}. */
  public static AnalyticsManager analyticsManager(AnalyticsModule instance, Context context) {
    // Guards the module's result; a null return throws NullPointerException with this message
    // instead of entering the graph.
    return Preconditions.checkNotNull(
        instance.analyticsManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
