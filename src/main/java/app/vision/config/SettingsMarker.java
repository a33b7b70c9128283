/*
 * Empty abstract type; DetectorSettingsBuilder's constructor takes it as its parameter.
 */
package app.vision.config;

abstract class SettingsMarker {
}
