/*
 * Runtime annotation naming an adapter class, with nullSafe defaulting true.
 */
package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CustomAdapter {
    Class value();
    boolean nullSafe() default true;
}
