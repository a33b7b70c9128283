/*
 * Checks a four-character hex string and publishes its 16 bits, together with the parsed code, as
 * a FlagSet in resultLiveData. submitStatus tests in turn for empty, wrong length and non-hex
 * input, showing one error message for the first failure. Valid input is parsed in base 16 and
 * passed to publishStatus, which uses setValue, so calls must come from the main thread.
 */
package app.status;

import app.model.FlagSet;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.util2.ByteCodec;

import resources.ResourceStrings;

import terminal.ui.ViewModelBase;

import kotlin.text.CharsKt;

public final class StatusViewModel extends ViewModelBase {
    private final MutableLiveData<FlagSet> resultLiveData = new MutableLiveData<>();

    public StatusViewModel(Application application) {
        super (application);
    }

    @Override
    protected void load() { }

    private void publishStatus(int statusCode) {
        boolean[] bits = new boolean[16];
        int n = statusCode;

        // Split the 16-bit status into its bits, highest first; bits[k] holds bit k
        for(int i = 0, m = 0x8000; i < 16; ++i, m >>= 1) {
            int p = 15 - i;
            // For 8001, 0x8001 minus 0x8000 is not negative, so bits[15] is set and 1 remains;
            // only the last mask, 1, takes that remainder, setting bits[0].
            boolean b = (n - m) >= 0;

            if(b)
                n = n - m;

            bits[p] = b;
        }

        resultLiveData.setValue(new FlagSet(bits, statusCode));
    }

    public final void submitStatus(String str) {
        // The checks run in this order, so empty input gets its own message before the length
        // check.
        if(str.length() == 0) {
            this.showMessage(ResourceStrings.errorEmptyInput);
        }
        else if(str.length() != 4) {
            this.showMessage(ResourceStrings.errorWrongLength);
        }
        else if(!ByteCodec.isHex(str)) {
            this.showMessage(ResourceStrings.errorNotHex);
        }
        else {
            try {
                // Four hex digits keep the value between 0 and 0xFFFF, which fits the 16 masks
                // used in publishStatus.
                publishStatus(Integer.parseInt(str, CharsKt.checkRadix(16)));
            }
            catch (Throwable e) {
                this.showMessage(ResourceStrings.errorParse);
            }
        }
    }

    public final MutableLiveData<FlagSet> getResultLiveData() { return this.resultLiveData; }
}
