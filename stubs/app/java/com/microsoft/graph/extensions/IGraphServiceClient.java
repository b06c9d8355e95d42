// Stand-in for the Microsoft Graph SDK for Android (not served): the Graph client.
package com.microsoft.graph.extensions;

public interface IGraphServiceClient {
    UserRequestBuilder getMe();
}
