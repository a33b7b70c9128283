/*
 * Common view of the model enums: code, display name, support and modern flag.
 */
package app.model;

public interface ModelInfo {

    boolean isModern();

    int getCode();

    boolean isSupported();

    String getDisplayName();
}
