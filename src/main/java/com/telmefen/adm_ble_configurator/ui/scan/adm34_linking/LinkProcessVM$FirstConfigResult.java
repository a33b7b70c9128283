/*
 * Turns the ConfigData signal from the first ADM34 apply step into an immediately completed
 * Completable, ignoring the returned data so it never fails the chain.
 */
package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import P6.Completable;
import P6.CompletableSource;

import p5.ConfigData;

import S6.Function;

final class LinkProcessVM$FirstConfigResult implements Function {
    public static final LinkProcessVM$FirstConfigResult INSTANCE = new LinkProcessVM$FirstConfigResult();

    public final CompletableSource onSignal(ConfigData it) {
        return Completable.complete();
    }

    @Override
    public Object apply(Object o) {
        return onSignal((ConfigData) o);
    }
}
