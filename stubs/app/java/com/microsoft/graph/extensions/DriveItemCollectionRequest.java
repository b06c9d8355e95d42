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
    private final GraphServiceClient client;
    private final String folderId;

    DriveItemCollectionRequest(GraphServiceClient client, String folderId) {
        this.client = client;
        this.folderId = folderId;
    }

    @Override
    public IBaseCollectionPage<DriveItem> get() {
        client.authorize();
        File[] files = client.resolve(folderId).listFiles();
        if (files == null) {
            throw new ClientException("Folder not found: " + folderId, null);
        }
        Arrays.sort(files);
        List<DriveItem> items = new ArrayList<>();
        for (File file : files) {
            items.add(GraphServiceClient.toDriveItem(GraphServiceClient.childId(folderId, file.getName()), file));
        }
        return () -> items;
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
