/*
 * Checks the page selection screen on a three-page PDF under Robolectric. setUp writes the PDF to
 * external storage, opens it through the local picker and waits until the list shows three rows,
 * after which page() reads a row by adapter position. The tests change the selection through the
 * select and unselect buttons and row taps, then press convert in the action bar and read the
 * started intent or, with no active network, the error dialog.
 */
package com.alratia.converter_base.activity.select_pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.convertion.ConvertionActivity;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.standin.LocalServerApp;

import dratavo.com.converter.p2w.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/**
 * Job 5: selecting the pages to convert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class PagesTest {
    private PagesActivity pages;
    private RecyclerView rvPages;
    private TextView convert;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
        Screens.pdf(new File(Environment.getExternalStorageDirectory(), "three.pdf"), "first", "second", "third");
        pages = Screens.pickLocal("three.pdf", PagesActivity.class);
        rvPages = pages.findViewById(R.id.pages);
        // The convert button lives in the action bar's custom view, not in the activity layout.
        convert = pages.getSupportActionBar().getCustomView().findViewById(R.id.convert);
        Screens.await("the pages", () -> rvPages.getAdapter() != null && rvPages.getChildCount() == 3);
    }

    private View page(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on setUp's wait for all three rows.
        return rvPages.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsThumbnailsAndConvertsTheToggledSelection() throws Exception {
        Screens.await("the thumbnails", () -> ((ImageView) page(2).findViewById(R.id.imgView)).getDrawable() != null);
        // Positions start at 0 but the label starts at 1: the third page, position 2, reads "3".
        assertEquals("3", ((TextView) page(2).findViewById(R.id.tvNum)).getText().toString());
        // Every page starts selected, so convert is enabled and the unselect-all button is the one
        // shown.
        assertTrue(convert.isEnabled());
        assertEquals(View.VISIBLE, pages.findViewById(R.id.btnUnselectAll).getVisibility());

        pages.findViewById(R.id.btnUnselectAll).performClick();
        assertFalse(convert.isEnabled());
        assertEquals(View.VISIBLE, pages.findViewById(R.id.btnSelectAll).getVisibility());
        Screens.await("the unselection", () -> page(1).findViewById(R.id.selectedBorder).getVisibility() == View.GONE);

        // Pages are tapped 2 then 0, yet the extra asserted below is [0, 2], so the selection is
        // sent in page order, not tap order.
        page(2).performClick();
        page(0).performClick();
        assertTrue(convert.isEnabled());
        Screens.await("the selection", () -> page(0).findViewById(R.id.selectedBorder).getVisibility() == View.VISIBLE);

        convert.performClick();
        Intent intent = shadowOf(pages).getNextStartedActivity();
        assertEquals(ConvertionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(0, 2), intent.getIntegerArrayListExtra(ConvertionActivity.EXTRAS_SELECTION));
    }

    @Test
    public void allPagesConvertWithoutASelection() {
        // Nothing was toggled, so every page is still selected and the intent carries no selection
        // extra at all rather than a list of every index.
        convert.performClick();
        Intent intent = shadowOf(pages).getNextStartedActivity();
        assertNotNull(intent);
        assertNull(intent.getIntegerArrayListExtra(ConvertionActivity.EXTRAS_SELECTION));
    }

    @Test
    public void withoutANetworkConvertShowsTheConnectionError() {
        ConnectivityManager manager = (ConnectivityManager) pages.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the convert tap open the connection error dialog, and no
        // activity is started.
        shadowOf(manager).setActiveNetworkInfo(null);
        convert.performClick();
        View dialog = Screens.dialog(pages, DialogFactory.TAG_ERROR).getView();
        assertEquals(pages.getString(R.string.connection_error),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertNull(shadowOf(pages).getNextStartedActivity());
    }
}
