/*
 * A Token with a name, a label and a match test against any object.
 */
package lookup.api;

public interface Symbol extends Token {

    String getName();

    String getLabel();

    boolean matches(Object obj);

    int hashCode();
}
