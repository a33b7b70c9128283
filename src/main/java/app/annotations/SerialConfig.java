/*
 * Runtime annotation with two flags, deserialize and serialize, both true unless set.
 */
package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerialConfig {
    boolean deserialize() default true;
    boolean serialize() default true;
}
