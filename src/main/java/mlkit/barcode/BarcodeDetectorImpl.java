/*
 * Sets up a barcode detector's environment by recording the app's package and version name and
 * keeping the dependency provider and logger. It also prepares deferred lookups of the model
 * version and module loader. When moduleKey names an optional module, it resolves that module's
 * remote version.
 */
package mlkit.barcode;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.HashMap;

import mlkit.common.DependencyProvider;
import mlkit.common.SupplierFactory;
import mlkit.common.VersionUtils;
import mlkit.tasks.MemoizedSupplier;
import mlkit.version.ModelManager;

public final class BarcodeDetectorImpl {
    /**
     * Lookup table from a module key to the module name passed to DynamiteModule.getRemoteVersion.
     */
    private static final OptionalModules OPTIONAL_MODULES = OptionalModules.of("optional-module-barcode", "com.google.android.gms.vision.barcode");
    private final String packageName;
    private final String versionName;
    private final int moduleVersion;
    private final DependencyProvider dependencyProvider;
    private final PollCommand loggerDelegate;
    private final String moduleKey;
    private final MemoizedSupplier modelVersionSupplier;
    private final MemoizedSupplier moduleLoaderSupplier;

    public BarcodeDetectorImpl(Context context, DependencyProvider dependencyProvider, PollCommand loggerDelegate, String moduleKey) {
        new HashMap();
        new HashMap();
        this.packageName = context.getPackageName();
        this.versionName = VersionUtils.getVersionName(context);

        this.dependencyProvider = dependencyProvider;
        this.loggerDelegate = loggerDelegate;
        CacheManager.getInstance();
        this.moduleKey = moduleKey;
        // Both lookups are handed to SupplierFactory.memoize instead of being called in the
        // constructor.
        this.modelVersionSupplier = SupplierFactory.getInstance().memoize(() -> {
            return ModelManager.getInstance().getModelVersion(this.moduleKey);
        });
        this.moduleLoaderSupplier = SupplierFactory.getInstance().memoize(dependencyProvider::provide);

        OptionalModules modules = OPTIONAL_MODULES;
        if (modules.containsKey(moduleKey)) {
            this.moduleVersion = DynamiteModule.getRemoteVersion(context, (String) modules.get(moduleKey));
        } else {
            // -1 marks a key with no optional module.
            this.moduleVersion = -1;
        }
    }
}
