/*
 * Turns the Boolean signal from the ADM34 connect step into an immediately completed Completable,
 * so its value is ignored and cannot fail the chain.
 */
package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import P6.Completable;
import P6.CompletableSource;

import S6.Function;

final class LinkProcessVM$Adm34ConnectResult implements Function {
    public static final LinkProcessVM$Adm34ConnectResult INSTANCE = new LinkProcessVM$Adm34ConnectResult();

    public final CompletableSource onSignal(Boolean it) {
        return Completable.complete();
    }

    @Override
    public Object apply(Object o) {
        return onSignal((Boolean) o);
    }
}
