package valsalin.util;

/**
 * Word boundary alignment of character offsets. A word is a run of letters and digits.
 */
public class StringUtils {

    /** Moves a start offset that lies inside a word back to the start of that word. */
    public static int align2LeftBoundaryOfMatchingToken(int idx, String sentence) {
        while (insideWord(idx, sentence)) {
            idx--;
        }
        return idx;
    }

    /** Moves an end offset (exclusive) that lies inside a word on to the end of that word. */
    public static int align2RightBoundaryOfMatchingToken(int idx, String sentence) {
        while (insideWord(idx, sentence)) {
            idx++;
        }
        return idx;
    }

    /** True when the characters on both sides of the offset are letters or digits. */
    static boolean insideWord(int idx, String sentence) {
        return idx > 0 && idx < sentence.length() && Character.isLetterOrDigit(sentence.charAt(idx - 1))
                && Character.isLetterOrDigit(sentence.charAt(idx));
    }
}
