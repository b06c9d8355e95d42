/*
 * Lists a local folder for the chooser as an RxJava stream. The path becomes a File, and its
 * entries are filtered to folders and to files whose names end with an accepted format. The result
 * is ordered with folders first. The root id is the external storage directory path, which
 * getItems opens directly, and read hands back an item's id without copying anything.
 */
package com.alratia.filemanager.local;

import android.content.Context;
import android.os.Environment;

import com.alratia.common_uses.StorageUtils;
import com.alratia.filemanager.Contract;
import com.alratia.filemanager.base.AbstractChooser;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.local.data.LocalFileItem;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalChooser extends AbstractChooser {

    /**
     * Compares display names ignoring case, so "apple" and "Banana" sort as apple, Banana rather
     * than by code point.
     */
    private Comparator<CloudItem> itemNameComparator = new Comparator<CloudItem>() {
        @Override
        public int compare(CloudItem o1, CloudItem o2) {
            return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
        }
    };

    public LocalChooser(Context context, Contract.ChooserObserver observer) {
        super(context, observer);
    }

    @Override
    public Observable<List<CloudItem>> getItems(String folderPath) {
        return Observable
                .just(folderPath)
                .map(File::new)
                .map(file -> {
                    StorageUtils.checkState(context, file);
                    // Directories always pass the filter; files pass only if nameIsOkay accepts
                    // them.
                    File[] files = file.listFiles((dir, name) -> {
                        File itemFile = new File(dir, name);
                        return itemFile.isDirectory() || nameIsOkay(name);
                    });
                    // listFiles gives null when the path is not a directory or cannot be read, so
                    // the error reports both checks.
                    if (files == null) {
                        throw new RuntimeException("LocalChooser listFiles return NULL, input exist: " + file.exists() + " and is directory: " + file.isDirectory());
                    }
                    return files;
                })
                .map(files -> {
                    List<LocalFileItem> dirs = new ArrayList<>();
                    List<LocalFileItem> fileItems = new ArrayList<>();
                    for (File file : files) {
                        LocalFileItem item = new LocalFileItem(file);
                        if (item.isDir()) dirs.add(item);
                        else fileItems.add(item);
                    }
                    // Sorting each group on its own keeps every folder ahead of every file:
                    // folders docs and Music with files b.pdf and A.pdf come out as docs, Music,
                    // A.pdf, b.pdf.
                    Collections.sort(dirs, itemNameComparator);
                    Collections.sort(fileItems, itemNameComparator);
                    dirs.addAll(fileItems);
                    return new ArrayList<CloudItem>(dirs);
                });
    }

    /**
     * Matches by suffix against each entry of getFormats after lowercasing the name; an empty
     * format list rejects every file.
     */
    private boolean nameIsOkay(String name) {
        for (String format : getFormats())
            if (name.toLowerCase().endsWith(format))
                return true;
        return false;
    }

    @Override
    public Observable<String> read(CloudItem item, File rootFolder) {
        return Observable
                .just(item)
                .map(CloudItem::getId);
    }

    @Override
    public String getRootItemId() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
