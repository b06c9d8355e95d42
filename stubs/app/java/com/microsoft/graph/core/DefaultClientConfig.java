// Stand-in for the Microsoft Graph SDK for Android (not served): default client configuration.
package com.microsoft.graph.core;

import com.microsoft.graph.authentication.MSAAuthAndroidAdapter;

/**
 * This stub keeps only the authentication provider, whereas the SDK's default config also supplies
 * the HTTP provider, serializer, executors and logger.
 */
public class DefaultClientConfig implements IClientConfig {
    private final MSAAuthAndroidAdapter authenticationProvider;

    private DefaultClientConfig(MSAAuthAndroidAdapter authenticationProvider) {
        this.authenticationProvider = authenticationProvider;
    }

    public static IClientConfig createWithAuthenticationProvider(MSAAuthAndroidAdapter authenticationProvider) {
        return new DefaultClientConfig(authenticationProvider);
    }

    @Override
    public MSAAuthAndroidAdapter getAuthenticationProvider() {
        return authenticationProvider;
    }
}
