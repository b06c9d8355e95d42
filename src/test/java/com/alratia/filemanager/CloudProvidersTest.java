/*
 * Runs the cloud providers inside Robolectric, each opened through ExplorerActivity by service id:
 * 3 for OneDrive, 2 for Dropbox and 1 for Google Drive. OneDrive reads and writes real files under
 * the app's files/onedrive folder. Its tests download a PDF into PagesActivity, upload a result,
 * check where the explorer reopens, log out, and check that a paged folder listing survives a
 * rotation. For Dropbox and Google Drive, the tests check only that the explorer starts their
 * sign-in screen.
 */
package com.alratia.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.explorer.ExplorerActivity;
import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;
import com.alratia.converter_base.activity.file_providers.SaveTest;
import com.alratia.converter_base.activity.select_pages.PagesActivity;
import com.alratia.converter_base.activity.select_pages.PagesViewModel;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.standin.LocalServerApp;
import com.dropbox.core.android.AuthActivity;

import dratavo.com.converter.p2w.Screens;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 9: the cloud providers, OneDrive on its stand-in drive, Dropbox and Google Drive up to
 * their sign-in request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class CloudProvidersTest {

    @Before
    public void setUp() throws Exception {
        // Clears static state (FileManager's factory maps, Folder.APP_ROOT, ButterKnife's debounce
        // flag) so each test behaves like a fresh app launch.
        Screens.newProcess();
    }

    @Test
    public void oneDriveSignsInBrowsesPicksSavesAndLogsOut() throws Exception {
        // The OneDrive explorer lists this folder, so Docs/remote.pdf written below shows up as a
        // folder named Docs at the drive's root.
        File drive = new File(RuntimeEnvironment.getApplication().getFilesDir(), "onedrive");
        File remote = Screens.pdf(new File(drive, "Docs/remote.pdf"), "from the cloud");

        ExplorerActivity explorer = Screens.openExplorer(3, R.string.provider_onedrive);
        View logout = explorer.getSupportActionBar().getCustomView().findViewById(R.id.logout);
        // listing waits until the first name is "Docs" and then returns every name; Docs is the
        // root's only entry, so the list holds just that.
        assertEquals(List.of("Docs"), Screens.listing(explorer, "Docs"));
        assertEquals(View.VISIBLE, logout.getVisibility());
        Screens.tap(explorer, "Docs");
        Screens.listing(explorer, "remote.pdf");
        Screens.tap(explorer, "remote.pdf");
        // Tapping the PDF leads the explorer to request PagesActivity; nextWhenStarted polls until
        // that intent appears, then builds the activity from it.
        PagesActivity pages = Screens.nextWhenStarted(explorer, PagesActivity.class);
        File source = ViewModelProviders.of(pages).get(PagesViewModel.class).getSource().getValue();
        // The download lands in the app root folder under the same name and must match the drive
        // copy byte for byte.
        assertEquals(new File(Utils.getAppRootFolder(pages), "remote.pdf"), source);
        assertArrayEquals(Files.readAllBytes(remote.toPath()), Files.readAllBytes(source.toPath()));

        File result = new File(RuntimeEnvironment.getApplication().getFilesDir(), "remote.docx");
        // Two recognizable bytes, 7 and 7, let the assertion below tell the uploaded result apart
        // from any other file.
        Files.write(result.toPath(), new byte[]{7, 7});
        SaveTest.setResult(result);
        FileProvidersActivity[] chooser = new FileProvidersActivity[1];
        // The save through provider 3 must reach the save-success dialog, whose OK button is then
        // pressed.
        SaveTest.saveTo(3, DialogFactory.TAG_SAVE_SUCCESS, chooser).findViewById(R.id.btnOk).performClick();
        // The upload goes into a "PDF to Word" folder on the drive and keeps the .docx name.
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(new File(drive, "PDF to Word/remote.docx").toPath()));

        // the chooser keeps its place in the drive for the next visit
        ExplorerActivity again = Screens.openExplorer(3, R.string.provider_onedrive);
        // remote.pdf being first shows that the new explorer opened inside Docs, not at the root,
        // where Docs would be first.
        Screens.listing(again, "remote.pdf");
        View logoutAgain = again.getSupportActionBar().getCustomView().findViewById(R.id.logout);
        logoutAgain.performClick();
        // Logging out does not hide the control at once, so the main looper runs until it is no
        // longer visible.
        Screens.await("the logout", () -> logoutAgain.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aOneDriveFolderOfSeveralPagesArrivesWholeAcrossARotation() throws Exception {
        // The drive pages listings two items at a time, so five files arrive as pages of a,b then
        // c,d then e; the last page has no next link because 5 is not less than 5.
        List<String> names = List.of("a.pdf", "b.pdf", "c.pdf", "d.pdf", "e.pdf");
        File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "onedrive/Big");
        big.mkdirs();
        // Empty files are enough, since only the names are checked.
        for (String name : names) new File(big, name).createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class)
                .putExtra(ExplorerActivity.EXTRAS_SERVICE_ID, 3)
                .putExtra(ExplorerActivity.EXTRAS_SERVICE_LABEL_RES, R.string.provider_onedrive);
        // The controller is kept, unlike with openExplorer, so this screen can be paused, stopped
        // and destroyed later.
        ActivityController<ExplorerActivity> rotated = Robolectric.buildActivity(ExplorerActivity.class, intent).setup();
        Screens.listing(rotated.get(), "Big");

        // the folder's listing is held back until the screen is gone for a configuration change
        List<Runnable> io = new ArrayList<>();
        // Schedulers.from(io::add) queues each io task in the list instead of running it, which
        // holds back the folder's listing; the finally block restores the default io scheduler for
        // the rest of the test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io::add));
        try {
            Screens.tap(rotated.get(), "Big");
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Setting Activity's private flag makes isChangingConfigurations() report true while the
        // screen is destroyed, as during a rotation.
        ReflectionHelpers.setField(rotated.get(), "mChangingConfigurations", true);
        rotated.pause().stop().destroy();
        // The held listing work runs only now, after the screen is gone, and then idle() delivers
        // whatever it posted to the main thread.
        io.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        // A new explorer for the same provider must show all five names in order, so every page
        // arrived despite the destroyed screen.
        assertEquals(names, Screens.listing(Screens.openExplorer(3, R.string.provider_onedrive), "a.pdf"));
    }

    @Test
    public void dropboxStartsItsSignIn() throws Exception {
        // With no Dropbox sign-in in this fresh process, opening the explorer immediately starts
        // Dropbox's AuthActivity.
        ExplorerActivity explorer = Screens.openExplorer(2, R.string.provider_dropbox);
        Intent signIn = shadowOf(explorer).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void googleDriveStartsItsSignIn() throws Exception {
        ExplorerActivity explorer = Screens.openExplorer(1, R.string.provider_google_drive);
        // Google Drive's sign-in is started for a result, and the test expects request code 101
        // and a component whose class name contains "SignIn".
        ShadowActivity.IntentForResult signIn = shadowOf(explorer).getNextStartedActivityForResult();
        assertEquals(101, signIn.requestCode);
        assertTrue(signIn.intent.getComponent().getClassName().contains("SignIn"));
    }
}
