package valsalin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class FileUtils {

    /** Expands a leading "~" to the home folder and uses the platform's separator. */
    public static String adjustPath(String path) {
        if (path.startsWith("~"))
            path = System.getProperty("user.home") + path.substring(1);
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    public static void copyFile(String from, String to) throws IOException {
        Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Loads the properties from the file, else from the classpath resource of that name; null when
     * neither exists.
     */
    public static Properties loadProperties(String file) throws IOException {
        File f = new File(file);
        InputStream in = f.isFile() ? new FileInputStream(f)
                : FileUtils.class.getResourceAsStream("/" + file);
        if (in == null)
            return null;
        try (InputStream is = in) {
            Properties props = new Properties();
            props.load(is);
            return props;
        }
    }
}
