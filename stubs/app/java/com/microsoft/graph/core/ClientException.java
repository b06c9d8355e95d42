// Stand-in for the Microsoft Graph SDK for Android (not served): error raised by requests and sign-in.
package com.microsoft.graph.core;

public class ClientException extends RuntimeException {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
