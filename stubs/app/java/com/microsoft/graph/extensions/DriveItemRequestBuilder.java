// Stand-in for the Microsoft Graph SDK for Android (not served): builder for one drive item.
package com.microsoft.graph.extensions;

public class DriveItemRequestBuilder {
    private final GraphServiceClient client;
    private final String id;

    DriveItemRequestBuilder(GraphServiceClient client, String id) {
        this.client = client;
        this.id = id;
    }

    public DriveItemCollectionRequestBuilder getChildren() {
        return new DriveItemCollectionRequestBuilder(client, id);
    }

    public DriveItemStreamRequestBuilder getContent() {
        return new DriveItemStreamRequestBuilder(client, id);
    }
}
