/*
 * Holds the OneDrive sign-in and the Graph client built from it. init builds the client at once
 * when a token can be fetched; otherwise it starts an interactive login whose callback builds it,
 * and building ends in onInit. logout signs out through the adapter and clears the client. isInit
 * and getClient reflect whether a client currently exists, which OneDriveChooser and OneDriveSaver
 * check before any request. getAllItems follows a listing through all its pages for those classes.
 */
package com.alratia.filemanager.onedrive;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractService;
import com.microsoft.graph.authentication.MSAAuthAndroidAdapter;
import com.microsoft.graph.concurrency.ICallback;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.core.DefaultClientConfig;
import com.microsoft.graph.core.IClientConfig;
import com.microsoft.graph.extensions.DriveItem;
import com.microsoft.graph.extensions.DriveItemCollectionRequestBuilder;
import com.microsoft.graph.extensions.GraphServiceClient;
import com.microsoft.graph.extensions.IGraphServiceClient;
import com.microsoft.graph.http.IBaseCollectionPage;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class OneDriveService extends AbstractService {
    public static final String ONEDRIVE_APP_ID = "YOUR_ONEDRIVE_APP_ID";

    final MSAAuthAndroidAdapter authenticationAdapter;
    private IGraphServiceClient client;

    /**
     * Login results are posted to the main looper, so onAuth and onCancel run on the main thread
     * whatever thread the adapter calls back on.
     */
    private ICallback<Void> authCallback = new ICallback<Void>() {
        @Override
        public void success(Void aVoid) {
            new Handler(Looper.getMainLooper()).post(() -> {
                onAuth();
            });
        }

        @Override
        public void failure(ClientException ex) {
            new Handler(Looper.getMainLooper()).post(() -> {
                onCancel(ex.getMessage());
            });
        }
    };

    public OneDriveService(Context context, Contract.ServiceObserver observer) {
        super(context, observer);
        // The base class's context must be an Application, or this cast throws ClassCastException.
        authenticationAdapter = new MSAAuthAndroidAdapter((Application) this.context) {
            @Override
            public String[] getScopes() {
                // offline_access lets the sign-in keep a refresh token, so later runs can get a
                // token without prompting.
                return new String[]{"https://graph.microsoft.com/Files.ReadWrite.All",
                        "https://graph.microsoft.com/Files.ReadWrite",
                        "https://graph.microsoft.com/User.Read",
                        "offline_access"};
            }

            @Override
            public String getClientId() {
                return ONEDRIVE_APP_ID;
            }
        };
    }

    @Override
    public void init(AppCompatActivity activity) {
        if (isAuthorized()) onAuth();
        else startAuth(activity);
    }

    private void startAuth(AppCompatActivity activity) {
        try {
            authenticationAdapter.login(activity, authCallback);
        } catch (IllegalStateException exception) {
            String msg = String.format(context.getString(R.string.error_service_login_not_completed), context.getString(R.string.provider_onedrive));
            observer.onError(msg);
        }
    }

    private void onAuth() {
        IClientConfig clientConfig = DefaultClientConfig.createWithAuthenticationProvider(authenticationAdapter);
        client = new GraphServiceClient
                .Builder()
                .fromConfig(clientConfig)
                .buildClient();

        onInit();
    }

    @Override
    public void logout(AppCompatActivity activity) {
        // Both callback outcomes complete the stream, so a failed sign-out still clears the client
        // and reports onLogout; processError sees only exceptions thrown while calling logout.
        Disposable disposable = Observable.<Void>create(emitter -> {
            authenticationAdapter.logout(new ICallback<Void>() {
                @Override
                public void success(Void aVoid) {
                    emitter.onComplete();
                }

                @Override
                public void failure(ClientException ex) {
                    emitter.onComplete();
                }
            });
        }).ignoreElements()
                .doOnSubscribe(d -> observer.onLogoutStart())
                .doFinally(() -> {
                    // Clearing the client here, on completion or on error, makes isInit false and
                    // getClient null afterwards.
                    client = null;
                    observer.onLogoutFinish();
                })
                .subscribe(
                        () -> {
                            observer.onLogout();
                        },
                        this::processError);
        compositeDisposable.add(disposable);
    }

    /**
     * Any exception from getAccessToken, not only an expired sign-in, counts as not authorized and
     * leads to an interactive login.
     */
    private boolean isAuthorized() {
        try {
            authenticationAdapter.getAccessToken();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public IGraphServiceClient getClient() {
        return client;
    }

    @Override
    public boolean isInit() {
        return client != null;
    }

    /**
     * The items of a listing and of every page after it; getNextPage is null on the last page.
     */
    static List<DriveItem> getAllItems(IBaseCollectionPage<DriveItem, DriveItemCollectionRequestBuilder> collectionPage) {
        // Copies the first page into a new list, then fetches each next page synchronously on the
        // calling thread: pages of 200, 200 and 50 items mean two more requests and 450 items.
        List<DriveItem> items = new ArrayList<>(collectionPage.getCurrentPage());
        while (collectionPage.getNextPage() != null) {
            collectionPage = collectionPage.getNextPage().buildRequest().get();
            items.addAll(collectionPage.getCurrentPage());
        }
        return items;
    }
}
