/*
 * Calls a subclass's lazyLoad() whenever the pager marks the page visible, and records the
 * visibility in isVisible for that method to check.
 */
package com.aldezo.communityclient;

/**
 * Base of the pager pages that load their data lazily: isVisible follows the user-visible hint
 * the pager sets, and lazyLoad() is called each time the page becomes visible. Subclasses check
 * isVisible and their own "views ready" / "loaded once" flags in lazyLoad().
 */
public abstract class CustomerBaseFragment extends BaseFragment {

    /** Whether the page is the one the user sees (from setUserVisibleHint). */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Set before lazyLoad() runs, so the check inside it sees true. A hint of false only
        // clears the flag and loads nothing.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /** Loads the page's data if it is visible and ready; called whenever it becomes visible. */
    protected abstract void lazyLoad();
}
