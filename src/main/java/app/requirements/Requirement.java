/*
 * Pairs a requirement type with the permissions to request for it; only code in this package can
 * create one.
 */
package app.requirements;

/**
 * One thing the app needs before it can scan: a permission, or Bluetooth or location switched on.
 * The type is a single bit: 1 location permission, 2 location on, 4 Bluetooth on, 16 storage
 * permission, 32 Bluetooth scan permission.
 */
public final class Requirement {
    private final int type;
    private final String[] permissions;

    Requirement(int type, String... permissions) {
        this.type = type;
        this.permissions = permissions;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored array itself, which is empty for the switch types.
     */
    String[] getPermissions() {
        return permissions;
    }
}
