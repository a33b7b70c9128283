/*
 * Empty abstract type; ResultValueBuilder's constructor takes it as its parameter.
 */
package app.vision.config;

abstract class ResultValueMarker {
}
