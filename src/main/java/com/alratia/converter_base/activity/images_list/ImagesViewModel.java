/*
 * Connects ImagesActivity to ConverterModel. The images list and service id come straight from the
 * model, and two flags tell the activity what to do after a save. saveResult branches on the
 * activity type. On the image-to-PDF screen it asks the model to build a source file and reports
 * through an observer. On any other screen it saves the cropped result at once and sets resultSet.
 */
package com.alratia.converter_base.activity.images_list;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.image2pdf_converter.activity.Image2PDFImagesActivity;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.model.SourceSetObserver;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class ImagesViewModel extends ViewModel {
    /**
     * Set true when the model finishes building the source; ImagesActivity resets it after opening
     * the next screen.
     */
    private MutableLiveData<Boolean> sourceSet;
    /**
     * Set true once the cropped result is saved, which closes ImagesActivity.
     */
    private MutableLiveData<Boolean> resultSet;

    @Inject
    ConverterModel converterModel;

    public ImagesViewModel() {
        BaseApp.getComponent().inject(this);
        sourceSet = new MutableLiveData<>();
        resultSet = new MutableLiveData<>();
    }

    public LiveData<List<File>> getImages() {
        return converterModel.getImages();
    }

    public int getServiceId() {
        return converterModel.getServiceId();
    }

    public void saveResult(AppCompatActivity activity) {
        if (activity instanceof Image2PDFImagesActivity) {
            // The observer holds the activity so an error dialog can be shown on it.
            final SourceSetObserverImpl observer = new SourceSetObserverImpl(activity);
            converterModel.saveSourceFileFromImages(observer);
        } else {
            converterModel.saveResultFileAfterCrop();
            // postValue lets this run off the main thread; the activity sees the flag on a later
            // frame.
            resultSet.postValue(true);
        }
    }

    public void cancel() {
        converterModel.clearImagesList();
    }

    public void deleteImage(int position) {
        converterModel.deleteImage(position);
    }

    public LiveData<Boolean> getSourceSet() {
        return sourceSet;
    }

    public LiveData<Boolean> getResultSet() {
        return resultSet;
    }

    public void cleanSourceSet() {
        // Clearing the flag keeps LiveData from replaying true to a new observer.
        sourceSet.postValue(false);
    }

    /**
     * Receives progress from the model's source build; only finish and error do anything here.
     */
    private class SourceSetObserverImpl implements SourceSetObserver {
        private AppCompatActivity activity;

        public SourceSetObserverImpl(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            sourceSet.postValue(true);
        }

        @Override
        public void onError(String message) {
            DialogFactory.showErrorDialog(activity, R.id.contentLayout, R.string.error_title, R.string.set_source_error, android.R.string.ok);
        }

        @Override
        public void onPasswordRequest(int messageRes) {

        }

        public void setActivity(AppCompatActivity activity) {
            this.activity = activity;
        }

        public void dispose() {
            activity = null;
        }
    }
}
