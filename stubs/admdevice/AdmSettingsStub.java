package admdevice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the settings part of an ADM device's command set, added to an AdmDeviceStub: it
 * answers the settings commands of app.command.* from its own state, so a value written is read
 * back. Writes set the "rs" values (AdmDeviceStub.setValue) or the state kept here.
 *
 *   AdmSettingsStub settings = AdmSettingsStub.install(dev);
 *   settings.reject("sp");          // a write "sp<value>" is answered "er" from now on; a read still answers
 *   settings.text("ek")             // the text last written with "ek..."
 *
 * "ps<password>" sets the password "kp" checks.
 * rs keys: 1 interval, 2 alarm interval, 3 scan period, 4 scan window, 5 data period, 6 sleep
 * timeout, 7 activity timeout, 10 silent period, 8 movement threshold, 9 broadcast count, 12 flags,
 * 21 temperature bias, 22 power mode,
 * 23 power level, 24 LED, 26 protocol, 27 baud rate index, 30 movement detection; relay: 13 type,
 * 14 base state, 15 alarm state, 16 alarm action, 17 advertising duration, 18 alarm timeout,
 * 19 inverse mask, 29 voltage threshold (tenths of a volt).
 */
public final class AdmSettingsStub {
    private final AdmDeviceStub device;
    private final Map<String, String> texts = new HashMap<>();

    private AdmSettingsStub(AdmDeviceStub device) {
        this.device = device;
    }

    public static AdmSettingsStub install(AdmDeviceStub device) {
        AdmSettingsStub s = new AdmSettingsStub(device);
        s.texts.put("ek", "000102030405060708090A0B0C0D0E0F");
        s.texts.put("pr", "1,2");
        s.texts.put("wm", "0,0");
        s.texts.put("fs", "0,0");
        s.texts.put("ss", "60,10,-20,40,10,90");
        s.texts.put("bd1", "5,AABBCCDDEEFF;-8,30");
        s.texts.put("bd2", "5,AABBCCDDEEFF;-8,30");
        s.texts.put("rl1", "C0:00:00:00:00:21,sr,0,10");
        s.texts.put("rl2", "C0:00:00:00:00:21,sr,1,10");
        s.value("ai", 1).value("ax", 1).value("sp", 3).value("sw", 4).value("dp", 5).value("sl", 6).value("si", 10)
                .value("at", 7).value("mt", 8).value("bc", 9).value("le", 24).value("md", 30)
                .value("pt", 26).value("br", 27).value("tb", 21)
                .value("rt", 13).value("bs", 14).value("as", 15).value("aa", 16).value("ad", 17).value("ao", 18)
                .value("im", 19).value("vt", 29);
        device.on("ai", cmd -> {
            String[] parts = cmd.substring(2).split(",");
            device.setValue(1, Integer.parseInt(parts[0]));
            if (parts.length > 1) {
                device.setValue(2, Integer.parseInt(parts[1]));
            }
            return "ai";
        });
        device.on("ap", cmd -> {
            String[] parts = cmd.substring(2).split(",");
            device.setValue(22, Integer.parseInt(parts[0]));
            device.setValue(23, Integer.parseInt(parts[1]));
            return "ap";
        });
        device.on("dm", cmd -> {
            device.setValue(12, Integer.parseInt(cmd.substring(2)));
            return "dm " + device.value(12);
        });
        device.on("ps", cmd -> {
            device.setPassword(cmd.substring(2));
            return "ps";
        });
        device.on("sg", cmd -> "sg -20,-16,-12,-8,-4,0");
        device.on("sx", cmd -> "sx -40,-20,-16,-12,-8,-4,0,4");
        for (String name : Arrays.asList("sc", "rr", "id", "sm")) {
            device.on(name, cmd -> name);
        }
        for (String name : Arrays.asList("ek", "pr", "wm", "fs", "ss")) {
            device.on(name, cmd -> s.readOrWrite(name, cmd.substring(name.length())));
        }
        for (String name : Arrays.asList("bd", "rl")) {
            device.on(name, cmd -> {
                String args = cmd.substring(2);
                int eq = args.indexOf('=');
                if (eq < 0) {
                    return name + args + " " + s.texts.get(name + args);
                }
                s.texts.put(name + args.substring(0, eq), args.substring(eq + 1));
                return name;
            });
        }
        return s;
    }

    private AdmSettingsStub value(String name, int key) {
        device.on(name, cmd -> {
            device.setValue(key, Integer.parseInt(cmd.substring(name.length())));
            return name;
        });
        return this;
    }

    private String readOrWrite(String name, String args) {
        if (args.isEmpty()) {
            return name + " " + texts.get(name);
        }
        texts.put(name, args);
        return name;
    }

    public AdmSettingsStub reject(String name) {
        device.on(name, cmd -> cmd.length() > name.length() ? "er" : readOrWrite(name, ""));
        return this;
    }

    public String text(String name) {
        return texts.get(name);
    }
}
