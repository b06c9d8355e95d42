/*
 * Contract for keeping the Dropbox access token between launches.
 */
package com.alratia.filemanager.dropbox.data;

public interface TokenStorage {
    String getToken();

    void setToken(String token);
}
