/*
 * Adds no members of its own; ScopedProvider implements and wraps it.
 */
package app.injection;

public interface InjectableProvider extends c9.a_2 {
}
