/*
 * Stores the power level and offset parsed from a STATICPOWER reply; both are fixed at
 * construction.
 */
package device.protocol;

/**
 *  Класс ответа на команду STATICPOWER
 */
public class StaticPowerAnswer {
    private final int powerLevel;

    private final int powerOffset;

    public StaticPowerAnswer(int powerLevel, int powerOffset) {
        this.powerLevel = powerLevel;
        this.powerOffset = powerOffset;
    }
}
