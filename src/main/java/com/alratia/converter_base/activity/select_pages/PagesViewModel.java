package com.alratia.converter_base.activity.select_pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.model.ConverterModel;

import java.io.File;

import javax.inject.Inject;

/**
 * Exposes the source PDF for page selection and prepares the model before conversion.
 */
public class PagesViewModel extends ViewModel {

    @Inject
    ConverterModel converterModel;

    public PagesViewModel() {
        BaseApp.getComponent().inject(this);
    }

    public LiveData<File> getSource() {
        return converterModel.getSource();
    }

    public void onConvert() {
        converterModel.prepare();
    }
}
