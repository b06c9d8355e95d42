/*
 * Adapts a Drive API File to the CloudItem view. A folder is a file whose MIME type equals
 * FOLDER_MIME. Modified time and size come from nullable fields, so a missing value reads as 0.
 * getItem returns the raw File.
 */
package com.alratia.filemanager.googledrive.data;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.google.api.services.drive.model.File;

/**
 * A Google Drive file or folder. Folders are recognised by their MIME type.
 */
public class GoogleDriveItem extends CloudItem {
    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";

    private final File file;

    public GoogleDriveItem(File file) {
        this.file = file;
    }

    @Override
    public String getId() {
        return file.getId();
    }

    @Override
    public boolean isDir() {
        return FOLDER_MIME.equals(file.getMimeType());
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public long getLastModified() {
        // DateTime.getValue is already epoch milliseconds, so no conversion is needed.
        return file.getModifiedTime() != null ? file.getModifiedTime().getValue() : 0;
    }

    @Override
    public long getSize() {
        return file.getSize() != null ? file.getSize() : 0;
    }

    @Override
    public Object getItem() {
        return file;
    }
}
