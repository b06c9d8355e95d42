/*
 * Checks how ConverterModel folds each stage's fraction into one progress value and how socket
 * events move the conversion stage's share. progressAfter runs a step, idles the main looper so
 * any posted update lands, then reads the progress.
 */
package com.alratia.converter_base.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alratia.standin.LocalServerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The four stages share the progress bar 10 / 10 / 70 / 10.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class ConverterModelTest {
    private final ConverterModel model = new ConverterModel(RuntimeEnvironment.getApplication(), null, "ws://127.0.0.1/ws");

    private int progressAfter(Runnable step) {
        step.run();
        shadowOf(Looper.getMainLooper()).idle();
        return model.getProgress().getValue();
    }

    @Test
    public void eachStageCountsTheStagesBeforeItInFull() {
        // REMAKE 0.5 gives 0.5 × 10 = 5; UPLOAD 0.55 gives 10 + 5.5, shown as 15; CONVERT 0.4
        // gives 20 + 28 = 48; DOWNLOAD 0.5 gives 90 + 5 = 95.
        assertEquals(5, progressAfter(() -> model.updateTotalProgress(ConverterModel.REMAKE, 0.5)));
        assertEquals(15, progressAfter(() -> model.updateTotalProgress(ConverterModel.UPLOAD, 0.55)));
        assertEquals(48, progressAfter(() -> model.updateTotalProgress(ConverterModel.CONVERT, 0.4)));
        assertEquals(95, progressAfter(() -> model.updateTotalProgress(ConverterModel.DOWNLOAD, 0.5)));
        assertEquals(100, progressAfter(() -> model.updateTotalProgress(ConverterModel.DOWNLOAD, 1)));
    }

    @Test
    public void theSocketMovesTheConversionShareAndPendingCreepsUpToItsEnd() {
        ConverterModel.WSObserverImpl socket = model.new WSObserverImpl(null, null);
        // 48 and 76 are 20 + 0.4 × 70 and 20 + 0.8 × 70; later pendings edge upward and, twelve
        // calls after onStart, reach 90, the end of the conversion share.
        assertEquals(48, progressAfter(socket::onPending));
        assertEquals(76, progressAfter(socket::onStart));
        assertEquals(79, progressAfter(socket::onPending));
        for (int i = 0; i < 10; i++) {
            socket.onPending();
        }
        assertEquals(90, progressAfter(socket::onPending));
    }
}
