/*
 * Robolectric tests of CompleteActivity under LocalServerApp. They cover the shown file name, the
 * save and start-again buttons, and the rate dialog shown on arrival. setUp calls
 * Screens.newProcess and creates an empty report.docx in the app's files folder. It sets that file
 * as the result on the converterModel reached through a new CompleteViewModel, and the activity
 * built next displays it. The rate tests also open a second CompleteActivity to check that a
 * dialog once answered stays away.
 */
package com.alratia.converter_base.activity.complete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.DialogFragment;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;
import com.alratia.converter_base.dialog.RateBoxDialogFragment;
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

/**
 * Jobs 7 and 10: the completion screen and its rate dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class CompleteTest {

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
        File result = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.docx");
        result.createNewFile();
        new CompleteViewModel().converterModel.setResult(result);
    }

    /**
     * Builds the activity through its full start-up and then idles the main looper, so work posted
     * during start-up has run before the test looks.
     */
    private static CompleteActivity open() {
        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return complete;
    }

    /**
     * Idles the main looper first so a pending show or dismissal has taken effect; returns null
     * when no fragment carries RateBoxDialogFragment.TAG.
     */
    private static DialogFragment rateDialog(CompleteActivity complete) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) complete.getSupportFragmentManager().findFragmentByTag(RateBoxDialogFragment.TAG);
    }

    @Test
    public void showsTheResultAndOffersToSaveItOrToStartAgain() {
        CompleteActivity complete = open();
        assertEquals("report.docx", ((TextView) complete.findViewById(R.id.fileName)).getText().toString());

        complete.findViewById(R.id.btnSave).performClick();
        // getNextStartedActivity removes the intent it returns, so the start-again check below
        // sees only its own intent.
        Intent save = shadowOf(complete).getNextStartedActivity();
        assertEquals(FileProvidersActivity.class.getName(), save.getComponent().getClassName());
        // Building the chooser from the save intent checks that the intent selects the download
        // title.
        FileProvidersActivity chooser = Robolectric.buildActivity(FileProvidersActivity.class, save).setup().get();
        assertEquals(complete.getString(R.string.choose_provider_title_download), chooser.getTitle().toString());

        complete.findViewById(R.id.btnStartAgain).performClick();
        Intent again = shadowOf(complete).getNextStartedActivity();
        assertEquals(FileProvidersActivity.class.getName(), again.getComponent().getClassName());
        // The default is true, so false here means the extra was put and set to false.
        assertFalse(again.getBooleanExtra(FileProvidersActivity.EXTRAS_SAVE_TO_STORAGE, true));
        assertTrue(complete.isFinishing());
    }

    @Test
    public void theRateDialogEnablesRateWithStarsOpensTheStoreAndIsNotShownAgain() {
        CompleteActivity complete = open();
        View rate = rateDialog(complete).getDialog().findViewById(R.id.rateButton);
        AppCompatRatingBar stars = rateDialog(complete).getDialog().findViewById(R.id.ratingBar);
        assertFalse(rate.isEnabled());

        // The rating is set, then an ACTION_UP at (10, 10) is sent to the bar; only after both
        // does the test expect the rate button to be enabled.
        stars.setRating(4);
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(rate.isEnabled());
        rate.performClick();
        Intent market = shadowOf(complete).getNextStartedActivity();
        // The store link is the market scheme followed by the app's own package name.
        assertEquals("market://details?id=" + complete.getPackageName(), market.getDataString());
        assertNull(rateDialog(complete));

        // The shown flag outlives this activity, so a fresh open() finds no dialog.
        assertTrue(RateBoxDialogFragment.isRateDialogShowed(complete));
        assertNull(rateDialog(open()));
    }

    @Test
    public void notNowDismissesTheRateDialogForGood() {
        CompleteActivity complete = open();
        assertNotNull(rateDialog(complete));
        // Not now removes the dialog, and the following open() checks that it does not come back.
        rateDialog(complete).getDialog().findViewById(R.id.notNowButton).performClick();
        assertNull(rateDialog(complete));
        assertNull(rateDialog(open()));
    }
}
