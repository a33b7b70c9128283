/*
 * Maps the device's base settings to a completable that either writes the beaconing flag through
 * the view model's configuration or completes at once. setUploadsSettings uses it through
 * flatMapCompletable.
 */
package table.viewmodel;

import app.command.info.BaseSettings;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * Writes the uploads setting only when the current settings hold a different value.
 */
final class ToggleSyncMapper implements Function<BaseSettings, CompletableSource> {
    final boolean enable;
    final TableViewModel viewModel;

    ToggleSyncMapper(boolean enable, TableViewModel viewModel) {
        this.enable = enable;
        this.viewModel = viewModel;
    }

    @Override
    public CompletableSource apply(BaseSettings it) {
        // The flag at index 0 is compared with enable. For example, if the flag is set and enable
        // is false, false is written; if it is set and enable is true, nothing is written.
        if (it.getFlags().isSet(0) != enable) {
            return viewModel.getConfig().setBeaconingEnabled(enable);
        }
        return Completable.complete();
    }
}
