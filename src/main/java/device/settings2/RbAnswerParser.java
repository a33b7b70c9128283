/*
 * Turns an rb answer into DeviceInfo: parse hands the text to parseData, which collects every
 * number=number pair into a map, reads keys 1, 2, 3, 4 and 25 with 0 for any missing key, and maps
 * key 3 to an AdmModel. A key seen twice keeps its last value.
 */
package device.settings2;

import app.command.Command;
import app.device2.DeviceInfo;
import app.model.AdmModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RbAnswerParser extends Command<DeviceInfo> {

    public static final Companion Companion = new Companion(null);
    private final Pattern pattern = Pattern.compile("(\\d+)=(-?\\d+)");

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public RbAnswerParser() {
        super("rb", "");
    }

    @Override
    protected DeviceInfo parse(String answer) {
        return parseData(answer);
    }

    protected DeviceInfo parseData(String preparedAnswerData) {
        Map values = new HashMap();
        Matcher matcher = this.pattern.matcher(preparedAnswerData);
        // find resumes after the previous match, so "1=2,3=-7" yields 1 to 2 and 3 to -7; a number
        // outside int range makes Integer.parseInt throw NumberFormatException.
        while (matcher.find()) {
            String key = matcher.group(1);
            if (key != null) {
                if (key.length() != 0) {
                    String value = matcher.group(2);
                    int intValue = Integer.parseInt(key);
                    if (value != null) {
                        if (value.length() != 0) {
                            values.put(intValue, Integer.parseInt(value));
                        }
                    }
                }
            }
        }
        int deviceType = ((Integer) values.get(3)) != null ? ((Integer) values.get(3)).intValue() : 0;
        int version1 = ((Integer) values.get(1)) != null ? ((Integer) values.get(1)).intValue() : 0;
        int version2 = ((Integer) values.get(2)) != null ? ((Integer) values.get(2)).intValue() : 0;
        int configurationVersion = ((Integer) values.get(4)) != null ? ((Integer) values.get(4)).intValue() : 0;
        // Any nonzero value under key 25 sets isFirmwareVersion2; an absent key or 0 clears it.
        boolean isFirmwareVersion2 = (((Integer) values.get(25)) != null ? ((Integer) values.get(25)).intValue() : 0) != 0;
        AdmModel model = AdmModel.fromCode(deviceType);
        // Throws when AdmModel.fromCode returns null for deviceType, so a device type with no
        // model stops the parse.
        Intrinsics.checkNotNull(model);
        return new DeviceInfo(model, version1, version2, configurationVersion, isFirmwareVersion2);
    }

}
