package com.alratia.common_uses;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.alratia.filemanager.chooser_data.Folder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Small helpers shared by the converter and the file manager.
 */
public class Utils {

    /**
     * Escapes what a URL may not hold as it is, e.g. the spaces of a file name in its path.
     */
    public static URL encodeUrl(String url) throws MalformedURLException, URISyntaxException {
        URL source = new URL(url);
        return new URI(source.getProtocol(), source.getUserInfo(), source.getHost(), source.getPort(),
                source.getPath(), source.getQuery(), source.getRef()).toURL();
    }

    /**
     * The app's working folder, where picked and edited files are kept.
     */
    public static File getAppRootFolder(Context context) {
        return Folder.getAppRootFolder(context);
    }

    /**
     * Where converted documents are saved.
     */
    public static File getAppDocumentsFolder(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_DOCUMENTS);
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }
}
