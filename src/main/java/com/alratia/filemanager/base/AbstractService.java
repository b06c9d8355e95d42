/*
 * Base for cloud account services. Lifecycle events (onInit, onLogout, onCancel) are forwarded
 * straight to the observer, and subclasses supply init, isInit and logout. Errors are reported
 * through processError, which forwards network failures as they are and routes everything else
 * through ErrorHandler. Work is held in compositeDisposable so that clearProcess() can cancel it.
 */
package com.alratia.filemanager.base;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.alratia.common_uses.ErrorHandler;
import com.alratia.common_uses.exception.NetworkError;
import com.alratia.common_uses.exception.NetworkNotAvailable;
import com.alratia.filemanager.Contract;

import io.reactivex.disposables.CompositeDisposable;

public abstract class AbstractService implements Contract.Service, ErrorHandler.OnErrorHandler {
    protected Context context;
    protected AppCompatActivity activity;
    protected Contract.ServiceObserver observer;
    protected ErrorHandler errorHandler;
    protected CompositeDisposable compositeDisposable;

    public AbstractService(Context context, Contract.ServiceObserver observer) {
        this.context = context;
        this.observer = observer;

        // The service registers itself as the handler's callback, so ErrorHandler can report back
        // through onErrorHandle.
        errorHandler = new ErrorHandler(this);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onInit() {
        observer.onInit();
    }

    @Override
    public void onLogout() {
        observer.onLogout();
    }

    @Override
    public void onCancel(String error) {
        observer.onCancel(error);
    }

    //////////////////////////////////////////////////////
    ///////////////////////LifeCycle
    ///////////////////////
    //////////////////////////////////////////////////////

    @Override
    public abstract void init(AppCompatActivity activity);

    @Override
    public abstract boolean isInit();

    @Override
    public abstract void logout(AppCompatActivity activity);

    /**
     * By default activity results are ignored; a subclass overrides this when its sign-in returns
     * through an activity result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void clearActivity() {
        activity = null;
    }

    @Override
    public void clearProcess() {
        compositeDisposable.dispose();
        // The composite is replaced after disposal, because a disposed one would cancel anything
        // added to it later.
        compositeDisposable = new CompositeDisposable();
    }

    //////////////////////////////////////////////////////
    ///////////////////////ErrorHandler
    ///////////////////////
    //////////////////////////////////////////////////////
    public void processError(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
            // Both network types forward their raw message, which may be null; unlike the chooser,
            // no fallback text is applied.
            if (throwable instanceof NetworkNotAvailable) {
                observer.onError(throwable.getMessage());
            } else if (throwable instanceof NetworkError) {
                observer.onError(throwable.getMessage());
            } else {
                Pair<Integer, String> pair = errorHandler.handleError(throwable);
                // a 401 is not passed on; a missing pair or code counts as an unknown error
                int code = pair == null || pair.first == null ? ErrorHandler.UNKNOWN_ERROR : pair.first;
                if (code != 401) {
                    handleError(code, pair == null ? throwable.getMessage() : pair.second);
                }
            }
        }
    }

    /**
     * This is an override point for subclasses; by default the code is ignored and only the
     * message reaches the observer.
     */
    public void handleError(int code, String message) {
        observer.onError(message);
    }


    @Override
    public void onErrorHandle(String message) {
        observer.onError(message);
    }
}
