/*
 * Writes files into the app's folders. saveResponseFile streams a network response body into the
 * documents folder while publishing whole-percent progress. copyFile duplicates a file into the
 * root folder under a name that clashes with neither the source nor an existing file. Both methods
 * resolve the target and pass it to StorageUtils.checkState before writing, then either delete an
 * old file or pick a fresh name.
 */
package com.alratia.converter_base.utils;

import android.content.Context;

import com.alratia.common_uses.StorageUtils;
import com.alratia.common_uses.Utils;

import io.reactivex.subjects.PublishSubject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

public class FileUtils {
    public static File saveResponseFile(Context context, ResponseBody responseBody, PublishSubject<Integer> progress, String fileName, float contentMultiplier) throws Exception {
        File file = new File(Utils.getAppDocumentsFolder(context), fileName);
        StorageUtils.checkState(context, file);
        // An existing file of the same name is deleted first, so the result holds only this
        // response.
        if (file.exists()) {
            file.delete();
            file = new File(Utils.getAppDocumentsFolder(context), fileName);
        }
        try (BufferedInputStream inputStream = new BufferedInputStream(responseBody.byteStream());
             BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file, false))) {
            long length = responseBody.contentLength();
            int data, bytesRead = 0, currentPercent = 0;
            // A non-positive contentLength means the size is unknown. In that case no progress is
            // published at all and only the file is written.
            if (length > 0 && progress != null) {
                progress.onNext(0);
            }
            // Copies one byte per read; the buffered streams keep each single-byte call from
            // reaching the response stream or the disk.
            while ((data = inputStream.read()) != -1) {
                outputStream.write(data);
                if (length > 0) {
                    bytesRead++;
                    // e.g. 250 of 1000 bytes read gives 25. The multiplier scales only the emitted
                    // value below, not the share read.
                    int percent = (int) (bytesRead / (float) length * 100);
                    // Emits only when the whole percent rises, so at most 100 updates follow the
                    // initial 0. With a multiplier of 0.5, a complete download ends at 50.
                    if (currentPercent < percent && progress != null) {
                        currentPercent = percent;
                        progress.onNext((int) (currentPercent * contentMultiplier));
                    }
                }
            }
        }
        return file;
    }

    /**
     * Copies into the root folder. After a logged I/O error the partial copy is deleted and null
     * is returned.
     */
    public static File copyFile(Context context, File source, String targetName) {
        // Copying a root-folder file onto its own name would read and write the same file, so the
        // target becomes, for example, "_copyphoto.jpg".
        if (source.getParent().equals(Utils.getAppRootFolder(context).getPath()) && source.getName().equals(targetName)) {
            targetName = "_copy" + targetName;
        }

        File destination = new File(Utils.getAppRootFolder(context), targetName);
        // An existing target is kept, and the copy gets a millisecond-timestamp prefix instead.
        if (destination.exists()) {
            destination = new File(Utils.getAppRootFolder(context), System.currentTimeMillis() + "_" + targetName);
        }
        StorageUtils.checkState(context, destination);

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(destination);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch ( FileNotFoundException ex) {
            ex.printStackTrace();
            destination.delete();
            destination = null;
        } catch (IOException e) {
            e.printStackTrace();
            destination.delete();
            destination = null;
        } finally {
            // Output is closed before input, and a failure while closing is only logged; it does
            // not change the returned file.
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destination;
    }
}
