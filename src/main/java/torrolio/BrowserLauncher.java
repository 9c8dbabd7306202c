package torrolio;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Hands a URL to the desktop's browser: xdg-open, or the Java desktop API where that is missing.
 */
public class BrowserLauncher {
  public static void openURL(String url) throws IOException {
    try {
      // Only a failure to start xdg-open falls back to the desktop API; the exit status of
      // xdg-open is never checked.
      new ProcessBuilder(new String[] {"xdg-open", url}).inheritIO().start();
    }
    catch (IOException e) {
      if (!Desktop.isDesktopSupported()) {
        throw e;
      }
      Desktop.getDesktop().browse(URI.create(url));
    }
  }
}
