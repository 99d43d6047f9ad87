package com.zennevia.pedometer;

/**
 * Callback for the outcome of a connection attempt, with one method for success and one for
 * failure.
 */
public interface ConnectionListener {
    void onSuccess();
    void onFailure();
}
