// Stand-in for the Microsoft Graph SDK for Android (not served): builder for the user's drive.
package com.microsoft.graph.extensions;

public class DriveRequestBuilder {
    private final GraphServiceClient client;

    DriveRequestBuilder(GraphServiceClient client) {
        this.client = client;
    }

    public DriveItemRequestBuilder getRoot() {
        return new DriveItemRequestBuilder(client, GraphServiceClient.ROOT_ID);
    }

    public DriveItemRequestBuilder getItems(String id) {
        return new DriveItemRequestBuilder(client, id);
    }
}
