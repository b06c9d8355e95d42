/*
 * Drives the file providers chooser in save mode under Robolectric and checks both outcomes of
 * saving a conversion result. setUp names a result file and hands it to the converter model.
 * saveTo opens the chooser with the save extra, waits for its four providers, taps one and waits
 * for the tagged dialog, then returns the dialog's view and passes the activity back as well. The
 * success test writes the result before saving and the error test does not, and both check that
 * the dialog's OK button finishes the screen.
 */
package com.alratia.converter_base.activity.file_providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.standin.LocalServerApp;

import dratavo.com.converter.p2w.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 8: saving the result through the provider chooser in save mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class SaveTest {
    private File result;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
        // The file is only named here, not created; a test that needs content writes the bytes
        // itself.
        result = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.docx");
        setResult(result);
    }

    /** The result of a conversion, as the converter leaves it. */
    public static void setResult(File result) {
        // The new view model is used only to reach its converterModel; the chooser opened later
        // must see this result, or the save has nothing to copy.
        new FileProvidersViewModel().converterModel.setResult(result);
    }

    /** Opens the chooser in save mode, taps the provider and returns the dialog that answers. */
    public static View saveTo(int provider, String dialogTag, FileProvidersActivity[] screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileProvidersActivity.class)
                .putExtra(FileProvidersActivity.EXTRAS_SAVE_TO_STORAGE, true);
        FileProvidersActivity chooser = Robolectric.buildActivity(FileProvidersActivity.class, intent).setup().get();
        screen[0] = chooser;
        // The tap waits until all four provider rows exist; index 0 is the one both tests use, and
        // the success message names it as local storage.
        Screens.await("the providers", () -> ((LinearLayout) chooser.findViewById(R.id.providers)).getChildCount() == 4);
        ((LinearLayout) chooser.findViewById(R.id.providers)).getChildAt(provider).performClick();
        Screens.await("the " + dialogTag + " dialog", () -> Screens.dialog(chooser, dialogTag) != null);
        return Screens.dialog(chooser, dialogTag).getView();
    }

    @Test
    public void savesToLocalStorageAndTheSuccessDialogClosesTheScreen() throws Exception {
        Files.write(result.toPath(), new byte[]{1, 2, 3});
        FileProvidersActivity[] chooser = new FileProvidersActivity[1];
        View dialog = saveTo(0, DialogFactory.TAG_SAVE_SUCCESS, chooser);

        // The copy lands in a PDF to Word folder on external storage and keeps the result's name,
        // report.docx.
        File saved = new File(Environment.getExternalStorageDirectory(), "PDF to Word/report.docx");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        assertEquals(chooser[0].getString(R.string.download_succesfull, "PDF to Word", "Local storage"),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(chooser[0].isFinishing());
    }

    @Test
    public void aFailedSaveShowsTheErrorDialogWhichClosesTheScreen() throws Exception {
        FileProvidersActivity[] chooser = new FileProvidersActivity[1];
        // Here the result file is never written, the only setup difference from the success test,
        // so the save ends in the error dialog instead.
        View dialog = saveTo(0, DialogFactory.TAG_SAVE_ERROR, chooser);
        assertEquals(chooser[0].getString(R.string.error_title), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(chooser[0].isFinishing());
    }
}
