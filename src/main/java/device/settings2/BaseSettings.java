/*
 * Holds one set of eighteen device settings, which RsAnswerParser builds from an rs answer, with a
 * getter for each value and feature flags read from the stored DeviceFunctions. New instances come
 * from copy, or from copyWithDefaults$default, which takes each value either from its argument or
 * from an existing instance depending on one mask bit per field; withSilentPeriod uses it to
 * replace only the device functions. equals, hashCode and toString each cover all eighteen fields
 * in constructor order.
 */
package device.settings2;

import app.device.BaudRate;
import app.device.ProtocolType;

import app.functions.DeviceFunctions;

import kotlin.jvm.internal.Intrinsics;

public final class BaseSettings {
    /**
     * The only field not declared final, though it is assigned only in the constructor; instances
     * made through copyWithDefaults$default with bit 1 set share the same DeviceFunctions object.
     */
    private DeviceFunctions deviceFunc;
    private final int silentPeriod;
    private final int silentPeriodIdleState;
    /**
     * RsAnswerParser fills this from key 21 and, for signed devices, maps values above 32767 to
     * negatives, so 65535 becomes -1.
     */
    private final int temperatureBias;
    private final int advertisingMode;
    private final int advertisingPower;
    /**
     * RsAnswerParser picks MODBUS for protocol code 1 and OMNICOMM for anything else.
     */
    private final ProtocolType tableProtocol;
    /**
     * Taken by index in BaudRate.values() order, index 0 when the answer has no key 27.
     */
    private final BaudRate tableBaudRate;
    private final int adm34Voltage;
    /**
     * Already divided by 10 in RsAnswerParser with integer division, so 125 is stored as 12.
     */
    private final int adm33VoltageThr;
    /**
     * RsAnswerParser sets this, relayBaseState and relayAlarmState to true when their key is
     * missing, while the int fields default to 0.
     */
    private final boolean relayState;
    private final int relayType;
    private final int relayInverse;
    private final boolean relayBaseState;
    private final boolean relayAlarmState;
    private final int relayAlarmAction;
    private final int relayAlarmTimeout;
    private final int relayAdvertisingDuration;

    /**
     * Only the three object parameters are checked, each by Intrinsics.checkNotNullParameter,
     * which throws before any field is set; int values are stored without range checks.
     */
    public BaseSettings(DeviceFunctions deviceFunc, int silentPeriod, int silentPeriodIdleState, int temperatureBias, int advertisingMode, int advertisingPower, ProtocolType tableProtocol, BaudRate tableBaudRate, int adm34Voltage, int adm33VoltageThr, boolean relayState, int relayType, int relayInverse, boolean relayBaseState, boolean relayAlarmState, int relayAlarmAction, int relayAlarmTimeout, int relayAdvertisingDuration) {
        Intrinsics.checkNotNullParameter(deviceFunc, "deviceFunc");
        Intrinsics.checkNotNullParameter(tableProtocol, "tableProtocol");
        Intrinsics.checkNotNullParameter(tableBaudRate, "tableBaudRate");
        this.deviceFunc = deviceFunc;
        this.silentPeriod = silentPeriod;
        this.silentPeriodIdleState = silentPeriodIdleState;
        this.temperatureBias = temperatureBias;
        this.advertisingMode = advertisingMode;
        this.advertisingPower = advertisingPower;
        this.tableProtocol = tableProtocol;
        this.tableBaudRate = tableBaudRate;
        this.adm34Voltage = adm34Voltage;
        this.adm33VoltageThr = adm33VoltageThr;
        this.relayState = relayState;
        this.relayType = relayType;
        this.relayInverse = relayInverse;
        this.relayBaseState = relayBaseState;
        this.relayAlarmState = relayAlarmState;
        this.relayAlarmAction = relayAlarmAction;
        this.relayAlarmTimeout = relayAlarmTimeout;
        this.relayAdvertisingDuration = relayAdvertisingDuration;
    }

    // Each set bit of mask takes the value of that parameter from baseSettings instead
    public static BaseSettings copyWithDefaults$default(BaseSettings baseSettings, DeviceFunctions deviceFunc, int silentPeriod, int silentPeriodIdleState, int temperatureBias, int advertisingMode, int advertisingPower, ProtocolType tableProtocol, BaudRate tableBaudRate, int adm34Voltage, int adm33VoltageThr, boolean relayState, int relayType, int relayInverse, boolean relayBaseState, boolean relayAlarmState, int relayAlarmAction, int relayAlarmTimeout, int relayAdvertisingDuration, int mask, Object marker) {
        // Bit values 1, 2, 4 and so on up to 131072 map to the eighteen parameters in constructor
        // order. For example mask 3 keeps deviceFunc and silentPeriod from baseSettings and takes
        // the other sixteen values from the arguments. An argument whose bit is set is ignored, so
        // null may be passed there without tripping the checks in copy.
        return baseSettings.copy((mask & 1) != 0 ? baseSettings.deviceFunc : deviceFunc, (mask & 2) != 0 ? baseSettings.silentPeriod : silentPeriod, (mask & 4) != 0 ? baseSettings.silentPeriodIdleState : silentPeriodIdleState, (mask & 8) != 0 ? baseSettings.temperatureBias : temperatureBias, (mask & 16) != 0 ? baseSettings.advertisingMode : advertisingMode, (mask & 32) != 0 ? baseSettings.advertisingPower : advertisingPower, (mask & 64) != 0 ? baseSettings.tableProtocol : tableProtocol, (mask & 128) != 0 ? baseSettings.tableBaudRate : tableBaudRate, (mask & 256) != 0 ? baseSettings.adm34Voltage : adm34Voltage, (mask & 512) != 0 ? baseSettings.adm33VoltageThr : adm33VoltageThr, (mask & 1024) != 0 ? baseSettings.relayState : relayState, (mask & 2048) != 0 ? baseSettings.relayType : relayType, (mask & 4096) != 0 ? baseSettings.relayInverse : relayInverse, (mask & 8192) != 0 ? baseSettings.relayBaseState : relayBaseState, (mask & 16384) != 0 ? baseSettings.relayAlarmState : relayAlarmState, (mask & 32768) != 0 ? baseSettings.relayAlarmAction : relayAlarmAction, (mask & 65536) != 0 ? baseSettings.relayAlarmTimeout : relayAlarmTimeout, (mask & 131072) != 0 ? baseSettings.relayAdvertisingDuration : relayAdvertisingDuration);
    }

    /**
     * isFeatureZeroEnabled and isFeatureZero both query index 0; each other feature getter queries
     * the index in its name.
     */
    public final boolean isFeatureZeroEnabled() {
        return this.deviceFunc.isEnabled(0);
    }

    public final boolean isFeatureOne() {
        return this.deviceFunc.isEnabled(1);
    }

    public final boolean isFeatureZero() {
        return this.deviceFunc.isEnabled(0);
    }

    public final boolean isFeatureThree() {
        return this.deviceFunc.isEnabled(3);
    }

    public final boolean isFeatureFour() {
        return this.deviceFunc.isEnabled(4);
    }

    public final boolean isFeatureFive() {
        return this.deviceFunc.isEnabled(5);
    }

    public final boolean isFeatureSix() {
        return this.deviceFunc.isEnabled(6);
    }

    public final DeviceFunctions getDeviceFunc() {
        return this.deviceFunc;
    }

    /**
     * The silentPeriod argument goes only into the new DeviceFunctions through withFunction(1,
     * ...); the silentPeriod field is kept from this instance. 262142 is 2^18 - 2, every one of
     * the eighteen bits except 1, so the nulls passed for tableProtocol and tableBaudRate never
     * reach the checks in copy.
     */
    public final BaseSettings withSilentPeriod(int silentPeriod, boolean isPirEnable) {
        DeviceFunctions newDeviceFunc = deviceFunc.withFunction(1, silentPeriod, isPirEnable);
        // Mask 262142 keeps every value of this except the device functions
        return copyWithDefaults$default(this, newDeviceFunc, 0, 0, 0, 0, 0, null, null, 0, 0, false, 0, 0, false, false, 0, 0, 0, 262142, null);
    }

    public final int getSilentPeriod() {
        return silentPeriod;
    }

    public final int getSilentPeriodIdleState() {
        return silentPeriodIdleState;
    }

    public final int getTemperatureBias() {
        return temperatureBias;
    }

    public final int getAdvertisingMode() {
        return advertisingMode;
    }

    public final int getAdvertisingPower() {
        return advertisingPower;
    }

    public final ProtocolType getTableProtocol() {
        return tableProtocol;
    }

    public final BaudRate getTableBaudRate() {
        return tableBaudRate;
    }

    public final int getAdm34Voltage() {
        return adm34Voltage;
    }

    public final int getAdm33VoltageThr() {
        return adm33VoltageThr;
    }

    public final boolean getRelayState() {
        return relayState;
    }

    public final int getRelayType() {
        return relayType;
    }

    public final int getRelayInverse() {
        return relayInverse;
    }

    public final boolean getRelayBaseState() {
        return relayBaseState;
    }

    public final boolean getRelayAlarmState() {
        return relayAlarmState;
    }

    public final int getRelayAlarmAction() {
        return relayAlarmAction;
    }

    public final int getRelayAlarmTimeout() {
        return relayAlarmTimeout;
    }

    /**
     * Repeats the constructor's null checks and builds a new instance holding the same
     * DeviceFunctions, ProtocolType and BaudRate references that were passed in.
     */
    public final BaseSettings copy(DeviceFunctions deviceFunc, int silentPeriod, int silentPeriodIdleState, int temperatureBias, int advertisingMode, int advertisingPower, ProtocolType tableProtocol, BaudRate tableBaudRate, int adm34Voltage, int adm33VoltageThr, boolean relayState, int relayType, int relayInverse, boolean relayBaseState, boolean relayAlarmState, int relayAlarmAction, int relayAlarmTimeout, int relayAdvertisingDuration) {
        Intrinsics.checkNotNullParameter(deviceFunc, "deviceFunc");
        Intrinsics.checkNotNullParameter(tableProtocol, "tableProtocol");
        Intrinsics.checkNotNullParameter(tableBaudRate, "tableBaudRate");
        return new BaseSettings(deviceFunc, silentPeriod, silentPeriodIdleState, temperatureBias, advertisingMode, advertisingPower, tableProtocol, tableBaudRate, adm34Voltage, adm33VoltageThr, relayState, relayType, relayInverse, relayBaseState, relayAlarmState, relayAlarmAction, relayAlarmTimeout, relayAdvertisingDuration);
    }

    public final int getRelayAdvertisingDuration() {
        return relayAdvertisingDuration;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BaseSettings)) {
            return false;
        }
        BaseSettings baseSettings = (BaseSettings) other;
        // deviceFunc is compared with Intrinsics.areEqual, which calls its equals; the two enum
        // fields are compared by identity and the rest with ==, and the method returns false at
        // the first difference.
        if (!Intrinsics.areEqual(this.deviceFunc, baseSettings.deviceFunc)) {
            return false;
        }
        if (this.silentPeriod != baseSettings.silentPeriod) {
            return false;
        }
        if (this.silentPeriodIdleState != baseSettings.silentPeriodIdleState) {
            return false;
        }
        if (this.temperatureBias != baseSettings.temperatureBias) {
            return false;
        }
        if (this.advertisingMode != baseSettings.advertisingMode) {
            return false;
        }
        if (this.advertisingPower != baseSettings.advertisingPower) {
            return false;
        }
        if (this.tableProtocol != baseSettings.tableProtocol) {
            return false;
        }
        if (this.tableBaudRate != baseSettings.tableBaudRate) {
            return false;
        }
        if (this.adm34Voltage != baseSettings.adm34Voltage) {
            return false;
        }
        if (this.adm33VoltageThr != baseSettings.adm33VoltageThr) {
            return false;
        }
        if (this.relayState != baseSettings.relayState) {
            return false;
        }
        if (this.relayType != baseSettings.relayType) {
            return false;
        }
        if (this.relayInverse != baseSettings.relayInverse) {
            return false;
        }
        if (this.relayBaseState != baseSettings.relayBaseState) {
            return false;
        }
        if (this.relayAlarmState != baseSettings.relayAlarmState) {
            return false;
        }
        if (this.relayAlarmAction != baseSettings.relayAlarmAction) {
            return false;
        }
        if (this.relayAlarmTimeout != baseSettings.relayAlarmTimeout) {
            return false;
        }
        return this.relayAdvertisingDuration == baseSettings.relayAdvertisingDuration;
    }

    public String toString() {
        // Lists all eighteen fields in constructor order, with deviceFunc and the enums shown
        // through their own toString.
        return "BaseSettings(deviceFunc=" + this.deviceFunc + ", silentPeriod=" + this.silentPeriod + ", silentPeriodIdleState=" + this.silentPeriodIdleState + ", temperatureBias=" + this.temperatureBias + ", advertisingMode=" + this.advertisingMode + ", advertisingPower=" + this.advertisingPower + ", tableProtocol=" + this.tableProtocol + ", tableBaudRate=" + this.tableBaudRate + ", adm34Voltage=" + this.adm34Voltage + ", adm33VoltageThr=" + this.adm33VoltageThr + ", relayState=" + this.relayState + ", relayType=" + this.relayType + ", relayInverse=" + this.relayInverse + ", relayBaseState=" + this.relayBaseState + ", relayAlarmState=" + this.relayAlarmState + ", relayAlarmAction=" + this.relayAlarmAction + ", relayAlarmTimeout=" + this.relayAlarmTimeout + ", relayAdvertisingDuration=" + this.relayAdvertisingDuration + ")";
    }

    public int hashCode() {
        // Folds the fields in equals order as h = h * 31 + fieldHash, starting from
        // deviceFunc.hashCode(); Integer.hashCode returns the int itself, and Boolean.hashCode
        // gives 1231 for true and 1237 for false. Every field that equals compares is included.
        return (((((((((((((((((((((((((((((((((this.deviceFunc.hashCode() * 31) + Integer.hashCode(this.silentPeriod)) * 31) + Integer.hashCode(this.silentPeriodIdleState)) * 31) + Integer.hashCode(this.temperatureBias)) * 31) + Integer.hashCode(this.advertisingMode)) * 31) + Integer.hashCode(this.advertisingPower)) * 31) + this.tableProtocol.hashCode()) * 31) + this.tableBaudRate.hashCode()) * 31) + Integer.hashCode(this.adm34Voltage)) * 31) + Integer.hashCode(this.adm33VoltageThr)) * 31) + Boolean.hashCode(this.relayState)) * 31) + Integer.hashCode(this.relayType)) * 31) + Integer.hashCode(this.relayInverse)) * 31) + Boolean.hashCode(this.relayBaseState)) * 31) + Boolean.hashCode(this.relayAlarmState)) * 31) + Integer.hashCode(this.relayAlarmAction)) * 31) + Integer.hashCode(this.relayAlarmTimeout)) * 31) + Integer.hashCode(this.relayAdvertisingDuration);
    }
}
