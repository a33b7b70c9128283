package device.control;

import A7.ConfigUnit;
import A7.ConfigUnitImpl;

import J7.ApnPreset;
import J7.ByteOrder2;
import J7.DeviceFeatures;

import app.util2.Logger;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.random.Random;
import kotlin.random.RandomKt;

import device.protocol.AccelStaticCommand;
import device.protocol.BTimeAnswer;
import device.protocol.BTimeCommand;
import device.protocol.DModeCommand;
import device.protocol.DebugInfoCommand;
import device.protocol.DebugState;
import device.protocol.NameCommand;
import device.protocol.PeriodCommand;
import device.protocol.RemoteCfgCommand;
import device.protocol.RemoteCommand;
import device.protocol.StaticPowerAnswer;
import device.protocol.StaticPowerCommand;
import device.protocol.TrackAnswer;
import device.protocol.TrackCommand;

import app.diagnostics.BrakeTest;
import app.diagnostics.CrashTest;
import app.diagnostics.CrashTestAnswer;
import app.diagnostics.EcoSpeedAnswer;
import app.diagnostics.EdaccTest;
import app.diagnostics.SideImpactTest;
import app.diagnostics.SpeedTest;

import n7.ModeCommand;
import n7.ModeConfig;
import n7.PollCommand;
import n7.PollConfig;
import n7.SwitchCommand;
import n7.SwitchConfig;
import n7.ThresholdCommand;
import n7.ThresholdConfig;

import o7.FlagCommand;
import o7.FlagSetAnswer;
import o7.FlagSetCommand;

import p7.ApnCommand;
import p7.DeviceMode;
import p7.DeviceModeCommand;
import p7.ModemCommand;
import p7.ModemConfig;
import p7.ServerCommand;
import p7.ServerConfig;

import ussd.answers.ApnSettings;
import ussd.answers.NetTypeAnswer;
import ussd.answers.NetTypeCommand;
import ussd.answers.OpsBlacklistCommand;
import ussd.answers.OpsEntry;
import ussd.answers.OpsListAnswer;
import ussd.answers.OpsWhitelistCommand;
import ussd.answers.PhonesAnswer;
import ussd.answers.PhonesCommand;
import ussd.answers.PinCommand;
import ussd.answers.RoamCommand;
import ussd.answers.RoamingAnswer;
import ussd.answers.SimPriorityCommand;

import device.command.Adm20Command;
import device.command.Adm20OutCommand;
import device.command.Adm20OutResponse;
import device.command.Adm20Response;
import device.command.BrireVioProperties;
import device.command.BleBrireVioCommand;
import device.command.BleFuelInfoCommand;
import device.command.BleFuelNamesCommand;
import device.command.BleSensorCommand;
import device.command.BleSensorInfoCommand;
import device.command.FuelInfoCommand;
import device.command.FuelLevelCommand;
import device.command.FuelNamesCommand;
import device.command.Lls485Command;
import device.command.MemoryBlock;
import device.command.MemoryBlockReadCommand;
import device.command.OwConfigCommand;
import device.command.OwTempCommand;

import app.signal.Com0Answer;
import app.signal.Com0Parser;
import app.signal.GsmSignalAnswer;
import app.signal.GsmSignalParser;
import app.signal.ImeiParser;
import app.signal.WhoParser;

import K7.FuelInfoEntry;
import K7.PhoneEntry;
import K7.SensorInfoEntry;

import v7.AsyncProcessor;
import v7.CommandProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Manager whose units are created with fixed default values for each known key; only key 3100 is
 * refreshed on the timer, with generated readings.
 */
public class ConfigUnitManager extends BaseUnitManager {
    public static final Companion Companion = new Companion(null);

    public ConfigUnitManager(CommandProcessor syncProcessor, AsyncProcessor asyncProcessor) {
        super(syncProcessor, asyncProcessor);
    }

    // Feeds the 3100 unit with randomly generated values
    private void sendSettings() {
        ConfigUnit command = getUnit(3100);

        // Fixed seed 44 with a new generator on each call, so every refresh produces the same
        // sequence of values; only the time string changes.
        Random random = RandomKt.Random(44);

        Date currentTime = new Date();
        // The time is formatted as HH:mm:ss in UTC, independent of the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", new Locale("ru"));

        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Upper bounds are exclusive, so devPower lies in 5..99 and uOut in 11000..13299.
        int devPower = random.nextInt(5, 100);
        int mapa = random.nextInt(0, 12);
        int k_polling = random.nextInt(0, 12);
        int uOut = random.nextInt(11000, 13300);
        int uIn1 = random.nextInt(6000, 14000);

        int[] uIn2 = new int[2];
        for (int count = 0; count < 2; ++count) {
            uIn2[count] = random.nextInt(5000, 14000);
        }

        String time = formatter.format(currentTime);

        // The flags and zero floats match the initial 3100 unit, so only the generated numbers and
        // time differ from it.
        command.onData(new Com0Answer(1, devPower, mapa, k_polling, uOut, uIn1, uIn2, false, false, true, false, false, false, 0.0f, 0.0f, time));
    }

    @Override
    protected ConfigUnit createUnit(int key) {
        Object unit;


        switch (key) {
            case 0:
                return (ConfigUnit) (new ConfigUnitImpl(new DebugInfoCommand(new DebugState(0)), new DebugState(0)));
            case 10:
                return (ConfigUnit) (new ConfigUnitImpl(new WhoParser(), new DeviceFeatures("ADM333V3", "adm333v2", "49")));
            case 100:
                unit = new ConfigUnitImpl(new PollCommand(0), new PollConfig(0, 7000, 60000));

                return (ConfigUnit) unit;
            case 101:

                return (ConfigUnit) (new ConfigUnitImpl(new PollCommand(1), new PollConfig(1, 7000, 60000)));
            case 200:
                return (ConfigUnit) (new ConfigUnitImpl(new SwitchCommand(0), new SwitchConfig(0, 0, 4000)));
            case 201:
                return (ConfigUnit) (new ConfigUnitImpl(new SwitchCommand(1), new SwitchConfig(1, 0, 4000)));
            case 300: //Preview Name
                return (ConfigUnit) (new ConfigUnitImpl(new NameCommand(), "PreviewName"));
            case 400:
                return (ConfigUnit) (new ConfigUnitImpl(new PinCommand(0), new Pair(0, "0000")));
            case 401:
                return (ConfigUnit) (new ConfigUnitImpl(new PinCommand(1), new Pair(1, "0000")));
            case 500:
                return (ConfigUnit) (new ConfigUnitImpl(new AccelStaticCommand(), 30));
            case 600:
                return (ConfigUnit) (new ConfigUnitImpl(new SimPriorityCommand(), 0));
            case 700:
                return (ConfigUnit) (new ConfigUnitImpl(new ApnCommand(0), ApnPreset.MTS.getApnSettings()));
            case 701:
                ApnCommand apnCommand = new ApnCommand(1);
                ApnSettings apnSettings = ApnPreset.MTS.getApnSettings();
                // The preset settings are changed in place to index 1; whether that also changes
                // the settings used by key 700 depends on whether getApnSettings returns a shared
                // object.
                apnSettings.setIndex(1);
                return (ConfigUnit) (new ConfigUnitImpl(apnCommand, apnSettings));
            case 800:
                return (ConfigUnit) (new ConfigUnitImpl(new ServerCommand(0), new ServerConfig(0, "www.test.example", 255)));
            case 801:
                return (ConfigUnit) (new ConfigUnitImpl(new ServerCommand(1), new ServerConfig(1, "www.test.example", 255)));
            case 900:
                return (ConfigUnit) (new ConfigUnitImpl(new PeriodCommand(), new Pair(30, 300)));
            case 1000:
                return (ConfigUnit) (new ConfigUnitImpl(new FlagCommand(), false));
            case 1001:
                return (ConfigUnit) (new ConfigUnitImpl(new FlagSetCommand(null, false, 3, null), new FlagSetAnswer(false, false)));
            case 1100:
                TrackCommand trackCommand = new TrackCommand();
                // The divisions fold to constants, giving the array {20, 10, 6}.
                TrackAnswer trackAnswer = new TrackAnswer(4, 1000, 10, new int[]{20 / 1, 20 / 2, 20 / 3}, new int[]{6, 6, 6});
                return (ConfigUnit) (new ConfigUnitImpl(trackCommand, trackAnswer));
            case 1101:
                trackCommand = new TrackCommand(0);
                trackAnswer = new TrackAnswer(4, 1000, 10, new int[]{20 / 1, 20 / 2, 20 / 3}, new int[]{6, 6, 6});
                return (ConfigUnit) (new ConfigUnitImpl(trackCommand, trackAnswer));
            case 1102:
                trackCommand = new TrackCommand(1);
                trackAnswer = new TrackAnswer(4, 1000, 10, new int[]{20 / 1, 20 / 2, 20 / 3}, new int[]{6, 6, 6});
                return (ConfigUnit) (new ConfigUnitImpl(trackCommand, trackAnswer));
            case 1103:
                trackCommand = new TrackCommand(2);
                trackAnswer = new TrackAnswer(4, 1000, 10, new int[]{20 / 1, 20 / 2, 20 / 3}, new int[]{6, 6, 6});
                return (ConfigUnit) (new ConfigUnitImpl(trackCommand, trackAnswer));
            case 1300:
                return (ConfigUnit) (new ConfigUnitImpl(new ThresholdCommand(), new ThresholdConfig(255, 0)));
            case 1400:
                return (ConfigUnit) (new ConfigUnitImpl(new OwConfigCommand(), -1));
            case 1501:
                return (ConfigUnit) (new ConfigUnitImpl(new Lls485Command(), CollectionsKt.emptyList()));
            case 1502:
                return (ConfigUnit) (new ConfigUnitImpl(new BleFuelNamesCommand(), CollectionsKt.emptyList()));
            case 1503:
                return (ConfigUnit) (new ConfigUnitImpl(new FuelNamesCommand(), CollectionsKt.emptyList()));
            case 1600:
                return (ConfigUnit) (new ConfigUnitImpl(new ModemCommand(), new ModemConfig(0)));
            case 1700:
                return (ConfigUnit) (new ConfigUnitImpl(new DeviceModeCommand(0, false), DeviceMode.ADM));
            case 1701:
                return (ConfigUnit) (new ConfigUnitImpl(new DeviceModeCommand(0, true), DeviceMode.ADM));
            case 1702:
                return (ConfigUnit) (new ConfigUnitImpl(new DeviceModeCommand(1, true), DeviceMode.ADM));
            case 1800:
                return (ConfigUnit) (new ConfigUnitImpl(new RemoteCfgCommand(), false));
            case 1801:
                return (ConfigUnit) (new ConfigUnitImpl(new RemoteCommand(120), 0));
            case 1900:
                return (ConfigUnit) (new ConfigUnitImpl(new BleSensorCommand(), new String[]{""}));
            case 2000:
                return (ConfigUnit) (new ConfigUnitImpl(new PhonesCommand(), new PhonesAnswer(CollectionsKt.listOf(new PhoneEntry[]{new PhoneEntry("+70000000001", 1), new PhoneEntry("+70000000002", 2)}))));
            case 2100:
                return (ConfigUnit) (new ConfigUnitImpl(new BTimeCommand(), new BTimeAnswer(300, 600, 3600, 1200)));
            case 2101:
                return (ConfigUnit) (new ConfigUnitImpl(new DModeCommand(), true));
            case 2200:
                return (ConfigUnit) (new ConfigUnitImpl(new StaticPowerCommand(), new StaticPowerAnswer(0, 5)));
            case 2300:
                return (ConfigUnit) (new ConfigUnitImpl(new Adm20Command(), new Adm20Response(255, 0)));
            case 2301:
                return (ConfigUnit) (new ConfigUnitImpl(new Adm20OutCommand(), new Adm20OutResponse(0, 0)));
            case 2400:
                return (ConfigUnit) (new ConfigUnitImpl(new MemoryBlockReadCommand(0), new MemoryBlock(0, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2401:
                return (ConfigUnit) (new ConfigUnitImpl(new MemoryBlockReadCommand(1), new MemoryBlock(1, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2402:
                return (ConfigUnit) (new ConfigUnitImpl(new MemoryBlockReadCommand(2), new MemoryBlock(2, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2403:
                return (ConfigUnit) (new ConfigUnitImpl(new MemoryBlockReadCommand(3), new MemoryBlock(3, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2404:
                return (ConfigUnit) (new ConfigUnitImpl(new MemoryBlockReadCommand(4), new MemoryBlock(4, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2500:
                return (ConfigUnit) (new ConfigUnitImpl(new ModeCommand(null, 1, null), new ModeConfig(0, 1)));
            case 2600:
                return (ConfigUnit) (new ConfigUnitImpl(new OpsWhitelistCommand(0, null, 2, null), new OpsListAnswer(0, CollectionsKt.listOf(new OpsEntry(1, 912)), null, 4, null)));
            case 2601:
                return (ConfigUnit) (new ConfigUnitImpl(new OpsWhitelistCommand(1, null, 2, null), new OpsListAnswer(1, CollectionsKt.listOf(new OpsEntry(1, 909)), null, 4, null)));
            case 2602:
                return (ConfigUnit) (new ConfigUnitImpl(new OpsBlacklistCommand(0, null, 2, null), new OpsListAnswer(0, CollectionsKt.listOf(new OpsEntry(1, 991)), null, 4, null)));
            case 2603:
                return (ConfigUnit) (new ConfigUnitImpl(new OpsBlacklistCommand(1, null, 2, null), new OpsListAnswer(1, CollectionsKt.listOf(new OpsEntry(1, 911)), null, 4, null)));
            case 2700:
                return (ConfigUnit) (new ConfigUnitImpl(new NetTypeCommand(0, null, 2, null), new NetTypeAnswer(0, 0)));
            case 2701:
                return (ConfigUnit) (new ConfigUnitImpl(new NetTypeCommand(1, null, 2, null), new NetTypeAnswer(1, 0)));
            case 2800:
                return (ConfigUnit) (new ConfigUnitImpl(new EdaccTest(null, 1, null), 0));
            case 2801:
                return (ConfigUnit) (new ConfigUnitImpl(new BrakeTest(null, 1, null), 0));
            case 2802:
                return (ConfigUnit) (new ConfigUnitImpl(new CrashTest(null, 1, null), new CrashTestAnswer(1, 2)));
            case 2803:
                return (ConfigUnit) (new ConfigUnitImpl(new SideImpactTest(null, 1, null), 0));
            case 2804:
                return (ConfigUnit) (new ConfigUnitImpl(new SpeedTest(null, 1, null), new EcoSpeedAnswer(1, 2, 3)));
            case 2900:
                return (ConfigUnit) (new ConfigUnitImpl(new RoamCommand(null, false, 1, null), new RoamingAnswer(true, false, false)));
            case 2901:
                return (ConfigUnit) (new ConfigUnitImpl(new RoamCommand(null, true, 1, null), new RoamingAnswer(true, false, false)));
            case 3000:
                return (ConfigUnit) new ConfigUnitImpl(new BleBrireVioCommand(0), new BrireVioProperties(0, 0, 0));
            case 3100: {
                // The default time is taken when the unit is first created and stays cached until
                // stop() clears the cache.
                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", new Locale("ru"));
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                Com0Parser commandSettings = new Com0Parser();
                int devPower = 100;
                int mapa = 0;
                int k_polling = 0;
                int uOut = 12000;
                int uIn1 = 12000;

                int[] uIn = new int[2];
                for (int count = 0; count < 2; ++count) {
                    uIn[count] = 12000;
                }

                String time = formatter.format(currentTime);
                Com0Answer answerSettings = new Com0Answer(1, devPower, mapa, k_polling, uOut, uIn1, uIn, false, false, true, false, false, false, 0.0f, 0.0f, time);
                ConfigUnitImpl settingsUnit = new ConfigUnitImpl(commandSettings, answerSettings);
                return (ConfigUnit) settingsUnit;
            }
            case 3200:
                return (ConfigUnit) (new ConfigUnitImpl(new FuelLevelCommand(), new ArrayList()));
            case 3201:
                return (ConfigUnit) (new ConfigUnitImpl(new BleFuelInfoCommand(), new ArrayList()));
            // Seeded with one sample entry, unlike the empty lists used for 3200 and 3201.
            case 3202: {
                FuelInfoCommand fuelInfoCommand = new FuelInfoCommand();
                ArrayList  fuelInfoEntries = new ArrayList();
                fuelInfoEntries.add((Object) (new FuelInfoEntry("F1:F2:F3:F4:F5:F6", 1, 2, 0, 10, 12.0F, 123, 24.0F)));
                ConfigUnitImpl fuelInfoUnit = new ConfigUnitImpl(fuelInfoCommand, fuelInfoEntries);
                return (ConfigUnit) fuelInfoUnit;
            }
            case 3300: {
                BleSensorInfoCommand sensorInfoCommand = new BleSensorInfoCommand();
                ArrayList  sensorInfoEntries = new ArrayList();
                sensorInfoEntries.add((Object) (new SensorInfoEntry("1F:2F:3F:4F:5F:6F", 1, 5, 0, 10, 12.0F, 3, 10, 0)));
                ConfigUnitImpl sensorInfoUnit = new ConfigUnitImpl(sensorInfoCommand, sensorInfoEntries);
                return (ConfigUnit) sensorInfoUnit;
            }
            case 3400:
                return (ConfigUnit) (new ConfigUnitImpl(new OwTempCommand(), new ArrayList()));
            case 3500:
                return (ConfigUnit) (new ConfigUnitImpl(new GsmSignalParser(false), new GsmSignalAnswer(100, 21, 0, 21, 0)));
            case 3501:
                return (ConfigUnit) (new ConfigUnitImpl(new GsmSignalParser(true), new GsmSignalAnswer( 100,21, 0, 21, 0)));
            case 3600:
                return (ConfigUnit) (new ConfigUnitImpl(new ImeiParser(), "123456789012345"));
            default:
                // Unknown keys do not throw; they get a name-command unit with no initial value,
                // so getUnit never rejects a key here.
                Logger.log((Object)this, "Unknown key: " + key + ", creating Name Config unit.");
                unit = new ConfigUnitImpl(new NameCommand(), (Object) null, 2, null);
                return (ConfigUnit) unit;
        }
    }

    // Only the 3100 unit is refreshed here, through sendSettings()
    @Override
    protected void refreshUnits() {
        Iterable units = this.getUnits();
        Collection matching = new ArrayList();
        Iterator iterator = units.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            Pair entry = (Pair) element;
            if (((Number) entry.getFirst()).intValue() == 3100) {
                matching.add(element);
            }
        }

        // The matching pairs are used only to test for presence; sendSettings runs once however
        // many entries match.
        if (!((List) matching).isEmpty()) {
            this.sendSettings();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
