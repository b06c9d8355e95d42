/*
 * Declares the Dagger bindings for the converter model, default shared preferences and file
 * manager. All three take the Context, and two of them cast it to BaseApp to read app-specific
 * settings.
 */
package com.alratia.converter_base.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.filemanager.FileManager;
import com.alratia.filemanager.FileManagerConfig;
import com.alratia.filemanager.ServiceConfig;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import dagger.Module;
import dagger.Provides;

// generic Module for data classes like Models and preferences

@Module(includes = { ContextModule.class })
public class DataModule {

    @Provides
    public ConverterModel converterModel(Context context, ApiHelper apiHelper){
        // The cast requires the provided Context to be a BaseApp, otherwise this throws
        // ClassCastException; the BaseApp supplies the conversion web service URL.
        return new ConverterModel(context, apiHelper, ((BaseApp)context).getConvertionWsUrl());
    }

    @Provides
    public SharedPreferences sharedPreferences(Context context) {
        // Returns the app's default preference file tied to this context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    public FileManager fileManager(Context context){
        // The file manager is configured with the app's display name read from resources.
        FileManagerConfig fmConfig = new FileManagerConfig(context.getString(R.string.app_name));
        BaseApp baseApp = (BaseApp) context;
        // service type -> config; only service 2 carries an app key
        Map<Integer, ServiceConfig> serviceConfigs = ImmutableMap.of(
                0, new ServiceConfig(),
                1, new ServiceConfig(),
                2, new ServiceConfig(baseApp.getDropboxAppKey()),
                3, new ServiceConfig());
        // The source formats from BaseApp are passed together with the immutable per-service
        // config map.
        return new FileManager(context, fmConfig, serviceConfigs, baseApp.getSourceFormats());
    }
}
