package com.zennevia.pedometer;

/**
 * Callback the chart view takes through GraphicalView.a(ConnectionListener) for vertical swipes:
 * onSuccess for a swipe up, onFailure for a swipe down.
 */
public interface ConnectionListener {
    void onSuccess();
    void onFailure();
}
