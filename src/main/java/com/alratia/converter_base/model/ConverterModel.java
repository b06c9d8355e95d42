/*
 * Holds the state of one document conversion and drives it. A source file is checked and, when it
 * is password-protected, decrypted; it can be cut to selected pages, is then uploaded, converted
 * by the server over a WebSocket, and the result is downloaded. Progress from every stage is
 * folded into one 0–100 value by updateTotalProgress. Source, target, result, the image list and
 * progress are published as LiveData. Rx work lives in compositeDisposable and the socket in
 * wsListener, and cancel tears down both. Image editing keeps two parallel lists of original and
 * edited files at matching indices.
 */
package com.alratia.converter_base.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.exception.SaveConvertedFileException;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.entity.UploadResponse;
import com.alratia.converter_base.utils.FileUtils;
import com.alratia.converter_base.utils.ObservableUtils;
import com.alratia.converter_base.utils.PdfUtils;
import com.alratia.converter_base.utils.PictureUtils;
import com.alratia.converter_base.ws.WSListener;
import com.alratia.converter_base.ws.WSObserver;
import com.alratia.converter_base.ws.entity.WSMessagePayload;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ConverterModel {

    public static final String TAG = ConverterModel.class.getSimpleName();
    /**
     * Stage ids, used both as the entries of flow and as the keys of flowPercents.
     */
    protected static final int REMAKE = 0;
    protected static final int UPLOAD = 1;
    protected static final int CONVERT = 2;
    protected static final int DOWNLOAD = 3;

    /**
     * The order in which stage shares are summed. Every stage before the one reporting counts in
     * full.
     */
    private List<Integer> flow = Arrays.asList(REMAKE, UPLOAD, CONVERT, DOWNLOAD);
    // Share of the total progress taken by each flow stage
    private Map<Integer, Integer> flowPercents = new HashMap<>();
    /**
     * Fractions of the CONVERT stage that WSObserverImpl sets: 0.4 while pending, 0.8 once the
     * server starts, 1 when done, and 0.05 more for each pending report after the start.
     */
    private static final double WS_START_PROGRESS = 0.8;
    private static final double WS_PENDING_PROGRESS = 0.4;
    private static final double WS_COMPLETE_PROGRESS = 1;
    private static final double WS_RECONNECT_PROGRESS_UP = 0.05;

            /**
             * Milliseconds between WebSocket pings, passed to OkHttp's pingInterval.
             */
            protected static final int WS_PING_INTERVAL = 5000;
    protected MutableLiveData<File> source;
    /**
     * The file that a convert call actually sends. It can differ from source, for example a page
     * selection cut from it.
     */
    protected MutableLiveData<File> target;
    protected MutableLiveData<File> result;
    private MutableLiveData<Integer> progress;
    private MutableLiveData<List<File>> images;
    protected MutableLiveData<File> image;
    protected CompositeDisposable compositeDisposable;
    public Context context;
    protected String wsUrl;
    protected ApiHelper apiHelper;
    protected File sourceFile;
    protected File resultFile;
    protected WSListener wsListener;
    /**
     * Fraction of the CONVERT stage last reached. It sits in the outer class, so the current
     * WSObserverImpl reads and updates it.
     */
    private double wsProgress;
    private File imageFile;
    /**
     * Stays -1 until setServiceId is called.
     */
    protected int serviceId = -1;

    protected SourceSetObserver sourceSetObserver;
    /**
     * A source that could not be opened without a password, kept until saveDecryptedAsSource tries
     * again with one.
     */
    private File decryptTargetFile;

    /**
     * imagesList holds the original files and croppedImagesList the possibly edited ones. The same
     * index means the same image, and the images LiveData publishes croppedImagesList itself.
     */
    private List<File> imagesList;
    private List<File> croppedImagesList;

    public ConverterModel(Context context, ApiHelper apiHelper, String wsUrl) {
        // The shares add up to 100, so a completed DOWNLOAD reports exactly 100.
        flowPercents.put(REMAKE, 10);
        flowPercents.put(UPLOAD, 10);
        flowPercents.put(CONVERT, 70);
        flowPercents.put(DOWNLOAD, 10);

        this.context = context;
        this.apiHelper = apiHelper;

        this.wsUrl = wsUrl;

        source = new MutableLiveData<>();
        target = new MutableLiveData<>();

        result = new MutableLiveData<>();
        progress = new MutableLiveData<>();
        images = new MutableLiveData<>();

        image = new MutableLiveData<>();

        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Cuts the chosen pages out of sourceFile on the io scheduler and reports the new file or a
     * password or error outcome on the main thread.
     */
    public void makeSelection(final AppCompatActivity activity, List<Integer> selection, byte[] password, MakeSelectionObserver makeSelectionObserver) {
        BaseApp.log(TAG, "makeSelection", sourceFile);
        // Page extraction reports its progress under REMAKE, which fills the first 10 points of
        // the bar.
        Disposable makeDisposable = Single.fromCallable(() -> PdfUtils.extractSelectedPages(context, sourceFile, selection, password, progress -> updateTotalProgress(REMAKE, progress)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                            if (file != null) {
                                makeSelectionObserver.onFinish(file);
                            } else {
                                makeSelectionObserver.onError(R.string.error_something_wrong);
                                BaseApp.logThrowable(TAG,new RuntimeException("Convert selected pages: NULL file. Selection size: " + selection.size()));
                            }
                        },
                        throwable -> {
                            // An InvalidPasswordException asks for a valid password. An
                            // IllegalArgumentException whose message mentions a password asks for
                            // the permission password instead.
                            boolean isPasswordMessage = throwable instanceof IllegalArgumentException && throwable.getMessage().contains("password");
                            boolean isPasswordException = throwable instanceof InvalidPasswordException;
                            if (isPasswordMessage || isPasswordException) {
                                makeSelectionObserver.onPasswordRequest(isPasswordException ? R.string.error_need_valid_password : R.string.error_need_permission_password);
                            } else {
                                makeSelectionObserver.onError(R.string.remake_error);
                                BaseApp.logThrowable(TAG, throwable);
                            }
                        }
                );

        compositeDisposable.add(makeDisposable);
    }

    public MutableLiveData<List<File>> getImages() {
        return images;
    }

    /**
     * Copies the picked file under its own name and adds the copy to both lists. The lists are
     * created on first use so they stay the same length.
     */
    public void addImage(File image) {
        if (imagesList == null) {
            imagesList = new ArrayList<>();
        }
        if (croppedImagesList == null) {
            croppedImagesList = new ArrayList<>();
        }
        File file = FileUtils.copyFile(context, image, image.getName());
        // A failed copy adds nothing.
        if (file == null) return;
        imagesList.add(file);
        croppedImagesList.add(file);
        images.postValue(croppedImagesList);
    }

    /**
     * Removes the same index from both lists to keep them aligned. The lists must already exist
     * and the position must be in range.
     */
    public void deleteImage(int position) {
        imagesList.remove(position);
        croppedImagesList.remove(position);
        images.postValue(croppedImagesList);
    }

    /**
     * Saves the edited bitmap under imageFile's name and puts it in imageFile's slot of the edited
     * list only, leaving the original in imagesList. setImage must run first. If the file is not
     * in the list, indexOf returns -1, the remove throws, and the error is only printed.
     */
    public void updateImage(Bitmap bitmap) {
        try {
            File file = PictureUtils.saveBitmapAsFile(context, bitmap, imageFile.getName(), ((BaseApp) context.getApplicationContext()).getBitmapCompressFormat());
            int index = croppedImagesList.indexOf(imageFile);
            croppedImagesList.remove(index);
            croppedImagesList.add(index, file);
            images.postValue(croppedImagesList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MutableLiveData<File> getImage() {
        return image;
    }

    /**
     * Converts the current source. Without a source, it reports an error and logs it instead.
     */
    public void convert(AppCompatActivity activity, ConvertObserver convertObserver) {
        if (sourceFile != null) {
            convert(activity, sourceFile, convertObserver);
        } else {
            convertObserver.onError(R.string.error_something_wrong);
            BaseApp.logThrowable(TAG,new RuntimeException("Convert all pages (source): NULL file."));
        }
    }

    /**
     * Uploads one file. Each progress emission moves the UPLOAD share of the bar, and the final
     * response supplies the token for the WebSocket request.
     */
    public void convert(final AppCompatActivity activity, File sourceFile, ConvertObserver convertObserver) {
        this.target.postValue(sourceFile);
        Disposable uploadingDisposable = apiHelper.upload(sourceFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressUploadResponse -> {
                    updateTotalProgress(UPLOAD, progressUploadResponse.getProgress());
                    UploadResponse response = progressUploadResponse.getUploadResponse();
                    // Only an emission that carries a successful response opens a socket.
                    // Progress-only emissions just update the bar.
                    if (response != null && response.isSuccessful()) {
                        // The token's string form keeps its JSON quotes, so they are removed.
                        String token = response.payload.get("token").toString().replace("\"", "");
                        OkHttpClient client = new OkHttpClient.Builder()
                                .pingInterval(WS_PING_INTERVAL, TimeUnit.MILLISECONDS)
                                .build();
                        WSObserver wsObserver = new WSObserverImpl(activity, convertObserver);
                        // The listener is kept in wsListener so that cancel can dispose the
                        // socket.
                        wsListener = new WSListener(token, wsObserver, client);
                        client.newWebSocket(new Request.Builder().url(wsUrl).build(), wsListener);
                    }
                }, throwable -> {
                    convertObserver.onError(R.string.error_something_wrong);
                    BaseApp.logThrowable(TAG, throwable);
                });

        compositeDisposable.add(uploadingDisposable);
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * Sets the result directly, with no download, and publishes it.
     */
    public void setResult(File file) {
        resultFile = file;
        result.postValue(file);
    }

    public void setSource(File file) {
        sourceFile = file;
        source.postValue(file);
    }

    /**
     * Selects the image that updateImage will replace, and publishes it for the editor.
     */
    public void setImage(int position) {
        imageFile = croppedImagesList.get(position);
        image.postValue(imageFile);
    }

    /**
     * Zips the edited images into Converted.zip and passes the zip through setSourceFile, so the
     * observer gets onStart and then that method's outcome.
     */
    public void saveSourceFileFromImages(SourceSetObserver sourceSetObserver) {
        setSourceFile(PictureUtils.zipFiles(context, croppedImagesList, "Converted.zip"), sourceSetObserver);
    }

    /**
     * Original names are restored first, so the zipped result holds the edited images under their
     * original file names.
     */
    public void saveResultFileAfterCrop() {
        renameAsOriginFiles();
        setResult(PictureUtils.zipFiles(context, croppedImagesList, "Converted.zip"));
    }

    /**
     * Unpacks the downloaded result into the originals list. The edited list is a separate copy,
     * so edits replace entries there without touching the originals.
     */
    public void initImagesAfterConversion() {
        imagesList = PictureUtils.unZipImages(context, resultFile);
        croppedImagesList = new ArrayList<>(imagesList);
        images.postValue(croppedImagesList);
    }

    /**
     * Downloads the converted file named in the last socket message, saves it, and publishes it as
     * the result. Save progress flows through a subject into the DOWNLOAD share of the bar.
     */
    protected void downloadResult(AppCompatActivity activity, WSMessagePayload lastMessagePayload, ConvertObserver convertObserver) {
        PublishSubject<Integer> resultFileProgressSubject = PublishSubject.create();
        // Percent values of 0–100 are scaled to the 0–1 fraction that updateTotalProgress expects.
        // For example, 50 becomes 0.5, which makes 90 + 10 × 0.5 = 95.
        Disposable progressResultDisposable = resultFileProgressSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(percent -> updateTotalProgress(DOWNLOAD, percent / 100D)
                );

        compositeDisposable.add(progressResultDisposable);
        String url = lastMessagePayload.getLocalUrl();
        String encodedUrl = url;
        // If encoding fails, the raw URL is used unchanged.
        try {
            encodedUrl = Utils.encodeUrl(url).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseApp.log(0,TAG, "downloadResult url: " + encodedUrl + " size: " + lastMessagePayload.getSize());

        Disposable downloadDisposable = apiHelper.downloadFile(encodedUrl)
                .map(responseBody -> {
                    BaseApp.log(0,TAG, "result downloaded, contentLength: " + responseBody.contentLength());
                    try {
                        // The save runs inside map on the io scheduler, so it happens after the
                        // body has arrived and before the main-thread callback.
                        return FileUtils.saveResponseFile(context, responseBody, resultFileProgressSubject, lastMessagePayload.getName(), 1);
                    } catch (Exception e) {
                        // Wrapping save failures lets the error handler tell a failed save apart
                        // from a failed download.
                        throw new SaveConvertedFileException(e.getMessage());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveResult -> {
                            updateTotalProgress(DOWNLOAD, 1);
                            resultFile = saveResult;
                            result.postValue(saveResult);
                        }, throwable -> {
                            convertObserver.onError(throwable instanceof SaveConvertedFileException ? R.string.save_document_error : R.string.result_file_error);
                            BaseApp.logThrowable(TAG, throwable);
                        }
                );
        compositeDisposable.add(downloadDisposable);
    }

    /**
     * Sums the full shares of all stages before part, then adds part's share scaled by progress,
     * and stops there. For example, CONVERT at 0.85 gives 10 + 10 + 59.5, so 79 is posted.
     */
    protected void updateTotalProgress(int part, double progress) {
        int currentProgress = 0;
        for (Integer actionPart : flow) {
            if (flowPercents.get(actionPart) != null) {
                if (actionPart == part) {
                    // The compound assignment casts back to int, so any fraction is dropped at
                    // each step.
                    currentProgress += flowPercents.get(actionPart) * progress;
                    break;
                } else {
                    currentProgress += flowPercents.get(actionPart);
                }
            }
        }
        this.progress.postValue(currentProgress);
    }

    /**
     * Stops all Rx work, closes the socket and stops running PDF processes.
     */
    public void cancel() {
        compositeDisposable.dispose();
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // needed for the next run.
        compositeDisposable = new CompositeDisposable();

        if (wsListener != null) {
            wsListener.dispose();
            wsListener = null;
        }

        PdfUtils.stopProcesses();

        Log.d(TAG, "cancel: ");
    }

    /**
     * Resets the bar to 0 and starts a new disposable container before a new run.
     */
    public void prepare() {
        compositeDisposable = new CompositeDisposable();
        progress.postValue(0);
    }

    /**
     * Deletes any file named like the source from the app root folder, the documents folder and
     * the cache, and also deletes the result file. It does nothing when there is no source.
     */
    public void clearTempFiles() {
        if (sourceFile == null) return;
        String filename = sourceFile.getName();

        File appRootFolder = Utils.getAppRootFolder(context);
        if (appRootFolder != null) {
            File doc = new File(appRootFolder, filename);
            if (doc.exists()) {
                doc.delete();
            }
        }

        File appDocFolder = Utils.getAppDocumentsFolder(context);
        File doc = new File(appDocFolder, filename);
        if (doc.exists()) {
            doc.delete();
        }

        File file = new File(context.getCacheDir(), filename);
        if (file.exists()) {
            file.delete();
        }

        if (resultFile != null && resultFile.exists()) {
            resultFile.delete();
        }
        BaseApp.log(0,TAG, "clear temp files");
    }

    public LiveData<File> getSource() {
        return source;
    }

    public MutableLiveData<File> getTarget() {
        return target;
    }

    public LiveData<File> getResult() {
        return result;
    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    /**
     * Accepts a source only if PDFBox can open it. A password-protected file is kept for a retry
     * with a password, and any other failure is passed to the observer with its message.
     */
    public void setSourceFile(final File file, final SourceSetObserver sourceSetObserver) {
        this.sourceSetObserver = sourceSetObserver;
        this.sourceSetObserver.onStart();

            try {
                // The document is opened only as a test and closed at once.
                PDDocument.load(file).close();
                onAcceptableSourceFile(file);

            } catch (Exception ex) {
                ex.printStackTrace();
                if (ex instanceof InvalidPasswordException) {
                    // The file is remembered so that saveDecryptedAsSource can reopen it with the
                    // user's password.
                    decryptTargetFile = file;
                    sourceSetObserver.onPasswordRequest(R.string.error_need_open_password);
                } else {
                    BaseApp.logThrowable(TAG, ex);
                    sourceSetObserver.onError(ex.getMessage());
                }
            }
    }

    /**
     * The shared end point for every accepted source: it stores and publishes the file, then tells
     * the waiting observer.
     */
    protected void onAcceptableSourceFile(File file) {
        BaseApp.log(TAG, "onAcceptableSourceFile", file);
        sourceFile = file;
        source.postValue(file);
        sourceSetObserver.onFinish();
    }

    /**
     * Opens the remembered file with the password and writes an unencrypted copy as the new
     * source. A wrong password raises InvalidPasswordException while loading, which leads to a new
     * password request.
     */
    public void saveDecryptedAsSource(byte[] password) {
        BaseApp.log(TAG, "saveDecryptedAsSource", decryptTargetFile);
        try {
                Disposable saveDisposable = saveDecrypted(PDDocument.load(decryptTargetFile, new String(password)), decryptTargetFile, password)
                        .doFinally(() -> decryptTargetFile = null)
                        .subscribe(file -> onAcceptableSourceFile(file),
                                throwable -> {
                                    BaseApp.logThrowable(TAG, throwable);
                                    sourceSetObserver.onError(throwable.getMessage());
                                });
            compositeDisposable.add(saveDisposable);

        } catch (IOException ex) {
            ex.printStackTrace();
            if (ex instanceof InvalidPasswordException) {
                sourceSetObserver.onPasswordRequest(R.string.error_need_valid_password);
            } else {
                BaseApp.logThrowable(TAG, ex);
                sourceSetObserver.onError(ex.getMessage());
            }
        }
    }

    /**
     * Copies every page of the opened document into a new PDFBox document and saves it in the
     * cache dir under the source's name. The input document is closed in every case.
     */
    private Observable<File> saveDecrypted(final PDDocument document, final File source, final byte[] password) {
        return Observable.fromCallable(() -> {
                    File targetPath = context.getCacheDir();
                    final File file = new File(targetPath, source.getName());

                    // A file left over from an earlier run is removed before saving.
                    if (file.exists()) {
                        file.delete();
                    }

                    try (PDDocument out = new PDDocument()) {
                        int pagesCount = document.getNumberOfPages();
                        for (int i = 0; i < pagesCount; i++) {
                            PDPage page = document.getPage(i);
                            out.addPage(page);
                        }
                        out.save(file);

                    } catch (Exception e) {
                        BaseApp.logThrowable(TAG, e);
                        // A failed save returns null from the callable, which RxJava 2 delivers as
                        // an error to the subscriber.
                        return null;
                    } finally {
                        document.close();
                    }
                    return file;
                }
        )
                .compose(ObservableUtils.applySchedulers());
    }

    /**
     * Drops the observer so later source results have nothing to call.
     */
    public void disposeSourceSet() {
        if (sourceSetObserver != null) {
            sourceSetObserver = null;
        }
    }

    /**
     * For each index where the edited file's name differs from the original's, deletes the
     * original, copies the edited file under the original name into the same slot, and deletes the
     * edited file. For example, an edited file named a_1.png in the slot of a.png ends up as
     * a.png.
     */
    protected void renameAsOriginFiles() {
        for (int i = 0; i < croppedImagesList.size(); i++) {
            File file = croppedImagesList.get(i);
            File origin = imagesList.get(i);
            if (!file.getName().equals(origin.getName())) {
                String originName = origin.getName();
                origin.delete();
                // The entry is removed and then re-added at i, so the order of the list is kept.
                File removedFile = croppedImagesList.remove(i);
                File renamedFile = FileUtils.copyFile(context, removedFile, originName);
                // If the copy failed, the edited file stays under its own name.
                if (renamedFile != null) {
                    removedFile.delete();
                } else {
                    renamedFile = removedFile;
                }
                croppedImagesList.add(i, renamedFile);
            }
        }
    }

    /**
     * Deletes every file in both lists from disk and then drops the lists, so the next addImage
     * starts with new ones.
     */
    public void clearImagesList() {
        if (imagesList != null) {
            for (File file : imagesList) {
                if (file.exists()) {
                    file.delete();
                }
            }
            imagesList.clear();
            imagesList = null;
        }
        if (croppedImagesList != null) {
            for (File file : croppedImagesList) {
                if (file.exists()) {
                    file.delete();
                }
            }
            croppedImagesList.clear();
            croppedImagesList = null;
        }
    }

    /**
     * Turns socket events into CONVERT progress and, on completion, starts the download.
     * isProcessing is true between onStart and onComplete.
     */
    public class WSObserverImpl implements WSObserver {
        private final String TAG = WSObserverImpl.class.getSimpleName();
        private boolean isProcessing;
        private AppCompatActivity activity;
        private ConvertObserver convertObserver;

        public WSObserverImpl(AppCompatActivity activity, ConvertObserver convertObserver) {
            this.activity = activity;
            this.convertObserver = convertObserver;
        }

        @Override
        public void onPending() {
            // A pending report after the start means the socket reconnected, so progress creeps up
            // by 0.05, capped at 1. Before the start, progress sits at 0.4.
            if (isProcessing && wsProgress >= WS_START_PROGRESS) {
                wsProgress += WS_RECONNECT_PROGRESS_UP;
            } else {
                wsProgress = WS_PENDING_PROGRESS;
            }
            if (wsProgress > WS_COMPLETE_PROGRESS) {
                wsProgress = WS_COMPLETE_PROGRESS;
            }

            updateTotalProgress(CONVERT, wsProgress);
        }

        @Override
        public void onStart() {
            isProcessing = true;
            wsProgress = WS_START_PROGRESS;
            updateTotalProgress(CONVERT, wsProgress);
            BaseApp.log(0,TAG, "convertion start");
        }

        @Override
        public void onComplete(WSMessagePayload wsResult) {
            isProcessing = false;
            wsProgress = WS_COMPLETE_PROGRESS;
            updateTotalProgress(CONVERT, wsProgress);
            BaseApp.log(0,TAG, "convertion complete");

            // The download uses the payload of the completion message for the file's URL and name.
            downloadResult(activity, wsResult, convertObserver);
        }

        @Override
        public void onError(String error) {
            // The socket reports on its own thread; the screens' dialogs are shown on the main one.
            ConvertObserver observer = convertObserver;
            // The observer is copied to a local variable, so the scheduled call uses the observer
            // that was current when the error arrived.
            AndroidSchedulers.mainThread().scheduleDirect(() -> observer.onError(R.string.error_something_wrong));
            BaseApp.logThrowable(TAG, new RuntimeException(error));
        }

        @Override
        public void dispose() {
            // Drops the activity and observer references so this object stops holding the screen.
            activity = null;
            convertObserver = null;
        }
    }
}
