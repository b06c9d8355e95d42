package dratavo.com.converter.p2w;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.explorer.ExplorerActivity;
import com.alratia.filemanager.FileManager;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.Folder;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: drive the screens as the app chains them, wait for background work, make PDFs.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * Static state that a new process would not have: FileManager keeps its services, choosers and
     * savers, bound to the first FileManager; the app's working folder is fixed from the first
     * app's files; ButterKnife's debounced clicks wait for a main loop pass that a finished test
     * never runs. Every test starts a new app.
     */
    public static void newProcess() throws Exception {
        Field appRoot = Folder.class.getDeclaredField("APP_ROOT");
        appRoot.setAccessible(true);
        appRoot.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        for (String factory : new String[]{"ServiceFactory", "ChooserFactory", "SaverFactory"}) {
            for (Field field : Class.forName(FileManager.class.getName() + "$" + factory).getDeclaredFields()) {
                if (Map.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    ((Map<?, ?>) field.get(null)).clear();
                }
            }
        }
    }

    public static ExplorerActivity openExplorer(int serviceId, int labelRes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class)
                .putExtra(ExplorerActivity.EXTRAS_SERVICE_ID, serviceId)
                .putExtra(ExplorerActivity.EXTRAS_SERVICE_LABEL_RES, labelRes);
        return Robolectric.buildActivity(ExplorerActivity.class, intent).setup().get();
    }

    /** The listed items' names; waits for a listing whose first name is the given one. */
    public static List<String> listing(ExplorerActivity explorer, String first) throws Exception {
        ListView list = explorer.findViewById(R.id.file_list);
        await("listing of " + first, () -> names(list).size() > 0 && names(list).get(0).equals(first));
        return names(list);
    }

    /** The names the explorer lists now. */
    public static List<String> listing(ExplorerActivity explorer) {
        return names(explorer.findViewById(R.id.file_list));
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

    public static View tap(ExplorerActivity explorer, String name) {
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

    /** Picks a file at the root of local storage, as a user would, and starts the next screen. */
    public static <T extends Activity> T pickLocal(String name, Class<T> nextScreen) throws Exception {
        ExplorerActivity explorer = openExplorer(0, R.string.provider_local);
        await(name + " to be listed", () -> names(explorer.findViewById(R.id.file_list)).contains(name));
        tap(explorer, name);
        return nextWhenStarted(explorer, nextScreen);
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Starts, as the system would, the screen the activity asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " to be started, got " + intent,
                intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the activity asks for another screen, then starts it. */
    public static <T extends Activity> T nextWhenStarted(Activity from, Class<T> expected) throws InterruptedException {
        await(expected.getSimpleName() + " to be started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    public static Fragment dialog(AppCompatActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A PDF with one page per text. */
    public static File pdf(File file, String... pages) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 14);
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            document.save(file);
        }
        return file;
    }
}
