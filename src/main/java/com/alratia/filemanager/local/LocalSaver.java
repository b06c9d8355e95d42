/*
 * Saves a file by copying it into a folder named saveFolder under the external storage root. save
 * runs the work through ObservableUtils schedulers and tells the observer when loading starts and
 * finishes. It reports either the save message through successAlert or the failure's message
 * through errorAlert. The subscription is added to compositeDisposable from AbstractSaver.
 */
package com.alratia.filemanager.local;

import android.content.Context;
import android.os.Environment;

import com.alratia.common_uses.StorageUtils;
import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractSaver;
import com.alratia.filemanager.utils.ObservableUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file into saveFolder at the root of external storage.
 */
public class LocalSaver extends AbstractSaver {

    public LocalSaver(Context context, Contract.SaverObserver observer) {
        super(context, observer);
    }

    @Override
    public void save(File file) {
        Disposable disposable = Observable.fromCallable(() -> {
            File folder = new File(Environment.getExternalStorageDirectory(), saveFolder);
            File target = new File(folder, file.getName());
            // Any exception thrown in this callable, including one from checkState, ends the chain
            // in errorAlert with that exception's message.
            StorageUtils.checkState(context, target);
            // mkdirs returns false on failure and also when it creates nothing, so exists is
            // checked first; otherwise an existing folder would count as a failure.
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("Cannot create folder " + folder.getAbsolutePath());
            }
            // An older copy with the same name is overwritten. A file already in place is kept, as
            // opening it for writing would truncate it before it is read.
            if (!target.getCanonicalPath().equals(file.getCanonicalPath())) {
                copy(file, target);
            }
            return getSaveMessage();
        })
                .compose(ObservableUtils.applySchedulers())
                .doOnSubscribe(d -> observer.onLoadStart())
                .doFinally(observer::onLoadFinish)
                .subscribe(this::successAlert, e -> errorAlert(e.getMessage()));
        compositeDisposable.add(disposable);
    }

    private static void copy(File src, File dst) throws IOException {
        // try-with-resources closes both streams even when a read or write throws; the buffer
        // moves 16 KiB per pass.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    @Override
    public int getCloudName() {
        return R.string.provider_local;
    }
}
