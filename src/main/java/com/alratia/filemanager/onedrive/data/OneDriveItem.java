/*
 * Adapts a Graph DriveItem to the CloudItem shape the file manager lists, reading each answer
 * straight from the wrapped item's public fields, with zero for an absent date or size.
 */
package com.alratia.filemanager.onedrive.data;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.microsoft.graph.extensions.DriveItem;

/**
 * A OneDrive file or folder. An item with a folder facet is a folder.
 */
public class OneDriveItem extends CloudItem {
    private final DriveItem driveItem;

    public OneDriveItem(DriveItem driveItem) {
        this.driveItem = driveItem;
    }

    @Override
    public String getId() {
        return driveItem.id;
    }

    @Override
    public boolean isDir() {
        return driveItem.folder != null;
    }

    @Override
    public String getName() {
        return driveItem.name;
    }

    @Override
    public long getLastModified() {
        return driveItem.lastModifiedDateTime != null ? driveItem.lastModifiedDateTime.getTimeInMillis() : 0;
    }

    @Override
    public long getSize() {
        // The size is a boxed Long, so a null would throw on unboxing; it is checked first.
        return driveItem.size != null ? driveItem.size : 0;
    }

    @Override
    public Object getItem() {
        return driveItem;
    }
}
