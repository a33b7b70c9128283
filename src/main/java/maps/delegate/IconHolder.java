/*
 * Holds one ObjectWrapper for a marker icon, passed through Checks.checkNotNull when built and
 * never replaced.
 */
package maps.delegate;

import lifecycle.delegate.ObjectWrapper;

import common.Checks;

public final class IconHolder {
    private final ObjectWrapper icon;

    public IconHolder(ObjectWrapper object) {
        this.icon = Checks.checkNotNull(object);
    }

    public final ObjectWrapper getIcon() {
        return this.icon;
    }
}
