/*
 * Decides, for setWorkMode, whether a work mode change is needed: map receives the current mode
 * and completes at once when it equals the requested one; otherwise it replaces the cached mode
 * through DeviceGateway.changeWorkModeOf.
 */
package app.device2;

import app.model.WorkMode;

import kotlin.jvm.internal.Intrinsics;

final class WorkModeMapper implements io.reactivex.rxjava3.functions.Function {
    final WorkMode newWorkMode;
    final String devAddress;
    final DeviceGateway gateway;
    WorkModeMapper(final WorkMode newWorkMode, final DeviceGateway gateway, final String devAddress) {
        this.newWorkMode = newWorkMode;
        this.gateway = gateway;
        this.devAddress = devAddress;
    }

    public final io.reactivex.rxjava3.core.CompletableSource map( final WorkMode it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // areEqual is a null-safe equals, so the outcome follows WorkMode's own equals.
        return (Intrinsics.areEqual(this.newWorkMode, it)) ? io.reactivex.rxjava3.core.Completable.complete() : DeviceGateway.changeWorkModeOf(this.gateway, it, this.newWorkMode, this.devAddress);
    }

    @Override
    public Object apply(Object obj) {
        return map((WorkMode) obj);
    }
}
