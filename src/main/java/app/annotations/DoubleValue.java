/*
 * Runtime annotation carrying a single double value, readable by reflection.
 */
package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DoubleValue {
	double value();
}
