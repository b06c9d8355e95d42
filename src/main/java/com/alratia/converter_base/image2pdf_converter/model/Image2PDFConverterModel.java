/*
 * Turns a zip of images into one PDF on the server. The archive is unpacked off the main thread,
 * each image is uploaded in turn, and the tokens from the upload responses are handed together to
 * a WebSocket listener that asks for a single conversion. The source file is accepted without
 * being opened as a PDF. Progress, disposal, the shared socket field and the result download all
 * come from the inherited ConverterModel state and WSObserverImpl.
 */
package com.alratia.converter_base.image2pdf_converter.model;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.image2pdf_converter.ws.Image2PDFWSListener;
import com.alratia.converter_base.model.ConvertObserver;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.model.SourceSetObserver;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.entity.ProgressUploadResponse;
import com.alratia.converter_base.network.entity.UploadResponse;
import com.alratia.converter_base.utils.PictureUtils;
import com.alratia.converter_base.ws.WSObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Image2PDFConverterModel extends ConverterModel {

    public Image2PDFConverterModel(Context context, ApiHelper apiHelper, String wsUrl) {
        super(context, apiHelper, wsUrl);
    }

    /**
     * Accepts the file at once and skips the PDF open and password check of the base class,
     * because the source here is the zip that convert unpacks.
     */
    @Override
    public void setSourceFile(File file, SourceSetObserver sourceSetObserver) {
        this.sourceSetObserver = sourceSetObserver;
        this.sourceSetObserver.onStart();
        onAcceptableSourceFile(file);
    }

    @Override
    public void convert(final AppCompatActivity activity, File sourceFile, ConvertObserver convertObserver) {
        // The zip itself becomes the target, and it is posted before any work starts.
        target.postValue(sourceFile);
        // The archive is unzipped on the io scheduler, then each image is uploaded on its own, one
        // after another, and the upload progress shows the file being sent.
        Disposable uploadingDisposable = Observable.fromCallable(() -> PictureUtils.unZipImages(context, sourceFile))
                .flatMapIterable(files -> files)
                .concatMap(file -> apiHelper.upload(file)
                        .toObservable()
                        .doOnNext(progressUploadResponse -> updateTotalProgress(UPLOAD, progressUploadResponse.getProgress()))
                )
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressUploadResponses -> {
                    // toList keeps every progress emission. Only the ones carrying an upload
                    // response yield a token, and tokens follow the images' order.
                    List<String> tokens = new ArrayList<>();
                    // Emissions that only report progress carry no upload response, so the token
                    // count equals the number of emissions that do carry one.
                    for (ProgressUploadResponse response : progressUploadResponses) {
                        UploadResponse uploadResponse = response.getUploadResponse();
                        if (uploadResponse != null) {
                            // The payload value's string form keeps its JSON double quotes, so
                            // they are stripped to get the bare token.
                            tokens.add(uploadResponse.payload.get("token").toString().replace("\"", ""));
                        }
                    }
                    // Each conversion gets a new client that pings the socket every
                    // WS_PING_INTERVAL milliseconds.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .pingInterval(WS_PING_INTERVAL, TimeUnit.MILLISECONDS)
                            .build();
                    WSObserver wsObserver = new PNG2PDFWSObserverImpl(activity, convertObserver);
                    // The listener is stored in the shared wsListener field so that cancel can
                    // dispose it.
                    wsListener = new Image2PDFWSListener(tokens, wsObserver, client);
                    client.newWebSocket(new Request.Builder().url(wsUrl).build(), wsListener);
                }, throwable -> {
                    convertObserver.onError(R.string.error_something_wrong);
                    BaseApp.logThrowable(TAG, throwable);
                });

        // Registering the chain lets cancel stop the unzip and the uploads. If any image fails to
        // upload, toList never emits, the error branch runs and no socket is opened.
        compositeDisposable.add(uploadingDisposable);
    }

    /**
     * Behaves exactly like WSObserverImpl, because its only override forwards to the base onError.
     */
    private class PNG2PDFWSObserverImpl extends WSObserverImpl {

        public PNG2PDFWSObserverImpl(AppCompatActivity activity, ConvertObserver convertObserver) {
            super(activity, convertObserver);
        }

        @Override
        public void onError(String error) {
            super.onError(error);
        }
    }
}
