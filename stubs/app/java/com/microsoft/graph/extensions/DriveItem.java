// Stand-in for the Microsoft Graph SDK for Android (not served): a file or folder on the drive.
package com.microsoft.graph.extensions;

import java.util.Calendar;

public class DriveItem {
    public String id;
    public String name;
    /**
     * Set for folders only.
     */
    public Folder folder;
    public Long size;
    public Calendar lastModifiedDateTime;
}
