// Stand-in for the Microsoft Graph SDK for Android (not served): callback of the asynchronous calls.
package com.microsoft.graph.concurrency;

import com.microsoft.graph.core.ClientException;

public interface ICallback<T> {
    void success(T result);

    void failure(ClientException ex);
}
