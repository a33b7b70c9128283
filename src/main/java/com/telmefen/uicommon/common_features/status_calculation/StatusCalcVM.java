/*
 * Checks that input is a four-character hex status code, showing one error for the first failed
 * check, and on success splits the parsed value into sixteen bit flags published with the code
 * through the statusData holder that getStatusData exposes.
 */
package com.telmefen.uicommon.common_features.status_calculation;

import Q5.StatusValue;

import android.app.Application;

import androidx.lifecycle.D_2;

import g6.HexStrings;

import l6.PermissionDialogIds;

import q6.BaseViewModel;

import D7.NumberUtils;

public final class StatusCalcVM extends BaseViewModel {
    private final D_2 statusData = new D_2();

    public StatusCalcVM(Application app) {
        super(app);
    }

    private final void publishStatus(int code) {
        // Splits the 16-bit code into single bits; bits[15] holds the highest bit
        boolean[] bits = new boolean[16];
        int remaining = code;
        // Power starts at 2^15 and halves each pass, testing bits from highest to lowest; for
        // example 0x8001 sets bits[15] and bits[0] only.
        int power = 32768;
        for (int i = 0; i < 16; i++) {
            int idx = 15 - i;
            boolean set = (remaining - power) >= 0;
            if (set) {
                remaining -= power;
            }
            bits[idx] = set;
            power /= 2;
        }
        this.statusData.n(new StatusValue(bits, code));
    }

    @Override // q6.BaseViewModel
    protected void release() {
        // No cleanup needed
    }

    public final void submitStatusCode(String input) {
        // Checks run in order (empty, then length, then hex), so only the first failing one is
        // reported.
        if (input.length() == 0) {
            showError(PermissionDialogIds.statusEmpty);
        } else if (input.length() != 4) {
            showError(PermissionDialogIds.statusWrongLength);
        } else if (!HexStrings.isHex(input)) {
            showError(PermissionDialogIds.statusNotHex);
        } else {
            try {
                int value = Integer.parseInt(input, NumberUtils.radix(16));
                publishStatus(value);
            } catch (Throwable t) {
                showError(PermissionDialogIds.statusParseError);
            }
        }
    }

    public final D_2 getStatusData() {
        return this.statusData;
    }
}
