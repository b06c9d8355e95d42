/*
 * Links the crop screen to the injected ConverterModel. It selects an image by position, exposes
 * the model's image LiveData, and on apply hands the bitmap to the model and then signals
 * completion through cropImageSet.
 */
package com.alratia.converter_base.activity.crop_image;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.model.ConverterModel;

import java.io.File;

import javax.inject.Inject;

public class CropImageViewModel extends ViewModel {

    @Inject
    ConverterModel converterModel;

    private MutableLiveData<Boolean> cropImageSet;

    public CropImageViewModel() {
        // Injection happens in the no-argument constructor, which is the one the default
        // ViewModelProviders factory calls, so converterModel is set before any other method runs.
        BaseApp.getComponent().inject(this);
        cropImageSet = new MutableLiveData<>();
    }

    public void applyCrop(Bitmap bitmap) {
        converterModel.updateImage(bitmap);
        // postValue can be called from any thread; observers see the true value later, on the main
        // thread.
        cropImageSet.postValue(true);
    }

    public void fetchImageByPosition(int position) {
        converterModel.setImage(position);
    }

    public MutableLiveData<File> getImage() {
        return converterModel.getImage();
    }

    public MutableLiveData<Boolean> getCropImageSet() {
        return cropImageSet;
    }
}
