// Stand-in for the Microsoft Graph SDK for Android (not served): builder for the signed-in user (me).
package com.microsoft.graph.extensions;

public class UserRequestBuilder {
    private final GraphServiceClient client;

    UserRequestBuilder(GraphServiceClient client) {
        this.client = client;
    }

    public DriveRequestBuilder getDrive() {
        return new DriveRequestBuilder(client);
    }
}
