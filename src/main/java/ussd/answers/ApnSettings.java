/*
 * Holds an APN preset. Only the index can change, so it can be moved to another profile; toString
 * leaves out the password.
 */
package ussd.answers;

/**
 * A named APN preset (operator, APN, user, password) and the SIM profile index it is written to.
 */
public final class ApnSettings {
    private final String name;
    /**
     * Not final, because setIndex reassigns the target profile after construction.
     */
    private int index;
    private final String apn;
    private final String user;
    private final String password;

    public ApnSettings(String name, int index, String apn, String user, String password) {
        this.name = name;
        this.index = index;
        this.apn = apn;
        this.user = user;
        this.password = password;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ApnSettings(name=" + name + ", index=" + index + ", apn=" + apn + ", user=" + user + ")";
    }
}
