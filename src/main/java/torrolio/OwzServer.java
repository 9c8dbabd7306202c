package torrolio;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Addresses of the scoring server and the species list it sent. The base URL comes from the
 * settings file read by ToolBox.loadProperties.
 */
public class OwzServer implements Cloneable {
  public static final String DEFAULTURL = "http://localhost:8765/";
  public String baseUrl;
  /**
   * Page of a single job; it is opened as webFace + "?" + jobId.
   */
  public String webFace;
  public String webPageUrl;
  public String email = "";
  /**
   * Species name -> database code.
   */
  public HashMap dbMap = new HashMap();
  public ArrayList dbNames = new ArrayList();
  /**
   * The lines of the server's species list.
   */
  public ArrayList dbFile = new ArrayList();

  public OwzServer() {
    // The settings are loaded once, by the first server built.
    if (ToolBox.properties == null) {
      ToolBox.loadProperties();
    }
    // A missing ServerURL key yields DEFAULTURL.
    baseUrl = ToolBox.properties.getProperty("ServerURL", DEFAULTURL);
    if (!baseUrl.endsWith("/")) {
      baseUrl += "/";
    }
    webFace = baseUrl + "job";
    webPageUrl = baseUrl;
  }

  public Object clone() {
    try {
      OwzServer s = (OwzServer)super.clone();
      // New map and lists, so the copy can be refilled alone; their entries are shared.
      s.dbMap = (HashMap) dbMap.clone();
      s.dbNames = (ArrayList) dbNames.clone();
      s.dbFile = (ArrayList) dbFile.clone();
      return s;
    }
    catch (CloneNotSupportedException e) {
      // Cannot happen, since this class implements Cloneable.
      throw new InternalError(e.getMessage());
    }
  }
}
