/*
 * Browses a cloud folder tree and hands chosen files to an observer. The constructor runs init(),
 * which makes the root id the current item of a StructureBackHandler. load() lists the current
 * item's path through the subclass's getItems. select() either descends into a directory and
 * reloads, or downloads a file through read into the app's root folder, and parent() steps back.
 * Both requests run through applySchedulers, are bracketed by onLoadStart/onLoadFinish, and are
 * kept in compositeDisposable so clearProcess() can cancel them. Failures go to processError,
 * which turns each one into a message for observer.onError.
 */
package com.alratia.filemanager.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.alratia.common_uses.ErrorHandler;
import com.alratia.common_uses.R;
import com.alratia.common_uses.Utils;
import com.alratia.common_uses.exception.NetworkError;
import com.alratia.common_uses.exception.NetworkNotAvailable;
import com.alratia.filemanager.Contract;
import com.alratia.filemanager.chooser_data.BackStackItem;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.StructureBackHandler;
import com.alratia.filemanager.utils.ObservableUtils;
import com.dropbox.core.v2.files.DownloadErrorException;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractChooser implements Contract.Chooser, ErrorHandler.OnErrorHandler {
    protected Context context;
    protected Contract.ChooserObserver observer;
    protected AppCompatActivity activity;
    protected StructureBackHandler handler;
    protected ErrorHandler errorHandler;
    protected CompositeDisposable compositeDisposable;
    /**
     * Extensions carry their leading dot. Arrays.asList gives a fixed-size list, and setFormats
     * swaps the whole list rather than editing it.
     */
    private List<String> formats = Arrays.asList(".pdf", ".doc", ".txt", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".png", ".jpg", ".jpeg");

    public AbstractChooser(Context context, Contract.ChooserObserver observer) {
        this.context = context;
        this.observer = observer;

        // Running from the base constructor means an overriding init() and getRootItemId() execute
        // before the subclass's own field initializers, so they must not rely on them.
        init();
    }

    //////////////////////////////////////////////////////
    ///////////////////////Manage
    ///////////////////////
    //////////////////////////////////////////////////////

    protected void init() {
        handler = new StructureBackHandler();
        // The root entry uses the subclass's root id as its path and an empty name.
        handler.setCurrentItem(new BackStackItem(getRootItemId(), ""));
        errorHandler = new ErrorHandler(this);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void load() {
        // Each call adds a new subscription without cancelling earlier ones; all of them stay in
        // compositeDisposable until clearProcess().
        Disposable d = getItems(
                handler.getCurrentItem().getPath()
        )
                .compose(ObservableUtils.applySchedulers())
                .doOnSubscribe(s -> observer.onLoadStart())
                .doFinally(() -> observer.onLoadFinish())
                .subscribe(observer::onItems, this::processError);
        compositeDisposable.add(d);
    }

    @Override
    public void select(CloudItem item) {
        if (item.isDir())
        {
            // The item's id, not a file-system path, becomes the new current path, so getItems is
            // always called with an id from the subclass's own items.
            handler.setCurrentItem(new BackStackItem(item.getId(), item.getName()));
            load();
        } else {
            final File rootFile = Utils.getAppRootFolder(context);
            // Without a local root folder nothing is downloaded. The RuntimeException carries a
            // resource message, so it normally falls through to the errorHandler branch of
            // processError.
            if (rootFile == null) {
                processError(new RuntimeException(context.getString(R.string.local_memory_error_chooser_fail)));
                return;
            }
            // read emits a String, and onFile receives it.
            Disposable disposable = read(item, rootFile)
                    .compose(ObservableUtils.applySchedulers())
                    .doOnSubscribe(s -> observer.onLoadStart())
                    .doFinally(() -> observer.onLoadFinish())
                    .subscribe(observer::onFile, this::processError);
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public abstract String getRootItemId();

    @Override
    public void parent() {
        // A null previous item means the chooser is at the root, and leaving is left to the
        // observer. Otherwise getPreviousItem has made the parent current, and load() lists it.
        if (handler.getPreviousItem() == null) {
            observer.onRootParent();
        } else {
            load();
        }
    }

    @Override
    public abstract Observable<List<CloudItem>> getItems(String path);

    public abstract Observable<String> read(CloudItem item, File rootFile);

    @Override
    public void root() {
        // This only resets the back stack to the root; nothing is listed until load() is called.
        handler.clear();
        handler.setCurrentItem(new BackStackItem(getRootItemId(), ""));
    }

    //////////////////////////////////////////////////////
    ///////////////////////GETTERS
    ///////////////////////
    //////////////////////////////////////////////////////

    @Override
    public StructureBackHandler getHandler() {
        return handler;
    }

    @Override
    public List<String> getFormats() {
        return formats;
    }

    //////////////////////////////////////////////////////
    ///////////////////////SETTERS
    ///////////////////////
    //////////////////////////////////////////////////////

    @Override
    public void setFormats(List<String> formats) {
        this.formats = formats;
    }

    //////////////////////////////////////////////////////
    ///////////////////////LIFECYCLE
    ///////////////////////
    //////////////////////////////////////////////////////

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearActivity() {
        activity = null;
    }

    @Override
    public void clearProcess() {
        // A disposed CompositeDisposable disposes anything added to it later. Replacing it lets
        // load() and select() work again after clearProcess().
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
    }

    //////////////////////////////////////////////////////
    ///////////////////////ErrorHandler
    ///////////////////////
    //////////////////////////////////////////////////////
    public void processError(Throwable throwable) {
        // A null throwable is ignored, so the observer gets no callback.
        if (throwable != null) {
            throwable.printStackTrace();
            String message = throwable.getMessage();
            // Network failures keep their own message and fall back to a generic string only when
            // it is null.
            if (throwable instanceof NetworkNotAvailable || throwable instanceof NetworkError) {
                if (message == null) {
                    message = context.getString(com.alratia.filemanager.R.string.social_login_error);
                }
                observer.onError(message);
            } else if (throwable instanceof DownloadErrorException) {
                // This branch and the next one read strings from activity, so they rely on
                // setActivity having been called.
                if (message == null || message.contains("restricted_content")) {
                    message = activity.getString(com.alratia.filemanager.R.string.error_restricted_content);
                }
                observer.onError(message);
            } else if (message != null && message.contains("BAD_AUTHENTICATION")) {
                observer.onError(activity.getString(com.alratia.filemanager.R.string.error_bad_auth));
            } else {
                // For example, a pair (500, "x") calls handleError(500, "x"), while a pair with
                // code 401 reports nothing. A null pair calls handleError with UNKNOWN_ERROR and
                // the throwable's own message.
                Pair<Integer, String> pair = errorHandler.handleError(throwable);
                // a 401 is not passed on; a missing pair or code counts as an unknown error
                int code = pair == null || pair.first == null ? ErrorHandler.UNKNOWN_ERROR : pair.first;
                if (code != 401) {
                    handleError(code, pair == null ? message : pair.second);
                }
            }
        }
    }

    /**
     * This is an override point for subclasses; by default every code is reported the same way.
     */
    public void handleError(int code, String message) {
        observer.onError(message);
    }

    @Override
    public void onErrorHandle(String message) {
        observer.onError(message);
    }
}
