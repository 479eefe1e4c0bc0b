/*
 * Lets its implementer swap in the given support-library Fragment.
 */
package com.aldezo.communityclient.interfaces;

import android.support.v4.app.Fragment;

public interface ReplaceFragment {
    void replace(Fragment fragment);
}
