/*
 * Holds the status view model's fully qualified class name as a tag string.
 */
package app.status;

public abstract class StatusViewModelTags {
    public static String viewModelClassName = "app.status.StatusViewModel";
}
