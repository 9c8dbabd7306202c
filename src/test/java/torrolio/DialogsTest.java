/*
 * UI tests of the project properties, colour scheme, placement, export, help and about dialogs,
 * driven through the UiTestUtil helpers. setUp writes an owz file with embedded sequences g1 to g3
 * and an annotation FASTA file into a fresh temporary folder, then opens the data file in a new
 * frame. Each test starts a dialog from a frame menu handler, fills and clicks it, and checks the
 * project, the global scheme manager or the file written. tearDown disposes the colour scheme
 * dialog that ToolBox keeps, together with the frame.
 */
package torrolio;

import static org.junit.Assert.*;
import static torrolio.UiTestUtil.*;

import java.awt.Color;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Project properties, colour schemes, oligo placement, oligo export, help.
 */
public class DialogsTest {
  FrameSeqSet frame;
  File dir;
  JSeqEdit page;
  OwzProject prj;

  @Before
  public void setUp() throws Exception {
    frame = newFrame();
    dir = Files.createTempDirectory("torrolio-dlg").toFile();
    File owz = new File(dir, "data.owz");
    Files.writeString(owz.toPath(), ProjectTest.owz("Fastafile\t[embedded]", ProjectTest.NAMES, true));
    // The three entries give one of each outcome: g1's 26 letters match its 26-letter sequence,
    // SHORT has the wrong length, and no sequence is named other.
    Files.writeString(new File(dir, "ann.fa").toPath(), ">g1\nAAAAAIIIIIIIIIIIIIIIIIIIII\n>g2\nSHORT\n>other\nAAAA\n");
    page = open(frame, owz);
    prj = page.getProject();
  }

  @After
  public void tearDown() throws Exception {
    edt(() -> {
      ToolBox.getGlobalColSchemeDlg().dispose();
      frame.dispose();
    });
  }

  /**
   * The foreground of the first letter in the sequence view; tests poll it with waitFor because
   * recolouring does not happen at once.
   */
  Color colorOfFirstLetter() {
    return StyleConstants.getForeground(page.jtxtSeq.getStyledDocument().getCharacterElement(0).getAttributes());
  }

  @Test
  public void projectProperties() throws Exception {
    // The second field holds the title and the third shows the data file's name.
    edt(() -> frame.miProjectProp_actionPerformed(null));
    Dialog d = dialog("Project properties");
    List<JTextField> fields = all(d, JTextField.class);
    assertEquals("", fields.get(0).getText());
    assertEquals("data.owz", fields.get(2).getText());
    edt(() -> fields.get(1).setText("Not kept"));
    click(d, "Cancel");
    assertEquals("", prj.getTitle());
    assertFalse(prj.isModified());

    edt(() -> frame.miProjectProp_actionPerformed(null));
    Dialog d2 = dialog("Project properties");
    // Only the enabled "..." buttons are kept; the first of them browses for the annotation file.
    List<JButton> browse = new ArrayList<>();
    for (JButton b : all(d2, JButton.class)) {
      if ("...".equals(b.getText()) && b.isEnabled()) {
        browse.add(b);
      }
    }
    // a file that is not FASTA: error, then the chooser again
    File notFasta = new File(dir, "plain.txt");
    Files.writeString(notFasta.toPath(), "no fasta here\n");
    later(() -> browse.get(0).doClick());
    choose(dialog("Choose annotaion file"), notFasta);
    Dialog err = dialog("Error");
    assertTrue(message(err).contains("Failed to read the file"));
    click(err, "OK");
    choose(dialog("Choose annotaion file"), new File(dir, "ann.fa"));
    Dialog counts = dialog("Export completed");
    String msg = message(counts);
    // The counts follow from ann.fa: g1 matched, g2 too short, other unmatched, 3 read in all.
    assertTrue(msg, msg.contains("1 : Successfully matched."));
    assertTrue(msg, msg.contains("1 : Wrong length of annotation."));
    assertTrue(msg, msg.contains("1 : No match found."));
    assertTrue(msg, msg.contains("3 : Total annotation(s) read."));
    click(counts, "OK");
    waitFor(() -> !dialogShowing("Export completed"));

    AnnColScheme rainbow = AnnColSchemeManager.getGlobalManager().getByName("Rainbow");
    edt(() -> {
      all(d2, JTextField.class).get(1).setText("Props title");
      all(d2, JComboBox.class).get(0).setSelectedItem(rainbow);
    });
    // OK stores the title, scheme and annotation file, marks the project modified and renames its
    // tab.
    click(d2, "OK");
    assertEquals("Props title", prj.getTitle());
    assertSame(rainbow, prj.getColScheme());
    assertEquals(new File(dir, "ann.fa"), prj.getAnnFile());
    assertTrue(prj.isModified());
    assertEquals("Props title", frame.jtabGlobal.getTitleAt(1));
    // With the annotation now loaded, g1's first letter is A, which Rainbow colours red.
    waitFor(() -> Color.red.equals(colorOfFirstLetter()));
  }

  /**
   * Reads the selection on the Swing thread.
   */
  AnnColScheme selected(DlgAnnCol dlg) throws Exception {
    return edt(() -> dlg.getSelected());
  }

  /**
   * Column 0 holds the code; -1 means no row has that key.
   */
  int rowOf(JTable t, String key) {
    for (int i = 0; i < t.getRowCount(); i++) {
      if (key.equals(t.getValueAt(i, 0))) {
        return i;
      }
    }
    return -1;
  }

  @Test
  public void annotationColorSchemes() throws Exception {
    AnnColSchemeManager man = AnnColSchemeManager.getGlobalManager();
    new DataImportFile().readAnnotations(new File(dir, "ann.fa"), prj);
    edt(() -> frame.miColScheme_actionPerformed(null));
    DlgAnnCol dlg = ToolBox.getGlobalColSchemeDlg();
    dialog("Annotation color schemes");
    assertEquals("[build-in] Intron/Exon", "" + selected(dlg));
    assertTrue(dlg.lstModel.contains(man.getByName("<None>")));

    // New copies the chosen scheme under a free name, editable
    edt(() -> {
      dlg.jlstSchemes.setSelectedValue(man.getByName("Rainbow"), true);
      // New copies the chosen Rainbow scheme.
      dlg.jbutNew.doClick();
    });
    AnnColScheme custom = selected(dlg);
    assertTrue(custom.getName().startsWith("Rainbow Custom"));
    assertFalse(custom.isReadOnly());
    assertTrue(custom.mappingEquals(man.getByName("Rainbow")));

    // edit in the table: the blank last row adds a code, colours and the default colour change
    JTable t = dlg.jtabScheme;
    edt(() -> {
      // Typing "$" into the key column of the blank last row adds a code row. Row 0 holds the
      // default colour, so pink set there becomes the default.
      t.setValueAt("$", t.getRowCount() - 1, 0);
      t.setValueAt(Color.blue, rowOf(t, "$"), 1);
      t.setValueAt(Color.pink, 0, 1);
      dlg.jbutUse.doClick();
    });
    assertEquals(Color.blue, custom.getCol("$"));
    assertEquals(Color.pink, custom.getDefaultCol());
    assertSame(custom, prj.getColScheme());
    assertSame(custom, man.getActive());
    // The custom copy still maps A to red, so the first letter keeps red after Use.
    waitFor(() -> Color.red.equals(colorOfFirstLetter()));
    edt(() -> t.setValueAt(Color.green, rowOf(t, "AJS"), 1));
    // Recolouring the AJS row reaches the shown letter while the scheme is active.
    waitFor(() -> Color.green.equals(colorOfFirstLetter()));
    // a colour that another row has joins the two rows, and the table hears of the lost row
    int rows = t.getRowCount();
    List<TableModelEvent> events = new ArrayList<>();
    edt(() -> {
      t.getModel().addTableModelListener(events::add);
      t.setValueAt(Color.orange, rowOf(t, "$DMV"), 1);
    });
    assertEquals(rows - 1, t.getRowCount());
    // The first event's last row is at least the old last index (rows - 1), so it covers the row
    // that vanished.
    assertTrue(events.get(0).getLastRow() >= rows - 1);

    // rename keeps names unique; the manager is asked on the Swing thread, after the rename
    String before = custom.getName();
    later(() -> dlg.jbutRename.doClick());
    Dialog input = dialog("Input");
    edt(() -> all(input, JTextField.class).get(0).setText("Rainbow"));
    click(input, "OK");
    waitFor(() -> !before.equals(custom.getName()));
    assertNotEquals("Rainbow", custom.getName());
    // The lookup runs on the Swing thread, where the rename happened.
    assertSame(custom, edt(() -> man.getByName(custom.getName())));

    // export the custom scheme alone, delete it, import it back, import again merges
    File col = new File(dir, "mine.col");
    later(() -> dlg.jbutExport.doClick());
    Dialog exp = dialog("Export annotation color schemes");
    // None clears every tick; only the custom scheme's row (name in column 1) is ticked again in
    // column 0.
    click(exp, "None");
    edt(() -> {
      JTable et = all(exp, JTable.class).get(0);
      for (int i = 0; i < et.getRowCount(); i++) {
        if (et.getValueAt(i, 1).equals(custom.getName())) {
          et.setValueAt(Boolean.TRUE, i, 0);
        }
      }
    });
    clickLater(exp, "OK");
    // The name is given without an extension; the file is written as mine.col.
    choose(dialog("Export color scheme(s) to file"), new File(dir, "mine"));
    click(dialog("Export completed"), "OK");
    assertTrue(Files.readString(col.toPath()).startsWith("ColSchemeName\t" + custom.getName() + "\n"));

    edt(() -> dlg.jbutDelete.doClick());
    assertNull(man.getByName(custom.getName()));
    edt(() -> dlg.jlstSchemes.setSelectedValue(man.getByName("Rainbow"), true));
    // Built-in schemes cannot be deleted: the button is disabled, and calling the handler directly
    // shows an error and keeps Rainbow.
    assertFalse(dlg.jbutDelete.isEnabled());
    later(() -> dlg.jbutDelete_actionPerformed(null));
    click(dialog("Error"), "OK");
    assertNotNull(man.getByName("Rainbow"));

    int n = man.size();
    // The same file is imported twice; the second import merges with the first.
    for (int i = 0; i < 2; i++) {
      later(() -> dlg.jbutImport.doClick());
      choose(dialog("Import color schemes"), col);
      click(dialog("Import completed"), "OK");
      waitFor(() -> !dialogShowing("Import completed"));
    }
    // So the count grows by one, not two, and the scheme comes back with its mapping and its pink
    // default colour.
    assertEquals(n + 1, man.size());
    AnnColScheme back = man.getByName(custom.getName());
    assertTrue(back.mappingEquals(custom));
    assertEquals(Color.pink, back.getDefaultCol());
  }

  @Test
  public void placeOligos() throws Exception {
    later(() -> frame.miOligoPlacement_actionPerformed(null));
    Dialog d = dialog("Place oligos");
    DlgPlacement dlg = ToolBox.getGlobalPlacementDlg();
    // A count that is not a number is rejected with an error, and the dialog stays open.
    edt(() -> dlg.jtxtNumOligos.setText("two"));
    clickLater(d, "OK");
    click(dialog("Error"), "OK");
    edt(() -> {
      dlg.jtxtNumOligos.setText("5");
      dlg.jtxtMinDistance.setText("6");
      dlg.jrbAll.setSelected(true);
    });
    clickLater(d, "OK");
    SeqSetCollection sscol = prj.getSeqSetCollection();
    // Placement runs for every sequence; the test waits until the third has more than one oligo
    // and the dialog has closed.
    waitFor(() -> ((SeqSet) sscol.get(2)).getSelectedOligoListSize() > 1);
    waitFor(() -> !d.isShowing());
    for (Iterator i = sscol.iterator(); i.hasNext(); ) {
      SeqSet ss = (SeqSet) i.next();
      int n = ss.getSelectedOligoListSize();
      // 17 start positions hold at most 3 oligos 6 apart
      assertTrue(n >= 2 && n <= 3);
      int best = 0;
      for (int p = 0; p < ss.size(); p++) {
        if (ss.getWeightedScore(p) > ss.getWeightedScore(best)) {
          best = p;
        }
      }
      // The highest weighted score is always placed first.
      assertEquals(best, ss.getSelectedOligoFromList(0));
      for (int a = 0; a < n; a++) {
        for (int b = a + 1; b < n; b++) {
          assertTrue(Math.abs(ss.getSelectedOligoFromList(a) - ss.getSelectedOligoFromList(b)) >= 6);
        }
        // no better position was left out that keeps the distance to the better ones
        int pa = ss.getSelectedOligoFromList(a);
        for (int p = 0; p < ss.size(); p++) {
          boolean free = true;
          for (int b = 0; b < a; b++) {
            free &= Math.abs(ss.getSelectedOligoFromList(b) - p) >= 6;
          }
          assertFalse(free && ss.getWeightedScore(p) > ss.getWeightedScore(pa));
        }
      }
    }
    // Column 3 of the sequence table shows the count, e.g. "2 oligos".
    assertEquals(page.jtabSeqs.getValueAt(0, 3) + "", ((SeqSet) sscol.get(0)).getSelectedOligoListSize() + " oligos");
  }

  @Test
  public void exportOligos() throws Exception {
    SeqSetCollection sscol = prj.getSeqSetCollection();
    SeqSet g1 = (SeqSet) sscol.get(0);
    edt(() -> {
      // g1 gets positions 2 and 9, and g2's Export box (column 1) is unticked.
      g1.setSelectedOligo(2);
      g1.addNewSelectedOligo(false, 9);
      page.jtabSeqs.setValueAt(Boolean.FALSE, 1, 1);
    });
    File out = new File(dir, "oligos.txt");
    later(() -> frame.miExportOligos_actionPerformed(null));
    choose(dialog("Export oligos"), out);
    click(dialog("Export completed"), "OK");
    List<String> lines = Files.readAllLines(out.toPath());
    assertEquals("Name\tStart\tLength\tTm\tScore\tOligo", lines.get(0));
    // Header, two g1 lines and g3's single default oligo; g2 is left out.
    assertEquals(4, lines.size());
    // Start is 1-based (position 2 is written as 3), length and Tm come from the owz line, the
    // score uses formatDouble, and the oligo is letters 2 to 11.
    assertEquals("g1\t3\t10\t70.5\t" + ToolBox.globalToolBox.formatDouble(g1.getWeightedScore(2)) + "\t"
                 + ProjectTest.SEQS[0].substring(2, 12), lines.get(1));
    assertTrue(lines.get(2).startsWith("g1\t10\t10\t"));
    assertTrue(lines.get(3).startsWith("g3\t"));
  }

  @Test
  public void helpAndAbout() throws Exception {
    later(() -> frame.jMenuItem1_actionPerformed(null));
    Dialog help = dialog("Help");
    // The help page must mention Place oligos, and About must show the version and both
    // references.
    assertTrue(all(help, JEditorPane.class).get(0).getText().contains("Place oligos"));
    click(help, "Close");
    later(() -> frame.miAbout_actionPerformed(null));
    Dialog about = dialog("About");
    String text = all(about, JTextArea.class).get(0).getText();
    assertTrue(text.contains(DataConst.OLIGOWIZVERSION));
    assertTrue(text.contains(DataConst.REFOLIGOWIZ1));
    assertTrue(text.contains(DataConst.REFOLIGOWIZ2));
    click(about, "OK");
    // Both windows must be gone before tearDown disposes the frame.
    waitFor(() -> !help.isShowing() && !about.isShowing());
  }
}
