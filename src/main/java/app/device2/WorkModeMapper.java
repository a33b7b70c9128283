package app.device2;

import app.model.WorkMode;

import s9.t_2;

/**
 * Maps the current work mode to a completion: completes at once when nothing would change,
 * otherwise applies the new mode.
 */
final class WorkModeMapper implements N8.h_2 {
    final WorkMode newWorkMode;
    final String devAddress;
    final DeviceGateway gateway;
    WorkModeMapper(final WorkMode newWorkMode, final DeviceGateway gateway, final String devAddress) {
        this.newWorkMode = newWorkMode;
        this.gateway = gateway;
        this.devAddress = devAddress;
    }

    public final K8.e_2 map( final WorkMode it) {
        t_2.e(it, "it");
        // The equality check avoids rewriting the cache when the requested mode is already
        // current.
        return (t_2.a(this.newWorkMode, it)) ? K8.a_2.c() : DeviceGateway.changeWorkModeOf(this.gateway, it, this.newWorkMode, this.devAddress);
    }

    @Override
    public Object apply(Object obj) {
        return map((WorkMode) obj);
    }
}
