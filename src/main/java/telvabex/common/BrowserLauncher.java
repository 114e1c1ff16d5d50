package telvabex.common;

import java.io.IOException;
import java.net.URL;

/**
 * This class provides some very simple functionality to launch a browser to
 * display a URL. The class should be platform independent
 * 
 */
public class BrowserLauncher {

    public static final String WIN_PATH = "rundll32";

    public static final String WIN_FLAG = "url.dll,FileProtocolHandler";

    public static final String UNIX_PATH = "netscape";

    public static final String UNIX_FLAG = "-remote openURL";

    /**
     * Constructor is protected. To use their functionality you must access them
     * as static methods.
     */
    protected BrowserLauncher() {
    }


	public static void showInBrowser(URL url) {
		showInBrowser( url.toString() );
	}

    /**
     * This method does the real work of launching the browser.
     * 
     * @param url
     *            The URL that you wish to display in the user's browser
     */
    public static void showInBrowser(String url) {
        // Null or blank URLs are ignored and no process is started.
        if (url == null || url.trim().length() == 0) {
            return;
        }

        // Attempt to get the user's operating system name
        boolean inWindows = isWindows();
        StringBuffer buf = new StringBuffer();
        try {
            if (inWindows) {
                buf.append(WIN_PATH).append(' ');
                buf.append(WIN_FLAG).append(' ');
                buf.append(url);
                // exec(String) splits the command on whitespace, so the URL reaches rundll32 as
                // one argument only if it has no spaces. This call does not wait for the process.
                Runtime.getRuntime().exec(buf.toString());
            } else {
                buf.append(UNIX_PATH).append(' ').append(UNIX_FLAG);
                // This builds "netscape -remote openURL(url)", which asks an already running
                // instance to open the URL.
                buf.append('(').append(url).append(')');
                Process p = Runtime.getRuntime().exec(buf.toString());
                try {
                    int rc = p.waitFor();
                    // A nonzero exit means the remote request failed, so a new browser is started
                    // with the URL as a plain argument. That second launch is not waited on.
                    if (rc != 0) {
                        buf = new StringBuffer();
                        buf.append(UNIX_PATH).append(' ');
                        buf.append(url);
                        Runtime.getRuntime().exec(buf.toString());
                    }
                } catch (InterruptedException ie) {
                    // The only wait is waitFor, so buf still holds the first command here.
                    System.err.println("Error bringing up browser :"
                            + buf.toString());
                    System.err.println("Exception: " + ie);
                }
            }

        } catch (IOException iox) {
            // Both launch paths end here on failure; the method never throws.
            System.out.println("Could not invoke browser :" + buf.toString());
            System.err.println("Exception:" + iox.getMessage());
        }
    }

    /**
     * Try to determine whether this application is running under Windows or
     * some other platform by examing the "os.name" property.
     * 
     * @return true if this application is running under a Windows OS
     */
    public static boolean isWindows() {
        String osName = System.getProperty("os.name");
        // A missing property, or any name not starting with "Windows", takes the Unix branch.
        return (osName != null && osName.startsWith("Windows"));
    }


    public static void main(String[] args) {
        String url = "file:///C:/cygwin/home/jdoe/dev/java/qametasearch/doc/api/qametasearch/nlp/coreference/ui/AnaphorGlassPane.html";
        BrowserLauncher.showInBrowser(url);
    }
}
