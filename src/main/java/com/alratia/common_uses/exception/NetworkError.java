package com.alratia.common_uses.exception;

import java.io.IOException;

/**
 * A call failed on the network.
 */
public class NetworkError extends IOException {
    public NetworkError(String message) {
        super(message);
    }
}
