/*
 * Checks the rules the file choosers rely on, with an observer that records only error messages.
 * processError is checked for each kind of failure, and for an error handler that answers with
 * nothing or with no code, on both LocalChooser and OneDriveService. The other tests cover Catalog
 * equality in a HashSet, the parent id read from a folder's location, the back trail of
 * StructureBackHandler before and after a Parcel round trip, and a OneDrive download whose name
 * points outside the target folder.
 */
package com.alratia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.alratia.common_uses.ErrorHandler;
import com.alratia.common_uses.exception.NetworkError;
import com.alratia.common_uses.exception.NetworkNotAvailable;
import com.alratia.filemanager.chooser_data.BackStackItem;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.Folder;
import com.alratia.filemanager.chooser_data.StructureBackHandler;
import com.alratia.filemanager.chooser_data.UserInfo;
import com.alratia.filemanager.local.LocalChooser;
import com.alratia.filemanager.onedrive.OneDriveChooser;
import com.alratia.filemanager.onedrive.OneDriveService;
import com.alratia.filemanager.onedrive.data.OneDriveItem;
import com.alratia.standin.LocalServerApp;
import com.dropbox.core.v2.files.DownloadError;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.LookupError;
import com.google.gson.Gson;
import com.microsoft.graph.extensions.DriveItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The rules the choosers rest on: how errors reach the screen, the folder trail, and where a
 * download may be written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class ChooserRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> errors = new ArrayList<>();
    private final Contract.ChooserObserver observer = new Contract.ChooserObserver() {
        @Override public void onItems(List<CloudItem> cloudItems) { }
        @Override public void onFile(String dst) { }
        @Override public void onRootParent() { }
        @Override public void onCancel() { }
        @Override public void onLoadStart() { }
        @Override public void onLoadFinish() { }
        @Override public void onError(String reason) { errors.add(reason); }
    };

    @Test
    public void processErrorGivesEachKindOfFailureItsMessage() {
        LocalChooser chooser = new LocalChooser(app, observer);
        // The chooser gets a created activity before any error is processed.
        chooser.setActivity(Robolectric.buildActivity(AppCompatActivity.class).create().get());

        // Expected in order: NetworkNotAvailable gives the social login string, NetworkError its
        // own text, a restricted-content download error and BAD_AUTHENTICATION their own strings,
        // an HTTP error the exception's message, anything else its message.
        chooser.processError(new NetworkNotAvailable(null));
        chooser.processError(new NetworkError("offline"));
        chooser.processError(new DownloadErrorException("2/files/download", "req", null, DownloadError.path(LookupError.RESTRICTED_CONTENT)));
        chooser.processError(new RuntimeException("BAD_AUTHENTICATION"));
        // Retrofit's HttpException message is HTTP, the code and the response message, here "HTTP
        // 401 Response.error()".
        chooser.processError(new HttpException(Response.error(401, ResponseBody.create(MediaType.parse("text/plain"), ""))));
        chooser.processError(new IllegalStateException("disk full"));

        assertEquals(List.of(app.getString(R.string.social_login_error), "offline",
                app.getString(R.string.error_restricted_content), app.getString(R.string.error_bad_auth),
                "HTTP 401 Response.error()", "disk full"), errors);
    }

    @Test
    public void anErrorWithoutACodeFromTheErrorHandlerIsStillReported() {
        LocalChooser chooser = new LocalChooser(app, observer) {
            { errorHandler = codeless(this); }
        };
        OneDriveService service = new OneDriveService(app, null) {
            { errorHandler = codeless(this); }
            // Recording the code as well as the message shows what the service passes when the
            // handler gives none.
            @Override public void handleError(int code, String message) { errors.add(code + " " + message); }
        };
        chooser.processError(new IllegalStateException("odd"));
        chooser.processError(new IllegalStateException("odd"));
        service.processError(new IllegalStateException("odd"));
        service.processError(new IllegalStateException("odd"));

        // For each, the null answer falls back to the throwable's message "odd" and the codeless
        // pair gives "no code"; the service passes -1 as the code both times.
        assertEquals(List.of("odd", "no code", "-1 odd", "-1 no code"), errors);
    }

    /** Answers null, then a pair without a code. */
    private static ErrorHandler codeless(ErrorHandler.OnErrorHandler onError) {
        return new ErrorHandler(onError) {
            boolean answered;
            @Override public Pair<Integer, String> handleError(Throwable throwable) {
                // answered starts false: the first call flips it to true and returns null, the
                // second flips it back and returns the pair, so answers alternate.
                return (answered = !answered) ? null : new Pair<>(null, "no code");
            }
        };
    }

    @Test
    public void equalCatalogsAreFoundInAHashSet() {
        UserInfo.Tag.Catalog first = new UserInfo.Tag.Catalog();
        first.tag_id = 7;
        UserInfo.Tag.Catalog second = new UserInfo.Tag.Catalog();
        second.tag_id = 9;
        // The only values set are tag_id 7 on first and tag_id 9 with id 7 on second, yet the two
        // must be equal and hash alike, since HashSet.contains checks hashCode before equals.
        second.id = 7;

        assertEquals(first, second);
        assertTrue(new HashSet<>(List.of(second)).contains(first));
    }

    @Test
    public void aDeepFolderNamesItsParent() {
        // The location lists ids from the top down, ending with this folder's own 56, so the
        // parent is 34, the id before it.
        Folder folder = new Gson().fromJson("{\"id\":56,\"location\":\"myBox:id_12:id_34:id_56\"}", Folder.class);
        assertEquals(34, folder.getParent());
    }

    @Test
    public void theFolderTrailGoesBackOneLevelAtATimeAndSurvivesAParcel() {
        StructureBackHandler handler = new StructureBackHandler();
        handler.setCurrentItem(new BackStackItem("/", ""));
        handler.setCurrentItem(new BackStackItem("/a", "a"));
        handler.setCurrentItem(new BackStackItem("/a/b", "b"));

        Parcel parcel = Parcel.obtain();
        handler.writeToParcel(parcel, 0);
        // Reading must start where writing began, so the position is rewound before the handler is
        // rebuilt.
        parcel.setDataPosition(0);
        StructureBackHandler restored = StructureBackHandler.CREATOR.createFromParcel(parcel);

        // The original and the parcelled copy must walk back the same way.
        for (StructureBackHandler trail : new StructureBackHandler[]{handler, restored}) {
            assertEquals("b", trail.getCurrentItem().getName());
            // Each getPreviousItem call steps one level up and returns that level, /a then /; at
            // the root it returns null and the root stays current.
            assertEquals("/a", trail.getPreviousItem().getPath());
            assertEquals("/", trail.getPreviousItem().getPath());
            assertNull(trail.getPreviousItem());
            assertEquals("/", trail.getCurrentItem().getPath());
        }
    }

    @Test
    public void aDownloadWhoseNameLeavesTheFolderIsRefused() throws Exception {
        File drive = new File(app.getFilesDir(), "onedrive");
        drive.mkdirs();
        new File(drive, "a.pdf").createNewFile();
        OneDriveService service = new OneDriveService(app, null) {
            @Override public void onInit() { }
        };
        service.init(null);
        // init is given null, and the looper is idled so anything it posted has run before the
        // chooser loads.
        shadowOf(Looper.getMainLooper()).idle();
        OneDriveChooser chooser = new OneDriveChooser(app, observer, service);
        chooser.load();
        DriveItem item = new DriveItem();
        item.id = "a.pdf";
        // The id matches the file placed under onedrive, while the name climbs out of the target:
        // downloads/../escaped.pdf would resolve to the files folder's escaped.pdf.
        item.name = "../escaped.pdf";
        File folder = new File(app.getFilesDir(), "downloads");
        folder.mkdirs();

        try {
            chooser.read(new OneDriveItem(item), folder).blockingFirst();
            throw new AssertionError("the download was written");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Invalid file name"));
        }
        // Nothing may be written at the resolved path either.
        assertFalse(new File(app.getFilesDir(), "escaped.pdf").exists());
    }
}
