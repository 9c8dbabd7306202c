/*
 * End-to-end tests of opening oligo data files and projects, working in a project tab, and saving,
 * closing and quitting. owz builds a synthetic data file for the three fixed sequences, and fasta
 * builds the matching FASTA text. Each test opens a new frame, writes its files into a fresh
 * temporary folder and opens them through UiTestUtil.open, then checks the table, the graph, the
 * project state or the files saved. Dialogs are answered through the UiTestUtil helpers.
 */
package torrolio;

import static org.junit.Assert.*;
import static torrolio.UiTestUtil.*;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Open data files and projects, work in the project tab, save and close.
 */
public class ProjectTest {
  static final String[] NAMES = {"g1", "g2", "g3"};
  /**
   * Each sequence has 26 letters, so a 10-letter oligo fits at 17 start positions.
   */
  static final String[] SEQS = {"ACGTACGTTAGCCGATAGGCTTAACG", "TTGACCGGTAAGCTTGCAATGCCGTA", "GGCATCGATCGGATTACCGTAGCAAT"};
  FrameSeqSet frame;
  File dir;

  @Before
  public void setUp() throws Exception {
    frame = newFrame();
    dir = Files.createTempDirectory("torrolio-prj").toFile();
  }

  @After
  public void tearDown() throws Exception {
    edt(() -> frame.dispose());
  }

  /** An owz file: oligos of length 10 at every start position, scores from the position. */
  static String owz(String fastaLine, String[] keys, boolean embedded) {
    // The Parameters line names seven columns: length, Tm and five scores.
    StringBuilder sb = new StringBuilder("Owz\nCM\ttest data\n" + fastaLine + "\nSpecies\ths\nAimTm\t70.0\n"
        + "Parameters\tLength\tTm\tHomology\tDeltaTm\tFolding\tPosition\tLowComplexity\n//\n");
    for (int s = 0; s < keys.length; s++) {
      sb.append("Sequence >").append(keys[s]).append('\n');
      // One line per start position that leaves room for 10 letters, so p runs from 0 to 16.
      for (int p = 0; p + 10 <= SEQS[s].length(); p++) {
        sb.append("10\t70.5");
        for (int k = 0; k < 5; k++) {
          // For example, g1 (s = 0) at p = 4 gives 28, 41, 54, 67 and 80.
          sb.append('\t').append((p * 7 + k * 13 + s * 29) % 101);
        }
        sb.append('\n');
      }
      // Without the Seq line, the letters must come from the FASTA file named on the Fastafile
      // line.
      if (embedded) {
        sb.append("Seq ").append(SEQS[s]).append('\n');
      }
    }
    return sb.append("End\n").toString();
  }

  File write(String name, String text) throws Exception {
    File f = new File(dir, name);
    Files.writeString(f.toPath(), text);
    return f;
  }

  String fasta() {
    StringBuilder sb = new StringBuilder();
    for (int s = 0; s < NAMES.length; s++) {
      // Headers carry words after the name, e.g. ">g2 gene 1".
      sb.append('>').append(NAMES[s]).append(" gene ").append(s).append('\n').append(SEQS[s]).append('\n');
    }
    return sb.toString();
  }

  void assertLoaded(JSeqEdit page, String title) throws Exception {
    // The status text is the failure message, so a load error shows up in the report.
    assertEquals(page.jlbStatus.getText(), 3, page.jtabSeqs.getRowCount());
    assertEquals(title, frame.jtabGlobal.getTitleAt(frame.jtabGlobal.indexOfComponent(page)));
    for (int i = 0; i < 3; i++) {
      assertEquals(NAMES[i], page.jtabSeqs.getValueAt(i, 2));
      assertEquals(SEQS[i], ((SeqSet) page.getProject().getSeqSetCollection().get(i)).getSeq());
      // A freshly loaded data file starts with one chosen oligo per sequence.
      assertEquals("1 oligo", "" + page.jtabSeqs.getValueAt(i, 3));
    }
  }

  @Test
  public void openDataFilesOfEveryLayout() throws Exception {
    assertLoaded(open(frame, write("emb.owz", owz("Fastafile\t[embedded]", NAMES, true))), "emb.owz");

    // The same embedded data, gzip-compressed under an owz.gz name.
    File gz = new File(dir, "emb2.owz.gz");
    try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
      out.write(owz("Fastafile\t[embedded]", NAMES, true).getBytes());
    }
    assertLoaded(open(frame, gz), "emb2.owz.gz");

    write("genes.fa", fasta());
    assertLoaded(open(frame, write("ref.owz", owz("Fastafile\tgenes.fa", NAMES, false))), "ref.owz");

    // The space in the file name is written as %20 after the URLENCODED prefix and must be decoded
    // to find the file.
    write("my genes.fa", fasta());
    assertLoaded(open(frame, write("url.owz", owz("Fastafile\tURLENCODEDmy%20genes.fa", NAMES, false))), "url.owz");

    // Here the keys are CRC32 checksums of each sequence's letters behind the CRC32ENCODED prefix.
    // assertLoaded still expects the names g1 to g3 in the table.
    String[] crcKeys = new String[3];
    for (int i = 0; i < 3; i++) {
      CRC32 crc = new CRC32();
      crc.update(SEQS[i].getBytes());
      crcKeys[i] = "CRC32ENCODED" + crc.getValue();
    }
    assertLoaded(open(frame, write("crc.owz", owz("Fastafile\tgenes.fa", crcKeys, false))), "crc.owz");

    // a file without its keyword, and one whose FASTA file lacks an entry
    JSeqEdit bad = open(frame, write("bad.owz", "Owp\n" + owz("Fastafile\t[embedded]", NAMES, true)));
    Dialog d = dialog("Error");
    assertTrue(message(d), message(d).contains("does not start with the OwzFile keyword"));
    click(d, "OK");
    assertTrue(bad.jlbStatus.getText().startsWith("Loading failed"));

    // two.fa stops before g3, so the load reports that entry as missing.
    write("two.fa", fasta().substring(0, fasta().indexOf(">g3")));
    open(frame, write("missing.owz", owz("Fastafile\ttwo.fa", NAMES, false)));
    d = dialog("Error");
    assertTrue(message(d), message(d).contains("entry: g3"));
    click(d, "OK");
  }

  /**
   * Writes the data file, the annotation file and a project naming both. The project sets weights
   * 1,0,0,0,0 and five score colours; it gives g1 oligos at 3 and 7, and g2 one oligo at 2 with
   * Export set to No.
   */
  File project(String extraHeader) throws Exception {
    write("data.owz", owz("Fastafile\t[embedded]", NAMES, true));
    write("ann.fa", ">g1\nAAAAAIIIIIIIIIIIIIIIIIIIII\n>g2\nSHORT\n>other\nAAAA\n");
    return write("p.owp", "Owp\n\nOwzFile\tdata.owz\nPrjTitle\tMy project\nAnnFile\tann.fa\n" + extraHeader
        + "Weights\t1.0\t0.0\t0.0\t0.0\t0.0\n"
        + "ScoreCols\t255,0,0\t0,255,0\t0,0,255\t10,10,10\t20,20,20\n//\n>g1\nOligos\t3\t7\n>CRC32ENCODED1\nExport\tNo\nOligos\t1\n>g2\nExport\tNo\nOligos\t2\n");
  }

  @Test
  public void openProjectRestoresItsState() throws Exception {
    JSeqEdit page = open(frame, project("ColSchemeName\tRainbow\nDefaultColor\tUseSystemColorScheme\n"));
    OwzProject prj = page.getProject();
    assertEquals("My project", frame.jtabGlobal.getTitleAt(1));
    assertEquals("Rainbow", prj.getColScheme().getName());
    assertEquals(new File(dir, "ann.fa"), prj.getAnnFile());
    SeqSetCollection sscol = prj.getSeqSetCollection();
    // ScoreCols 255,0,0 becomes Color.red for score 0, and 20,20,20 is score 4's colour.
    assertEquals(Color.red, sscol.getColor(0));
    assertEquals(new Color(20, 20, 20), sscol.getColor(4));
    SeqSet g1 = sscol.getSeqSetByName("g1");
    SeqSet g2 = sscol.getSeqSetByName("g2");
    assertArrayEquals(new double[] {1, 0, 0, 0, 0}, g2.getScoreWeights().getWeights(), 0);
    // With weights 1,0,0,0,0 the weighted score equals the first score.
    assertEquals(g1.getScore(0, 4), g1.getWeightedScore(4), 1e-9);
    assertEquals(2, g1.getSelectedOligoListSize());
    assertEquals(7, g1.getSelectedOligoFromList(1));
    assertEquals(2, g2.getSelectedOligoFromList(0));
    assertTrue(g1.includeInExport);
    assertFalse(g2.includeInExport);
    assertEquals("AAAAAIIIIIIIIIIIIIIIIIIIII", g1.getAnnotation());
    // SHORT does not fit g2's 26 letters, so g2 gets no annotation.
    assertEquals("", g2.getAnnotation());
    assertFalse(prj.isModified());
    // the letters are coloured with the scheme: A red, I yellow in Rainbow
    waitFor(() -> page.jtxtSeq.getText().equals(SEQS[0]));
    // g1's annotation begins with five A and then I, so letter 0 is red and letter 9 is yellow.
    assertEquals(Color.red, StyleConstants.getForeground(page.jtxtSeq.getStyledDocument().getCharacterElement(0).getAttributes()));
    assertEquals(Color.yellow, StyleConstants.getForeground(page.jtxtSeq.getStyledDocument().getCharacterElement(9).getAttributes()));
  }

  @Test
  public void workInProjectTab() throws Exception {
    JSeqEdit page = open(frame, write("work.owz", owz("Fastafile\t[embedded]", NAMES, true)));
    OwzProject prj = page.getProject();
    SeqSetCollection sscol = prj.getSeqSetCollection();
    edt(() -> page.jtabSeqs.setRowSelectionInterval(1, 1));
    SeqSet g2 = sscol.getSeqSetByName("g2");
    // Choosing table row 1 selects g2 in the collection and shows its letters.
    assertSame(g2, sscol.getSelected());
    waitFor(() -> page.jtxtSeq.getText().equals(SEQS[1]));
    assertFalse(prj.isModified());

    // the graph: score lines, weighted score in black, the chosen oligo marked
    BufferedImage img = new BufferedImage(page.jpnlGraph.getWidth(), page.jpnlGraph.getHeight(), BufferedImage.TYPE_INT_RGB);
    // The panel is painted into an image the size of the panel, so its pixels can be searched.
    edt(() -> page.jpnlGraph.paint(img.getGraphics()));
    assertTrue(hasColor(img, sscol.getColor(0)));
    assertTrue(hasColor(img, Color.black));
    assertTrue(hasColor(img, new Color(255, 230, 150)));

    // a click chooses the oligo there, Ctrl+click adds one
    DrawGraphSettings cfg = new DrawGraphSettings();
    // The x of position 5 is the left margin plus 5 column widths; see xDelta.
    int x5 = edt(() -> (int) Math.round(cfg.mLeft + 5 * xDelta(page, sscol)));
    clickGraph(page, x5, 0);
    assertEquals(1, g2.getSelectedOligoListSize());
    assertEquals(5, g2.getSelectedOligoFromList(0));
    int x12 = edt(() -> (int) Math.round(cfg.mLeft + 12 * xDelta(page, sscol)));
    clickGraph(page, x12, InputEvent.CTRL_DOWN_MASK);
    assertEquals(2, g2.getSelectedOligoListSize());
    assertEquals(12, g2.getSelectedOligoFromList(1));
    // Column 3 of g2's row follows the list.
    assertEquals("2 oligos", "" + page.jtabSeqs.getValueAt(1, 3));
    assertTrue(prj.isModified());

    // a weight changes the shared weights and the weighted score
    prj.clearModified();
    double before = g2.getWeightedScore(3);
    edt(() -> {
      page.jtxtWeights[0].setText("10");
      page.jtxtWeights[0].postActionEvent();
    });
    // The weight is read through g1, showing that every sequence from the file shares one weight
    // set.
    assertEquals(10.0, ((SeqSet) sscol.get(0)).getScoreWeights().getWeights()[0], 0);
    assertNotEquals(before, g2.getWeightedScore(3), 1e-9);
    assertTrue(prj.isModified());
    // a field that is not a number changes nothing
    edt(() -> {
      page.jtxtWeights[1].setText("x");
      page.jtxtWeights[1].postActionEvent();
    });
    // Entry x is ignored and weight 1 keeps its previous value of 2.0.
    assertEquals(2.0, g2.getScoreWeights().getWeights()[1], 0);

    // untick Export
    prj.clearModified();
    edt(() -> page.jtabSeqs.setValueAt(Boolean.FALSE, 2, 1));
    assertFalse(((SeqSet) sscol.get(2)).includeInExport);
    assertTrue(prj.isModified());

    // a cleared collection leaves an empty list with no row chosen
    edt(() -> sscol.clear());
    assertEquals(0, page.jtabSeqs.getRowCount());
    assertEquals(-1, page.jtabSeqs.getSelectedRow());
  }

  /**
   * The width between the margins divided by the positions of the selected sequence, e.g. 17 for
   * these sequences.
   */
  static double xDelta(JSeqEdit page, SeqSetCollection sscol) {
    DrawGraphSettings cfg = new DrawGraphSettings();
    return (double) (page.jpnlGraph.getWidth() - cfg.mLeft - cfg.mRight) / sscol.getSelected().size();
  }

  static void clickGraph(JSeqEdit page, int x, int modifiers) throws Exception {
    // A single click at height 50 with the given modifier mask.
    edt(() -> page.jpnlGraph.dispatchEvent(new MouseEvent(page.jpnlGraph, MouseEvent.MOUSE_CLICKED, 0, modifiers, x, 50, 1, false)));
  }

  /**
   * Exact RGB match, so only pixels painted in precisely that colour count.
   */
  static boolean hasColor(BufferedImage img, Color c) {
    for (int x = 0; x < img.getWidth(); x++) {
      for (int y = 0; y < img.getHeight(); y++) {
        if (img.getRGB(x, y) == c.getRGB()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Starts the action without waiting, saves to f in the chooser, then confirms the completion
   * message.
   */
  void saveAs(Runnable action, File f) throws Exception {
    later(action);
    choose(dialog("Save project"), f);
    click(dialog("Save completed"), "OK");
  }

  @Test
  public void saveSaveAsCloseAndQuit() throws Exception {
    JSeqEdit page = open(frame, write("data.owz", owz("Fastafile\t[embedded]", NAMES, true)));
    OwzProject prj = page.getProject();
    SeqSetCollection sscol = prj.getSeqSetCollection();
    AnnColScheme custom = new AnnColScheme();
    custom.setName("Saved custom");
    custom.setCol("X", Color.cyan);
    AnnColSchemeManager.getGlobalManager().add(custom);
    edt(() -> {
      prj.setTitle("Saved title");
      prj.setColScheme(AnnColSchemeManager.getGlobalManager().getByName("Rainbow"));
      // Weight 2 becomes 0.5, g1 gets oligos 4 and 11, and g2's Export is unticked, so the
      // reopened files can be checked for each.
      page.jtxtWeights[2].setText("0.5");
      page.jtxtWeights[2].postActionEvent();
      ((SeqSet) sscol.get(0)).setSelectedOligo(4);
      ((SeqSet) sscol.get(0)).addNewSelectedOligo(false, 11);
      page.jtabSeqs.setValueAt(Boolean.FALSE, 1, 1);
    });

    // the first save proposes a name beside the owz file; another folder is refused
    later(() -> frame.miSaveProject_actionPerformed(null));
    Dialog d = dialog("Save project");
    assertEquals(new File(dir, "data.owp"), edt(() -> all(d, JFileChooser.class).get(0).getSelectedFile()));
    choose(d, new File(Files.createTempDirectory("elsewhere").toFile(), "x.owp"));
    click(dialog("Invalid filename"), "OK");
    // Given without an extension, the name is saved as data.owp.
    choose(dialog("Save project"), new File(dir, "data"));
    click(dialog("Save completed"), "OK");
    waitFor(() -> !prj.isModified());
    assertEquals(new File(dir, "data.owp"), prj.getOwpFile());
    // The project has no annotation file, and its saved text holds a #AnnFile line.
    assertTrue(Files.readString(prj.getOwpFile().toPath()).contains("\n#AnnFile\n"));

    // The second file gets the custom scheme, so it reopens with custom while data.owp reopens
    // with Rainbow, both found in the global manager.
    edt(() -> prj.setColScheme(custom));
    saveAs(() -> frame.miSaveProjectAs_actionPerformed(null), new File(dir, "other.owp"));

    for (String name : new String[] {"data.owp", "other.owp"}) {
      JSeqEdit p2 = open(frame, new File(dir, name));
      OwzProject prj2 = p2.getProject();
      SeqSetCollection s2 = prj2.getSeqSetCollection();
      assertEquals("Saved title", prj2.getTitle());
      assertEquals(0.5, ((SeqSet) s2.get(0)).getScoreWeights().getWeights()[2], 0);
      assertEquals(2, ((SeqSet) s2.get(0)).getSelectedOligoListSize());
      assertEquals(11, ((SeqSet) s2.get(0)).getSelectedOligoFromList(1));
      assertFalse(((SeqSet) s2.get(1)).includeInExport);
      assertTrue(((SeqSet) s2.get(2)).includeInExport);
      assertSame(name.equals("data.owp") ? AnnColSchemeManager.getGlobalManager().getByName("Rainbow") : custom,
                 prj2.getColScheme());
      assertFalse(prj2.isModified());
      // a freshly opened project closes without asking
      edt(() -> frame.miClose_actionPerformed(null));
      assertEquals(-1, frame.jtabGlobal.indexOfComponent(p2));
    }

    // unsaved changes: Close and Quit ask; Cancel keeps the project, OK closes it
    edt(() -> frame.jtabGlobal.setSelectedComponent(page));
    edt(() -> prj.setTitle("changed"));
    // The quit handler also asks first; Cancel leaves everything open.
    later(() -> frame.jMenuItem2_actionPerformed(null));
    click(dialog("Abandon"), "Cancel");
    later(() -> frame.miClose_actionPerformed(null));
    click(dialog("Abandon"), "Cancel");
    waitFor(() -> !dialogShowing("Abandon"));
    // Index 0 is another tab, so the project tab sits at an index above 0.
    assertTrue(frame.jtabGlobal.indexOfComponent(page) > 0);
    later(() -> frame.miClose_actionPerformed(null));
    click(dialog("Abandon"), "OK");
    waitFor(() -> frame.jtabGlobal.indexOfComponent(page) == -1);

    // Save of a project whose data file is in another folder asks for a name there, and a file
    // that exists is only replaced after the user agrees
    new File(dir, "sub").mkdir();
    write("sub/x.owz", owz("Fastafile\t[embedded]", NAMES, true));
    File old = write("sub/old.owp", "Owp\n");
    // The project names a data file in sub, so Save first reports an invalid name and then opens
    // the chooser.
    open(frame, write("sub.owp", "Owp\nOwzFile\tsub/x.owz\n//\n"));
    later(() -> frame.miSaveProject_actionPerformed(null));
    click(dialog("Invalid filename"), "OK");
    choose(dialog("Save project"), old);
    click(dialog("Confirm overwrite"), "Cancel");
    Dialog again = dialog("Save project");
    edt(() -> all(again, JFileChooser.class).get(0).cancelSelection());
    // Refusing the overwrite and cancelling the chooser leave the old file's text as it was.
    assertEquals("Owp\n", Files.readString(old.toPath()));
  }
}
