/*
 * Empty abstract type; DetectorOptionsBuilder's constructor takes it as its parameter.
 */
package app.vision.config;

abstract class DetectorOptionsMarker {
}
