package com.alratia.filemanager.chooser_data;

import java.util.List;

/**
 * One folder listing: the folder's display name and its items.
 */
public class FolderItems {
    private final String folder;
    private final List<CloudItem> items;

    public FolderItems(String folder, List<CloudItem> items) {
        this.folder = folder;
        this.items = items;
    }

    public String getFolder() {
        return folder;
    }

    public List<CloudItem> getItems() {
        return items;
    }
}
