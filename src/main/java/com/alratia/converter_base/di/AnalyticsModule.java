/*
 * Dagger module that supplies a new AnalyticsManager on every request, built from the Context that
 * ContextModule supplies.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;

import dagger.Module;
import dagger.Provides;

@Module(includes = { ContextModule.class })
public class AnalyticsModule {

    @Provides
    public AnalyticsManager analyticsManager(Context context) {
        return new AnalyticsManager(context);
    }
}
