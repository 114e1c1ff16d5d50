package telvabex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class BrowserLauncherTest {

    /** The build puts stubs/ first on the PATH and names the stand-in's log. */
    @Test
    void asksTheBrowserToShowTheUrl() throws Exception {
        Path log = Paths.get(System.getenv("NETSCAPE_STUB_LOG"));
        Files.deleteIfExists(log);
        BrowserLauncher.showInBrowser("http://localhost/paper?id=7");
        assertEquals("http://localhost/paper?id=7", Files.readAllLines(log).get(0));
    }
}
