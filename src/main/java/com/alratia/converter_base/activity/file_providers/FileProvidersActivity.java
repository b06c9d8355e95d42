/*
 * Provider list with two modes, chosen by the saveToStorage extra. In pick mode a click opens
 * ExplorerActivity for that service, and in save mode the service goes to
 * FileProvidersViewModel.onSave. The view model supplies the providers and a loading flag,
 * receives dialog events through subscribeDialogs, and on every resume is told the mode and the
 * service last used for saving. That id is kept across recreation in the saved state.
 */
package com.alratia.converter_base.activity.file_providers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.explorer.ExplorerActivity;
import com.alratia.converter_base.activity.file_providers.entity.FileProvider;

import java.util.List;

/**
 * Lists the storage services. It opens the explorer to pick a file, or, in save mode, saves the
 * result to the chosen service.
 */
public class FileProvidersActivity extends AbstractActivity {
    public static final String EXTRAS_SAVE_TO_STORAGE = "saveToStorage";
    private static final String KEY_LAST_SERVICE_ID = "lastServiceId";

    private FileProvidersViewModel viewModel;
    private LinearLayout providersLayout;
    private ProgressBar progressBar;
    private boolean isSaveToStorage;
    /**
     * -1 means no service has been picked for saving; it is also the default when the saved state
     * lacks the key.
     */
    private int lastServiceId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        isSaveToStorage = getIntent().getBooleanExtra(EXTRAS_SAVE_TO_STORAGE, false);
        setTitle(getApp().getFileProvidersTitle(isSaveToStorage));
        if (savedInstanceState != null) {
            // Restored in onCreate, before onResume passes it to the view model.
            lastServiceId = savedInstanceState.getInt(KEY_LAST_SERVICE_ID, -1);
        }

        providersLayout = findViewById(R.id.providers);
        progressBar = findViewById(R.id.progress_bar);

        viewModel = ViewModelProviders.of(this).get(FileProvidersViewModel.class);
        viewModel.getDataProviders().observe(this, this::showProviders);
        viewModel.getLoading().observe(this, isLoading ->
                progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE));
        viewModel.subscribeDialogs(this);
    }

    private void showProviders(List<FileProvider> providers) {
        // Clearing first stops a repeated emission from adding duplicate rows.
        providersLayout.removeAllViews();
        for (FileProvider provider : providers) {
            // Inflated against the container but not attached, so the row gets that container's
            // layout params until addView attaches it.
            View item = getLayoutInflater().inflate(R.layout.item_providers, providersLayout, false);
            ((ImageView) item.findViewById(R.id.icon)).setImageResource(provider.getIconRes());
            ((TextView) item.findViewById(R.id.label)).setText(provider.getLabelRes());
            item.setOnClickListener(v -> onProviderClick(provider));
            providersLayout.addView(item);
        }
    }

    private void onProviderClick(FileProvider provider) {
        if (isSaveToStorage) {
            // Recorded before onSave so onResume and the saved state carry it if the save flow
            // leaves this screen and returns.
            lastServiceId = provider.getServiceId();
            viewModel.onSave(this, lastServiceId);
        } else {
            Intent intent = new Intent(this, ExplorerActivity.class);
            intent.putExtra(ExplorerActivity.EXTRAS_SERVICE_ID, provider.getServiceId());
            intent.putExtra(ExplorerActivity.EXTRAS_SERVICE_LABEL_RES, provider.getLabelRes());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first showing, when the id is still -1.
        viewModel.onResume(this, isSaveToStorage, lastServiceId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAST_SERVICE_ID, lastServiceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go on unchanged to the view model.
        viewModel.onActivityResult(requestCode, resultCode, data);
    }
}
