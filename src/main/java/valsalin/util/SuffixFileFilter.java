package valsalin.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files whose names end with the suffix.
 */
public class SuffixFileFilter extends FileFilter {
    protected String description;
    protected String suffix;

    public SuffixFileFilter(String description, String suffix) {
        this.description = description;
        this.suffix = suffix;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().endsWith(suffix);
    }

    public String getDescription() {
        return description;
    }
}
