/*
 * Runs one load on its own thread. run registers itself as the importer's listener and reads the
 * file: as a project when the extension is owp, otherwise as an oligo data file. It then
 * unregisters and, on the Swing thread, passes the error text (or null) to page.loadDone and shows
 * an error dialog if there was one. Each progress event becomes a status line, also posted to the
 * Swing thread.
 */
package torrolio;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Loads a project (.owp) or an oligo data file into a project off the Swing thread, showing the
 * progress in the page and an error message on failure.
 */
public class ThreadedDataImport extends Thread implements ChangeListener {
  private JSeqEdit page;
  private DataImportFile importer;
  private File file;
  private OwzProject project;

  public ThreadedDataImport(JSeqEdit page, DataImportFile importer, File file, OwzProject project) {
    this.page = page;
    this.importer = importer;
    this.file = file;
    this.project = project;
    importer.filename = file.getPath();
  }

  public void run() {
    String error = null;
    importer.addListener(this);
    try {
      if ("owp".equals(ToolBox.getExtension(file))) {
        importer.readProject(file, project);
      }
      else {
        importer.readOwzFile(file, project, null);
      }
    }
    catch (Exception e) {
      error = e.getMessage();
    }
    // Reached on success and failure alike, because any Exception is caught above.
    importer.removeListener(this);
    final String msg = error;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        page.loadDone(msg);
        if (msg != null) {
          JOptionPane.showMessageDialog(page, "Failed to load " + file.getPath() + "\n\n" + msg,
                                        "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    });
  }

  /**
   * Progress from the DataImportFile.
   */
  public void stateChanged(ChangeEvent e) {
    final int total = project.getSeqSetCollection().getTotalNumber();
    // When the total is 0 the count stands alone, e.g. "Loading a.owz: 4 sequence(s)".
    final String s = "Loading " + file.getName() + ": " + importer.loadedSeq
        + (total > 0 ? " of " + total : "") + " sequence(s)";
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        page.showStatus(s);
      }
    });
  }
}
