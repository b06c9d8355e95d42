/*
 * Robolectric tests of ConvertionActivity converting PDFs through ConversionServer under
 * LocalServerApp. Source PDFs come from Screens.pdf, whose trailing arguments are the page texts,
 * and results are checked by reading the produced .docx with docxText. A test reaches the activity
 * in one of two ways. It can follow the real flow, picking a local file into PagesActivity and
 * pressing convert. Or it can set the source on the converterModel reached through a new
 * ConvertionViewModel and build the activity directly. Screens.await takes a label and a condition
 * and is used to wait for the asynchronous upload and conversion.
 */
package com.alratia.converter_base.activity.convertion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.complete.CompleteActivity;
import com.alratia.converter_base.activity.select_pages.PagesActivity;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.standin.ConversionServer;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Job 6: converting the selected pages through the stand-in server, and its failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class ConvertionTest {
    /**
     * The external storage root; source PDFs are written here so the local picker can find them.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    /** The text of a .docx, its paragraphs joined by new lines. */
    static String docxText(File docx) throws Exception {
        // A .docx is a zip archive, and its body text is in the word/document.xml entry.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(docx))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("word/document.xml")) {
                    ByteArrayOutputStream xml = new ByteArrayOutputStream();
                    // Paragraph ends become new lines before every other tag is stripped, so
                    // <w:p><w:t>a</w:t></w:p> turns into "a" followed by a new line.
                    zip.transferTo(xml);
                    return xml.toString("UTF-8").replaceAll("</w:p>", "\n").replaceAll("<[^>]+>", "");
                }
            }
        }
        // Reached when the archive has no such entry; the test then fails and the message names
        // the file.
        throw new AssertionError("no word/document.xml in " + docx);
    }

    /**
     * Pages start selected, so tapping position unselected leaves that page out. The first test
     * taps position 1 of three pages and expects the second page's text to be missing.
     */
    private ConvertionActivity convertSelection(PagesActivity pages, int unselected) throws Exception {
        RecyclerView rvPages = pages.findViewById(R.id.pages);
        // findViewHolderForAdapterPosition returns null until the list has laid out, so this waits
        // for at least one child.
        Screens.await("the pages", () -> rvPages.getChildCount() > 0);
        rvPages.findViewHolderForAdapterPosition(unselected).itemView.performClick();
        pages.getSupportActionBar().getCustomView().findViewById(R.id.convert).performClick();
        return Screens.next(pages, ConvertionActivity.class);
    }

    @Test
    public void convertsTwoSelectedPagesIntoAWordDocumentAndOpensTheCompletion() throws Exception {
        Screens.pdf(new File(root, "three pages.pdf"), "first page", "second page", "third page");
        ConvertionActivity convertion = convertSelection(Screens.pickLocal("three pages.pdf", PagesActivity.class), 1);
        assertEquals("three pages.pdf", ((TextView) convertion.findViewById(R.id.fileName)).getText().toString());

        CompleteActivity complete = Screens.nextWhenStarted(convertion, CompleteActivity.class);
        // Once the completion has started, the bar and the label show the finished state.
        assertEquals(100, ((ProgressBar) convertion.findViewById(R.id.progressBar)).getProgress());
        assertEquals("100%", ((TextView) convertion.findViewById(R.id.progressLabel)).getText().toString());
        // The result keeps the source's name with a .docx extension and is placed in the app's
        // documents folder.
        File result = new File(Utils.getAppDocumentsFolder(convertion), "three pages.docx");
        assertTrue(result.exists());
        String text = docxText(result);
        // indexOf gives -1 for a missing text, which is also smaller than any found index, so the
        // contains check is needed to prove the first page is really there.
        assertTrue(text, text.indexOf("first page") < text.indexOf("third page") && text.contains("first page"));
        assertFalse(text, text.contains("second page"));
        assertTrue(complete != null && convertion.isFinishing());
    }

    @Test
    public void aRotationDuringTheLastStretchOpensTheCompletionOnce() throws Exception {
        // Setting the source on a new view model's converterModel feeds the activity built next,
        // without the picker flow.
        ConverterModel model = new ConvertionViewModel().converterModel;
        model.setSource(Screens.pdf(new File(root, "doc.pdf"), "only page"));
        ActivityController<ConvertionActivity> controller = Robolectric.buildActivity(ConvertionActivity.class).setup();
        // Waits until the model reports progress 100, then recreates the activity the way a
        // rotation would, before the completion opens.
        Screens.await("the last stretch", () -> Integer.valueOf(100).equals(model.getProgress().getValue()));
        controller.recreate();

        // After recreate, controller.get() returns the new activity instance.
        Screens.await("the completion", () -> shadowOf(controller.get()).getNextStartedActivity() != null);
        // The first getNextStartedActivity removed the completion intent, so waiting a further
        // second and then finding null shows that no second completion was started.
        long until = System.currentTimeMillis() + 1000;
        Screens.await("a while", () -> System.currentTimeMillis() > until);
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheErrorDialogWhichClosesTheScreen() throws Exception {
        Screens.pdf(new File(root, "doc.pdf"), "only page");
        PagesActivity pages = Screens.pickLocal("doc.pdf", PagesActivity.class);
        // Starting the server and shutting it down at once leaves the conversion with no server
        // answering.
        ConversionServer.start().shutdown();
        ConvertionActivity convertion = convertSelection(pages, 0);

        Screens.await("the error dialog", () -> Screens.dialog(convertion, DialogFactory.TAG_ERROR) != null);
        View dialog = Screens.dialog(convertion, DialogFactory.TAG_ERROR).getView();
        assertEquals(convertion.getString(R.string.error_something_wrong),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // OK on the error dialog also finishes the activity.
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(convertion.isFinishing());
    }

    @Test
    public void aFileTheServerCannotConvertShowsTheErrorDialog() throws Exception {
        File broken = new File(root, "broken.pdf");
        // A file named .pdf that holds plain text, so the server cannot convert it.
        java.nio.file.Files.write(broken.toPath(), "not a pdf".getBytes());
        new ConvertionViewModel().converterModel.setSource(broken);
        ConvertionActivity convertion = Robolectric.buildActivity(ConvertionActivity.class).setup().get();

        Screens.await("the error dialog", () -> Screens.dialog(convertion, DialogFactory.TAG_ERROR) != null);
        assertEquals(convertion.getString(R.string.error_something_wrong), ((TextView) Screens.dialog(convertion,
                DialogFactory.TAG_ERROR).getView().findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void cancelStopsTheConversion() throws Exception {
        Screens.pdf(new File(root, "doc.pdf"), "only page");
        Screens.pickLocal("doc.pdf", PagesActivity.class);
        // cancelled at once, before the main loop hears from the upload
        ActivityController<ConvertionActivity> controller = Robolectric.buildActivity(ConvertionActivity.class).create();
        ConvertionActivity convertion = controller.get();
        // Cancel is pressed right after create, before the later lifecycle steps.
        convertion.findViewById(R.id.cancel).performClick();
        assertTrue(convertion.isFinishing());
        controller.destroy();

        // Two seconds give any work still running time to move the bar, start the completion or
        // write doc.docx; all three must stay untouched.
        long until = System.currentTimeMillis() + 2000;
        Screens.await("a while", () -> System.currentTimeMillis() > until);
        assertEquals(0, convertion.<ProgressBar>findViewById(R.id.progressBar).getProgress());
        assertEquals(null, shadowOf(convertion).getNextStartedActivity());
        assertFalse(new File(Utils.getAppDocumentsFolder(convertion), "doc.docx").exists());
    }

    @Test
    public void aProtectedSourceAsksForItsPasswordAndConvertsWithIt() throws Exception {
        File locked = Screens.pdf(new File(root, "locked.pdf"), "open page", "closed page");
        try (PDDocument document = PDDocument.load(locked)) {
            // The document is protected with a user password that differs from the owner password,
            // so opening it needs the password.
            document.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
            document.save(locked);
        }
        ConverterModel model = new ConvertionViewModel().converterModel;
        model.setSource(locked);
        // The selection extra holds page index 0 only, so the result should have the first page's
        // text and not the second's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertionActivity.class)
                .putIntegerArrayListExtra(ConvertionActivity.EXTRAS_SELECTION, new ArrayList<>(Arrays.asList(0)));
        ConvertionActivity convertion = Robolectric.buildActivity(ConvertionActivity.class, intent).setup().get();

        // The dialog asks for a valid password; the one typed below is the user password, and the
        // conversion then goes ahead with it.
        Screens.await("the password dialog", () -> Screens.dialog(convertion, DialogFactory.TAG_PROVIDE_PASSWORD) != null);
        View dialog = Screens.dialog(convertion, DialogFactory.TAG_PROVIDE_PASSWORD).getView();
        assertEquals(convertion.getString(R.string.error_need_valid_password),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editText)).setText("secret");
        dialog.findViewById(R.id.btnOk).performClick();

        Screens.nextWhenStarted(convertion, CompleteActivity.class);
        String text = docxText(new File(Utils.getAppDocumentsFolder(convertion), "locked.docx"));
        assertTrue(text, text.contains("open page") && !text.contains("closed page"));
    }
}
