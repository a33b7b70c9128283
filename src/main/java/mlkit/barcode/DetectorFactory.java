/*
 * Instantiator that builds a BarcodeDetectorImpl from MlKitLoggingOptions, wiring in the
 * application context, a LoggerSet and the DependencyProvider from ComponentContainer.
 */
package mlkit.barcode;

import android.content.Context;

import mlkit.common.ComponentContainer;
import mlkit.common.DependencyProvider;
import mlkit.common.Instantiator;

final class DetectorFactory extends Instantiator {
    @Override
    protected final Object create(Object arg) {
        MlKitLoggingOptions options = (MlKitLoggingOptions)arg;
        ComponentContainer components = ComponentContainer.getInstance();
        Context applicationContext = ComponentContainer.getInstance().getApplicationContext();
        LoggerSet loggerSet = new LoggerSet(applicationContext, options);
        String libraryName = options.getLibraryName();
        Context externalContext = components.getApplicationContext();
        // The options' library name becomes the detector's moduleKey, which selects its model
        // version and optional module.
        return new BarcodeDetectorImpl(externalContext, (DependencyProvider)components.getComponent(DependencyProvider.class), loggerSet, libraryName);
    }
}
