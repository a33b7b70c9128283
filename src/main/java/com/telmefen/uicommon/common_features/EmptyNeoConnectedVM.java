/*
 * A connected view model that passes its BLE service, terminal state, terminal config and
 * application to BaseConnectedViewModel and ignores every terminal feature it is given.
 */
package com.telmefen.uicommon.common_features;

import feature.TerminalFeature;

import terminal.TerminalConfig;
import terminal.TerminalState;
import service.BleService;

import android.app.Application;

import androidx.annotation.NonNull;

import base.BaseConnectedViewModel;

public final class EmptyNeoConnectedVM extends BaseConnectedViewModel {

    public EmptyNeoConnectedVM(@NonNull BleService terminalDispatcher, @NonNull TerminalState terminalState, @NonNull TerminalConfig terminalConfig, @NonNull Application application) {
        super(terminalDispatcher, terminalState, terminalConfig, application);
    }

    @Override
    protected void onTerminalFeature(@NonNull TerminalFeature terminalFeature) {
        // do nothing
    }
}
