/*
 * Browses and downloads OneDrive content through the Graph client held by OneDriveService. load
 * fetches the client first and stops with an error if none exists, because getItems and read both
 * dereference it. getItems turns a folder id, or the ROOT marker, into a fully paged child listing
 * of OneDriveItem values. read streams an item's content into a file under a given folder and
 * emits that file's absolute path.
 */
package com.alratia.filemanager.onedrive;

import android.content.Context;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractChooser;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.onedrive.data.OneDriveItem;
import com.microsoft.graph.extensions.DriveItem;
import com.microsoft.graph.extensions.IGraphServiceClient;
import com.microsoft.graph.generated.IBaseDriveItemCollectionRequest;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class OneDriveChooser extends AbstractChooser implements Contract.Chooser {
    private IGraphServiceClient client;
    private OneDriveService service;
    /**
     * Marker id for the drive root; getItems compares against it to choose the root children
     * request over a lookup by item id.
     */
    public static final String ROOT = "NULL";

    public OneDriveChooser(Context context, Contract.ChooserObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (OneDriveService) service;
    }

    @Override
    public void load() {
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }

        super.load();
    }

    @Override
    public Observable<List<CloudItem>> getItems(String folderId) {
        // The request is built as soon as getItems is called, not on subscription, so client must
        // already be set by load; only the get step below touches the network.
        return Observable.just(ROOT.equals(folderId)
                ? client.getMe().getDrive().getRoot().getChildren().buildRequest()
                : client.getMe().getDrive().getItems(folderId).getChildren().buildRequest())
                .map(IBaseDriveItemCollectionRequest::get)
                .map(collectionPage -> {
                    // A long listing comes in pages.
                    List<DriveItem> list = OneDriveService.getAllItems(collectionPage);
                    List<CloudItem> result = new ArrayList<>();
                    for (DriveItem driveItem : list) {
                        result.add(new OneDriveItem(driveItem));
                    }
                    return result;
                });
    }

    @Override
    public Observable<String> read(CloudItem item, File rootFolder) {
        return Observable.just(item.getId())
                .map(id -> client.getMe().getDrive().getItems(item.getId()).getContent().buildRequest().get())
                .map(Channels::newChannel)
                .map(readableByteChannel -> {
                    // The item's name picks the target file, so checkInsideFolder runs before
                    // anything is opened.
                    final File target = new File(rootFolder, item.getName());
                    FileOutputStream out = null;
                    FileChannel fileChannel = null;
                    try {
                        checkInsideFolder(rootFolder, target);
                        out = new FileOutputStream(target);
                        fileChannel = out.getChannel();
                        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
                        // Each pass flips the buffer to write what was read, then compacts it to
                        // keep any bytes the channel did not take before reading more.
                        while (readableByteChannel.read(buffer) != -1) {
                            buffer.flip();
                            fileChannel.write(buffer);
                            buffer.compact();
                        }
                    } finally {
                        readableByteChannel.close();
                        if (out != null) {
                            out.close();
                        }
                    }
                    return target;
                })
                .map(File::getAbsolutePath);
    }

    /**
     * Throws IOException unless the target's canonical path lies inside the folder's; a null
     * folder means the current directory. With folder /data/files and name ../x, the target
     * resolves to /data/x, which lacks the prefix /data/files/ and is rejected.
     */
    private static void checkInsideFolder(File folder, File target) throws IOException {
        String base = (folder != null ? folder : new File("")).getCanonicalPath();
        String path = target.getCanonicalPath();
        // The appended separator stops a sibling such as /data/files2 from passing as inside
        // /data/files.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.startsWith(prefix)) {
            throw new IOException("Invalid file name: " + target.getName());
        }
    }

    @Override
    public String getRootItemId() {
        return ROOT;
    }
}
