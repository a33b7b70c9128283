/*
 * Lists eight model names as plain constants without codes or behavior.
 */
package app.model;

public enum ModelType {

    ADM007,
    ADM007BLE,
    ADM333,
    ADM333BLE,
    ADM333V2,
    ADM100,
    ADM300,
    ADM50
}
