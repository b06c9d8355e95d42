/*
 * Lists and downloads Dropbox content for the chooser. load takes the client from the shared
 * DropboxService and reports an error when that service has not built one yet, so getItems and
 * read run only after a successful load. getItems turns a folder path into CloudItem wrappers and
 * follows the listing cursor until every part is gathered. read streams one file into a local
 * folder and emits its absolute path.
 */
package com.alratia.filemanager.dropbox;

import android.content.Context;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractChooser;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.dropbox.data.DropBoxItem;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DropboxChooser extends AbstractChooser {

    private DropboxService service;

    private DbxClientV2 client;

    public DropboxChooser(Context context, Contract.ChooserObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (DropboxService) service;
    }


    @Override
    public void load() {
        // The client is read again on every load, because the service may have been initialised or
        // logged out since this chooser was made.
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }

        super.load();
    }

    @Override
    public String getRootItemId() {
        // Dropbox addresses its root folder by the empty path, so listing starts from "".
        return "";
    }

    @Override
    public Observable<List<CloudItem>> getItems(String folderId) {
        return Observable.just(folderId)
                .map(id -> client.files().listFolder(id))
                .map(res -> {
                    // A listing with no entries list is turned into an error with a localized
                    // message, not treated as an empty folder.
                    if (res.getEntries() == null) {
                        throw new RuntimeException(context.getString(R.string.drop_box_null_entries));
                    }
                    List<Metadata> entries = new ArrayList<>(res.getEntries());
                    // A long folder comes in parts; while more remain, the cursor fetches the next.
                    while (res.getHasMore()) {
                        res = client.files().listFolderContinue(res.getCursor());
                        entries.addAll(res.getEntries());
                    }
                    List<CloudItem> items = new ArrayList<>();

                    for (Metadata entry : entries) {
                        items.add(new DropBoxItem(entry));
                    }

                    return items;
                });
    }

    @Override
    public Observable<String> read(CloudItem item, File folderToSave) {

        return Observable.just(item)
                .map(cloudItem -> (FileMetadata) cloudItem.getItem())
                .map(itemMetaData -> {
                    File f = resolveInFolder(folderToSave, itemMetaData.getName());

                    FileOutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(f);
                        // Downloading by lower-case path together with the revision fetches the
                        // version that was listed.
                        client.files().download(itemMetaData.getPathLower(), itemMetaData.getRev()).download(fOut);
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        if (fOut != null) fOut.close();
                    }
                    return f;
                })
                .map(File::getAbsolutePath);
    }

    /**
     * Rejects names that would resolve outside folder. For folder /sdcard/dl and name "../x", the
     * canonical target /sdcard/x does not start with "/sdcard/dl/", so an IOException is thrown
     * before any file is opened.
     */
    private static File resolveInFolder(File folder, String name) throws IOException {
        File target = new File(folder, name);
        String base = new File(folder, "").getCanonicalPath();
        // The trailing separator stops a sibling such as /sdcard/dl2/x from passing the prefix
        // test for /sdcard/dl.
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.getCanonicalPath().startsWith(basePrefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }
}
