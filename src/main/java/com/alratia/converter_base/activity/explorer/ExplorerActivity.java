/*
 * Lets the user browse the folders of the cloud service given by the serviceId extra and pick a
 * document or an image. Navigation, login and loading all live in ExplorerViewModel, and the
 * activity renders its LiveData values: folder contents, the title, logout visibility and the
 * loading state. In onCreate, the extras are read, the action bar and list are built, the
 * observers are attached, and then start is called. Taps on accepted items go to onItemSelect;
 * both back controls go to onBack. When a source is set, the screen for the selected file is
 * opened and this one closes; when an image is set, the view model starts the next screen.
 */
package com.alratia.converter_base.activity.explorer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.filemanager.chooser_data.CloudItem;

import java.util.List;

public class ExplorerActivity extends AbstractActivity {
    public static final String EXTRAS_SERVICE_ID = "serviceId";
    public static final String EXTRAS_SERVICE_LABEL_RES = "serviceLabelRes";
    /**
     * When true, start runs in image-adding mode; the imageSet observer then hands control to
     * startNextScreen.
     */
    public static final String EXTRAS_IS_ADD_IMAGE = "isAddImage";

    @BindView(R.id.file_list)
    ListView listView;

    @BindView(R.id.empty_label)
    TextView tvEmptyLabel;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private ExplorerViewModel viewModel;
    private TextView tvLogout;
    private TextView tvTitle;
    private int serviceId;
    private int serviceLabelRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);
        ButterKnife.bind(this);
        // A missing label resource falls back to -1, which initViews reads as "no header".
        serviceId = getIntent().getIntExtra(EXTRAS_SERVICE_ID, 0);
        serviceLabelRes = getIntent().getIntExtra(EXTRAS_SERVICE_LABEL_RES, -1);

        // Both calls must come before subscribeOnViewModel, because the observers use tvTitle,
        // tvLogout and listView, which are set up here.
        initAb();
        initViews();

        viewModel = ViewModelProviders.of(this).get(ExplorerViewModel.class);
        subscribeOnViewModel();
        viewModel.subscribeDialogs(this);
        viewModel.start(this, serviceId, getIntent().getBooleanExtra(EXTRAS_IS_ADD_IMAGE, false));
    }

    private void subscribeOnViewModel() {
        viewModel.getFolderItems().observe(ExplorerActivity.this, folderItems -> {
            String currentFolderName = folderItems.getFolder();
            List<CloudItem> items = folderItems.getItems();
            // An empty folder keeps the previous adapter and just hides the list in favor of the
            // empty label.
            boolean empty = items.isEmpty();
            if (!empty) {
                CloudItemAdapter adapter = new CloudItemAdapter(ExplorerActivity.this, items);
                listView.setAdapter(adapter);
            }
            listView.setVisibility(empty ? View.GONE : View.VISIBLE);
            tvEmptyLabel.setVisibility(empty ? View.VISIBLE : View.GONE);
            // A root or unnamed folder has an empty name, so the title falls back to the generic
            // choose-document text.
            tvTitle.setText(TextUtils.isEmpty(currentFolderName)
                    ? getString(R.string.choose_document) : currentFolderName);
        });

        viewModel.getServiceInit().observe(this, isServiceInit ->
                tvLogout.setVisibility(isServiceInit ? View.VISIBLE : View.INVISIBLE));

        viewModel.getLoading().observe(this, isLoading -> {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            listView.setAlpha(isLoading ? 0.3f : 1f);
            listView.setEnabled(!isLoading);
        });

        viewModel.getSourceSet().observe(this, isSourceSet -> {
            if (isSourceSet) {
                // The observer is removed before the next activity starts, so a later true value
                // cannot launch it a second time.
                viewModel.getSourceSet().removeObservers(this);
                startActivity(new Intent(this, getApp().getActivityClassForSelectedFile()));
                finish();
            }
        });
        viewModel.getImageSet().observe(this, isImageSet -> {
            if (isImageSet) {
                // Removing the observer first means startNextScreen runs at most once for this
                // activity.
                viewModel.getImageSet().removeObservers(this);
                viewModel.startNextScreen(this);
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
    }

    public void initAb() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.ab_back_title_logout);
            TextView tvBack = ab.getCustomView().findViewById(R.id.back);
            tvBack.setOnClickListener(view -> viewModel.onBack());
            tvTitle = ab.getCustomView().findViewById(R.id.title);
            tvTitle.setText(getString(R.string.choose_document));
            tvLogout = ab.getCustomView().findViewById(R.id.logout);
            tvLogout.setVisibility(View.INVISIBLE);
            tvLogout.setOnClickListener(view -> logout());
        }
    }

    private void initViews() {
        // A header appears only when a label resource was passed and it resolves to non-empty
        // text. An unknown id makes getString throw; the error is logged and no header is added.
        if (serviceLabelRes >= 0) {
            String serviceLabel;
            try {
                serviceLabel = getString(serviceLabelRes);
            } catch (Exception e) {
                BaseApp.logThrowable(TAG, e);
                serviceLabel = "";
            }
            if (!serviceLabel.isEmpty()) {
                View header = getLayoutInflater().inflate(R.layout.item_explorer_header, null);
                TextView tvHeader = header.findViewById(R.id.textView);
                tvHeader.setText(serviceLabel.toUpperCase());
                listView.addHeaderView(header);
            }
        }
        // The position counts the header row. The list's wrapping adapter returns null for the
        // header, so the null check skips header taps, and unsupported files are ignored as well.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            CloudItem item = (CloudItem) listView.getAdapter().getItem(i);
            if (item != null && CloudItemAdapter.isFileAccepted(this, item)) {
                viewModel.onItemSelect(ExplorerActivity.this, item);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded because start and onItemSelect receive this activity, so the view
        // model can react to screens launched through it.
        viewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back never closes the screen directly; the outcome is
        // left entirely to viewModel.onBack.
        viewModel.onBack();
    }

    private void logout() {
        // Logout is blocked for 200 ms, so two quick taps trigger only one onLogout call.
        tempDisable(tvLogout);
        viewModel.onLogout();
    }

    // Blocks repeated clicks on the view for a short moment
    private void tempDisable(View view) {
        view.setEnabled(false);
        // The Handler is bound to the looper of the calling thread, so the view is re-enabled on
        // the same thread after 200 ms.
        new Handler().postDelayed(() -> view.setEnabled(true), 200);
    }
}
