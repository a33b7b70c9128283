/*
 * Holds one device's model, firmware major and minor version, configuration version and a
 * humidity-management flag, and turns them into yes/no capability checks. The low-level predicates
 * compare the model and version against fixed thresholds, and several of them are exact aliases of
 * one another. The getHas* group near the end maps each settings-screen capability onto one of
 * those predicates. Fields are final, and equals and hashCode cover all five, so two readings with
 * the same values compare equal.
 */
package app.device2;

import app.model.AdmModel;

import kotlin.Pair;

public final class DeviceInfo {
    /**
     * Companion has only a private constructor and no members, so this instance carries no state
     * or behaviour.
     */
    public static final Companion INSTANCE = new Companion();

    private final AdmModel deviceType;
    private final int firmwareMajorVersion;
    private final int firmwareMinorVersion;
    private final int configurationVersion;
    /**
     * This value comes in through the constructor and is not derived from model or firmware;
     * getHasHumiditySensor returns it unchanged.
     */
    private final boolean hasHumidSensorManage;


    /**
     * No argument is checked; deviceType must be non-null for hashCode to work, because hashCode
     * calls deviceType.hashCode().
     */
    public DeviceInfo(AdmModel deviceType, int firmwareMajorVersion, int firmwareMinorVersion, int configurationVersion, boolean hasHumidSensorManage) {
        this.deviceType = deviceType;
        this.firmwareMajorVersion = firmwareMajorVersion;
        this.firmwareMinorVersion = firmwareMinorVersion;
        this.configurationVersion = configurationVersion;
        this.hasHumidSensorManage = hasHumidSensorManage;
    }

    /**
     * True for every model other than ADM33 and ADM30, whatever the firmware.
     */
    public final boolean isNotAdm33OrAdm30() {
        return (deviceType != AdmModel.ADM33 && deviceType != AdmModel.ADM30);
    }

    public final boolean isAdm35Firmware8To9() {
        // Accepts major versions 8 and 9 only, with any minor version, so 7.x and 10.x both fail.
        return deviceType == AdmModel.ADM35 && firmwareMajorVersion <= 9 && firmwareMajorVersion >= 8;
    }

    public final boolean isAdm30() {
        return deviceType == AdmModel.ADM30;
    }

    public final boolean isAdm30From4() {
        return deviceType == AdmModel.ADM30 && firmwareMajorVersion >= 4;
    }

    public final boolean isAdm30From1_10() {
        // Compares major, then minor: 1.9 fails, 1.10 passes, and any major of 2 or more passes
        // without looking at the minor.
        return deviceType == AdmModel.ADM30 && (firmwareMajorVersion > 1 || (firmwareMajorVersion == 1 && firmwareMinorVersion >= 10));
    }

    public final boolean hasRecorderFrom6OrAdm35() {
        // Gives the same result as isRecorderFrom6OrAdm35 and allowsRecorderFrom6OrAdm35, so the
        // three are interchangeable.
        return isRecorderFrom6OrAdm35();
    }

    public final boolean isRecorderOrAdm35From9_7() {
        // Uses the same major-then-minor form: 9.6 fails, while 9.7 and 10.0 pass, for the
        // recorder and ADM35 alike.
        return isRecorderOrAdm35() && (firmwareMajorVersion > 9 || (firmwareMajorVersion == 9 && firmwareMinorVersion >= 7));
    }

    public final boolean isAdm33From22() {
        return isAdm33() && firmwareMajorVersion >= 22;
    }

    public final boolean isAdm33From19() {
        return isAdm33() && firmwareMajorVersion >= 19;
    }

    // Range starting at 1, ending at 9 for old recorders and 255 otherwise
    public final Pair<Integer, Integer> getChunkResult() {
        // Example: a recorder on firmware 3 gets (1, 9); a recorder on firmware 4, or any other
        // model, gets (1, 255).
        int upper = isRecorderUpTo3() ? 9 : 255;
        return new Pair<>(1, upper);
    }

    public final int getConfigurationVersion() {
        return configurationVersion;
    }

    public final AdmModel getDeviceType() {
        return deviceType;
    }

    public final int getFirmwareMajorVersion() {
        return firmwareMajorVersion;
    }

    public final int getFirmwareMinorVersion() {
        return firmwareMinorVersion;
    }

    public final boolean isAdm35From8() {
        return deviceType == AdmModel.ADM35 && firmwareMajorVersion >= 8;
    }

    @Override
    public boolean equals(Object obj) {
        // Fields are compared one by one, and the method returns at the first difference; the
        // humidity flag is checked last.
        boolean same = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo info = (DeviceInfo) obj;
        if (deviceType != info.deviceType) {
            return false;
        }
        if (firmwareMajorVersion != info.firmwareMajorVersion) {
            return false;
        }
        if (firmwareMinorVersion != info.firmwareMinorVersion) {
            return false;
        }
        if (configurationVersion != info.configurationVersion) {
            return false;
        }
        if (hasHumidSensorManage != info.hasHumidSensorManage) {
            same = false;
        }
        return same;
    }

    public final boolean isAdm34Adm35OrAdm37() {
        return deviceType == AdmModel.ADM35 || deviceType == AdmModel.ADM34 || deviceType == AdmModel.ADM37;
    }

    public final boolean isRecorderUpTo3() {
        return deviceType == AdmModel.ADM31_RECORDER && firmwareMajorVersion <= 3;
    }

    public final boolean isRecorderFrom6OrAdm35() {
        // The recorder needs major 6 or later, while ADM35 passes at any firmware.
        if (deviceType == AdmModel.ADM31_RECORDER && firmwareMajorVersion >= 6) {
            return true;
        }
        return deviceType == AdmModel.ADM35;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, multiplying by 31 at each step, so
        // equal objects always hash equal.
        return (((((((deviceType.hashCode() * 31) + Integer.hashCode(firmwareMajorVersion)) * 31) + Integer.hashCode(firmwareMinorVersion)) * 31) + Integer.hashCode(configurationVersion)) * 31) + Boolean.hashCode(hasHumidSensorManage);
    }

    public final boolean isRecorderOrAdm35() {
        return deviceType == AdmModel.ADM31_RECORDER || deviceType == AdmModel.ADM35;
    }

    public final boolean isRecorderOrAdm35From9_8() {
        return isRecorderOrAdm35() && (firmwareMajorVersion > 9 || (firmwareMajorVersion == 9 && firmwareMinorVersion >= 8));
    }

    /**
     * Performs the same check as isAdm33.
     */
    public final boolean isTypeAdm33() {
        return deviceType == AdmModel.ADM33;
    }

    public final boolean isAdm35From7() {
        return deviceType == AdmModel.ADM35 && firmwareMajorVersion >= 7;
    }

    public final boolean allowsAdm33From19() {
        return isAdm33From19();
    }

    public final boolean getHasHumidSensorManage() {
        return hasHumidSensorManage;
    }

    public final boolean isRecorderOrAdm35From11() {
        return isRecorderOrAdm35() && firmwareMajorVersion >= 11;
    }

    public final boolean isRecorderOrAdm35From9_18() {
        return isRecorderOrAdm35() && (firmwareMajorVersion > 9 || (firmwareMajorVersion == 9 && firmwareMinorVersion >= 18));
    }

    public final boolean allowsRecorderFrom6OrAdm35() {
        return isRecorderFrom6OrAdm35();
    }

    public final boolean isAdm32To37WithNewFirmware() {
        // Because && binds tighter than ||, this reads as (ADM32 with major 4+) or (ADM34 with
        // major 5+). ADM35 then needs 6+, and ADM37 passes at any firmware.
        if (deviceType == AdmModel.ADM32 && firmwareMajorVersion >= 4 || deviceType == AdmModel.ADM34 && firmwareMajorVersion >= 5) {
            return true;
        }

        if (deviceType == AdmModel.ADM35 && firmwareMajorVersion >= 6) {
            return true;
        }

        return deviceType == AdmModel.ADM37;
    }

    public final boolean isNotOldAdm32() {
        // Every model except ADM32 passes outright; ADM32 passes from major 4, the same boundary
        // used in isAdm32To37WithNewFirmware.
        return deviceType != AdmModel.ADM32 || firmwareMajorVersion >= 4;
    }

    public final boolean isAdm35From9() {
        return deviceType == AdmModel.ADM35 && firmwareMajorVersion >= 9;
    }

    @Override
    public String toString() {
        AdmModel type = deviceType;
        int major = firmwareMajorVersion;
        int minor = firmwareMinorVersion;
        int configuration = configurationVersion;
        boolean humid = hasHumidSensorManage;
        // Log output shows this object under the label SensorFeatures, not DeviceInfo.
        return "SensorFeatures(deviceType=" + type + ", firmwareMajorVersion=" + major + ", firmwareMinorVersion=" + minor + ", configurationVersion=" + configuration + ", hasHumidSensorManage=" + humid + ")";
    }

    public final boolean allowsNonAdm33OrAdm30() {
        return isNotAdm33OrAdm30();
    }

    public final boolean isAdm33From7() {
        return isAdm33() && firmwareMajorVersion >= 7;
    }

    public final boolean isAdm34() {
        return deviceType == AdmModel.ADM34;
    }

    public final boolean hasAdm33From19() {
        // Tests the same condition as isAdm33From19 and allowsAdm33From19.
        return isAdm33() && firmwareMajorVersion >= 19;
    }

    public final boolean isAdm33() {
        return deviceType == AdmModel.ADM33;
    }

    public final boolean isAdm33From6() {
        return isAdm33() && firmwareMajorVersion >= 6;
    }

    // Capabilities of the ADM31/35 settings screen, each given by the model and firmware checks above.

    /** The devices whose connection starts the archive sync. */
    public final boolean getHasArchive() {
        // True for the recorder and ADM35 at any firmware.
        return isRecorderOrAdm35();
    }

    public final boolean getHasSensors() {
        return isNotAdm33OrAdm30();
    }

    public final boolean getHasHumiditySensor() {
        return hasHumidSensorManage;
    }

    public final boolean getHasTempCalibration() {
        return hasRecorderFrom6OrAdm35();
    }

    public final boolean getHasEnergySaving() {
        return allowsRecorderFrom6OrAdm35();
    }

    public final boolean getHasBeaconMode() {
        return isAdm35From7();
    }

    public final boolean getHasAdvertisingSettings() {
        return isAdm34Adm35OrAdm37();
    }

    /**
     * ADM35 from major 8 allows a zero silent period; from 9, getHasExtendedSilentPeriod also
     * turns on, so firmware 9 and later reports both.
     */
    public final boolean getHasZeroSilentPeriod() {
        return isAdm35From8();
    }

    public final boolean getHasExtendedSilentPeriod() {
        return isAdm35From9();
    }

    public final boolean getHasExtGerkon() {
        return isRecorderOrAdm35From9_7();
    }

    public final boolean getHasLightSensor() {
        // The light sensor starts at 9.8, one minor step after getHasExtGerkon's 9.7; light format
        // and inverted hall follow at 9.18.
        return isRecorderOrAdm35From9_8();
    }

    public final boolean getHasLightFormat() {
        return isRecorderOrAdm35From9_18();
    }

    public final boolean getHasInvertedHall() {
        return isRecorderOrAdm35From9_18();
    }

    public final boolean getHasThBle() {
        // Requires major 11 or later on the recorder or ADM35, so 10.x fails even though it passes
        // every 9.x threshold above.
        return isRecorderOrAdm35From11();
    }

    public static final class Companion {

        private Companion() {

        }
    }
}
