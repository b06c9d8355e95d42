/*
 * Uploads a local file into a named folder at the top of the user's Drive. save checks for a
 * client. In one reactive chain it then finds a non-trashed folder named saveFolder in root, or
 * creates it, and uploads the file with that folder as parent. Progress and the result go to the
 * observer, successAlert and errorAlert, and the subscription is kept in compositeDisposable.
 */
package com.alratia.filemanager.googledrive;

import android.content.Context;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractSaver;
import com.alratia.filemanager.googledrive.data.GoogleDriveItem;
import com.alratia.filemanager.utils.ObservableUtils;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.common.collect.Lists;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URLConnection;

public class GoogleDriveSaver extends AbstractSaver {
    private GoogleDriveService service;
    private Drive client;

    public GoogleDriveSaver(Context context, Contract.SaverObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (GoogleDriveService) service;
    }

    @Override
    public int getCloudName() {
        return R.string.provider_google_drive;
    }

    @Override
    public void save(File file) {
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }

        Disposable disposable =
                Observable.just(file)
                        .flatMap(f -> Observable.just(client)
                                .map(drive -> {
                                    // For saveFolder "Docs" the query matches folders named 'Docs'
                                    // whose parent is root and that are not in the trash.
                                    FileList result = drive.files().list()
                                            .setQ("name = " + "'" + saveFolder + "'"
                                                    + " and mimeType = 'application/vnd.google-apps.folder'"
                                                    + " and 'root' in parents and trashed=false")
                                            .execute();
                                    if (result.getFiles().isEmpty()) {
                                        com.google.api.services.drive.model.File folderMetadata =
                                                new com.google.api.services.drive.model.File()
                                                .setMimeType(GoogleDriveItem.FOLDER_MIME)
                                                .setName(saveFolder);

                                        // No parents are set, so Drive places the new folder in
                                        // the user's root, where the next search will find it.
                                        return drive.files()
                                                .create(folderMetadata)
                                                .execute();

                                    } else {
                                        // When several folders share the name, the first one
                                        // returned is used.
                                        return result.getFiles().get(0);
                                    }
                                }).flatMap(parentFolder -> {
                                    com.google.api.services.drive.model.File fileMetadata =
                                            new com.google.api.services.drive.model.File()
                                            .setName(f.getName())
                                            .setParents(Lists.newArrayList(parentFolder.getId()));

                                    // The content type is guessed from the file extension. Drive
                                    // allows several files with the same name in a folder, so
                                    // saving the same file twice adds a second copy.
                                    client.files().create(fileMetadata,
                                            new FileContent(URLConnection.guessContentTypeFromName(f.getName()), f))
                                            .execute();

                                    // The save message is the value successAlert receives.
                                    return Observable.just(getSaveMessage());
                                }))
                        .compose(ObservableUtils.applySchedulers())
                        .doOnSubscribe(d -> observer.onLoadStart())
                        .doFinally(observer::onLoadFinish)
                        .subscribe(this::successAlert, throwable -> errorAlert(throwable.getMessage()));
        compositeDisposable.add(disposable);
    }
}
