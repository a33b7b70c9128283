/*
 * Empty abstract type; EmptyBuilder's constructor takes it as its parameter.
 */
package app.vision.config;

abstract class EmptyMarker {
}
