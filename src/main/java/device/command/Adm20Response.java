/*
 * Holds the two integers parsed from an ADM20 reply; both fields are final.
 */
package device.command;

/**
 * ADM20 command answer
 */
public class Adm20Response {
    private final int first, second;

    public Adm20Response(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
