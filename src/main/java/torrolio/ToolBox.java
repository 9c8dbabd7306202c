package torrolio;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Shared helpers: colours, string splitting, file names and filters, the shared dialogs and the
 * settings file.
 */
public class ToolBox implements DataConst {
  /**
   * Shared instance for the non-static helpers.
   */
  public static final ToolBox globalToolBox = new ToolBox();
  public static final Color darkGreen = new Color(0, 128, 0);
  public static final Color darkBlue = new Color(0, 0, 128);

  public static final SimpleFileFilter inputFileFilter = new SimpleFileFilter(
      new String[] {"fasta", "fa", "fas", "fna", "seq", "tab", "txt"}, "FASTA or TAB files");
  public static final SimpleFileFilter owzFileFilter = new SimpleFileFilter(
      new String[] {"owz", "owz.gz"}, "Oligo data files (*.owz, *.owz.gz)");
  public static final SimpleFileFilter owpFileFilter = new SimpleFileFilter(
      new String[] {"owp"}, "Projects (*.owp)");
  public static final SimpleFileFilter owallFileFilter = new SimpleFileFilter(
      new String[] {"owz", "owz.gz", "owp"}, "Oligo data files and projects");
  public static final SimpleFileFilter owpSaveFilter = new SimpleFileFilter(
      new String[] {"owp"}, "Save as project (*.owp)");
  public static final SimpleFileFilter annFileFilter = new SimpleFileFilter(
      new String[] {"fasta", "fa", "ann", "txt"}, "Annotation files (FASTA)");
  public static final SimpleFileFilter colFileFilter = new SimpleFileFilter(
      new String[] {"col"}, "Color schemes (*.col)");

  /**
   * The settings read from PROPERTIESFILE in the user's home; ServerURL is the scoring server.
   */
  static Properties properties = null;
  private static JFileChooser fileChooser = null;
  private static DlgAnnCol colSchemeDlg = null;
  private static DlgPlacement placementDlg = null;

  /**
   * "r,g,b" with sep ","
   */
  public String colorToString(Color c, String sep) {
    // Example: red with "," gives "255,0,0".
    return c.getRed() + sep + c.getGreen() + sep + c.getBlue();
  }

  public Color strToColor(String s, String sep, Color fallback) {
    try {
      // Padding to 3 turns a short input into "" fields, so "10,20" fails in parseInt and gives
      // the fallback. A component outside 0–255 also gives the fallback, because the Color
      // constructor throws.
      String[] rgb = explode(s, sep, 3);
      return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
                       Integer.parseInt(rgb[2].trim()));
    }
    catch (Exception e) {
      return fallback;
    }
  }

  public String formatDouble(double d) {
    // Locale.US keeps a dot as the decimal sign under any default locale. The pattern gives one to
    // three decimals: 2.0 gives "2.0", 70.5 gives "70.5" and 1.23456 gives "1.235".
    return new DecimalFormat("0.0##", new DecimalFormatSymbols(Locale.US)).format(d);
  }

  /**
   * The fields between the delimiters (empty fields are skipped), padded with "" to at least n.
   */
  public static String[] explode(String s, String delim, int n) {
    ArrayList result = new ArrayList();
    // Every character of delim is a separator, and runs of them count as one, so "a,,b" with n 3
    // gives {"a", "b", ""}. More than n fields are all kept.
    StringTokenizer tok = new StringTokenizer(s, delim);
    while (tok.hasMoreTokens()) {
      result.add(tok.nextToken());
    }
    while (result.size() < n) {
      result.add("");
    }
    return (String[]) result.toArray(new String[0]);
  }

  /**
   * The lower-case text after the last dot of the file name, "" if there is none.
   */
  public static String getExtension(File f) {
    String name = f.getName();
    int i = name.lastIndexOf('.');
    // Only the last dot counts, so "x.owz.gz" gives "gz".
    return i < 0 ? "" : name.substring(i + 1).toLowerCase();
  }

  /**
   * A file that does not exist yet, in the folder of f, with its base name and the extension ext.
   */
  public static File getUniqueFile(File f, String ext) {
    String name = f.getName();
    int i = name.lastIndexOf('.');
    // Only the last extension is dropped: "genes.fa" with "owz" tries genes.owz, then genes_1.owz,
    // genes_2.owz, and so on.
    String base = i < 0 ? name : name.substring(0, i);
    // The absolute file has a parent folder even when f is a bare name.
    File result = new File(f.getAbsoluteFile().getParentFile(), base + "." + ext);
    for (int c = 1; result.exists(); c++) {
      result = new File(f.getAbsoluteFile().getParentFile(), base + "_" + c + "." + ext);
    }
    return result;
  }

  /**
   * Decodes a Fastafile line whose value is written as URLENCODED followed by the URL encoded
   * file name; other lines are returned as they are.
   */
  public static String FastaFileRefDecode(String line, OwzQuery query) throws Exception {
    // Padding to 2 gives "" for a line without a value, and "" does not start with URLENCODED, so
    // such a line is returned unchanged.
    String value = explode(line, DELIM, 2)[1];
    if (!value.startsWith(URLENCODED)) {
      return line;
    }
    // The rebuilt line always starts with FASTAFILE. "URLENCODEDmy%20genes.fa" decodes to "my
    // genes.fa"; a "+" also decodes to a space.
    return FASTAFILE + DELIM + URLDecoder.decode(value.substring(URLENCODED.length()), "UTF-8");
  }

  /**
   * Reads the settings file; a missing file leaves the defaults.
   */
  public static void loadProperties() {
    Properties p = new Properties();
    File f = new File(System.getProperty("user.home"), PROPERTIESFILE);
    try {
      if (f.exists()) {
        FileInputStream in = new FileInputStream(f);
        p.load(in);
        in.close();
      }
    }
    catch (Exception e) {
      // A read error is only printed, and properties is still replaced with whatever was read
      // before the error.
      e.printStackTrace();
    }
    properties = p;
  }

  public static JFileChooser getGlobalFileChooser() {
    // Created on first use and then shared, so the folder and any filter added by an earlier call
    // stay for the next dialog.
    if (fileChooser == null) {
      fileChooser = new JFileChooser();
    }
    return fileChooser;
  }

  public static DlgAnnCol getGlobalColSchemeDlg() {
    if (colSchemeDlg == null) {
      colSchemeDlg = new DlgAnnCol();
    }
    return colSchemeDlg;
  }

  public static DlgPlacement getGlobalPlacementDlg() {
    if (placementDlg == null) {
      placementDlg = new DlgPlacement();
    }
    return placementDlg;
  }

  public static void showDialog(JDialog dlg, boolean modal) {
    dlg.setModal(modal);
    // A width of 0 means the dialog was never sized. Only then is it packed, so a size set later
    // is kept on each show.
    if (dlg.getWidth() == 0) {
      dlg.pack();
    }
    dlg.setLocationRelativeTo(dlg.getOwner());
    dlg.setVisible(true);
  }

  /**
   * @return the file chosen in an open dialog, null on cancel
   */
  public static File selectFile(SimpleFileFilter[] filters, SimpleFileFilter defFilter,
                                Component parent, String title) {
    JFileChooser chooser = getGlobalFileChooser();
    for (int i = 0; i < filters.length; i++) {
      chooser.addChoosableFileFilter(filters[i]);
    }
    chooser.setFileFilter(defFilter);
    chooser.setDialogTitle(title);
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    return chooser.getSelectedFile();
  }

  /**
   * Sets the query's input file and proposes an output file beside it; with ask, the user can
   * change the proposal in a save dialog (cancel keeps the output file the query had).
   */
  public static void owzBrowse(File fasta, OwzQuery q, Component parent, boolean ask) {
    if (fasta == null) {
      return;
    }
    q.fastaFile = fasta;
    File owz = getUniqueFile(fasta, "owz");
    if (ask) {
      JFileChooser chooser = getGlobalFileChooser();
      chooser.addChoosableFileFilter(owzFileFilter);
      chooser.setFileFilter(owzFileFilter);
      chooser.setDialogTitle("Output OWZ file");
      chooser.setSelectedFile(owz);
      // On cancel, fastaFile is already changed and stays so; only owzFile and the change event
      // are skipped.
      if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      owz = chooser.getSelectedFile();
      // A name the owz filter does not accept gets ".owz" appended, e.g. "out" becomes "out.owz".
      if (!owzFileFilter.accept(owz)) {
        owz = new File(owz.getPath() + ".owz");
      }
    }
    q.owzFile = owz;
    // Listeners hear once, after both files are set.
    q.fireChangeEvent();
  }
}
