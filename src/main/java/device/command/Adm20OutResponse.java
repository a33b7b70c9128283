/*
 * Holds the two integers parsed from an ADM20OUT reply; both fields are final.
 */
package device.command;

/**
 * ADM20OUT command answer
 */
public class Adm20OutResponse {
    private final int first, second;

    public Adm20OutResponse(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
