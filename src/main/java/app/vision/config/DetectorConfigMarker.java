/*
 * Empty abstract type; DetectorConfigBuilder's constructor takes it as its parameter.
 */
package app.vision.config;

abstract class DetectorConfigMarker {
}
