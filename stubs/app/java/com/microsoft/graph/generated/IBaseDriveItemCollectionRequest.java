// Stand-in for the Microsoft Graph SDK for Android (not served): request on a folder's children.
package com.microsoft.graph.generated;

import com.microsoft.graph.extensions.DriveItem;
import com.microsoft.graph.extensions.DriveItemCollectionRequestBuilder;
import com.microsoft.graph.http.IBaseCollectionPage;

public interface IBaseDriveItemCollectionRequest {
    /**
     * Lists one page of the children.
     */
    IBaseCollectionPage<DriveItem, DriveItemCollectionRequestBuilder> get();

    /**
     * Creates a child (a folder) and returns it.
     */
    DriveItem post(DriveItem newItem);
}
