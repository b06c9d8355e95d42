/*
 * Shows the converter's current images in a grid and lets the user save, cancel, crop one image
 * or, in subclasses, add and delete images. It observes three ImagesViewModel streams: images
 * rebuilds the adapter, sourceSet opens the subclass's next screen, and resultSet closes this one.
 * Save and cancel both go through the view model; back clears the images list before finishing.
 * Subclasses change behaviour only through getActivityClass and isAddImageEnabled.
 */
package com.alratia.converter_base.activity.images_list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.crop_image.CropImageActivity;
import com.alratia.converter_base.activity.explorer.ExplorerActivity;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

import java.io.File;
import java.util.List;

public class ImagesActivity extends AbstractActivity {
    /**
     * Request code for the explorer launched from the add tile.
     */
    private static final int ADD_NEW_IMAGE_REQUEST_CODE = 1998;

    @BindView(R.id.pages)
    RecyclerView rvPages;

    protected ImagesViewModel viewModel;

    private ImagesAdapter adapter;

    /**
     * Assigned only when an action bar exists; updateUI uses it to enable saving.
     */
    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_images);
        ButterKnife.bind(this);
        initAb();
        // ViewModelProviders returns the same instance across configuration changes, so it must be
        // obtained before subscribing.
        viewModel = ViewModelProviders.of(this).get(ImagesViewModel.class);
        subscribeOnViewModel();
        configPagesView();
    }

    public void initAb() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.ab_back_title_list_images);
            TextView btnCancel = ab.getCustomView().findViewById(R.id.cancel);
            // Routed through onBackPressed so the toolbar cancel also clears the images list.
            btnCancel.setOnClickListener(v -> {
                cancel();
            });
            TextView tvTitle = ab.getCustomView().findViewById(R.id.title);
            tvTitle.setText(getString(R.string.crop_images_title));
            tvSave = ab.getCustomView().findViewById(R.id.save);
            tvSave.setOnClickListener(v -> {
                // Disabling the button briefly keeps a quick double tap from starting two saves.
                tempDisable(v);
                save();
            });
        }
    }

    private void cancel() {
        onBackPressed();
    }

    protected void save() {
        viewModel.saveResult(this);
    }

    private void subscribeOnViewModel() {
        viewModel.getImages().observe(this, images -> {
            initAdapter(images);
            // A null list counts as empty, so save stays disabled until at least one image exists.
            updateUI(images == null || images.isEmpty());
        });
        viewModel.getSourceSet().observe(this, sourceSet -> {
            // LiveData redelivers its last value to a new observer, so resetting sourceSet to
            // false after launching keeps the next screen from opening a second time; a null class
            // means there is no follow-up screen.
            if (sourceSet && getActivityClass() != null) {
                Intent intent = new Intent(this, getActivityClass());
                startActivity(intent);
                viewModel.cleanSourceSet();
            }
        });
        viewModel.getResultSet().observe(this, resultSet -> {
            if (resultSet) {
                // Observers are removed before finish so a later true value cannot act on a
                // closing activity.
                viewModel.getResultSet().removeObservers(this);
                finish();
            }
        });
    }

    private void updateUI(boolean isListEmpty) {
        tvSave.setEnabled(!isListEmpty);
    }

    private void initAdapter(List<File> imagesList) {
        // The adapter it replaces releases its render subscriptions and references first.
        if (adapter != null) {
            // Releases the old adapter's render subscriptions and references before it is
            // replaced.
            adapter.dispose();
        }
        adapter = new ImagesAdapter(rvPages, BaseApp.getComponent().getGlideRequestManager(), imagesList)
                .setItemSelectListener(position -> CropImageActivity.startActivity(ImagesActivity.this, position));
        if (isAddImageEnabled()) {
            // The add tile opens the explorer in add-image mode for the current service; delete
            // forwards the position to the model, whose updated list arrives here again and
            // rebuilds the adapter.
            adapter.enableAddFunction(view -> {
                Intent intent = new Intent(ImagesActivity.this, ExplorerActivity.class);
                intent.putExtra(ExplorerActivity.EXTRAS_SERVICE_ID, viewModel.getServiceId());
                intent.putExtra(ExplorerActivity.EXTRAS_IS_ADD_IMAGE, true);
                startActivityForResult(intent, ADD_NEW_IMAGE_REQUEST_CODE);
            }, position -> viewModel.deleteImage(position));
        }
        rvPages.setAdapter(adapter);
    }

    @Override
    protected void onDialogEvent(DialogInteractor.Action action, String tag, Object payload) {
        super.onDialogEvent(action, tag, payload);
        if (tag.equals(DialogFactory.TAG_PAGES_RENDER_ERROR)) {
            finish();
        }
    }

    private void configPagesView() {
        int pageWidth = Utils.getDisplayWidth(this);
        int minItemSpace = getResources().getDimensionPixelSize(R.dimen.document_item_minspace);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.document_item_w);
        // Integer division keeps whole columns: width 1080, space 16, item 300 gives (1080-16)/316
        // = 3 columns and left padding (1080-900)/4 = 45.
        int spanCount = (pageWidth - minItemSpace) / (itemWidth + minItemSpace);
        int paddingLeft = (pageWidth - (spanCount * itemWidth)) / (spanCount + 1);
        rvPages.setPadding(paddingLeft, 0, 0, minItemSpace);
        rvPages.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    private void tempDisable(final View view) {
        view.setEnabled(false);
        // A Handler created here uses the main looper, so re-enabling after 200 ms happens on the
        // UI thread.
        new Handler().postDelayed(() -> {
            view.setEnabled(true);
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dispose the current adapter so pending renders stop once the activity is gone.
        if (rvPages.getAdapter() != null) {
            ((ImagesAdapter) rvPages.getAdapter()).dispose();
        }
    }

    /**
     * Subclasses return the screen to open after the source is set; null skips it.
     */
    protected Class getActivityClass() {
        return null;
    }

    protected boolean isAddImageEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Clears the model's images list so a cancelled session leaves no images behind.
        viewModel.cancel();
        finish();
    }
}
