package com.alratia.common_uses.exception;

import java.io.IOException;

/**
 * A call was attempted without a network connection.
 */
public class NetworkNotAvailable extends IOException {
    public NetworkNotAvailable(String message) {
        super(message);
    }
}
