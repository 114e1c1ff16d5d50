package valsalin.util;

public class Assertion {

    /** Throws IllegalStateException when the condition is false. */
    public static void assertTrue(boolean condition) {
        if (!condition)
            throw new IllegalStateException("Assertion failed");
    }
}
