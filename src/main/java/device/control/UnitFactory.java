/*
 * Builds a fresh CommandUnit for an integer key by pairing each key with one command, parser,
 * challenge or test object and the settings that object needs. Keys come in blocks of a hundred,
 * and within a block the last digits usually pick the int or boolean passed to the same class.
 * UnitFactory passes both processors straight to BaseUnitManager and supplies only the createUnit
 * override. Any key without a case is logged and answered with the same NameCommand unit as key
 * 300, so the method never throws for an unknown key and never returns null.
 */
package device.control;

import units.CommandUnit;
import units.Unit;

import app.transport.CommandProcessor;
import app.transport.Lifecycle;

import app.util2.Logger;

import kotlin.Pair;

import device.command.Adm20Command;
import device.command.Adm20OutCommand;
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
import device.command.MemoryBlockReadCommand;
import device.command.OwConfigCommand;
import device.command.OwTempCommand;

import device.protocol.AccelStaticCommand;
import device.protocol.BTimeCommand;
import device.protocol.DModeCommand;
import device.protocol.DebugInfoCommand;
import device.protocol.DebugState;
import device.protocol.NameCommand;
import device.protocol.PeriodCommand;
import device.protocol.RemoteCfgCommand;
import device.protocol.RemoteCommand;
import device.protocol.StaticPowerCommand;
import device.protocol.TrackCommand;

import app.challenge.ImpulseChallenge;
import app.challenge.InFalseChallenge;
import app.challenge.InStaticChallenge;
import app.challenge.InTrueChallenge;

import app.diagnostics.BrakeTest;
import app.diagnostics.CrashTest;
import app.diagnostics.EdaccTest;
import app.diagnostics.SideImpactTest;
import app.diagnostics.SpeedTest;

import app.protocol.ProtocolCommand;
import app.protocol.SetGprsCommand;
import app.protocol.SetHostCommand;
import app.protocol.SetProtocolCommand;

import app.signal.Com0Parser;
import app.signal.GsmSignalParser;
import app.signal.ImeiParser;
import app.signal.WhoParser;

import commands.FlaggedCommand;
import commands.SimpleCommand;

import ussd.answers.NetTypeCommand;
import ussd.answers.OpsBlacklistCommand;
import ussd.answers.OpsWhitelistCommand;
import ussd.answers.PhonesCommand;
import ussd.answers.PinCommand;
import ussd.answers.RoamCommand;
import ussd.answers.SimPriorityCommand;

public class UnitFactory extends BaseUnitManager {

    /**
     * Created once when the class loads; Companion has only a private constructor and no members,
     * so this field is its sole instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Keeps no state of its own; both processors go unchanged to the BaseUnitManager constructor.
     */
    public UnitFactory(CommandProcessor syncProcessor, Lifecycle asyncProcessor) {
        super(syncProcessor, asyncProcessor);
    }

    @Override // device.control.BaseUnitManager
    protected Unit createUnit(int key) {
        switch (key) {
            case 0:
                // Key 0 is the only case that wraps its command around a DebugState, built with 0.
                return new CommandUnit(new DebugInfoCommand(new DebugState(0)), null, 2, null);
            case 10:
                return new CommandUnit(new WhoParser(), null, 2, null);
            // In the 100 and 200 blocks the key's last digit is the int given to the challenge:
            // 101 builds InTrueChallenge(1), and 200 builds InFalseChallenge(0).
            case 100:
                return new CommandUnit(new InTrueChallenge(0), null, 2, null);
            case 101:
                return new CommandUnit(new InTrueChallenge(1), null, 2, null);
            case 200:
                return new CommandUnit(new InFalseChallenge(0), null, 2, null);
            case 201:
                return new CommandUnit(new InFalseChallenge(1), null, 2, null);
            case 300:
                return new CommandUnit(new NameCommand(), null, 2, null);
            // PIN units pass a Pair whose first element repeats the PinCommand argument and whose
            // second is the string "0000", so key 401 gives PinCommand(1) with Pair(1, "0000").
            case 400:
                return new CommandUnit(new PinCommand(0), new Pair(0, "0000"));
            case 401:
                return new CommandUnit(new PinCommand(1), new Pair(1, "0000"));
            case 500:
                return new CommandUnit(new AccelStaticCommand(), null, 2, null);
            case 600:
                return new CommandUnit(new SimPriorityCommand(), null, 2, null);
            case 700:
                return new CommandUnit(new SetGprsCommand(0), null, 2, null);
            case 701:
                return new CommandUnit(new SetGprsCommand(1), null, 2, null);
            case 800:
                return new CommandUnit(new SetHostCommand(0), null, 2, null);
            case 801:
                return new CommandUnit(new SetHostCommand(1), null, 2, null);
            case 900:
                return new CommandUnit(new PeriodCommand(), null, 2, null);
            // 1000 and 1001 differ in class: 1000 builds a plain SimpleCommand, and 1001 builds a
            // FlaggedCommand with null, false, 3, null.
            case 1000:
                return new CommandUnit(new SimpleCommand(), null, 2, null);
            case 1001:
                return new CommandUnit(new FlaggedCommand(null, false, 3, null), null, 2, null);
            // 1100 uses the no-argument TrackCommand, while 1101 to 1103 pass the key minus 1101,
            // so 1103 builds TrackCommand(2).
            case 1100:
                return new CommandUnit(new TrackCommand(), null, 2, null);
            case 1101:
                return new CommandUnit(new TrackCommand(0), null, 2, null);
            case 1102:
                return new CommandUnit(new TrackCommand(1), null, 2, null);
            case 1103:
                return new CommandUnit(new TrackCommand(2), null, 2, null);
            case 1300:
                return new CommandUnit(new InStaticChallenge(), null, 2, null);
            case 1400:
                // This unit takes the int -1 as its second CommandUnit argument instead of the
                // null, 2, null tail.
                return new CommandUnit(new OwConfigCommand(), -1);
            // There is no case for 1200 or 1500, so those keys reach the default branch and yield
            // a NameCommand unit.
            case 1501:
                return new CommandUnit(new Lls485Command(), null, 2, null);
            case 1502:
                return new CommandUnit(new BleFuelNamesCommand(), null, 2, null);
            case 1503:
                return new CommandUnit(new FuelNamesCommand(), null, 2, null);
            case 1600:
                return new CommandUnit(new ProtocolCommand(), null, 2, null);
            // SetProtocolCommand takes an int and a boolean: 1700 is (0, false), 1701 is (0, true)
            // and 1702 is (1, true), and no key builds (1, false).
            case 1700:
                return new CommandUnit(new SetProtocolCommand(0, false), null, 2, null);
            case 1701:
                return new CommandUnit(new SetProtocolCommand(0, true), null, 2, null);
            case 1702:
                return new CommandUnit(new SetProtocolCommand(1, true), null, 2, null);
            case 1800:
                return new CommandUnit(new RemoteCfgCommand(), null, 2, null);
            case 1801:
                // Like 1400, this unit passes a bare int as its second argument, here 0, while the
                // command itself gets 120.
                return new CommandUnit(new RemoteCommand(120), 0);
            case 1900:
                return new CommandUnit(new BleSensorCommand(), null, 2, null);
            case 2000:
                return new CommandUnit(new PhonesCommand(), null, 2, null);
            case 2100:
                return new CommandUnit(new BTimeCommand(), null, 2, null);
            case 2101:
                return new CommandUnit(new DModeCommand(), null, 2, null);
            case 2200:
                return new CommandUnit(new StaticPowerCommand(), null, 2, null);
            case 2300:
                return new CommandUnit(new Adm20Command(), null, 2, null);
            case 2301:
                return new CommandUnit(new Adm20OutCommand(), null, 2, null);
            // The MemoryBlockReadCommand argument is the key minus 2400, covering 0 to 4, so 2405
            // and above fall to the default branch.
            case 2400:
                return new CommandUnit(new MemoryBlockReadCommand(0), null, 2, null);
            case 2401:
                return new CommandUnit(new MemoryBlockReadCommand(1), null, 2, null);
            case 2402:
                return new CommandUnit(new MemoryBlockReadCommand(2), null, 2, null);
            case 2403:
                return new CommandUnit(new MemoryBlockReadCommand(3), null, 2, null);
            case 2404:
                return new CommandUnit(new MemoryBlockReadCommand(4), null, 2, null);
            case 2500:
                return new CommandUnit(new ImpulseChallenge(null, 1, null), null, 2, null);
            // Whitelist and blacklist share one block: 2600 and 2601 pass 0 and 1 to
            // OpsWhitelistCommand, and 2602 and 2603 pass 0 and 1 to OpsBlacklistCommand. For the
            // blacklist pair the last digit is therefore not the argument.
            case 2600:
                return new CommandUnit(new OpsWhitelistCommand(0, null, 2, null), null, 2, null);
            case 2601:
                return new CommandUnit(new OpsWhitelistCommand(1, null, 2, null), null, 2, null);
            case 2602:
                return new CommandUnit(new OpsBlacklistCommand(0, null, 2, null), null, 2, null);
            case 2603:
                return new CommandUnit(new OpsBlacklistCommand(1, null, 2, null), null, 2, null);
            case 2700:
                return new CommandUnit(new NetTypeCommand(0, null, 2, null), null, 2, null);
            case 2701:
                return new CommandUnit(new NetTypeCommand(1, null, 2, null), null, 2, null);
            // Each 2800-block key picks a different diagnostic test class, and all of them are
            // built with the same (null, 1, null) arguments.
            case 2800:
                return new CommandUnit(new EdaccTest(null, 1, null), null, 2, null);
            case 2801:
                return new CommandUnit(new BrakeTest(null, 1, null), null, 2, null);
            case 2802:
                return new CommandUnit(new CrashTest(null, 1, null), null, 2, null);
            case 2803:
                return new CommandUnit(new SideImpactTest(null, 1, null), null, 2, null);
            case 2804:
                return new CommandUnit(new SpeedTest(null, 1, null), null, 2, null);
            // The boolean given to RoamCommand is false for 2900 and true for 2901.
            case 2900:
                return new CommandUnit(new RoamCommand(null, false, 1, null), null, 2, null);
            case 2901:
                return new CommandUnit(new RoamCommand(null, true, 1, null), null, 2, null);
            // This is the only unit built with BrireVioProperties in place of a Pair or an int.
            case 3000:
                return new CommandUnit(new BleBrireVioCommand(0), new BrireVioProperties(0, 0, 0));
            case 3100:
                return new CommandUnit(new Com0Parser(), null, 2, null);
            case 3200:
                return new CommandUnit(new FuelLevelCommand(), null, 2, null);
            case 3201:
                return new CommandUnit(new BleFuelInfoCommand(), null, 2, null);
            case 3202:
                return new CommandUnit(new FuelInfoCommand(), null, 2, null);
            case 3300:
                return new CommandUnit(new BleSensorInfoCommand(), null, 2, null);
            case 3400:
                return new CommandUnit(new OwTempCommand(), null, 2, null);
            // 3500 and 3501 share GsmSignalParser and differ only in the boolean, which is false
            // for the even key.
            case 3500:
                return new CommandUnit(new GsmSignalParser(false), null, 2, null);
            case 3501:
                return new CommandUnit(new GsmSignalParser(true), null, 2, null);
            case 3600:
                return new CommandUnit(new ImeiParser(), null, 2, null);
            // Unknown keys, negatives included, are logged with their value, e.g. "Unknown key:
            // 42, creating Name Config unit.", and get a unit of the same shape as key 300.
            default:
                Logger.log(this, "Unknown key: " + key + ", creating Name Config unit.");
                return new CommandUnit(new NameCommand(), null, 2, null);
        }
    }

    /**
     * Holds nothing besides a private constructor, so outside code reaches it only through the
     * Companion field.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
