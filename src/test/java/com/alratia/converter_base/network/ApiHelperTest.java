/*
 * Builds ApiHelper by hand from ApiModule and NetworkModule, chaining the OkHttp client, Gson and
 * RxJava adapters into Retrofit the way the modules provide them, then uploads files through it.
 * Each test collects every ProgressUploadResponse the upload emits into a list, which blocks until
 * the upload completes.
 */
package com.alratia.converter_base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alratia.converter_base.di.ApiModule;
import com.alratia.converter_base.di.NetworkModule;
import com.alratia.converter_base.network.entity.ProgressUploadResponse;
import com.alratia.standin.LocalServerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The upload reports the share written as CountingRequestBody sends it, then the server's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class ApiHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NetworkModule network = new NetworkModule();
    private final ApiModule api = new ApiModule();
    /**
     * Fields initialise in order, so context and both modules exist before this chain is built.
     */
    private final ApiHelper apiHelper = api.apiHelper(context, api.apiServerInterface(api.retrofit(context,
            network.rxJavaCallAdapterFactory(), network.gsonConverterFactory(),
            network.okHttpClient(network.loggingInterceptor(), context))));

    @Test
    public void uploadReportsGrowingProgressThenTheResponseWithItsToken() throws Exception {
        File file = new File(context.getFilesDir(), "big.pdf");
        // A 300,000-byte file is uploaded so that the test can expect more than two progress
        // steps.
        Files.write(file.toPath(), new byte[300_000]);

        List<ProgressUploadResponse> steps = apiHelper.upload(file).toList().blockingGet();

        // Progress never goes down; the next-to-last step is 1.0 with no response yet, and only
        // the last step carries the server's answer.
        assertTrue(steps.size() > 2);
        for (int i = 1; i < steps.size(); i++) {
            assertTrue(steps.get(i).getProgress() >= steps.get(i - 1).getProgress());
        }
        ProgressUploadResponse beforeLast = steps.get(steps.size() - 2);
        assertEquals(1.0, beforeLast.getProgress(), 0);
        assertNull(beforeLast.getUploadResponse());
        ProgressUploadResponse last = steps.get(steps.size() - 1);
        assertTrue(last.getUploadResponse().isSuccessful());
        // payload is a JSON object, and its token must be a non-empty string.
        assertFalse(last.getUploadResponse().payload.get("token").getAsString().isEmpty());
    }

    @Test
    public void aFileWithoutAKnownExtensionIsUploadedToo() throws Exception {
        // A name with no extension must not stop the upload.
        File file = new File(context.getFilesDir(), "scan");
        Files.write(file.toPath(), new byte[100]);

        List<ProgressUploadResponse> steps = apiHelper.upload(file).toList().blockingGet();

        assertTrue(steps.get(steps.size() - 1).getUploadResponse().isSuccessful());
    }
}
