package terminal.ui;

import com.telmefen.uicommon.common_features.ConnectionErrorFragment;

/**
 * Implementations supply dependencies to a ConnectionErrorFragment receiver.
 */
public interface ConnectionErrorInjector {

    /**
     * Injects ConnectionErrorFragment instance.
     *
     * @param receiver component.
     */
    void inject(ConnectionErrorFragment receiver);
}
