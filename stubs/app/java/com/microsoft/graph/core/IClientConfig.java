// Stand-in for the Microsoft Graph SDK for Android (not served): client configuration.
package com.microsoft.graph.core;

import com.microsoft.graph.authentication.MSAAuthAndroidAdapter;

public interface IClientConfig {
    MSAAuthAndroidAdapter getAuthenticationProvider();
}
