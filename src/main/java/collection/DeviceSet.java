package collection;

import java.util.HashSet;

/**
 * A set of device addresses, such as the favourites.
 */
public class DeviceSet extends HashSet<String> {
}
