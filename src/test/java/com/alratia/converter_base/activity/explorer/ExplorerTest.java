package com.alratia.converter_base.activity.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.select_pages.PagesActivity;
import com.alratia.converter_base.activity.select_pages.PagesViewModel;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.standin.LocalServerApp;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import dratavo.com.converter.p2w.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 3 and 4: browsing local storage and picking a PDF, plain or password protected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class ExplorerTest {
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    static ExplorerActivity openLocal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class)
                .putExtra(ExplorerActivity.EXTRAS_SERVICE_ID, 0)
                .putExtra(ExplorerActivity.EXTRAS_SERVICE_LABEL_RES, R.string.provider_local);
        return Robolectric.buildActivity(ExplorerActivity.class, intent).setup().get();
    }

    /** The listed items' names; waits for a listing whose first name is the given one. */
    static List<String> listing(ExplorerActivity explorer, String first) throws Exception {
        ListView list = explorer.findViewById(R.id.file_list);
        Screens.await("listing of " + first, () -> names(list).size() > 0 && names(list).get(0).equals(first));
        return names(list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CloudItem) {
                names.add(((CloudItem) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    static View tap(ExplorerActivity explorer, String name) {
        ListView list = explorer.findViewById(R.id.file_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CloudItem && ((CloudItem) item).getName().equals(name)) {
                View row = adapter.getView(i, null, list);
                list.performItemClick(row, i, i);
                return row;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void browsesFoldersFirstThenAcceptedFilesAndPicksAPdf() throws Exception {
        new File(root, "Docs").mkdirs();
        new File(root, "archive").mkdirs();
        Screens.pdf(new File(root, "Docs/inner.pdf"), "inner");
        Screens.pdf(new File(root, "b.pdf"), "b");
        Screens.pdf(new File(root, "a.pdf"), "a");
        Screens.pdf(new File(root, "Report.PDF"), "report");
        new File(root, "notes.txt").createNewFile();

        ExplorerActivity explorer = openLocal();
        assertEquals("LOCAL STORAGE", ((TextView) explorer.findViewById(R.id.textView)).getText().toString());
        assertEquals(List.of("archive", "Docs", "a.pdf", "b.pdf", "Report.PDF"), listing(explorer, "archive"));

        // an upper-case extension is listed but grey, and a tap on it does nothing
        assertEquals(Color.GRAY, ((TextView) tap(explorer, "Report.PDF").findViewById(R.id.name)).getCurrentTextColor());
        Screens.await("nothing", () -> true);
        assertNull(shadowOf(explorer).getNextStartedActivity());

        tap(explorer, "Docs");
        assertEquals(List.of("inner.pdf"), listing(explorer, "inner.pdf"));
        explorer.onBackPressed();
        listing(explorer, "archive");
        assertFalse(explorer.isFinishing());

        tap(explorer, "a.pdf");
        PagesActivity pages = Screens.nextWhenStarted(explorer, PagesActivity.class);
        assertTrue(explorer.isFinishing());
        assertEquals(new File(root, "a.pdf"), ViewModelProviders.of(pages).get(PagesViewModel.class).getSource().getValue());
    }

    @Test
    public void backAtTheRootClosesTheExplorer() throws Exception {
        Screens.pdf(new File(root, "a.pdf"), "a");
        ExplorerActivity explorer = openLocal();
        listing(explorer, "a.pdf");
        explorer.onBackPressed();
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void aPasswordPdfAsksAgainAfterAWrongPasswordAndOpensADecryptedCopy() throws Exception {
        File locked = Screens.pdf(new File(root, "locked.pdf"), "first", "second");
        try (PDDocument document = PDDocument.load(locked)) {
            StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "secret", new AccessPermission());
            policy.setEncryptionKeyLength(128);
            document.protect(policy);
            document.save(locked);
        }
        ExplorerActivity explorer = openLocal();
        listing(explorer, "locked.pdf");
        tap(explorer, "locked.pdf");

        enterPassword(explorer, "wrong", R.string.error_need_open_password);
        enterPassword(explorer, "secret", R.string.error_need_valid_password);

        PagesActivity pages = Screens.nextWhenStarted(explorer, PagesActivity.class);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "locked.pdf");
        assertTrue(source.exists());
        try (PDDocument copy = PDDocument.load(source)) {
            assertFalse(copy.isEncrypted());
            assertEquals(2, copy.getNumberOfPages());
        }
        assertNotNull(pages);
    }

    @Test
    public void cancellingThePasswordClosesTheExplorer() throws Exception {
        File locked = Screens.pdf(new File(root, "locked.pdf"), "first");
        try (PDDocument document = PDDocument.load(locked)) {
            document.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
            document.save(locked);
        }
        ExplorerActivity explorer = openLocal();
        listing(explorer, "locked.pdf");
        tap(explorer, "locked.pdf");
        Screens.await("password dialog", () -> Screens.dialog(explorer, DialogFactory.TAG_PROVIDE_PASSWORD) != null);
        Screens.dialog(explorer, DialogFactory.TAG_PROVIDE_PASSWORD).getView().findViewById(R.id.btnCancel).performClick();
        assertTrue(explorer.isFinishing());
    }

    private static void enterPassword(ExplorerActivity explorer, String password, int expectedMessage) throws Exception {
        Screens.await("password dialog", () -> {
            androidx.fragment.app.Fragment dialog = Screens.dialog(explorer, DialogFactory.TAG_PROVIDE_PASSWORD);
            return dialog != null && dialog.getView() != null
                    && ((TextView) dialog.getView().findViewById(R.id.tvMessage)).getText().toString()
                    .equals(explorer.getString(expectedMessage));
        });
        View view = Screens.dialog(explorer, DialogFactory.TAG_PROVIDE_PASSWORD).getView();
        ((EditText) view.findViewById(R.id.editText)).setText(password);
        view.findViewById(R.id.btnOk).performClick();
    }
}
