/*
 * Handles Google sign-in and builds the Drive client that the chooser and saver fetch through
 * getClient. init needs the host activity. It reuses the last signed-in account when there is one,
 * and otherwise launches the sign-in screen. That screen's result must come back through
 * onActivityResult to finish. Each successful path ends in createDrive, which builds the client
 * and calls onInit.
 */
package com.alratia.filemanager.googledrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractService;
import com.alratia.filemanager.utils.ObservableUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;

public class GoogleDriveService extends AbstractService {
    private GoogleSignInClient signInClient;
    private Drive client;

    /**
     * Request code shared by the sign-in intent and the recovery intent from processError, so both
     * results are handled in the same branch of onActivityResult.
     */
    private static final int RC_SIGN_IN = 101;

    public GoogleDriveService(Context context, Contract.ServiceObserver observer) {
        super(context, observer);
    }

    @Override
    public void init(AppCompatActivity activity) {
        this.activity = activity;

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE))
                .build();

        signInClient = GoogleSignIn.getClient(activity, signInOptions);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null){
            createDrive(account);
        } else {
            startLoginFlow();
        }
    }

    private void createDrive(GoogleSignInAccount signInAccount) {
        // The credential is bound to the chosen account with the same Drive scope as the sign-in
        // request.
        GoogleAccountCredential credential = GoogleAccountCredential
                .usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE));
        credential.setSelectedAccount(signInAccount.getAccount());

        client = new Drive.Builder(
                new NetHttpTransport(), AndroidJsonFactory.getDefaultInstance(), credential)
                .setApplicationName(activity.getString(R.string.app_name))
                .build();

        onInit();
    }

    private void startLoginFlow() {
        Log.d("SIGNIN", "thread id: "+Thread.currentThread().getId() + " name: " +Thread.currentThread().getName());
        activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    public void logout(AppCompatActivity activity) {
        Disposable disposable =
                Observable.fromCallable(signInClient::signOut)
                        .compose(ObservableUtils.applySchedulers())
                        .ignoreElements()
                        .doOnSubscribe(d -> observer.onLogoutStart())
                        .doFinally(() -> {
                            // Runs whether or not sign-out succeeded, so isInit becomes false.
                            client = null;
                            observer.onLogoutFinish();
                        })
                        .subscribe(observer::onLogout, this::processError);

        compositeDisposable.add(disposable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled result ends the attempt whatever the request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            onCancel("");
        } else if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(googleSignInAccount -> createDrive(googleSignInAccount))
                    .addOnFailureListener(e -> {
                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
                        if (account != null){
                            createDrive(account);
                        } else {
                            processError(e);
                        }
                    });
        }
    }

    @Override
    public void processError(Throwable err) {
        if (err instanceof UserRecoverableAuthIOException) {
            // Drive calls can fail with an intent that asks the user to grant access. Launching it
            // under RC_SIGN_IN brings the answer back through onActivityResult and on to
            // createDrive.
            activity.startActivityForResult(((UserRecoverableAuthIOException) err).getIntent(), RC_SIGN_IN);
        } else {
            super.processError(err);
        }
    }


    public Drive getClient() {
        return client;
    }

    @Override
    public boolean isInit() {
        return client != null;
    }
}
