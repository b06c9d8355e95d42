// Stand-in for the MSA sign-in adapter of the Microsoft Graph SDK for Android (not served): sign-in
// is simulated and the token is kept in the app's private preferences.
package com.microsoft.graph.authentication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.microsoft.graph.concurrency.ICallback;
import com.microsoft.graph.core.ClientException;

import java.util.UUID;

public abstract class MSAAuthAndroidAdapter {
    private static final String PREFS = "msa_auth_stand_in";
    private static final String KEY_TOKEN = "access_token";

    private final Application application;

    public MSAAuthAndroidAdapter(Application application) {
        this.application = application;
    }

    public abstract String[] getScopes();

    public abstract String getClientId();

    public void login(Activity activity, ICallback<Void> callback) {
        prefs().edit().putString(KEY_TOKEN, "stand-in-" + UUID.randomUUID()).apply();
        callback.success(null);
    }

    public void logout(ICallback<Void> callback) {
        prefs().edit().remove(KEY_TOKEN).apply();
        callback.success(null);
    }

    /**
     * Returns the token while signed in and throws ClientException otherwise.
     */
    public String getAccessToken() {
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            throw new ClientException("Not signed in", null);
        }
        return token;
    }

    public Application getApplication() {
        return application;
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
