package com.alratia.converter_base.image2pdf_converter.activity;

import com.alratia.converter_base.activity.convertion.ConvertionActivity;
import com.alratia.converter_base.activity.images_list.ImagesActivity;

/**
 * Image list for the image-to-PDF flow: images can be added, and saving goes on to conversion.
 */
public class Image2PDFImagesActivity extends ImagesActivity {

    @Override
    protected Class getActivityClass() {
        return ConvertionActivity.class;
    }

    @Override
    protected boolean isAddImageEnabled() {
        return true;
    }
}
