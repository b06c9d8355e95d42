/*
 * Keeps the Dropbox token in a private SharedPreferences file; getToken yields null until a token
 * is stored.
 */
package com.alratia.filemanager.dropbox.data;

import android.content.Context;
import android.content.SharedPreferences;

public class  TokenStorageImpl implements TokenStorage {
    private static final String ACCESS_TOKEN_KEY = "ACCESS_TOKEN";
    private final SharedPreferences sharedPreferences;
    private static final String ACCOUNT_PREFS_NAME = "dropboxprefs";

    public TokenStorageImpl(Context context) {
        this.sharedPreferences = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getToken() {
        return sharedPreferences.getString(ACCESS_TOKEN_KEY, null);
    }

    @Override
    public void setToken(String accessToken) {
        // commit writes synchronously, so a read right after sees the value; passing null removes
        // the key, and getToken returns null again.
        sharedPreferences
                .edit()
                .putString(ACCESS_TOKEN_KEY, accessToken)
                .commit();
    }
}
