// Stand-in for the Microsoft Graph SDK for Android (not served): request that lists a folder or creates a
// subfolder in it.
package com.microsoft.graph.extensions;

import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.generated.IBaseDriveItemCollectionRequest;
import com.microsoft.graph.http.IBaseCollectionPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveItemCollectionRequest implements IBaseDriveItemCollectionRequest {
    /**
     * Small, so that listings of a few items already come in several pages.
     */
    static final int PAGE_SIZE = 2;

    private final GraphServiceClient client;
    private final String folderId;
    private final int skip;

    DriveItemCollectionRequest(GraphServiceClient client, String folderId, int skip) {
        this.client = client;
        this.folderId = folderId;
        this.skip = skip;
    }

    @Override
    public IBaseCollectionPage<DriveItem, DriveItemCollectionRequestBuilder> get() {
        client.authorize();
        // Children are read from local files under client.resolve rather than fetched from the
        // Graph service.
        File[] files = client.resolve(folderId).listFiles();
        if (files == null) {
            throw new ClientException("Folder not found: " + folderId, null);
        }
        Arrays.sort(files);
        int end = Math.min(skip + PAGE_SIZE, files.length);
        List<DriveItem> items = new ArrayList<>();
        for (File file : Arrays.asList(files).subList(Math.min(skip, end), end)) {
            items.add(GraphServiceClient.toDriveItem(GraphServiceClient.childId(folderId, file.getName()), file));
        }
        DriveItemCollectionRequestBuilder next = end < files.length
                ? new DriveItemCollectionRequestBuilder(client, folderId, end) : null;
        return new IBaseCollectionPage<DriveItem, DriveItemCollectionRequestBuilder>() {
            @Override
            public List<DriveItem> getCurrentPage() {
                return items;
            }

            @Override
            public DriveItemCollectionRequestBuilder getNextPage() {
                return next;
            }
        };
    }

    @Override
    public DriveItem post(DriveItem newItem) {
        client.authorize();
        if (newItem.folder == null || newItem.name == null || newItem.name.isEmpty()) {
            throw new ClientException("Only named folders can be created", null);
        }
        if (!client.resolve(folderId).isDirectory()) {
            throw new ClientException("Folder not found: " + folderId, null);
        }
        String id = GraphServiceClient.childId(folderId, newItem.name);
        File folder = client.resolve(id);
        if (!folder.isDirectory() && !folder.mkdir()) {
            throw new ClientException("Cannot create folder " + newItem.name, null);
        }
        return GraphServiceClient.toDriveItem(id, folder);
    }
}
