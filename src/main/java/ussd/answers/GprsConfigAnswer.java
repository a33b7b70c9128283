/*
 * Holds the parsed SETGPRS reply fields. toString prints everything except the password.
 */
package ussd.answers;

/**
 * The SETGPRS answer: profile number, APN, user name and password.
 */
public final class GprsConfigAnswer {
    private final int profile;
    private final String apn;
    private final String user;
    private final String password;

    public GprsConfigAnswer(int profile, String apn, String user, String password) {
        this.profile = profile;
        this.apn = apn;
        this.user = user;
        this.password = password;
    }

    @Override
    public String toString() {
        return "GprsConfigAnswer(profile=" + profile + ", apn=" + apn + ", user=" + user + ")";
    }
}
