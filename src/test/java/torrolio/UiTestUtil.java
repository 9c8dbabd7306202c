package torrolio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared set-up of the UI tests: a home folder whose settings file points at the server
 * stand-in (started once per test run), and helpers to act on windows as a user would.
 */
class UiTestUtil {
  static File home;
  static int port;
  static File browserLog;
  private static Process stub;

  /**
   * Runs once per JVM. A non-null home marks it as done, and synchronized keeps two callers from
   * starting two servers.
   */
  static synchronized void init() throws Exception {
    if (home != null) {
      return;
    }
    home = Files.createTempDirectory("torrolio-home").toFile();
    // Every run gets a new, empty home, and the settings file below is written into it.
    System.setProperty("user.home", home.getPath());
    // Port 0 makes the system pick a free port. The socket is closed so the server can bind it.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Files.writeString(new File(home, DataConst.PROPERTIESFILE).toPath(),
                      "ServerURL=http://localhost:" + port + "/\n");
    // BROWSER_LOG must be set, or new File(null) throws a NullPointerException.
    browserLog = new File(System.getenv("BROWSER_LOG"));
    stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoringServer.java", "" + port)
        .inheritIO().start();
    // Without this hook the server process would outlive the test JVM.
    Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
    // The server is ready once /db.txt answers. Until then, connections are refused.
    waitFor(() -> {
      try {
        new URL("http://localhost:" + port + "/db.txt").openStream().close();
        return true;
      } catch (IOException e) {
        return false;
      }
    });
  }

  static void edt(Runnable r) throws Exception {
    // invokeAndWait throws an Error when called on the Swing thread itself.
    SwingUtilities.invokeAndWait(r);
  }

  static <T> T edt(Callable<T> c) throws Exception {
    AtomicReference<T> result = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(c.call());
      } catch (Exception e) {
        // Checked exceptions are wrapped here. invokeAndWait then rethrows them inside an
        // InvocationTargetException.
        throw new RuntimeException(e);
      }
    });
    return result.get();
  }

  /** Runs r on the Swing thread without waiting, for actions that open a modal dialog. */
  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * The condition is polled every 50 ms off the Swing thread and fails after 30 s.
   */
  static void waitFor(BooleanSupplier cond) throws Exception {
    long end = System.currentTimeMillis() + 30000;
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      Thread.sleep(50);
    }
  }

  static FrameSeqSet newFrame() throws Exception {
    init();
    return edt(() -> {
      FrameSeqSet f = new FrameSeqSet();
      f.setSize(1100, 800);
      f.setVisible(true);
      return f;
    });
  }

  /** Waits for the showing dialog whose title contains title. */
  static Dialog dialog(String title) throws Exception {
    waitFor(() -> dialogShowing(title));
    return showingDialog(title);
  }

  static boolean dialogShowing(String title) {
    return showingDialog(title) != null;
  }

  private static Dialog showingDialog(String title) {
    for (Window w : Window.getWindows()) {
      // The title may match as a substring. The first showing match is returned.
      if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().contains(title)) {
        return (Dialog) w;
      }
    }
    return null;
  }

  /**
   * Descendants are included at any depth, in depth-first order. The container c itself is not.
   */
  static <T extends Component> List<T> all(Container c, Class<T> cls) {
    List<T> result = new ArrayList<>();
    for (Component child : c.getComponents()) {
      if (cls.isInstance(child)) {
        result.add(cls.cast(child));
      }
      if (child instanceof Container) {
        result.addAll(all((Container) child, cls));
      }
    }
    return result;
  }

  /** The message of the option pane in the dialog. */
  static String message(Dialog d) {
    return "" + all(d, JOptionPane.class).get(0).getMessage();
  }

  /** Clicks the button with this text in the dialog. */
  static void click(Container d, String text) throws Exception {
    edt(() -> button(d, text).doClick());
  }

  /** Clicks without waiting, for a button that opens a modal dialog. */
  static void clickLater(Container d, String text) throws Exception {
    // The button is looked up on the Swing thread but clicked later, so the modal dialog it opens
    // does not block.
    AbstractButton b = edt(() -> button(d, text));
    later(() -> b.doClick());
  }

  static AbstractButton button(Container d, String text) {
    for (AbstractButton b : all(d, AbstractButton.class)) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError("no button " + text);
  }

  /** Answers the file chooser in the dialog with f. */
  static void choose(Dialog d, File f) throws Exception {
    edt(() -> {
      JFileChooser fc = all(d, JFileChooser.class).get(0);
      fc.setSelectedFile(f);
      fc.approveSelection();
    });
  }

  /** Opens a data file or project in a new tab and waits until it is loaded. */
  static JSeqEdit open(FrameSeqSet frame, File f) throws Exception {
    edt(() -> frame.doLoadFile(f));
    // The page just loaded is the last tab.
    JSeqEdit page = edt(() -> (JSeqEdit) frame.jtabGlobal.getComponentAt(frame.jtabGlobal.getTabCount() - 1));
    // Waiting on either the model or the failure text makes a failed load end the wait instead of
    // timing out.
    waitFor(() -> page.jtabSeqs.getModel() instanceof SeqSetDataModel || page.jlbStatus.getText().startsWith("Loading failed"));
    edt(() -> frame.jtabGlobal.setSelectedComponent(page));
    return page;
  }

  /** A FASTA file of n random sequences of length len. */
  static File fasta(File dir, String name, int n, int len, long seed) throws Exception {
    // Seeded, so the same arguments always give the same file.
    java.util.Random r = new java.util.Random(seed);
    StringBuilder sb = new StringBuilder();
    for (int i = 1; i <= n; i++) {
      // The name the program sees is the first word, "seq1", "seq2" and so on.
      sb.append(">seq").append(i).append(" test sequence ").append(i).append('\n');
      for (int j = 0; j < len; j++) {
        sb.append("ACGT".charAt(r.nextInt(4)));
      }
      sb.append('\n');
    }
    File f = new File(dir, name);
    Files.writeString(f.toPath(), sb.toString());
    return f;
  }
}
