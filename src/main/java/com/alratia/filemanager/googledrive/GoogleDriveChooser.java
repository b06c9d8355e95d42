/*
 * Lists and downloads Google Drive files for the chooser. load takes the Drive client from
 * GoogleDriveService and lists the current item's children. Results go to the observer and errors
 * go to the service. getItems queries the children of a folder id, collects every page and maps
 * the Drive files to CloudItem through GoogleFilesMaper. read writes one file's content into a
 * local folder and emits its path.
 */
package com.alratia.filemanager.googledrive;

import android.content.Context;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractChooser;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.googledrive.data.GoogleFilesMaper;
import com.alratia.filemanager.utils.ObservableUtils;
import com.google.api.services.drive.Drive;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleDriveChooser extends AbstractChooser {

    /**
     * Drive accepts the alias "root" for the user's top-level folder.
     */
    private static final String ROOT_ITEM_ID = "root";

    private GoogleDriveService service;

    private Drive client;
    private File rootFolder;

    public GoogleDriveChooser(Context context, Contract.ChooserObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (GoogleDriveService) service;
    }


    @Override
    public String getRootItemId() {
        return ROOT_ITEM_ID;
    }

    @Override
    public Observable<List<CloudItem>> getItems(String folderId) {
        return Observable.just(folderId)
                .map(id -> String.format("'%s' in parents", id))
                .map(query -> client.files().list()
                        .setQ(query)
                        .setOrderBy("folder")
                        .execute()
                )
                .map(fileList -> {
                    List<com.google.api.services.drive.model.File> files = new ArrayList<>(fileList.getFiles());
                    // A long folder comes in pages; nextPageToken is null after the last one.
                    while (fileList.getNextPageToken() != null) {
                        // Each further page repeats the same query and ordering with the page
                        // token, so the pages continue one listing.
                        fileList = client.files().list().setQ(String.format("'%s' in parents", folderId))
                                .setOrderBy("folder").setPageToken(fileList.getNextPageToken()).execute();
                        files.addAll(fileList.getFiles());
                    }
                    return files;
                })
                .map(new GoogleFilesMaper());

    }

    @Override
    public Observable<String> read(CloudItem item, File folderToSave) {
        return Observable.just(item)
                .map(cloudItem -> {
                    // The local name comes from the cloud item, so the folder check keeps names
                    // with path segments from escaping folderToSave.
                    File target = resolveInFolder(folderToSave, cloudItem.getName());

                    FileOutputStream out = new FileOutputStream(target);
                    try {
                        // Fetches the file by its id and streams the content into the local file.
                        client.files().get(cloudItem.getId())
                                .executeMediaAndDownloadTo(out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        out.close();
                    }
                    return target;
                })
                .map(File::getAbsolutePath);
    }

    /**
     * For folder /sdcard/dl, the name "../x" resolves to /sdcard/x, which misses the "/sdcard/dl/"
     * prefix and raises IOException; the separator is appended so that /sdcard/dl2 does not match.
     */
    private static File resolveInFolder(File folder, String name) throws IOException {
        File target = new File(folder, name);
        String base = new File(folder, "").getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.getCanonicalPath().startsWith(basePrefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    @Override
    public void load() {
        client = service.getClient();
            if (client == null) {
                observer.onError(context.getString(R.string.error_cloud_service_not_init));
                return;
            }

            // Errors go to service.processError, so a recoverable Drive auth error opens the
            // consent screen instead of only being reported.
            Disposable disposable = getItems(handler.getCurrentItem().getPath())
                    .compose(ObservableUtils.applySchedulers())
                    .doOnSubscribe(d -> observer.onLoadStart())
                    .doFinally(observer::onLoadFinish)
                    .subscribe(observer::onItems, service::processError);

            compositeDisposable.add(disposable);
    }

}
