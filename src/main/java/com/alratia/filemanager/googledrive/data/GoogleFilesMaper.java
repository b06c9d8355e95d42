/*
 * Maps a list of Google Drive API File objects to CloudItem values as an RxJava function, wrapping
 * each one in a GoogleDriveItem and keeping their order.
 */
package com.alratia.filemanager.googledrive.data;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.google.api.services.drive.model.File;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GoogleFilesMaper implements Function<List<File>, List<CloudItem>> {


    @Override
    public List<CloudItem> apply(List<File> files) {
        List<CloudItem> result = new ArrayList<>();
        for (File driveItem : files) {
            result.add(new GoogleDriveItem(driveItem));
        }
        return result;
    }
}
