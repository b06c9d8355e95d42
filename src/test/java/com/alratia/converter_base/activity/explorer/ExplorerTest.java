/*
 * Robolectric tests of ExplorerActivity browsing external storage through the local provider. Each
 * test writes folders and PDFs under the storage root and opens the explorer with
 * Screens.openExplorer for R.string.provider_local. It reads the listing with Screens.listing,
 * given a name it expects to be listed, and taps entries by name with Screens.tap. Picking a PDF
 * finishes the explorer and starts PagesActivity with the file as its source. A protected PDF goes
 * through the password dialog first.
 */
package com.alratia.converter_base.activity.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.select_pages.PagesActivity;
import com.alratia.converter_base.activity.select_pages.PagesViewModel;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.standin.LocalServerApp;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import dratavo.com.converter.p2w.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Jobs 3 and 4: browsing local storage and picking a PDF, plain or password protected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class ExplorerTest {
    /**
     * The external storage root, which the local provider lists at its top level.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    @Test
    public void browsesFoldersFirstThenAcceptedFilesAndPicksAPdf() throws Exception {
        // Two folders, PDFs at the root and inside Docs, an upper-case .PDF and a .txt set up the
        // ordering and filtering checks.
        new File(root, "Docs").mkdirs();
        new File(root, "archive").mkdirs();
        Screens.pdf(new File(root, "Docs/inner.pdf"), "inner");
        Screens.pdf(new File(root, "b.pdf"), "b");
        Screens.pdf(new File(root, "a.pdf"), "a");
        Screens.pdf(new File(root, "Report.PDF"), "report");
        new File(root, "notes.txt").createNewFile();

        ExplorerActivity explorer = Screens.openExplorer(0, R.string.provider_local);
        assertEquals("LOCAL STORAGE", ((TextView) explorer.findViewById(R.id.textView)).getText().toString());
        // Folders come before files and each group is ordered by name ignoring case (archive
        // before Docs, a.pdf before Report.PDF), although b.pdf was written before a.pdf;
        // notes.txt is not listed.
        assertEquals(List.of("archive", "Docs", "a.pdf", "b.pdf", "Report.PDF"), Screens.listing(explorer, "archive"));

        // an upper-case extension is listed but grey, and a tap on it does nothing
        View report = Screens.tap(explorer, "Report.PDF");
        assertEquals(Color.GRAY, ((TextView) report.findViewById(R.id.name)).getCurrentTextColor());
        // The date column shows the file's last-modified time as MM/dd/yyyy in the default locale
        // and time zone.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(new File(root, "Report.PDF").lastModified())),
                ((TextView) report.findViewById(R.id.date)).getText().toString());
        Screens.await("nothing", () -> true);
        assertNull(shadowOf(explorer).getNextStartedActivity());

        Screens.tap(explorer, "Docs");
        assertEquals(List.of("inner.pdf"), Screens.listing(explorer, "inner.pdf"));
        // Back inside a subfolder returns to the parent listing instead of closing the explorer.
        explorer.onBackPressed();
        Screens.listing(explorer, "archive");
        assertFalse(explorer.isFinishing());

        Screens.tap(explorer, "a.pdf");
        PagesActivity pages = Screens.nextWhenStarted(explorer, PagesActivity.class);
        assertTrue(explorer.isFinishing());
        // The picked file reaches PagesActivity as the source in its view model.
        assertEquals(new File(root, "a.pdf"), ViewModelProviders.of(pages).get(PagesViewModel.class).getSource().getValue());
    }

    @Test
    public void backAtTheRootClosesTheExplorer() throws Exception {
        Screens.pdf(new File(root, "a.pdf"), "a");
        ExplorerActivity explorer = Screens.openExplorer(0, R.string.provider_local);
        Screens.listing(explorer, "a.pdf");
        // At the root there is no parent left, so back closes the explorer.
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
        ExplorerActivity explorer = Screens.openExplorer(0, R.string.provider_local);
        Screens.listing(explorer, "locked.pdf");
        Screens.tap(explorer, "locked.pdf");

        // The first prompt asks for the open password. After a wrong one it comes back with the
        // valid-password message, and the right password lets the pick go through.
        enterPassword(explorer, "wrong", R.string.error_need_open_password);
        enterPassword(explorer, "secret", R.string.error_need_valid_password);

        PagesActivity pages = Screens.nextWhenStarted(explorer, PagesActivity.class);
        // The decrypted copy is written to the cache folder under the source's name; it opens
        // without a password and keeps both pages.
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
        ExplorerActivity explorer = Screens.openExplorer(0, R.string.provider_local);
        Screens.listing(explorer, "locked.pdf");
        Screens.tap(explorer, "locked.pdf");
        Screens.await("password dialog", () -> Screens.dialog(explorer, DialogFactory.TAG_PROVIDE_PASSWORD) != null);
        // Cancel on the password dialog finishes the explorer.
        Screens.dialog(explorer, DialogFactory.TAG_PROVIDE_PASSWORD).getView().findViewById(R.id.btnCancel).performClick();
        assertTrue(explorer.isFinishing());
    }

    /**
     * Waits for the password dialog to show expectedMessage, so a dialog still showing the
     * previous prompt is not answered a second time; then types the password and presses OK.
     */
    private static void enterPassword(ExplorerActivity explorer, String password, int expectedMessage) throws Exception {
        Screens.await("password dialog", () -> {
            androidx.fragment.app.Fragment dialog = Screens.dialog(explorer, DialogFactory.TAG_PROVIDE_PASSWORD);
            // The fragment can exist before its view does, so both are checked before the message
            // is read.
            return dialog != null && dialog.getView() != null
                    && ((TextView) dialog.getView().findViewById(R.id.tvMessage)).getText().toString()
                    .equals(explorer.getString(expectedMessage));
        });
        View view = Screens.dialog(explorer, DialogFactory.TAG_PROVIDE_PASSWORD).getView();
        ((EditText) view.findViewById(R.id.editText)).setText(password);
        view.findViewById(R.id.btnOk).performClick();
    }
}
