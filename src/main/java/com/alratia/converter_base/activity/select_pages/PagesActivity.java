/*
 * Shows the pages of a PDF file as a thumbnail grid, lets the user pick pages, and starts the
 * conversion screen with that choice. The view model supplies the file. Each file it emits becomes
 * a PagesAdapter on the grid, and that adapter owns the open renderer and the selection list.
 * Select-all, unselect-all, item taps and adapter creation all end in updateUI, which sets button
 * enablement and visibility from the adapter's selection. The convert action in the custom action
 * bar checks the network, tells the view model and opens the next screen, and onDestroy disposes
 * the adapter to release the PDF.
 */
package com.alratia.converter_base.activity.select_pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.R2;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.convertion.ConvertionActivity;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

import java.io.IOException;
import java.util.ArrayList;

public class PagesActivity extends AbstractActivity {

    @BindView(R2.id.btnSelectAll) Button btnSelectAll;
    @BindView(R2.id.btnUnselectAll) Button btnUnselectAll;
    @BindView(R2.id.pages) RecyclerView rvPages;
    private TextView tvConvert;
    private PagesViewModel viewModel;

    /**
     * This button can only be pressed once an adapter exists, because updateUIEnabled keeps it
     * disabled until then.
     */
    @OnClick(R2.id.btnSelectAll) void selectAll() {
        try {
            getPagesAdapter().setAllSelected(true);
        } catch (IOException e) {
            handleRendererOpenError(e);
        }
        updateUI();
    }

    @OnClick(R2.id.btnUnselectAll) void unselectAll() {
        try {
            getPagesAdapter().setAllSelected(false);
        } catch (IOException e) {
            handleRendererOpenError(e);
        }
        updateUI();
    }



    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pages);
        ButterKnife.bind(this);

        // The action bar must be set up before updateUI runs, since updateUIEnabled writes to
        // tvConvert, which initAb assigns.
        initAb();
        viewModel = ViewModelProviders.of(this).get(PagesViewModel.class);
        subscribeOnViewModel();

        configPagesView();

        updateUI();
    }

    public void initAb() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.ab_back_title_convert);
            ((TextView) ab.getCustomView().findViewById(R.id.back)).setOnClickListener(v -> finish());
            ((TextView) ab.getCustomView().findViewById(R.id.title)).setText(getString(R.string.select_pages_title));
            tvConvert = ab.getCustomView().findViewById(R.id.convert);
            tvConvert.setOnClickListener(v -> convert());
        }
    }

    private void subscribeOnViewModel() {
        // Each emitted file replaces the grid's adapter with a new one that starts with all pages
        // selected and refreshes the buttons on every item tap.
        viewModel.getSource().observe(this, pdf -> {
            try {
                PagesAdapter adapter = new PagesAdapter(rvPages, pdf, BaseApp.getComponent().getGlideRequestManager())
                        .setAllSelected(true)
                        .setItemSelectListener(i -> updateUI());
                rvPages.setAdapter(adapter);

                updateUI();

            } catch (IOException e) {
                // No error dialog is shown once the activity is finishing; otherwise the message
                // is extended with the file path and whether the file exists, or NULL when no file
                // was given.
                if (isFinishing()) {
                    return;
                }
                handleRendererOpenError(new IOException(e.getMessage() + String.format(" File %s exists: %b", pdf != null ? pdf.toString() : "NULL", pdf != null && pdf.exists())));
            }
        });
    }

    @Override protected void onDialogEvent(DialogInteractor.Action action, String tag, Object payload) {
        super.onDialogEvent(action, tag, payload);
        // Dismissing the render error dialog closes the screen, because the page grid cannot be
        // shown without a readable PDF.
        if (tag.equals(DialogFactory.TAG_PAGES_RENDER_ERROR)) {
            finish();
        }
    }

    private void handleRendererOpenError(IOException e) {
        BaseApp.logThrowable(TAG, e);
        DialogFactory.showErrorDialog(this, R.id.contentLayout, R.string.error_title, R.string.error_something_wrong, android.R.string.ok, DialogFactory.TAG_PAGES_RENDER_ERROR);
    }

    private PagesAdapter getPagesAdapter() {
        return (PagesAdapter) rvPages.getAdapter();
    }

    private void updateUI() {
        updateUIEnabled();
        updateUIVisible();
    }

    private void updateUIEnabled() {
        PagesAdapter adapter = (PagesAdapter) rvPages.getAdapter();
        btnSelectAll.setEnabled(adapter != null);
        btnUnselectAll.setEnabled(adapter != null);
        // Convert stays disabled until an adapter exists and at least one page is selected.
        tvConvert.setEnabled(adapter != null && !adapter.getSelectedEmpty());
    }

    private void updateUIVisible() {
        PagesAdapter adapter = (PagesAdapter) rvPages.getAdapter();
        // Exactly one of the two buttons is visible: unselect-all when every page is selected,
        // select-all otherwise; before an adapter exists the layout's visibility is left
        // unchanged.
        if (adapter != null) {
            boolean allSelected = adapter.getAllSelected();
            btnSelectAll.setVisibility(allSelected ? View.GONE : View.VISIBLE);
            btnUnselectAll.setVisibility(allSelected ? View.VISIBLE : View.GONE);
        }
    }

    private void configPagesView() {
        int spaceX = getResources().getDimensionPixelSize(R.dimen.document_item_minspace);
        int docW = getResources().getDimensionPixelSize(R.dimen.document_item_w);
        int displayW = Utils.getDisplayWidth(this);
        // Fits as many columns as possible with at least spaceX around each, then spreads the
        // leftover width evenly; e.g. displayW 1080, spaceX 16 and docW 300 give spanCount 1064 /
        // 316 = 3 and marginX (1080 - 900) / 4 = 45.
        int spanCount = (displayW - spaceX) / (spaceX + docW);
        int marginX = (displayW - docW * spanCount) / (spanCount + 1);
        // Left padding holds the first margin, and bottom padding leaves spaceX below the last
        // row.
        rvPages.setPadding(marginX, 0, 0, spaceX);
        rvPages.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    private void convert() {
        if (!Utils.isNetworkAvailable(this)) {
            DialogFactory.showErrorDialog(this, R.id.contentLayout, 
                    R.string.error_title, 
                    R.string.connection_error, 
                    android.R.string.ok);
            return;
        }

        // Briefly disabling convert keeps a fast double tap from starting the next screen twice.
        tempDisable(tvConvert);

        viewModel.onConvert();

        openConvertation();
    }

    private void openConvertation() {
        Intent i = new Intent(this, ConvertionActivity.class);
        // The selection list is passed only for a partial choice; when every page is selected no
        // extra is added. The cast holds because the adapter keeps its selection in an ArrayList,
        // which getSelection returns sorted.
        if (!((PagesAdapter) rvPages.getAdapter()).getAllSelected()) {
            i.putIntegerArrayListExtra(ConvertionActivity.EXTRAS_SELECTION, (ArrayList<Integer>) ((PagesAdapter) rvPages.getAdapter()).getSelection());
        }
        startActivity(i);
    }

    private void tempDisable(View v) {
        v.setEnabled(false);
        new Handler().postDelayed(() -> v.setEnabled(true), 200);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Disposing the adapter closes the PDF page, renderer and file descriptor it holds.
        if (rvPages.getAdapter() != null) {
            ((PagesAdapter) rvPages.getAdapter()).dispose();
        }
    }
}
