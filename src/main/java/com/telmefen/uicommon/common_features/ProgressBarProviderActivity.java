/*
 * Two argument-free calls; how the bar appears is up to the implementer.
 */
package com.telmefen.uicommon.common_features;

/**
 * Implemented by the activity that shows the app-wide progress bar.
 */
public interface ProgressBarProviderActivity {
    void showProgress();

    void hideProgress();
}
