/*
 * Fixed pair of an address and its key, both set once by the constructor and only read afterwards
 * through the getters.
 */
package addressbook;

/**
 * An address of the address book with its encryption key.
 */
public class AddressEntry {
    private final String address;
    private final String key;

    public AddressEntry(String address, String key) {
        this.address = address;
        this.key = key;
    }

    public String getAddress() {
        return address;
    }

    public String getKey() {
        return key;
    }
}
