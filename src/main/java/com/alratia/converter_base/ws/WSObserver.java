/*
 * Callbacks for one socket conversion: started, pending, completed with the result payload, or
 * failed with an error text.
 */
package com.alratia.converter_base.ws;

import com.alratia.converter_base.ws.entity.WSMessagePayload;

/**
 * What the conversion socket reports.
 */
public interface WSObserver {
    void onStart();

    void onPending();

    void onComplete(WSMessagePayload payload);

    void onError(String error);

    void dispose();
}
