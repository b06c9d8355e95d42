// Stand-in for the Microsoft Graph SDK for Android (not served): folder facet of a drive item.
package com.microsoft.graph.extensions;

public class Folder {
}
