/*
 * Empty abstract type; ResultListBuilder's constructor takes it as its parameter.
 */
package app.vision.config;

abstract class ResultListMarker {
}
