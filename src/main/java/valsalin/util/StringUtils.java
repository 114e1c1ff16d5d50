package valsalin.util;

/**
 * Word boundary alignment of character offsets. A word is a run of letters and digits.
 */
public class StringUtils {

    /** Moves a start offset that lies inside a word back to the start of that word. */
    public static int align2LeftBoundaryOfMatchingToken(int idx, String sentence) {
        while (idx > 0 && idx < sentence.length() && isWordChar(sentence.charAt(idx - 1))
                && isWordChar(sentence.charAt(idx))) {
            idx--;
        }
        return idx;
    }

    /** Moves an end offset (exclusive) that lies inside a word on to the end of that word. */
    public static int align2RightBoundaryOfMatchingToken(int idx, String sentence) {
        while (idx > 0 && idx < sentence.length() && isWordChar(sentence.charAt(idx - 1))
                && isWordChar(sentence.charAt(idx))) {
            idx++;
        }
        return idx;
    }

    static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c);
    }
}
