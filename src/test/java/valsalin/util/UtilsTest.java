/*
 * Tests four helpers: snapping a character offset to the edge of the word it falls in, parsing an
 * int with a fallback value, filtering files by suffix, and loading properties from a file path or
 * else the classpath. Each test stands alone, and the file-based ones work in a JUnit temporary
 * directory.
 */
package valsalin.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {

    /**
     * Offsets used below: "cortex" spans 4..10, "V1" spans 13..15 between the parentheses, and
     * "projects" spans 17..25 just before the final period.
     */
    static final String S = "The cortex, (V1) projects.";

    @Test
    void snappingGrowsASpanInsideAWordToTheWholeWord() {
        // "cortex" is 4..10: a start inside moves back, an end inside moves on
        assertEquals(4, StringUtils.align2LeftBoundaryOfMatchingToken(6, S));
        assertEquals(10, StringUtils.align2RightBoundaryOfMatchingToken(7, S));
        // on a boundary, next to punctuation, at the sentence's start and end: unchanged
        assertEquals(4, StringUtils.align2LeftBoundaryOfMatchingToken(4, S));
        assertEquals(10, StringUtils.align2RightBoundaryOfMatchingToken(10, S));
        assertEquals(13, StringUtils.align2LeftBoundaryOfMatchingToken(13, S));
        assertEquals(15, StringUtils.align2RightBoundaryOfMatchingToken(15, S));
        assertEquals(0, StringUtils.align2LeftBoundaryOfMatchingToken(2, S));
        assertEquals(S.length(), StringUtils.align2RightBoundaryOfMatchingToken(S.length(), S));
        // Offset 20 lies inside "projects", so it moves on to 25, stopping before the period.
        assertEquals(25, StringUtils.align2RightBoundaryOfMatchingToken(20, S));
    }

    @Test
    void toIntFallsBackOnNonNumericInput() {
        // The surrounding spaces must not stop the parse.
        assertEquals(12, NumberUtils.toInt(" 12 ", 1));
        assertEquals(1, NumberUtils.toInt("twelve", 1));
        // An empty string gets the fallback value too.
        assertEquals(1, NumberUtils.toInt("", 1));
    }

    @Test
    void suffixFilterAcceptsFoldersAndMatchingFiles(@TempDir Path dir) throws Exception {
        SuffixFileFilter filter = new SuffixFileFilter("Index XML Files (*.xml)", ".xml");
        // A directory is accepted whatever its name.
        assertTrue(filter.accept(dir.toFile()));
        assertTrue(filter.accept(Files.createFile(dir.resolve("a.xml")).toFile()));
        // ".xml" must end the name, so a later ".bak" rejects the file.
        assertFalse(filter.accept(Files.createFile(dir.resolve("a.xml.bak")).toFile()));
        assertEquals("Index XML Files (*.xml)", filter.getDescription());
    }

    @Test
    void propertiesComeFromTheFileElseTheClasspath(@TempDir Path dir) throws Exception {
        // No file has this path, so the properties come from the classpath resource.
        assertTrue(FileUtils.loadProperties("ner/ner_types.properties").getProperty("ner.types").contains("structure"));
        File own = dir.resolve("own.properties").toFile();
        Files.writeString(own.toPath(), "ner.types=cell\n");
        assertEquals("cell", FileUtils.loadProperties(own.getPath()).getProperty("ner.types"));
        // When neither a file nor a resource exists, the result is null, not an empty Properties.
        assertNull(FileUtils.loadProperties("ner/missing.properties"));
    }
}
