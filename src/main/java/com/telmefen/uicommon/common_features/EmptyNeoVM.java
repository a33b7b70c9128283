/*
 * A view model that only hands the application to BaseViewModel and whose release does nothing.
 * EnhancedProtectionFragment obtains it through ViewModelProvider.
 */
package com.telmefen.uicommon.common_features;

import android.app.Application;

import androidx.annotation.NonNull;

import base.BaseViewModel;

public final class EmptyNeoVM extends BaseViewModel {

    public EmptyNeoVM(@NonNull  Application application) {
        super(application);
    }

    @Override
    protected void release() {
        // do nothing
    }
}
