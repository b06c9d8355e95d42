/*
 * Hands the Context given at construction to the graph; the component builder must receive an
 * instance.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context context() {
        return context;
    }
}
