/*
 * Provides a Glide RequestManager for the application context, with memory caching turned off by
 * default.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import dagger.Module;
import dagger.Provides;

@Module(includes = { ContextModule.class })
public class GlideModule {

    @Provides
    public RequestManager glideRequestManager(Context context) {
        // With skipMemoryCache set, every load through this manager bypasses Glide's memory cache.
        return Glide.with(context).applyDefaultRequestOptions(new RequestOptions().skipMemoryCache(true));
    }

}
