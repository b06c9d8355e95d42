/*
 * Image file helpers built on the app root folder: reading a file into a Bitmap, saving a Bitmap
 * under a name that does not clash, packing files into one zip, and unpacking a zip into files.
 * The writing methods call StorageUtils.checkState on their target first. The zip methods log
 * failures instead of throwing them and return whatever they produced.
 */
package com.alratia.converter_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alratia.common_uses.StorageUtils;
import com.alratia.common_uses.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class PictureUtils {
    public static Bitmap getBitmapFromFile(Context context, String fileName) throws IOException {
        File sourceFile = new File(fileName);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The file is opened through the content resolver with a file Uri and read fully into
        // memory in 1 KB chunks before decoding.
        try (InputStream stream = context.getContentResolver().openInputStream(Uri.fromFile(sourceFile))) {
            byte[] temp = new byte[1024];
            int chunkLength;
            while ((chunkLength = stream.read(temp)) > -1) {
                buffer.write(temp, 0, chunkLength);
            }
        }
        buffer.flush();
        byte[] byteArray = buffer.toByteArray();
        // BitmapFactory yields null when the bytes are not a decodable image, and that null is
        // returned.
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        buffer.close();
        return  bitmap;
    }

    public static File saveBitmapAsFile(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat compressFormat) throws IOException {
        File imageFile = new File(Utils.getAppRootFolder(context), fileName);
        StorageUtils.checkState(context, imageFile);
        if (imageFile.exists()) {
            // fileName must contain a dot. On a clash, "scan.png" becomes "scan_<millis>.png",
            // keeping the extension last.
            String name = fileName.substring(0, fileName.lastIndexOf("."));
            String extension = fileName.substring(fileName.lastIndexOf("."));
            imageFile = new File(Utils.getAppRootFolder(context), name + "_" + System.currentTimeMillis() + extension);
        }
        FileOutputStream outputStream = new FileOutputStream(imageFile);
        // Quality 100 asks for the least lossy output; PNG ignores this value.
        bitmap.compress(compressFormat, 100, outputStream);
        outputStream.close();
        return imageFile;
    }

    public static File zipFiles(Context context, List<File> files, String sourceFileName) {
        // The source's extension is swapped for .zip, so "scan.pdf" becomes "scan.zip"; the name
        // must contain a dot.
        String zipName = sourceFileName.substring(0, sourceFileName.lastIndexOf(".")) + ".zip";
        File zipFile = new File(Utils.getAppRootFolder(context), zipName);
        StorageUtils.checkState(context, zipFile);
        if (zipFile.exists()) {
            zipFile.delete();
            zipFile = new File(Utils.getAppRootFolder(context), zipName);
        }

        ZipOutputStream outputStream = null;
        BufferedInputStream bufferedInputStream;

        try {
            outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

            byte[] data = new byte[1024];
            for (int i = 0; i < files.size(); i++) {
                FileInputStream fileInputStream = new FileInputStream(files.get(i));
                bufferedInputStream = new BufferedInputStream(fileInputStream, 1024);
                try {
                    // Entries use only the bare file name. If inputs from different folders share
                    // a name, putNextEntry throws a duplicate-entry ZipException, which ends the
                    // loop.
                    ZipEntry entry = new ZipEntry(files.get(i).getName());
                    outputStream.putNextEntry(entry);
                    int length;
                    while ((length = bufferedInputStream.read(data, 0, 1024)) != -1) {
                        outputStream.write(data, 0, length);
                    }
                } finally {
                    bufferedInputStream.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return zipFile;
    }

    public static List<File> unZipImages(Context context, File zipFile) {
        List<File> files = new ArrayList<>();
        try (FileInputStream inputStream = new FileInputStream(zipFile);
             ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream))) {
            ZipEntry zipEntry;
            byte[] data = new byte[1024];
            File rootFolder = Utils.getAppRootFolder(context);
            // The trailing separator stops a sibling folder whose name starts with the root's name
            // from passing the prefix check.
            String rootPath = rootFolder.getCanonicalPath() + File.separator;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // Entries are written at their stated relative path, parent folders are not
                // created, and a file with the same name is overwritten.
                File file = new File(rootFolder, fileName);
                // skip entries whose name points outside the target folder
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    zipInputStream.closeEntry();
                    continue;
                }
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    int count;
                    while ((count = zipInputStream.read(data)) != -1) {
                        outputStream.write(data, 0, count);
                    }
                }

                zipInputStream.closeEntry();
                // Only fully written files are added. An I/O error, such as a nested entry whose
                // folder is missing, ends extraction, and the list built so far is returned.
                files.add(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return files;
    }
}
