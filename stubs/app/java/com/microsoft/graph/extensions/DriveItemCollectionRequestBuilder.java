// Stand-in for the Microsoft Graph SDK for Android (not served): builder for a folder's children.
package com.microsoft.graph.extensions;

import com.microsoft.graph.generated.IBaseDriveItemCollectionRequest;

public class DriveItemCollectionRequestBuilder {
    private final GraphServiceClient client;
    private final String folderId;
    private final int skip;

    DriveItemCollectionRequestBuilder(GraphServiceClient client, String folderId) {
        this(client, folderId, 0);
    }

    /**
     * Lists from the child at index skip on (the next-page link of a listing).
     */
    DriveItemCollectionRequestBuilder(GraphServiceClient client, String folderId, int skip) {
        this.client = client;
        this.folderId = folderId;
        this.skip = skip;
    }

    public IBaseDriveItemCollectionRequest buildRequest() {
        return new DriveItemCollectionRequest(client, folderId, skip);
    }

    /**
     * The child named name, which need not exist yet (e.g. for an upload).
     */
    public DriveItemRequestBuilder byId(String name) {
        return new DriveItemRequestBuilder(client, GraphServiceClient.childId(folderId, name));
    }
}
