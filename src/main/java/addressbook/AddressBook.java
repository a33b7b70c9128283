/*
 * Lookup of past addresses: getAddresses lists them for suggestions, and findByAddress maps one
 * back to its key.
 */
package addressbook;

import java.util.List;

/**
 * Addresses used before, with their keys: the suggestions of the address inputs.
 */
public interface AddressBook {
    List<String> getAddresses();

    /** The entry of the address, or null when the book has none. */
    AddressEntry findByAddress(String address);
}
