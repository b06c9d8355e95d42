package com.alratia.filemanager;

/**
 * App-wide settings for FileManager. The app name doubles as the name of the save folder.
 */
public class FileManagerConfig {
    private final String appName;

    public FileManagerConfig(String appName) {
        this.appName = appName;
    }

    public String getSaveFolder() {
        return appName;
    }
}
