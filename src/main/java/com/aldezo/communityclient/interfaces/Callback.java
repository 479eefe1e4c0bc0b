/*
 * Callback that passes a single integer position to its implementer.
 */
package com.aldezo.communityclient.interfaces;

public interface Callback {
    void callback(int position);
}
