package app.util2;

/**
 * Something that can be switched on and off as a whole (e.g. the application while no device is
 * connected).
 */
public interface Toggleable {
    void setEnabled(boolean enabled);
}
