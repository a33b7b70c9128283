/*
 * Holds the status view model's fully qualified class name as its key string.
 */
package app.status;

public abstract class StatusViewModelKeys {
    public static String viewModelKeyName = "app.status.StatusViewModel";
}
