package admdevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the link commands of an ADM33 or ADM34, added to an AdmDeviceStub: it keeps what
 * each command writes and answers from that state.
 *   ADM33: "cv<n>" voltage setting, "af<0|1>" flag, "to<s>" timeout, "lm<n>" link mode -> echo
 *          of the two letters.
 *   ADM34: "am<mode>,<persistent>" -> "am"; "wm<mode>,<sub>" -> "wm <mode>,<sub>";
 *          "ac<type>,<cmd>,<channel>,<index>,<address>" -> the slot as held ("ac..."), kept per type.
 *   Both:  "qs" -> "qs1".
 *
 *   AdmLinkStub link = AdmLinkStub.install(dev);
 *   link.held("lm")   // "1": the text last written with "lm"; link.held("ac1") for slot 1
 */
public final class AdmLinkStub {
    private final Map<String, String> held = new HashMap<>();

    private AdmLinkStub() {
    }

    public static AdmLinkStub install(AdmDeviceStub device) {
        AdmLinkStub link = new AdmLinkStub();
        for (String name : new String[] {"cv", "af", "to", "lm", "am"}) {
            device.on(name, cmd -> {
                link.held.put(name, cmd.substring(2));
                return name;
            });
        }
        device.on("wm", cmd -> {
            link.held.put("wm", cmd.substring(2));
            return "wm " + cmd.substring(2);
        });
        device.on("ac", cmd -> {
            String slot = cmd.substring(2);
            link.held.put("ac" + slot.substring(0, slot.indexOf(',')), slot);
            return cmd;
        });
        device.on("qs", cmd -> "qs1");
        return link;
    }

    public String held(String name) {
        return held.get(name);
    }
}
