/*
 * Turns the Boolean signal from the timeout step into an immediately completed Completable, so its
 * value is ignored and cannot fail the chain.
 */
package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import P6.Completable;
import P6.CompletableSource;

import S6.Function;

final class LinkProcessVM$TimeoutResult implements Function {
    public static final LinkProcessVM$TimeoutResult INSTANCE = new LinkProcessVM$TimeoutResult();

    public final CompletableSource onSignal(Boolean it) {
        return Completable.complete();
    }

    @Override
    public Object apply(Object o) {
        return onSignal((Boolean) o);
    }
}
