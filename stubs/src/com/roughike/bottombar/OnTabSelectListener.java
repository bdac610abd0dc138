package com.roughike.bottombar;

/**
 * Replacement for the bottom-bar UI library (not served): told the id of the tab that was selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
