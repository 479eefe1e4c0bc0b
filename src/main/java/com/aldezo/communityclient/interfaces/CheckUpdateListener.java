/*
 * Reports an update check: either no update with a message, or the update's details and a force
 * flag.
 */
package com.aldezo.communityclient.interfaces;

public interface CheckUpdateListener {
    void noUpdate(String message);
    void hasUpdate(String versionCode, String version, String url, String content, boolean isForce);
}
