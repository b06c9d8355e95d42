package com.alratia.converter_base;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.alratia.converter_base.activity.select_pages.PagesActivity;
import com.alratia.converter_base.di.AppComponent;
import com.alratia.converter_base.di.ContextModule;
import com.alratia.converter_base.di.DaggerAppComponent;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Base of a converter app: builds the dependency component and names the icons, titles and
 * endpoints that each app supplies.
 */
public abstract class BaseApp extends Application {

    private static AppComponent component;

    public static AppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // pdfbox-android reads its glyph lists and fonts from the app's assets.
        PDFBoxResourceLoader.init(this);
        component = createComponent();
    }

    /**
     * An app with another conversion model returns its own component here.
     */
    protected AppComponent createComponent() {
        return DaggerAppComponent.builder().contextModule(new ContextModule(this)).build();
    }

    public static void log(String tag, String message, File file) {
        Log.d(tag, message + ": " + (file != null ? file.getAbsolutePath() : "NULL"));
    }

    public static void log(int level, String tag, String message) {
        Log.println(level < Log.VERBOSE ? Log.DEBUG : level, tag, message);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * Lower-case extensions, with the dot, of the files the explorer lets the user pick.
     */
    public List<String> getSourceFormats() {
        return Collections.singletonList(".pdf");
    }

    public Class getActivityClassForSelectedFile() {
        return PagesActivity.class;
    }

    public Bitmap.CompressFormat getBitmapCompressFormat() {
        return Bitmap.CompressFormat.PNG;
    }

    public abstract Drawable getSplashGraphicsDrawable();

    public abstract String getFileProvidersTitle(boolean saveToStorage);

    public abstract Drawable getSourceDocumentIcon();

    public abstract Drawable getDestinationDocumentIcon();

    public abstract String getDropboxAppKey();

    public abstract String getConvertionWsUrl();

    public abstract String getUploadBaseUrl();
}
