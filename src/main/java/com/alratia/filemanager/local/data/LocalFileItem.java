package com.alratia.filemanager.local.data;

import com.alratia.filemanager.chooser_data.CloudItem;

import java.io.File;

/**
 * A file or folder on local storage. The id is the absolute path, so it can be turned back into a
 * File.
 */
public class LocalFileItem extends CloudItem {
    private final File file;

    public LocalFileItem(File file) {
        this.file = file;
    }

    @Override
    public String getId() {
        return file.getAbsolutePath();
    }

    @Override
    public boolean isDir() {
        return file.isDirectory();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public long getLastModified() {
        return file.lastModified();
    }

    @Override
    public long getSize() {
        return file.length();
    }

    @Override
    public Object getItem() {
        return file;
    }
}
