/*
 * Sends dm, optionally followed by an argument, and turns a reply that starts with dm into
 * DeviceFunctions. When the instance was built from a DeviceFunctions object, the reply is only
 * checked for the prefix and the constructor's value is returned. Otherwise the number after the
 * first three characters of the reply is parsed.
 */
package app.device.answer;

import kotlin.text.StringsKt;

import app.functions.DeviceFunctions;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.command2.StringCommand;

public final class DeviceFunctionsAnswer extends StringCommand {
    @Override
    public Object transform(Object preparedAnswerData) {
        return parseDeviceFunctions((String) preparedAnswerData);
    }

    protected DeviceFunctions parseDeviceFunctions(String preparedAnswerData) {
        Intrinsics.checkNotNullParameter(preparedAnswerData, "preparedAnswerData");
        // The last argument turns off case folding, so the prefix must be lowercase dm.
        if (!StringsKt.startsWith(preparedAnswerData, "dm", false)) {
            throw new IllegalArgumentException("Incorrect ad prefix answer: " + preparedAnswerData);
        } else if (this.fromDevice) {
            return new DeviceFunctions(this.deviceValue);
        } else {
            // Skipping three characters drops the two prefix letters and one separator, so dm 5
            // gives 5. A reply of just dm throws StringIndexOutOfBoundsException here.
            String substring = preparedAnswerData.substring(3);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            return new DeviceFunctions(Integer.parseInt(substring));
        }
    }

    private int deviceValue;

    private boolean fromDevice;

    // Checks the argument before it is passed on to the other constructor.
    private static DeviceFunctions requireDeviceFunctions(DeviceFunctions deviceFunctionsValue) {
        Intrinsics.checkNotNullParameter(deviceFunctionsValue, "deviceFunctions");
        return deviceFunctionsValue;
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion(null);

    public DeviceFunctionsAnswer(String args) {
        super("dm" + args);
        Intrinsics.checkNotNullParameter(args, "args");
    }

    public DeviceFunctionsAnswer() {
        this("");
    }

    public DeviceFunctionsAnswer(DeviceFunctions deviceFunctions) {
        // The delegated constructor call runs before any field is set, so requireDeviceFunctions
        // is what rejects a null argument. The value is then stored so that transform can return
        // it.
        this(String.valueOf(requireDeviceFunctions(deviceFunctions).getValue()));
        this.fromDevice = true;
        this.deviceValue = deviceFunctions.getValue();
    }
}
