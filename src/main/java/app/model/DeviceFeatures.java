/*
 * Derives a device's capability flags and its list of allowed text commands from a firmware name,
 * a model name and a hex firmware version. The constructor resolves the model, falling back to
 * ADM007, and then runs initFeatures. That method sets version-based defaults, lets a per-model
 * switch override them, computes the flags that depend on others, and finally picks the command
 * list through selectCommands. getDeviceModel later uses the resulting extended-mode flag to
 * report an upgraded model variant. All flags are computed once, in the constructor.
 */
package app.model;

import android.util.Log;

public class DeviceFeatures {
    private boolean hasAnalogInput = false;
    private boolean hasBle = false;
    private boolean hasSensorMode = false;
    private boolean hasTrackSettings = false;
    private boolean hasEventList = false;
    private boolean hasOutputs = false;
    private boolean hasNewTrack = false;
    private boolean hasPowerSaving = false;
    private boolean hasAdvancedInputs = false;
    private boolean hasInputSupport = false;
    private boolean hasOpsWhitelist = false;
    private boolean hasMakeCallTime = false;
    private boolean extendedMode = false;
    private boolean hasPeripheral = false;
    private boolean hasRelay = false;
    private boolean hasVoltageAlarm = false;
    private boolean hasTrafficMode = false;
    private boolean hasSpeedLimit = false;
    private boolean hasFuelSensor = false;
    private boolean hasAlarmPeriod = false;
    private boolean hasOwSensor = false;
    private boolean hasIButton = false;
    private boolean hasAdvancedFeature = false;
    private boolean hasStaticPower = false;
    private boolean hasExtendedPower = false;
    private boolean hasBeacon = false;
    /**
     * Resolved from the model name in the constructor and never null after construction, since
     * names that match no constant fall back to ADM007.
     */
    private LegacyModel model;
    private final String firmwareName;
    /**
     * Firmware version as hex text; initFeatures parses it into fwVersion.
     */
    private final String fwVersionHex;
    /**
     * Decimal value of fwVersionHex, e.g. "2A" becomes 42; set once during construction.
     */
    private int fwVersion;
    /**
     * Command list for ADM007 and for any model that selectCommands does not match, including the
     * N variants.
     */
    public static final String[] DEFAULT_COMMANDS = new String[]{"HSCONNECT", "EVENTLISTSHOW", "EVENTLISTADD", "EVENTLISTCLEAR", "MAKECALLTIME",
            "RINGS", "OPSGET", "OPSVIEW", "OPSWHITELIST0", "BTVISIBLE", "GSMSIGNAL", "RELOAD", "RESET", "DEBUGINFO",
            "SN", "NAME", "WHO", "IMEI", "ICCID", "UPDATE", "SETGPRS0", "SETHOST0", "SETHOST1", "DN0", "DN1",
            "TRACKSET", "TRACK", "PERIOD", "ERASE EEPROM", "ERASE FLASH", "ADD ME", "PHONES", "PASS", "STATUS", "INPUT",
            "ININFO", "INTRUE", "INFALSE", "INSTATIC", "PIN0", "SPEEDSTATIC", "SPEEDALARM", "PROTOCOL", "DIAGNOSTIC",
            "BMODE", "NAVDEF", "NUMBER", "TRAFFIC", "SETPROTOCOL", "OPACTIVE", "MODE", "SERIAL", "ACCALARM",
            "STATICPOWER", "REMOTECFG", "REMOTE", "DMODE", "BTIME", "STATMASK", "SETPROTOCOL0", "SETPROTOCOL1"};

    /**
     * Command list for ADM007BLE; it drops the HSCONNECT, EVENTLIST, MAKECALLTIME, RINGS and OPS
     * commands of the default list and adds the BLE scan, sensor and range commands.
     */
    public static final String[] ADM007BLE_COMMANDS = new String[]{"BTVISIBLE", "BLESENSOR", "GSMSIGNAL", "RELOAD", "RESET", "DEBUGINFO", "SN",
            "NAME", "WHO", "IMEI", "ICCID", "UPDATE", "SETGPRS0", "SETHOST0", "SETHOST1", "DN0", "DN1", "TRACKSET",
            "TRACK", "PERIOD", "ERASE EEPROM", "ERASE FLASH", "ADD ME", "PHONES", "PASS", "STATUS", "INPUT", "ININFO",
            "INTRUE", "INFALSE", "INSTATIC", "PIN0", "SPEEDSTATIC", "SPEEDALARM", "PROTOCOL", "DIAGNOSTIC", "BMODE",
            "NAVDEF", "NUMBER", "TRAFFIC", "SETPROTOCOL", "OPACTIVE", "BLESCANSTART", "BLESCANSTOP", "BLESENSORINFO",
            "BLESENSOR", "TEMPRANGE", "LIGHTRANGE", "HUMIDRANGE", "ANGLERANGE", "BLEAUTOCATCH", "LIGHTPROTOCOL",
            "BLEPROTOCOL", "ALARMPERIOD", "BLEFUELINFO", "BLEFUEL", "MODE", "SERIAL", "ACCALARM", "STATICPOWER",
            "FUELDATA", "REMOTECFG", "REMOTE", "DMODE", "BTIME", "STATMASK", "SETPROTOCOL0", "SETPROTOCOL1"};
    /**
     * Command list for ADM333, adding numbered variants such as SETGPRS1, PIN1 and OPSWHITELIST1,
     * plus OUTPUT, FUEL and related commands.
     */
    public static final String[] ADM333_COMMANDS = new String[]{"HSCONNECT", "EVENTLISTSHOW", "EVENTLISTADD", "EVENTLISTCLEAR", "MAKECALLTIME",
            "RINGS", "OPSGET", "OPSVIEW", "OPSWHITELIST0", "OPSWHITELIST1", "BTVISIBLE", "GSMSIGNAL", "RELOAD", "RESET",
            "DEBUGINFO", "SN", "NAME", "WHO", "IMEI", "ICCID", "UPDATE", "SETGPRS0", "SETGPRS1", "SETHOST0", "SETHOST1",
            "DN0", "DN1", "TRACKSET", "TRACK", "PERIOD", "ERASE EEPROM", "ERASE FLASH", "ADD ME", "PHONES", "PASS",
            "STATUS", "INPUT", "ININFO", "INTRUE", "INFALSE", "INSTATIC", "PIN0", "PIN1", "PROTOCOL", "DIAGNOSTIC",
            "BMODE", "NAVDEF", "NUMBER", "TRAFFIC", "SETPROTOCOL", "OPACTIVE", "OWTEMP", "OWCONFIG", "IBUTTON",
            "ADM20OUT", "ADM20IDMODE", "ADM20", "MBREAD", "CANLOG", "MBTIME", "OUTPUT", "INTRUEOUT", "SIMPRIORITY",
            "ACCELSTATIC", "OPSWHITELIST1", "SPEEDALARM", "LLS485", "FUEL", "FUELINFO", "MODE", "SERIAL", "ACCALARM",
            "STATICPOWER", "REMOTECFG", "REMOTE", "DMODE", "BTIME", "STATMASK", "SETPROTOCOL0", "SETPROTOCOL1"};
    /**
     * Command list for ADM333BLE, combining the numbered variants of the ADM333 list with the BLE
     * output, sensor and beacon commands.
     */
    public static final String[] ADM333BLE_COMMANDS = new String[]{"EVENTLISTSHOW", "EVENTLISTADD", "EVENTLISTCLEAR", "OPSGET", "OPSVIEW",
            "OPSWHITELIST0", "OPSWHITELIST1", "BTVISIBLE", "BLESENSOR", "GSMSIGNAL", "RELOAD", "RESET", "DEBUGINFO",
            "SN", "NAME", "WHO", "IMEI", "ICCID", "UPDATE", "SETGPRS0", "SETGPRS1", "SETHOST0", "SETHOST1", "DN0",
            "DN1", "TRACKSET", "TRACK", "PERIOD", "ERASE EEPROM", "ERASE FLASH", "ADD ME", "PHONES", "PASS", "STATUS",
            "INPUT", "ININFO", "INTRUE", "INFALSE", "INSTATIC", "PIN0", "PIN1", "PROTOCOL", "DIAGNOSTIC", "BMODE",
            "NAVDEF", "NUMBER", "TRAFFIC", "SETPROTOCOL", "OPACTIVE", "OUTPUT", "INTRUEOUT", "SIMPRIORITY",
            "ACCELSTATIC", "SPEEDALARM", "BLEOUTPUT", "BLEOUTCFG", "SMSCFG", "BLEOUTKEY", "BLESENSORINFO", "BLESENSOR",
            "BLEOUTADDR", "BEACON", "BLEFUELINFO", "BLEAUTOCATCH", "BLEFUEL", "FUEL", "FUELINFO", "MODE", "SERIAL",
            "ACCALARM", "STATICPOWER", "FUELDATA", "REMOTECFG", "REMOTE", "DMODE", "BTIME", "STATMASK", "TEMPRANGE",
            "LIGHTRANGE", "HUMIDRANGE", "ANGLERANGE", "SETPROTOCOL0", "SETPROTOCOL1"};
    /**
     * Command list shared by ADM333V2 and ADM500; selectCommands maps both models to it.
     */
    public static final String[] ADM333V2_COMMANDS = new String[]{"EVENTLISTSHOW", "EVENTLISTADD", "OPSGET", "OPSVIEW", "OPSWHITELIST0",
            "OPSWHITELIST1", "BTVISIBLE", "GSMSIGNAL", "BLESENSOR", "RELOAD", "RESET", "DEBUGINFO", "IBUTTON", "SN",
            "NAME", "WHO", "IMEI", "ICCID", "UPDATE", "SETGPRS0", "SETGPRS1", "SETHOST0", "SETHOST1", "DN0", "DN1",
            "TRACKSET", "TRACK", "BLEAUTOCATCH", "PERIOD", "ERASE EEPROM", "ERASE FLASH", "ADD ME", "PHONES", "PASS",
            "STATUS", "INPUT", "ININFO", "INTRUE", "INFALSE", "INSTATIC", "PIN0", "PIN1", "PROTOCOL", "DIAGNOSTIC",
            "BMODE", "NAVDEF", "NUMBER", "TRAFFIC", "SETPROTOCOL", "OPACTIVE", "OWTEMP", "OWCONFIG", "ADM20OUT",
            "ADM20IDMODE", "ADM20", "MBREAD", "MBTIME", "CANLOG", "OUTPUT", "INTRUEOUT", "SIMPRIORITY", "ACCELSTATIC",
            "SPEEDALARM", "BLEOUTPUT", "BLEOUTCFG", "SMSCFG", "BLEOUTKEY", "BLEOUTADDR", "BEACON", "BLESENSORINFO",
            "BLEFUELINFO", "FUEL", "FUELINFO", "MODE", "SERIAL", "ACCALARM", "STATICPOWER", "FUELDATA", "REMOTECFG",
            "REMOTE", "DMODE", "BTIME", "STATMASK", "TEMPRANGE", "LIGHTRANGE", "HUMIDRANGE", "ANGLERANGE",
            "SETPROTOCOL0", "SETPROTOCOL1"};
    /**
     * Points at one of the static arrays above rather than a copy; selectCommands sets it.
     */
    public String[] commands;

    /**
     * unit_name_ is searched for substrings such as "VPOW" and "V3". model_name_ must match a
     * LegacyModel constant name in any letter case. fw_ver_hex_ must be valid hex, or parsing
     * throws NumberFormatException.
     */
    public DeviceFeatures(String unit_name_, String model_name_, String fw_ver_hex_) {
        this.firmwareName = unit_name_;
        try {
            // Upper-casing lets "adm333" resolve to ADM333; a null model name throws
            // NullPointerException here.
            this.model = LegacyModel.valueOf(model_name_.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Names that match no constant, such as "ADM999", get ADM007's features and commands.
            this.model = LegacyModel.ADM007;
        }
        this.fwVersionHex = fw_ver_hex_;
        // Runs last, so the final fields above are already set before flags are derived from them.
        initFeatures();
    }

    // Feature flags follow from the model and the firmware version, which is given in hex.
    private void initFeatures() {
        // These are substring checks: "VPOW 2" also contains "VPOW", so fix10_253vFw implies
        // isVpow.
        boolean isVpow = this.firmwareName.contains("VPOW");
        boolean fix10_253vFw = this.firmwareName.contains("VPOW 2");
        boolean isV3 = this.firmwareName.contains("V3");
        // Parsed in radix 16, so "30" gives 48, which meets every version threshold below up to
        // hasExtendedPower.
        this.fwVersion = Integer.parseInt(this.fwVersionHex, 16);
        Log.e("Features", "\nModel: " + this.model + "\nFwVerDEC: " + this.fwVersion);
        // These thresholds are defaults for all models; the switch below overrides some of them
        // per model, e.g. ADM333V2 moves hasTrafficMode from 34 to 38.
        this.extendedMode = this.fwVersion >= 32;
        this.hasAlarmPeriod = this.fwVersion >= 34;
        this.hasTrafficMode = this.fwVersion >= 34;
        this.hasVoltageAlarm = this.fwVersion >= 36;
        this.hasOwSensor = this.fwVersion >= 38;
        this.hasIButton = this.fwVersion >= 39;
        this.hasStaticPower = this.fwVersion >= 45;
        this.hasExtendedPower = this.fwVersion >= 48;
        // True for ADM333, ADM333BLE, ADM333V2, ADM333N, ADM333BLEN and ADM500, so those models
        // start with new track, power saving, relay, outputs and beacon.
        boolean is333above = this.model.name().contains("333") || this.model.equals(LegacyModel.ADM500);
        this.hasNewTrack = is333above || isVpow;
        this.hasPowerSaving = is333above;
        this.hasRelay = is333above;
        this.hasOutputs = is333above;
        this.hasBeacon = is333above;
        this.hasAdvancedFeature = false;
        // Only the six base models have cases here; the N variants keep just the defaults set
        // above.
        switch (this.model) {
            case ADM007:
                this.hasTrackSettings = this.fwVersion >= 18;
                this.hasEventList = this.fwVersion >= 14;
                this.hasAdvancedInputs = true;
                // Overrides the earlier hasBeacon. For this model it needs the "VPOW 2" firmware
                // name and version 44 or more, e.g. "2C".
                this.hasBeacon = fix10_253vFw && this.fwVersion >= 44;
                break;
            case ADM007BLE:
                this.hasTrackSettings = this.fwVersion >= 7;
                this.hasEventList = this.fwVersion >= 9;
                this.hasAdvancedInputs = true;
                this.hasBle = true;
                this.hasOpsWhitelist = true;
                this.hasBeacon = fix10_253vFw && this.fwVersion >= 44;
                break;
            case ADM333BLE:
                this.hasTrackSettings = this.fwVersion >= 2;
                this.hasEventList = this.fwVersion >= 6;
                this.hasBle = true;
                this.hasOpsWhitelist = true;
                break;
            case ADM333:
                this.hasTrackSettings = this.fwVersion >= 2;
                this.hasEventList = true;
                this.hasAnalogInput = true;
                this.hasInputSupport = true;
                this.hasMakeCallTime = true;
                this.hasSpeedLimit = this.fwVersion >= 8;
                this.hasFuelSensor = this.fwVersion >= 37;
                break;
            case ADM333V2:
                this.hasTrackSettings = this.fwVersion >= 32;
                this.hasEventList = true;
                // Forced on for every version, unlike the default threshold of 32.
                this.extendedMode = true;
                this.hasTrafficMode = this.fwVersion >= 38;
                this.hasAlarmPeriod = this.fwVersion >= 38;
                this.hasVoltageAlarm = this.fwVersion >= 40;
                this.hasSpeedLimit = this.fwVersion >= 32;
                this.hasFuelSensor = this.fwVersion >= 41;
                this.hasOwSensor = this.fwVersion >= 42;
                this.hasInputSupport = true;
                // Firmware names containing "V3" lose hasMakeCallTime on this model only; the
                // other models ignore isV3.
                this.hasMakeCallTime = !isV3;
                this.hasOpsWhitelist = true;
                this.hasSensorMode = true;
                this.hasIButton = this.fwVersion >= 43;
                break;
            case ADM500:
                // For ADM500 the two power flags use a threshold of 4 instead of 45 and 48.
                this.hasTrackSettings = this.fwVersion >= 1;
                this.hasStaticPower = this.fwVersion >= 4;
                this.hasExtendedPower = this.fwVersion >= 4;
                this.hasEventList = true;
                this.extendedMode = true;
                this.hasTrafficMode = true;
                this.hasAlarmPeriod = true;
                this.hasVoltageAlarm = true;
                this.hasSpeedLimit = true;
                this.hasFuelSensor = true;
                this.hasOwSensor = true;
                this.hasInputSupport = true;
                this.hasMakeCallTime = true;
                this.hasOpsWhitelist = true;
                this.hasSensorMode = true;
                this.hasIButton = false;
                break;
        }

        // Must follow the switch, since hasBle, hasSensorMode and hasAnalogInput become true only
        // there.
        this.hasPeripheral = this.hasBle || this.hasSensorMode || this.hasAnalogInput;
        // Command selection looks only at the model, not at the version or the flags.
        this.selectCommands();
    }

    /**
     * Reports the N variant of a base model once extended mode is on. E.g. ADM007 with firmware
     * "20" (32) becomes ADM007N, while "1F" (31) keeps ADM007.
     */
    public LegacyModel getDeviceModel() {
        if (this.hasExtendedMode()) {
            switch (this.model) {
                case ADM007:
                    return LegacyModel.ADM007N;
                case ADM007BLE:
                    return LegacyModel.ADM007BLEN;
                case ADM333BLE:
                    return LegacyModel.ADM333BLEN;
                case ADM333:
                    return LegacyModel.ADM333N;
                case ADM007N:
                case ADM007BLEN:
                case ADM333N:
                case ADM333BLEN:
                case ADM333V2:
                // ADM333V2, ADM500 and models already in N form come back unchanged.
                default:
                    return this.model;
            }
        } else {
            return this.model;
        }
    }

    public int getFwVersion() {
        return this.fwVersion;
    }

    public boolean hasExtendedMode() {
        return this.extendedMode;
    }

    /**
     * Public and callable again, but the model it reads is fixed after construction, so a repeat
     * call picks the same list.
     */
    public void selectCommands() {
        switch (this.model) {
            case ADM007BLE:
                this.commands = ADM007BLE_COMMANDS;
                break;
            case ADM333BLE:
                this.commands = ADM333BLE_COMMANDS;
                break;
            case ADM333:
                this.commands = ADM333_COMMANDS;
                break;
            case ADM333V2:
            case ADM500:
                this.commands = ADM333V2_COMMANDS;
                break;
            case ADM007:
            default:
                this.commands = DEFAULT_COMMANDS;
        }
    }
}
