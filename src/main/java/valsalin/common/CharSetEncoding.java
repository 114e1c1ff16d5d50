/*
 * Lists the two character encodings, UTF-8 and Latin-1, that code can select between.
 */
package valsalin.common;

public enum CharSetEncoding {
    UTF8, LATIN1
}
