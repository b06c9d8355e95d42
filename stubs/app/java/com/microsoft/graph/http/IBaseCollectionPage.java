// Stand-in for the Microsoft Graph SDK for Android (not served): one page of a collection response.
package com.microsoft.graph.http;

import java.util.List;

public interface IBaseCollectionPage<T1, T2> {
    List<T1> getCurrentPage();

    /**
     * The builder of the request for the next page, or null on the last page.
     */
    T2 getNextPage();
}
