package valsalin.util;

/**
 * Parsing of numbers held as strings, such as XML attributes.
 */
public class NumberUtils {

    /** Throws NumberFormatException for text that is not an integer. */
    public static int getInt(String s) {
        return Integer.parseInt(s.trim());
    }

    /** Returns defaultValue for null or non-numeric text. */
    public static int toInt(String s, int defaultValue) {
        try {
            return getInt(s);
        } catch (RuntimeException x) {
            return defaultValue;
        }
    }

    public static double getDouble(String s) {
        return Double.parseDouble(s.trim());
    }
}
