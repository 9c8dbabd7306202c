package torrolio;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Writes the chosen oligos of a project to a file.
 */
public class FileOperations {

  /**
   * Asks for a file and writes, for every sequence marked for export, each chosen oligo: name,
   * start (1-based), length, Tm, score and bases, tab-separated after one header line.
   */
  public static void exportOligos(OwzProject project, Component parent) {
    JFileChooser chooser = ToolBox.getGlobalFileChooser();
    chooser.setDialogTitle("Export oligos");
    // Suggests a .txt name derived from the project's file.
    chooser.setSelectedFile(ToolBox.getUniqueFile(project.getOwzFile(), "txt"));
    if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File f = chooser.getSelectedFile();
    int c = 0;
    try {
      // Opening creates or empties the file. PrintWriter reports no write errors, so only a
      // failure to open reaches the catch.
      PrintWriter out = new PrintWriter(f);
      out.println("Name\tStart\tLength\tTm\tScore\tOligo");
      for (Iterator i = project.getSeqSetCollection().iterator(); i.hasNext(); ) {
        SeqSet ss = (SeqSet) i.next();
        if (!ss.includeInExport) {
          continue;
        }
        for (int j = 0; j < ss.getSelectedOligoListSize(); j++) {
          int pos = ss.getSelectedOligoFromList(j);
          // The oligo is clipped to the sequence end: pos 990, length 20 in a 1000-base sequence
          // gives the last 10 bases, while Length still says 20.
          int end = Math.min(pos + ss.getLen(pos), ss.getSeq().length());
          // Start is written 1-based, so pos 0 is written as 1.
          out.println(ss.getSeqName() + "\t" + (pos + 1) + "\t" + ss.getLen(pos) + "\t"
                      + ss.getTm(pos) + "\t" + ToolBox.globalToolBox.formatDouble(ss.getWeightedScore(pos))
                      + "\t" + ss.getSeq().substring(pos, end));
          c++;
        }
      }
      out.close();
      JOptionPane.showMessageDialog(parent, c + " oligo(s) exported.\n\nFilename: " + f.getPath(),
                                    "Export completed", JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(parent, "Export failed.\n\nError message: " + e.getMessage(),
                                    "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
