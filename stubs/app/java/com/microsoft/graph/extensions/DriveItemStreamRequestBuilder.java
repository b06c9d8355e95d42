// Stand-in for the Microsoft Graph SDK for Android (not served): builder for an item's content.
package com.microsoft.graph.extensions;

public class DriveItemStreamRequestBuilder {
    private final GraphServiceClient client;
    private final String id;

    DriveItemStreamRequestBuilder(GraphServiceClient client, String id) {
        this.client = client;
        this.id = id;
    }

    public DriveItemStreamRequest buildRequest() {
        return new DriveItemStreamRequest(client, id);
    }
}
