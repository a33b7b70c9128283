/*
 * Lets callers ask about a permission by its int code instead of checking it themselves.
 */
package permissions;

/**
 * Tells whether the app holds a permission, named by its code.
 */
public interface PermissionChecker {
    boolean isGranted(int permission);
}
