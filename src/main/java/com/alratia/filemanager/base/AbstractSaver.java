/*
 * Holds the shared state for savers that store a local file through a cloud service. Subclasses
 * implement save and getCloudName, report outcomes through successAlert and errorAlert, and add
 * their subscriptions to compositeDisposable so that clearProcess() can cancel them.
 */
package com.alratia.filemanager.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

public abstract class AbstractSaver implements Contract.Saver {
    protected Context context;
    protected AppCompatActivity activity;
    protected Contract.SaverObserver observer;
    protected String saveFolder;
    protected CompositeDisposable compositeDisposable;

    public AbstractSaver(Context context, Contract.SaverObserver observer) {
        this.context = context;
        this.observer = observer;

        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public abstract void save(File file);

    /**
     * Returns a string resource id, which getSaveMessage resolves with context.getString.
     */
    public abstract int getCloudName();

    public String getSaveMessage() {

        // The folder comes first and the cloud name second. If setSaveFolder was never called,
        // String.format prints "null" for the folder.
        return String.format(context.getString(R.string.download_succesfull), saveFolder, context.getString(getCloudName()));
    }

    @Override
    public void setSaveFolder(String folder) {
        this.saveFolder = folder;
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearActivity() {
        activity = null;
    }

    @Override
    public void clearProcess() {
        compositeDisposable.dispose();
        // A disposed composite would dispose every later addition, so a fresh one is created for
        // the next save.
        compositeDisposable = new CompositeDisposable();
    }

    protected void successAlert(String successMessage) {
        observer.onSuccess(successMessage);
    }

    protected void errorAlert(String errorMessage) {
        observer.onError(errorMessage);
    }
}
