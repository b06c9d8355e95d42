/*
 * Completion screen that shows the app's destination document icon and the result file's name,
 * read through CompleteViewModel from the ConverterModel, and offers two ways on. Save opens
 * FileProvidersActivity in save mode on top of this screen. Start again opens it in pick mode with
 * clear-top and new-task flags and finishes this screen. On its first showing it may also offer
 * the rate dialog.
 */
package com.alratia.converter_base.activity.complete;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;
import com.alratia.converter_base.dialog.RateBoxDialogFragment;

/**
 * Shows the converted file and offers to save it or to start over with another file.
 */
public class CompleteActivity extends AbstractActivity {

    private CompleteViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);

        TextView tvFileName = findViewById(R.id.fileName);
        ImageView documentIcon = findViewById(R.id.documentIcon);
        documentIcon.setImageDrawable(getApp().getDestinationDocumentIcon());
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
        findViewById(R.id.btnStartAgain).setOnClickListener(v -> startAgain());

        viewModel = ViewModelProviders.of(this).get(CompleteViewModel.class);
        // A null result leaves the name label as it was.
        viewModel.getResult().observe(this, file -> {
            if (file != null) {
                tvFileName.setText(file.getName());
            }
        });

        // Offered once per install, and only on the first showing of this screen.
        if (savedInstanceState == null && !RateBoxDialogFragment.isRateDialogShowed(this)) {
            RateBoxDialogFragment.show(this, getSupportFragmentManager());
        }
    }

    /**
     * Save mode keeps this screen on the back stack, so leaving the provider list returns here.
     */
    private void save() {
        Intent intent = new Intent(this, FileProvidersActivity.class);
        intent.putExtra(FileProvidersActivity.EXTRAS_SAVE_TO_STORAGE, true);
        startActivity(intent);
    }

    private void startAgain() {
        Intent intent = new Intent(this, FileProvidersActivity.class);
        intent.putExtra(FileProvidersActivity.EXTRAS_SAVE_TO_STORAGE, false);
        // CLEAR_TOP removes the screens stacked above an existing provider list in this task, and
        // finish removes this one, so the old conversion screens are not left behind the new pick
        // flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
