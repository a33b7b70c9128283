/*
 * Empty abstract type; EmptyConfigBuilder's constructor takes it as its parameter.
 */
package app.vision.config;

abstract class ConfigMarker {
}
