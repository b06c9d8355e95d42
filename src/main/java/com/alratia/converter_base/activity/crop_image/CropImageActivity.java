/*
 * Shows one image from the shared converter model in a crop view and writes the cropped result
 * back. The screen is opened through startActivity with an image position, which onCreate passes
 * to the view model to load. When the view model's image LiveData delivers a file, it is loaded
 * into the crop view. The apply action is enabled only after that load completes. Applying sends
 * the cropped bitmap to the view model, and the activity finishes when the view model's
 * cropImageSet becomes true. The reset button is disabled after each reset and enabled again
 * whenever the user moves the crop window.
 */
package com.alratia.converter_base.activity.crop_image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity extends AbstractActivity {

    public static final String CROP_IMAGE_POSITION_KEY = "CROP_IMAGE_POSITION_KEY";

    @BindView(R.id.crop_image)
    CropImageView cropImageView;

    @BindView(R.id.btn_reset)
    Button reset;

    private CropImageViewModel viewModel;
    private TextView tvApply;

    /**
     * The position travels as an int extra under CROP_IMAGE_POSITION_KEY; onCreate reads it back
     * with getExtras().getInt, so this extra is expected to be present.
     */
    public static void startActivity(Context context, int imagePosition) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(CROP_IMAGE_POSITION_KEY, imagePosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // This must run before the observers are registered, because the image observer enables
        // tvApply, which is assigned here.
        initAb();
        viewModel = ViewModelProviders.of(this).get(CropImageViewModel.class);
        viewModel.fetchImageByPosition(getIntent().getExtras().getInt(CROP_IMAGE_POSITION_KEY));
        // Any drag of the crop window makes reset meaningful again; onReset disables the button
        // until the next move.
        cropImageView.setOnSetCropOverlayMovedListener(cropWindowRect -> reset.setEnabled(true));
        viewModel.getImage().observe(this, file -> {
            // The authority passed to FileProvider is the package name, so it has to match a
            // provider declared under that authority.
            cropImageView.setImageUriAsync(FileProvider.getUriForFile(this, getPackageName(), file));
            // Applying is only possible once the image has been loaded
            cropImageView.setOnSetImageUriCompleteListener((view, uri, error) -> tvApply.setEnabled(true));
        });
        // True is posted by applyCrop in the view model once the bitmap has been handed to the
        // model, so the screen closes only after a crop has been stored.
        viewModel.getCropImageSet().observe(this, isCropped -> {
            if (isCropped) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_reset)
    public void onReset() {
        // The button stays disabled until the overlay-moved listener from onCreate fires again.
        reset.setEnabled(false);
        cropImageView.resetCropRect();
    }

    /**
     * Builds a custom action bar with cancel, title and apply views. Apply starts disabled, and
     * the image-load listener enables it.
     */
    public void initAb() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.ab_back_title_list_images);
            TextView tvBack = ab.getCustomView().findViewById(R.id.cancel);
            tvBack.setOnClickListener(view -> finish());
            TextView tvTitle = ab.getCustomView().findViewById(R.id.title);
            tvTitle.setText(getString(R.string.crop_images_title));
            tvApply = ab.getCustomView().findViewById(R.id.save);
            tvApply.setEnabled(false);
            tvApply.setOnClickListener(view -> applyCrop());
        }
    }


    /**
     * getCroppedImage returns a bitmap of the current crop window, and the view model passes it on
     * to the model.
     */
    private void applyCrop() {
        Bitmap croppedImage = cropImageView.getCroppedImage();
        viewModel.applyCrop(croppedImage);
    }
}
