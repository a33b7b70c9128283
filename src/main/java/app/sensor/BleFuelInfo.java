/*
 * Turns one text block of a fuel sensor answer into an immutable record: one regex pulls the name,
 * and one regex per tag pulls each number.
 */
package app.sensor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A BLE fuel level sensor as the tracker lists it (BLEFUELINFO, and FUELINFO's "n,BLE]" blocks).
 * <p>The block layout is inferred: no file gives it, so it is read as the sibling blocks are laid
 * out, "n]:name; DT:..; ... R:..; LMT:..;" as in BLESENSORINFO and "L:..; T:..;" as in FUELINFO's
 * 485 blocks, into the fields of the demo unit table's sample entry (address, number, data type,
 * range, limit, value, level, temperature).
 */
public final class BleFuelInfo {
    /**
     * Skips spaces after "]:" and takes text up to the first ';', so "2]: Tank A; DT:1;" gives
     * "Tank A"; with no match the name is empty.
     */
    private static final Pattern namePattern = Pattern.compile("]:\\s*(.*?);");

    private final String name;
    private final int number;
    private final int dataType;
    private final int range;
    private final int limit;
    private final float value;
    private final int level;
    private final float temperature;

    public BleFuelInfo(String name, int number, int dataType, int range, int limit, float value, int level, float temperature) {
        this.name = name;
        this.number = number;
        this.dataType = dataType;
        this.range = range;
        this.limit = limit;
        this.value = value;
        this.level = level;
        this.temperature = temperature;
    }

    /**
     * Reads one block (the text after its "["); number is the block's place in the answer. A field
     * the block lacks is 0, a field that is no number throws NumberFormatException.
     */
    public static BleFuelInfo parse(String block, int number) {
        Matcher matcher = namePattern.matcher(block);
        String name = matcher.find() ? matcher.group(1) : "";
        // Integer fields are cast from float, so "L:12.7;" stores 12.
        return new BleFuelInfo(name, number, (int) field(block, "DT"), (int) field(block, "R"),
                (int) field(block, "LMT"), field(block, "V"), (int) field(block, "L"), field(block, "T"));
    }

    /**
     * The value after "tag:" up to ";"; the tag must not end a longer one ("T:" in "LMT:").
     */
    private static float field(String block, String tag) {
        // The lookbehind rejects a tag after a capital letter or '!': for "T" it skips "DT:" and
        // "LMT:20;" and finds "T:21.5;", giving 21.5. The first fitting match wins.
        Matcher matcher = Pattern.compile("(?<![A-Z!])" + tag + ":(.*?);").matcher(block);
        // A missing tag gives 0, so the result cannot tell an absent field from a real zero.
        return matcher.find() ? Float.parseFloat(matcher.group(1).trim()) : 0;
    }

    @Override
    public String toString() {
        return "BleFuelInfo(" + number + " " + name + ", level=" + level + ", t=" + temperature + ")";
    }
}
