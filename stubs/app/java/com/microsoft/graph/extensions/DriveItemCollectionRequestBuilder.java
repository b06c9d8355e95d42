// Stand-in for the Microsoft Graph SDK for Android (not served): builder for a folder's children.
package com.microsoft.graph.extensions;

import com.microsoft.graph.generated.IBaseDriveItemCollectionRequest;

public class DriveItemCollectionRequestBuilder {
    private final GraphServiceClient client;
    private final String folderId;

    DriveItemCollectionRequestBuilder(GraphServiceClient client, String folderId) {
        this.client = client;
        this.folderId = folderId;
    }

    public IBaseDriveItemCollectionRequest buildRequest() {
        return new DriveItemCollectionRequest(client, folderId);
    }

    /**
     * The child named name, which need not exist yet (e.g. for an upload).
     */
    public DriveItemRequestBuilder byId(String name) {
        return new DriveItemRequestBuilder(client, GraphServiceClient.childId(folderId, name));
    }
}
