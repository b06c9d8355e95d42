/*
 * Uploads a local file to Dropbox under the configured save folder. save gets the client from
 * DropboxService and reports an error if there is none. Otherwise it runs the upload in a reactive
 * chain whose subscription is kept in compositeDisposable. The observer is told when loading
 * starts and finishes, and the result goes to successAlert or errorAlert.
 */
package com.alratia.filemanager.dropbox;

import android.content.Context;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractSaver;
import com.alratia.filemanager.utils.ObservableUtils;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;

public class DropboxSaver extends AbstractSaver {

    private DropboxService service;

    private DbxClientV2 client;

    public DropboxSaver(Context context, Contract.SaverObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (DropboxService) service;
    }

    @Override
    public void save(File file) {
        // Read at call time, so a logout or a late init in the service is taken into account.
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }

        Disposable disposable =
                Observable.just(file)
                        .flatMap(f -> Observable.just(file.getName()),
                                (f, name) -> {
                                    try (FileInputStream inputStream = new FileInputStream(f)) {
                                        // With saveFolder "Docs" and file a.pdf the target is
                                        // "/Docs/a.pdf"; OVERWRITE replaces any file already at
                                        // that path.
                                        client.files().uploadBuilder("/" + saveFolder + "/" + f.getName())
                                                .withMode(WriteMode.OVERWRITE)
                                                .uploadAndFinish(inputStream);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any upload failure is replaced by a localized message,
                                        // which errorAlert then shows through getMessage.
                                        throw new RuntimeException(context.getString(R.string.social_login_error));
                                    }
                                    return getSaveMessage();
                                })
                        .compose(ObservableUtils.applySchedulers())
                        .doOnSubscribe(d -> observer.onLoadStart())
                        .doFinally(observer::onLoadFinish)
                        .subscribe(this::successAlert, throwable -> errorAlert(throwable.getMessage()));
        compositeDisposable.add(disposable);
    }

    @Override
    public int getCloudName() {
        return R.string.provider_dropbox;
    }
}
