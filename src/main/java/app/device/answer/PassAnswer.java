/*
 * Sends kp followed by the given text and reports whether the device replied exactly kp1.
 * transform returns true for that reply and false for any other, without throwing.
 */
package app.device.answer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.command2.StringCommand;

public final class PassAnswer extends StringCommand {
    protected Boolean checkPreparedAnswer(String preparedAnswerData) {
        Intrinsics.checkNotNullParameter(preparedAnswerData, "preparedAnswerData");
        return Intrinsics.areEqual(preparedAnswerData, "kp1");
    }

    public PassAnswer(String pass) {
        super("kp" + pass);
        // The super call has to come first, so the null check runs only after the command text has
        // been built. A null pass still ends in an exception here.
        Intrinsics.checkNotNullParameter(pass, "pass");
    }

    @Override
    public Object transform(Object preparedAnswerData) {
        return checkPreparedAnswer((String) preparedAnswerData);
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion(null);
}
