/*
 * Value implementation of MlKitLoggingOptions that holds a library name, a Firelog flag and an
 * event type, with equality, hashing and text based on those three fields.
 */
package mlkit.barcode;

final class ImmutableLoggingOptions extends MlKitLoggingOptions {
    private final String libraryName;
    private final boolean enableFirelog;
    private final int firelogEventType;

    /**
     * libraryName is not checked here, but equals and hashCode dereference it, so a null breaks
     * both.
     */
    ImmutableLoggingOptions(String libraryName, boolean enableFirelog, int firelogEventType, ValueTag tag) {
        this.libraryName = libraryName;
        this.enableFirelog = enableFirelog;
        this.firelogEventType = firelogEventType;
    }

    @Override
    public final int getFirelogEventType() {
        return this.firelogEventType;
    }

    @Override
    public final String getLibraryName() {
        return this.libraryName;
    }

    @Override
    public final boolean isEnableFirelog() {
        return this.enableFirelog;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Any MlKitLoggingOptions with the same three values is equal, whatever its class.
        if (object instanceof MlKitLoggingOptions) {
            MlKitLoggingOptions options = (MlKitLoggingOptions)object;
            return this.libraryName.equals(options.getLibraryName()) && this.enableFirelog == options.isEnableFirelog() && this.firelogEventType == options.getFirelogEventType();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int l = this.libraryName.hashCode();
        // Each step XORs in the next field and multiplies by 1000003 (0xF4243); the flag
        // contributes Boolean.hashCode's 1231 for true or 1237 for false.
        return ((l ^ 0xF4243) * 1000003 ^ (this.enableFirelog ? 1231 : 1237)) * 1000003 ^ this.firelogEventType;
    }

    @Override
    public final String toString() {
        // Produces, for example, "MLKitLoggingOptions{libraryName=common, enableFirelog=true,
        // firelogEventType=1}".
        String libraryName = this.libraryName;
        boolean enableFirelog = this.enableFirelog;
        int firelogEventType = this.firelogEventType;
        StringBuilder sb = new StringBuilder();
        sb.append("MLKitLoggingOptions{libraryName=");
        sb.append(libraryName);
        sb.append(", enableFirelog=");
        sb.append(enableFirelog);
        sb.append(", firelogEventType=");
        sb.append(firelogEventType);
        sb.append("}");
        return sb.toString();
    }
}
