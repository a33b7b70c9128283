/*
 * Callback with a requirement and whether it is currently met.
 */
package app.requirements;

/**
 * Told whether a requirement is met each time its state is checked.
 */
public interface RequirementListener {
    void onRequirementUpdated(Requirement requirement, boolean result);
}
