// Stand-in for the Microsoft Graph SDK for Android (not served): one page of a collection response.
package com.microsoft.graph.http;

import java.util.List;

public interface IBaseCollectionPage<T> {
    List<T> getCurrentPage();
}
