/*
 * Base for an entry listed from a cloud service. Subclasses supply the id and metadata, and
 * getType derives and caches a MIME type from the name's extension.
 */
package com.alratia.filemanager.chooser_data;

import android.webkit.MimeTypeMap;

public abstract class CloudItem {
    private String type;

    public abstract String getId();
    public abstract boolean isDir();
    public abstract String getName();
    public abstract long getLastModified();
    public abstract long getSize();


    public abstract Object getItem();

    public String getType() {
        // A cached empty string is returned too; only a name without a dot skips the cache.
        if (type != null) return type;

        String fullName = getName();

        int extensionPos = fullName.lastIndexOf('.');
        if (extensionPos == -1) {
            return "";
        }
        // For example, "notes.pdf" gives "pdf", and a name ending in a dot gives an empty
        // extension.
        String extension = fullName.substring(extensionPos + 1);

        // This local variable shadows the field, so the field is only set on the next line.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (type == null) type = "";
        this.type = type;

        return type;
    }
}
