/*
 * Uploads a local file to a folder named by saveFolder at the root of the user's OneDrive. save
 * takes the client from OneDriveService and lists every root child across pages. It reuses the
 * first child whose name equals saveFolder exactly, or creates that folder. It then puts the
 * file's bytes as a child of that folder under the file's own name. Progress and outcome go to the
 * observer, and the subscription is kept in compositeDisposable.
 */
package com.alratia.filemanager.onedrive;

import android.content.Context;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractSaver;
import com.alratia.filemanager.utils.ObservableUtils;
import com.microsoft.graph.extensions.DriveItem;
import com.microsoft.graph.extensions.Folder;
import com.microsoft.graph.extensions.IGraphServiceClient;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class OneDriveSaver extends AbstractSaver {
    private IGraphServiceClient client;
    private OneDriveService service;

    public OneDriveSaver(Context context, Contract.SaverObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (OneDriveService) service;
    }

    @Override
    public void save(File file) {
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }

        // Nothing runs until subscribe; doOnSubscribe reports the start, and doFinally reports the
        // end on success and on error alike.
        Disposable disposable = Observable.just(client)
                .map(client -> client.getMe().getDrive().getRoot().getChildren().buildRequest().get())
                // A long root listing comes in pages, and saveFolder may be on a later one.
                .map(OneDriveService::getAllItems)
                .map(driveItems -> {
                    DriveItem savedItem = null;
                    for (DriveItem item : driveItems) {
                        if (item.name.equals(saveFolder)) {
                            savedItem = item;
                            break;
                        }
                    }
                    // When nothing matches, including when the root is empty, a new DriveItem with
                    // a Folder facet is posted to the root's children and its returned id is used.
                    if (savedItem == null) {
                        DriveItem newFolder = new DriveItem();
                        newFolder.name = saveFolder;
                        newFolder.folder = new Folder();
                        savedItem = client.getMe().getDrive().getRoot().getChildren().buildRequest().post(newFolder);
                    }
                    return savedItem.id;
                })
                .flatMap(folderId -> Observable.just(file).flatMap(source -> {
                    try (InputStream stream = new FileInputStream(source)) {
                        // The whole file is held in memory and sent as one request body.
                        int size = (int) source.length();
                        byte[] bytes = new byte[size];
                        // readFully, as one read may return fewer bytes than asked for.
                        new DataInputStream(stream).readFully(bytes);
                        // Addressing the child by the file name means the upload is named after
                        // the local file.
                        client.getMe().getDrive().getItems(folderId).getChildren().byId(file.getName()).getContent().buildRequest().put(bytes);
                    }
                    return Observable.just(getSaveMessage());
                }))
                .compose(ObservableUtils.applySchedulers())
                .doOnSubscribe(d -> observer.onLoadStart())
                .doFinally(observer::onLoadFinish)
                .subscribe(this::successAlert, throwable -> errorAlert(throwable.getMessage()));
        compositeDisposable.add(disposable);
    }

    @Override
    public int getCloudName() {
        return R.string.provider_onedrive;
    }

}
