/*
 * Dagger module that builds the converter model, the default shared preferences and the file
 * manager, each from the application Context. converterModel and fileManager both read app
 * settings from that Context cast to BaseApp.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.di.ContextModule;
import com.alratia.converter_base.image2pdf_converter.model.Image2PDFConverterModel;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.filemanager.FileManager;
import com.alratia.filemanager.FileManagerConfig;
import com.alratia.filemanager.ServiceConfig;
import com.google.common.collect.ImmutableMap;

import dagger.Provides;

@dagger.Module(includes = ContextModule.class)
public class Image2PDFDataModule {

    @Provides
    public ConverterModel converterModel(Context context, ApiHelper apiHelper){
        // The cast requires the Context bound by ContextModule to be the BaseApp application
        // object; any other Context fails here with a ClassCastException.
        BaseApp baseApp = (BaseApp) context;
        return new Image2PDFConverterModel(context, apiHelper,baseApp.getConvertionWsUrl());
    }

    @Provides
    public SharedPreferences sharedPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }




    @Provides
    public FileManager fileManager(Context context) {
        FileManagerConfig config = new FileManagerConfig(context.getString(R.string.app_name));
        BaseApp baseApp = (BaseApp) context;
        ServiceConfig dropboxConfig = new ServiceConfig(baseApp.getDropboxAppKey());
        // Keyed by service provider index; only index 2 gets the Dropbox app key
        ImmutableMap<Integer, ServiceConfig> serviceConfigs = ImmutableMap.of(
                0, new ServiceConfig(),
                1, new ServiceConfig(),
                2, dropboxConfig,
                3, new ServiceConfig());
        // ImmutableMap.of keeps the key order 0 to 3 and would throw on a duplicate key. The
        // source formats also come from BaseApp.
        return new FileManager(context, config, serviceConfigs, baseApp.getSourceFormats());
    }
}
