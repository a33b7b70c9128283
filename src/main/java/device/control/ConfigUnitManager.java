/*
 * Supplies the concrete units for BaseUnitManager. createUnit maps each known integer key to a
 * CommandUnit that pairs a device command or parser with a default value, and falls back to a name
 * command with no value for any other key. Because getUnit caches the result, each case runs at
 * most once per key until stop() clears the cache. The periodic refresh is replaced: instead of
 * sending commands for every tracked key, it pushes generated readings into the key 3100 unit when
 * that key is tracked and leaves all other units untouched.
 */
package device.control;

import units.CommandUnit;
import units.Unit;

import app.model.ApnPreset;
import app.model.ByteOrder2;
import app.model.DeviceFeatures;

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
import app.diagnostics.CrashAnswer;
import app.diagnostics.EcoSpeedAnswer;
import app.diagnostics.EdaccTest;
import app.diagnostics.SideImpactTest;
import app.diagnostics.SpeedTest;

import app.challenge.FalseAnswer;
import app.challenge.ImpulseAnswer;
import app.challenge.ImpulseChallenge;
import app.challenge.InFalseChallenge;
import app.challenge.InStaticChallenge;
import app.challenge.InTrueChallenge;
import app.challenge.StaticAnswer;
import app.challenge.TrueAnswer;

import commands.FlagSetAnswer;
import commands.FlaggedCommand;
import commands.SimpleCommand;

import app.protocol.ProtocolCommand;
import app.protocol.ProtocolType;
import app.protocol.ServerConfigAnswer;
import app.protocol.SetGprsCommand;
import app.protocol.SetHostCommand;
import app.protocol.SetProtocolCommand;
import app.protocol.SizeDecomposition;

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

import app.sensor.BleFuelInfo;
import app.sensor.SensorInfo;
import cells.PhoneCell;

import app.transport.CommandProcessor;
import app.transport.Lifecycle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Unit factory keyed by integer; most keys come in groups whose members differ only in an index or
 * flag that is passed to the command and often echoed in the default answer.
 */
public class ConfigUnitManager extends BaseUnitManager {
    /**
     * Shared holder instance; the holder class has no members of its own.
     */
    public static final Companion Companion = new Companion(null);

    public ConfigUnitManager(CommandProcessor syncProcessor, Lifecycle asyncProcessor) {
        super(syncProcessor, asyncProcessor);
    }

    // Feeds the 3100 unit with randomly generated values
    private void sendSettings() {
        // getUnit creates the 3100 unit with its fixed defaults if it is not cached yet, so the
        // generated answer always reaches the cached instance.
        Unit command = getUnit(3100);

        // A fresh generator seeded with 44 on every call yields the same sequence each time, so
        // successive refreshes deliver identical numbers and differ only in the time string.
        Random random = RandomKt.Random(44);

        Date currentTime = new Date();
        // Time of day only, rendered in UTC by the next line; for example, a call at 09:05:03 UTC
        // gives "09:05:03".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", new Locale("ru"));

        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // nextInt(from, until) excludes the upper bound, so devPower falls in 5..99, and mapa and
        // k_polling fall in 0..11.
        int devPower = random.nextInt(5, 100);
        int mapa = random.nextInt(0, 12);
        int k_polling = random.nextInt(0, 12);
        // By the same rule, uOut lies in 11000..13299, uIn1 in 6000..13999 and each of the two
        // uIn2 entries in 5000..13999.
        int uOut = random.nextInt(11000, 13300);
        int uIn1 = random.nextInt(6000, 14000);

        int[] uIn2 = new int[2];
        for (int count = 0; count < 2; ++count) {
            uIn2[count] = random.nextInt(5000, 14000);
        }

        String time = formatter.format(currentTime);

        // Delivered straight through onData, so no command is submitted to the processor; the flag
        // and float arguments match those of the case 3100 default.
        command.onData(new Com0Answer(1, devPower, mapa, k_polling, uOut, uIn1, uIn2, false, false, true, false, false, false, 0.0f, 0.0f, time));
    }

    @Override
    protected Unit createUnit(int key) {
        Object unit;


        switch (key) {
            case 0:
                return (Unit) (new CommandUnit(new DebugInfoCommand(new DebugState(0)), new DebugState(0)));
            case 10:
                return (Unit) (new CommandUnit(new WhoParser(), new DeviceFeatures("ADM333V3", "adm333v2", "49")));
            case 100:
                // Keys 100 and 101 differ only in the index 0 or 1 given to both the challenge and
                // its answer; 200 and 201 follow the same scheme with their own answer values.
                unit = new CommandUnit(new InTrueChallenge(0), new TrueAnswer(0, 7000, 60000));

                return (Unit) unit;
            case 101:

                return (Unit) (new CommandUnit(new InTrueChallenge(1), new TrueAnswer(1, 7000, 60000)));
            case 200:
                return (Unit) (new CommandUnit(new InFalseChallenge(0), new FalseAnswer(0, 0, 4000)));
            case 201:
                return (Unit) (new CommandUnit(new InFalseChallenge(1), new FalseAnswer(1, 0, 4000)));
            case 300: //Preview Name
                return (Unit) (new CommandUnit(new NameCommand(), "PreviewName"));
            case 400:
                // The default is a Pair of index and string, and the index matches the PinCommand
                // argument; 401 repeats this with index 1.
                return (Unit) (new CommandUnit(new PinCommand(0), new Pair(0, "0000")));
            case 401:
                return (Unit) (new CommandUnit(new PinCommand(1), new Pair(1, "0000")));
            case 500:
                return (Unit) (new CommandUnit(new AccelStaticCommand(), 30));
            case 600:
                return (Unit) (new CommandUnit(new SimPriorityCommand(), 0));
            case 700:
                // The default APN settings come from a preset in ApnPreset; case 701 takes the
                // same preset and sets its index to 1 to match SetGprsCommand(1).
                return (Unit) (new CommandUnit(new SetGprsCommand(0), ApnPreset.MTS.getApnSettings()));
            case 701:
                SetGprsCommand apnCommand = new SetGprsCommand(1);
                ApnSettings apnSettings = ApnPreset.MTS.getApnSettings();
                apnSettings.setIndex(1);
                return (Unit) (new CommandUnit(apnCommand, apnSettings));
            case 800:
                // Both host units start from the same placeholder host and 255; only the index 0
                // or 1 differs.
                return (Unit) (new CommandUnit(new SetHostCommand(0), new ServerConfigAnswer(0, "www.test.example", 255)));
            case 801:
                return (Unit) (new CommandUnit(new SetHostCommand(1), new ServerConfigAnswer(1, "www.test.example", 255)));
            case 900:
                return (Unit) (new CommandUnit(new PeriodCommand(), new Pair(30, 300)));
            case 1000:
                return (Unit) (new CommandUnit(new SimpleCommand(), false));
            case 1001:
                return (Unit) (new CommandUnit(new FlaggedCommand(null, false, 3, null), new FlagSetAnswer(false, false)));
            case 1100:
                TrackCommand trackCommand = new TrackCommand();
                // Integer division makes the first array {20, 10, 6}, since 20 / 3 is 6; keys 1100
                // to 1103 share this answer and differ only in the TrackCommand argument: none for
                // 1100, then 0, 1 and 2.
                TrackAnswer trackAnswer = new TrackAnswer(4, 1000, 10, new int[]{20 / 1, 20 / 2, 20 / 3}, new int[]{6, 6, 6});
                return (Unit) (new CommandUnit(trackCommand, trackAnswer));
            case 1101:
                trackCommand = new TrackCommand(0);
                trackAnswer = new TrackAnswer(4, 1000, 10, new int[]{20 / 1, 20 / 2, 20 / 3}, new int[]{6, 6, 6});
                return (Unit) (new CommandUnit(trackCommand, trackAnswer));
            case 1102:
                trackCommand = new TrackCommand(1);
                trackAnswer = new TrackAnswer(4, 1000, 10, new int[]{20 / 1, 20 / 2, 20 / 3}, new int[]{6, 6, 6});
                return (Unit) (new CommandUnit(trackCommand, trackAnswer));
            case 1103:
                trackCommand = new TrackCommand(2);
                trackAnswer = new TrackAnswer(4, 1000, 10, new int[]{20 / 1, 20 / 2, 20 / 3}, new int[]{6, 6, 6});
                return (Unit) (new CommandUnit(trackCommand, trackAnswer));
            case 1300:
                return (Unit) (new CommandUnit(new InStaticChallenge(), new StaticAnswer(255, 0)));
            case 1400:
                return (Unit) (new CommandUnit(new OwConfigCommand(), -1));
            case 1501:
                // Keys 1501 to 1503 start with the Kotlin immutable empty list as their default.
                return (Unit) (new CommandUnit(new Lls485Command(), CollectionsKt.emptyList()));
            case 1502:
                return (Unit) (new CommandUnit(new BleFuelNamesCommand(), CollectionsKt.emptyList()));
            case 1503:
                return (Unit) (new CommandUnit(new FuelNamesCommand(), CollectionsKt.emptyList()));
            case 1600:
                return (Unit) (new CommandUnit(new ProtocolCommand(), new SizeDecomposition(0)));
            case 1700:
                // Keys 1700 to 1702 all default to ProtocolType.ADM and differ only in the
                // SetProtocolCommand arguments: (0, false), (0, true) and (1, true).
                return (Unit) (new CommandUnit(new SetProtocolCommand(0, false), ProtocolType.ADM));
            case 1701:
                return (Unit) (new CommandUnit(new SetProtocolCommand(0, true), ProtocolType.ADM));
            case 1702:
                return (Unit) (new CommandUnit(new SetProtocolCommand(1, true), ProtocolType.ADM));
            case 1800:
                return (Unit) (new CommandUnit(new RemoteCfgCommand(), false));
            case 1801:
                return (Unit) (new CommandUnit(new RemoteCommand(120), 0));
            case 1900:
                // The default is a one-element array holding an empty string rather than an empty
                // array.
                return (Unit) (new CommandUnit(new BleSensorCommand(), new String[]{""}));
            case 2000:
                // The default answer lists two phone cells, numbered 1 and 2.
                return (Unit) (new CommandUnit(new PhonesCommand(), new PhonesAnswer(CollectionsKt.listOf(new PhoneCell[]{new PhoneCell("+70000000001", 1), new PhoneCell("+70000000002", 2)}))));
            case 2100:
                return (Unit) (new CommandUnit(new BTimeCommand(), new BTimeAnswer(300, 600, 3600, 1200)));
            case 2101:
                return (Unit) (new CommandUnit(new DModeCommand(), true));
            case 2200:
                return (Unit) (new CommandUnit(new StaticPowerCommand(), new StaticPowerAnswer(0, 5)));
            case 2300:
                return (Unit) (new CommandUnit(new Adm20Command(), new Adm20Response(255, 0)));
            case 2301:
                return (Unit) (new CommandUnit(new Adm20OutCommand(), new Adm20OutResponse(0, 0)));
            case 2400:
                // Keys 2400 to 2404 map to block indices 0 to 4, that is key minus 2400, and every
                // other default field is identical.
                return (Unit) (new CommandUnit(new MemoryBlockReadCommand(0), new MemoryBlock(0, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2401:
                return (Unit) (new CommandUnit(new MemoryBlockReadCommand(1), new MemoryBlock(1, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2402:
                return (Unit) (new CommandUnit(new MemoryBlockReadCommand(2), new MemoryBlock(2, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2403:
                return (Unit) (new CommandUnit(new MemoryBlockReadCommand(3), new MemoryBlock(3, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2404:
                return (Unit) (new CommandUnit(new MemoryBlockReadCommand(4), new MemoryBlock(4, 255, 0, 2, 19200, ByteOrder2.DIRECT, 3)));
            case 2500:
                return (Unit) (new CommandUnit(new ImpulseChallenge(null, 1, null), new ImpulseAnswer(0, 1)));
            case 2600:
                // 2600 and 2601 use the whitelist command and 2602 and 2603 the blacklist command,
                // each for index 0 and 1, with a one-entry default list.
                return (Unit) (new CommandUnit(new OpsWhitelistCommand(0, null, 2, null), new OpsListAnswer(0, CollectionsKt.listOf(new OpsEntry(1, 912)), null, 4, null)));
            case 2601:
                return (Unit) (new CommandUnit(new OpsWhitelistCommand(1, null, 2, null), new OpsListAnswer(1, CollectionsKt.listOf(new OpsEntry(1, 909)), null, 4, null)));
            case 2602:
                return (Unit) (new CommandUnit(new OpsBlacklistCommand(0, null, 2, null), new OpsListAnswer(0, CollectionsKt.listOf(new OpsEntry(1, 991)), null, 4, null)));
            case 2603:
                return (Unit) (new CommandUnit(new OpsBlacklistCommand(1, null, 2, null), new OpsListAnswer(1, CollectionsKt.listOf(new OpsEntry(1, 911)), null, 4, null)));
            case 2700:
                // 2700 and 2701 pass the same index, 0 or 1, to both the command and the answer.
                return (Unit) (new CommandUnit(new NetTypeCommand(0, null, 2, null), new NetTypeAnswer(0, 0)));
            case 2701:
                return (Unit) (new CommandUnit(new NetTypeCommand(1, null, 2, null), new NetTypeAnswer(1, 0)));
            case 2800:
                // Test units 2800 to 2804; those without a dedicated answer type default to 0.
                return (Unit) (new CommandUnit(new EdaccTest(null, 1, null), 0));
            case 2801:
                return (Unit) (new CommandUnit(new BrakeTest(null, 1, null), 0));
            case 2802:
                return (Unit) (new CommandUnit(new CrashTest(null, 1, null), new CrashAnswer(1, 2)));
            case 2803:
                return (Unit) (new CommandUnit(new SideImpactTest(null, 1, null), 0));
            case 2804:
                return (Unit) (new CommandUnit(new SpeedTest(null, 1, null), new EcoSpeedAnswer(1, 2, 3)));
            case 2900:
                // 2900 and 2901 differ only in the boolean passed to RoamCommand, and their
                // default answers are identical.
                return (Unit) (new CommandUnit(new RoamCommand(null, false, 1, null), new RoamingAnswer(true, false, false)));
            case 2901:
                return (Unit) (new CommandUnit(new RoamCommand(null, true, 1, null), new RoamingAnswer(true, false, false)));
            case 3000:
                return (Unit) new CommandUnit(new BleBrireVioCommand(0), new BrireVioProperties(0, 0, 0));
            case 3100: {
                // Initial 3100 value: it has the same shape as the sendSettings output but fixed
                // numbers, 100 for the first reading and 12000 for the rest, plus the creation
                // time formatted as HH:mm:ss in UTC.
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
                CommandUnit settingsUnit = new CommandUnit(commandSettings, answerSettings);
                return (Unit) settingsUnit;
            }
            case 3200:
                // These start as new mutable empty lists, unlike the immutable empty lists used
                // for 1501 to 1503.
                return (Unit) (new CommandUnit(new FuelLevelCommand(), new ArrayList()));
            case 3201:
                return (Unit) (new CommandUnit(new BleFuelInfoCommand(), new ArrayList()));
            case 3202: {
                FuelInfoCommand fuelInfoCommand = new FuelInfoCommand();
                ArrayList  fuelInfoEntries = new ArrayList();
                // One sample entry, so this unit starts with a non-empty list.
                fuelInfoEntries.add((Object) (new BleFuelInfo("F1:F2:F3:F4:F5:F6", 1, 2, 0, 10, 12.0F, 123, 24.0F)));
                CommandUnit fuelInfoUnit = new CommandUnit(fuelInfoCommand, fuelInfoEntries);
                return (Unit) fuelInfoUnit;
            }
            case 3300: {
                BleSensorInfoCommand sensorInfoCommand = new BleSensorInfoCommand();
                ArrayList  sensorInfoEntries = new ArrayList();
                // Same pattern as 3202, with one SensorInfo sample as the default.
                sensorInfoEntries.add((Object) (new SensorInfo("1F:2F:3F:4F:5F:6F", 1, 5, 0, 10, 12.0F, 3, 10, 0)));
                CommandUnit sensorInfoUnit = new CommandUnit(sensorInfoCommand, sensorInfoEntries);
                return (Unit) sensorInfoUnit;
            }
            case 3400:
                return (Unit) (new CommandUnit(new OwTempCommand(), new ArrayList()));
            case 3500:
                // 3500 and 3501 differ only in the parser flag, and their defaults are identical.
                return (Unit) (new CommandUnit(new GsmSignalParser(false), new GsmSignalAnswer(100, 21, 0, 21, 0)));
            case 3501:
                return (Unit) (new CommandUnit(new GsmSignalParser(true), new GsmSignalAnswer( 100,21, 0, 21, 0)));
            case 3600:
                return (Unit) (new CommandUnit(new ImeiParser(), "123456789012345"));
            default:
                // Any key not listed lands here; the result is still cached by getUnit, so this
                // message appears once per unknown key until stop() clears the cache.
                Logger.log((Object)this, "Unknown key: " + key + ", creating Name Config unit.");
                // Uses a NameCommand like key 300, but with null as the default value instead of a
                // name string.
                unit = new CommandUnit(new NameCommand(), (Object) null, 2, null);
                return (Unit) unit;
        }
    }

    // Only the 3100 unit is refreshed here, through sendSettings()
    @Override
    protected void refreshUnits() {
        // getUnits also creates any uncached unit for every tracked key, even though only the
        // entry for 3100 is used.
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

        // sendSettings runs once per tick when 3100 is tracked, however many entries match, and no
        // commands are sent for any key, unlike the base refresh.
        if (!((List) matching).isEmpty()) {
            this.sendSettings();
        }
    }

    /**
     * Holder with no state; the public constructor that takes a DefaultConstructorMarker only
     * calls the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
