/*
 * Adapts a Dropbox Metadata entry to the CloudItem view the chooser lists. Folders are recognised
 * by being FolderMetadata. Only FileMetadata carries a server-modified time and a size, so every
 * other entry, folders included, reports 0 for both. getItem hands back the raw metadata for
 * callers that need the Dropbox type.
 */
package com.alratia.filemanager.dropbox.data;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

/**
 * A Dropbox entry. The id is the lower-case path, which is what listFolder takes.
 */
public class DropBoxItem extends CloudItem {
    private final Metadata metadata;

    public DropBoxItem(Metadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public String getId() {
        return metadata.getPathLower();
    }

    @Override
    public boolean isDir() {
        return metadata instanceof FolderMetadata;
    }

    @Override
    public String getName() {
        return metadata.getName();
    }

    @Override
    public long getLastModified() {
        if (metadata instanceof FileMetadata) {
            return ((FileMetadata) metadata).getServerModified().getTime();
        }
        return 0;
    }

    @Override
    public long getSize() {
        if (metadata instanceof FileMetadata) {
            return ((FileMetadata) metadata).getSize();
        }
        return 0;
    }

    @Override
    public Object getItem() {
        return metadata;
    }
}
