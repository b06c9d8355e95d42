package com.alratia.common_uses;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * Fails when the storage that holds the file (its nearest existing folder) can't be written.
     */
    public static void checkState(Context context, File file) {
        File existing = file;
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        if (existing == null || !existing.canWrite()) {
            throw new IllegalStateException(context.getString(R.string.local_memory_error) + " " + file.getAbsolutePath());
        }
    }
}
