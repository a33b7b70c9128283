/*
 * Checks ConfigValues read back after a write against the values that were written, completing
 * when both getFirst and getSecond match and failing the chain otherwise.
 */
package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import P6.Completable;
import P6.CompletableSource;

import Q5.ConfigValues;

import S6.Function;

final class LinkProcessVM$Adm34ConfigCheck implements Function {
    final ConfigValues $expectedOnAdm34;

    LinkProcessVM$Adm34ConfigCheck(ConfigValues configValues) {
        this.$expectedOnAdm34 = configValues;
    }

    public final CompletableSource verifyConfig(ConfigValues t) {
        ConfigValues configValues = this.$expectedOnAdm34;
        // Both fields must match, e.g. expected (0, 1) read back as (0, 0) yields the "Failed to
        // change Configs" error.
        return (configValues.getFirst() == t.getFirst() && configValues.getSecond() == t.getSecond()) ? Completable.complete() : Completable.error(new IllegalArgumentException("Failed to change Configs"));
    }

    @Override
    public Object apply(Object o) {
        return verifyConfig((ConfigValues) o);
    }
}
