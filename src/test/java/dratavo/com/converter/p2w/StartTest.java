/*
 * Follows the app from launch: SplashActivity shows its graphics and, after a second of
 * main-looper time, starts FileProvidersActivity. That screen is titled from choose_provider_title
 * and lists four providers with labels and icons. Tapping OneDrive starts ExplorerActivity with
 * service id 3 and the OneDrive label. Before each test, static state is reset and the conversion
 * server is started, and its HTTP and WebSocket URLs are printed.
 */
package dratavo.com.converter.p2w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.explorer.ExplorerActivity;
import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;
import com.alratia.converter_base.activity.splash.SplashActivity;
import com.alratia.standin.ConversionServer;
import com.alratia.standin.LocalServerApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Jobs 1 and 2, and the README's start command: the launcher, then the provider chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
        ConversionServer server = ConversionServer.start();
        System.out.println("Stand-in conversion server: " + server.httpUrl() + " and " + server.wsUrl());
    }

    @Test
    public void launcherShowsSplashThenProviderChooserWhoseTapOpensTheExplorer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView graphics = splash.findViewById(R.id.splash_graphics);
        assertNotNull(graphics.getDrawable());
        System.out.println("Launcher: " + splash.getClass().getSimpleName() + " shows the splash graphics ("
                + graphics.getDrawable().getIntrinsicWidth() + "x" + graphics.getDrawable().getIntrinsicHeight() + ")");

        // Advancing the clock by one second lets the splash's delayed step run; Screens.next then
        // fails unless the started intent targets FileProvidersActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FileProvidersActivity chooser = Screens.next(splash, FileProvidersActivity.class);
        // Runs the work the chooser posted while starting, before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chooser.getString(R.string.choose_provider_title), chooser.getTitle().toString());
        System.out.println("Provider chooser: \"" + chooser.getTitle() + "\"");

        LinearLayout providers = chooser.findViewById(R.id.providers);
        // Row order matters: these tests and CloudProvidersTest use ids 0 to 3 for local storage,
        // Google Drive, Dropbox and OneDrive, matching the row indexes here.
        String[] expected = {"Local storage", "Google Drive", "Dropbox", "OneDrive"};
        assertEquals(expected.length, providers.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            TextView label = providers.getChildAt(i).findViewById(R.id.label);
            ImageView icon = providers.getChildAt(i).findViewById(R.id.icon);
            assertEquals(expected[i], label.getText().toString());
            assertNotNull(icon.getDrawable());
            System.out.println("  [icon] " + label.getText());
        }

        providers.getChildAt(3).performClick();
        Intent explorer = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assertion instead of passing by chance.
        assertEquals(3, explorer.getIntExtra(ExplorerActivity.EXTRAS_SERVICE_ID, -1));
        assertEquals(R.string.provider_onedrive, explorer.getIntExtra(ExplorerActivity.EXTRAS_SERVICE_LABEL_RES, -1));
    }
}
