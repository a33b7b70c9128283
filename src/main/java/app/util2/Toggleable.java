package app.util2;

/**
 * Something that can be switched on and off as a whole.
 */
public interface Toggleable {
    void setEnabled(boolean enabled);
}
