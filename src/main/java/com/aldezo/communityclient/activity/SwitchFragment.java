/*
 * Callback contract for switching to the fragment at a given index.
 */
package com.aldezo.communityclient.activity;

public interface SwitchFragment {
    void switchByPosition(int position);
}
