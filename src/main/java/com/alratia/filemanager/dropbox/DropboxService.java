/*
 * Keeps the Dropbox sign-in state and the DbxClientV2 used by the chooser and saver. With a token
 * saved in TokenStorage, init builds the client at once. Otherwise a lifecycle observer starts the
 * SDK's OAuth flow when the activity resumes, and on the resume after the user returns it stores
 * the token and builds the client. logout revokes the token, clears storage and drops the client,
 * so isInit turns false.
 */
package com.alratia.filemanager.dropbox;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractService;
import com.alratia.filemanager.dropbox.data.TokenStorage;
import com.alratia.filemanager.dropbox.data.TokenStorageImpl;
import com.alratia.filemanager.utils.ObservableUtils;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class DropboxService extends AbstractService {

    private DbxClientV2 client;

    private TokenStorage tokenStorage;
    private String clientId;
    private String appKey;

    private boolean authStarted = false;

    /**
     * Runs on each ON_RESUME while registered. The first resume with no token starts the flow and
     * sets authStarted. A later resume still without a token means the user came back without
     * approving, so the attempt is cancelled and the flag reset.
     */
    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        private void activityResume() {
            if (isRequiredAuth()) {
                if (authStarted) {
                    authStarted = false;
                    onCancel(context.getString(R.string.social_login_error));
                } else {
                    startAuthFlow();
                }

            } else {
                if (getToken() == null) {
                    // The token the SDK received is saved, and the SDK's static result is cleared
                    // so it is not picked up again.
                    setToken(Auth.getOAuth2Token());
                    AuthActivity.result = null;
                }
                initClient();
            }
        }
    };

    public DropboxService(Context context, Contract.ServiceObserver observer, String appKey) {
        super(context, observer);
        clientId = context.getString(R.string.app_name);
        this.appKey = appKey;
        tokenStorage = new TokenStorageImpl(context);
    }

    @Override
    public void init(AppCompatActivity activity) {
        if (getToken() != null) {
            initClient();
            return;
        }

        this.activity = activity;
        // Adding the observer to an activity that is already resumed delivers ON_RESUME at once,
        // so the flow can begin during this call.
        this.activity.getLifecycle().addObserver(lifecycleObserver);
    }

    private void initClient() {
        Log.d("SIGNININ", "token present: " + (getToken() != null));
        client = DropboxClientFactory.getInstance(getToken(), clientId);
        onInit();

        // Once a client exists the observer is removed, so later resumes do not start sign-in
        // again.
        if (activity != null) {
            authStarted = false;
            activity.getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    private void startAuthFlow() {
        // When the SDK's check before auth fails, an error is reported and no flow is launched.
        if (!AuthActivity.checkAppBeforeAuth(context, appKey, false)) {
            onErrorHandle(context.getString(R.string.conflict_with_another_app));
            return;
        }
        authStarted = true;
        Auth.startOAuth2Authentication(activity, appKey);
    }

    @Override
    public void logout(AppCompatActivity activity) {
        Disposable disposable =
                Observable.fromCallable(() -> {
                    client.auth().tokenRevoke();
                    // The local token is cleared only after the revoke call on Dropbox's side
                    // returns.
                    setToken(null);
                    return Observable.empty();
                })
                        .compose(ObservableUtils.applySchedulers())
                        .ignoreElements()
                        .doOnSubscribe(d -> observer.onLogoutStart())
                        .doFinally(() -> {
                            // Runs on success and on failure, so the client is dropped even if
                            // revoking fails.
                            client = null;
                            observer.onLogoutFinish();
                        })
                        .subscribe(observer::onLogout, this::processError);

        compositeDisposable.add(disposable);
    }


    ///////      DROPBOX TOKEN HELPERS      ///////


    private boolean isRequiredAuth() {
        return getToken() == null && Auth.getOAuth2Token() == null;
    }

    private String getToken() {
        return tokenStorage.getToken();
    }

    private void setToken(String token) {
        tokenStorage.setToken(token);
    }


    public DbxClientV2 getClient() {
        return client;
    }

    @Override
    public boolean isInit() {
        return client != null;
    }


    /**
     * Holds one client per process in static fields. A call with a different token builds a new
     * client; the same token returns the existing one.
     */
    static class DropboxClientFactory {

        private static DbxClientV2 sDbxClient;
        private static String currentToken;


        public static DbxClientV2 getInstance(String accessToken, String clientId) {
            if (sDbxClient == null || !accessToken.equals(currentToken)) {
                DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder(clientId)
                        .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                        .build();
                sDbxClient = new DbxClientV2(requestConfig, accessToken);
                currentToken = accessToken;
            }

            return sDbxClient;
        }
    }
}
