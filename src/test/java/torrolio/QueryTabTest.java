/*
 * Drives the query tab of a FrameSeqSet window from JUnit against the scoring server process that
 * UiTestUtil starts, acting through the frame's handlers and the dialogs they open. Each test gets
 * a new frame and temporary folder in setUp. Helpers find the query table by its model, click
 * rows, pick species in the tree and answer the browse button's two file choosers. Actions that
 * open a modal dialog go through later so the test thread stays free to answer it, while plain
 * reads and writes go through edt. Server jobs finish asynchronously, so each check of a query's
 * result first waits on its status.
 */
package torrolio;

import static org.junit.Assert.*;
import static torrolio.UiTestUtil.*;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The query tab against the server stand-in.
 */
public class QueryTabTest {
  FrameSeqSet frame;
  File dir;

  @Before
  public void setUp() throws Exception {
    // The field is static, so the value set here also holds for the frames of later tests; it is
    // set before newFrame builds the frame.
    QueryRunner.pollInterval = 100;
    frame = newFrame();
    // A new folder per test keeps one test's generated .fasta, .owz and clone files apart from the
    // others.
    dir = Files.createTempDirectory("torrolio-query").toFile();
  }

  @After
  public void tearDown() throws Exception {
    edt(() -> frame.dispose());
  }

  JQueryData queryData() {
    // The first JQueryData in a depth-first walk of the frame's components, looked up again at
    // each call.
    return all(frame, JQueryData.class).get(0);
  }

  JTable queryTable() {
    // The frame holds several tables; the query list is the one whose model is the frame's oqdm,
    // and finding none fails the test.
    for (JTable t : all(frame, JTable.class)) {
      if (t.getModel() == frame.oqdm) {
        return t;
      }
    }
    throw new AssertionError();
  }

  void clickRow(int row, int clicks) throws Exception {
    edt(() -> {
      // Selection and the synthetic click run in one Swing task, so the handler already sees the
      // chosen row; clicks becomes the event's click count, 2 for a double click.
      queryTable().setRowSelectionInterval(row, row);
      frame.jtabQuery_mouseClicked(new MouseEvent(queryTable(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, clicks, false));
    });
  }

  void selectSpecies(String name) throws Exception {
    edt(() -> {
      // Every node whose user object equals name is selected in turn, so with duplicates the last
      // in depth-first order stays selected, and an unknown name selects nothing.
      for (Enumeration e = frame.topNode.depthFirstEnumeration(); e.hasMoreElements(); ) {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
        if (name.equals(n.getUserObject())) {
          frame.jtreeSpecies.setSelectionPath(new TreePath(n.getPath()));
        }
      }
    });
  }

  /** Chooses the input file with the "..." button and accepts the proposed output file. */
  File browseInput(File input) throws Exception {
    // later, not edt: the browse handler blocks in a modal chooser, and invokeAndWait would leave
    // the test thread waiting on a dialog it must answer itself.
    later(() -> frame.jcmdFastaBrowse_actionPerformed(null));
    choose(dialog("Select input FASTA"), input);
    Dialog d = dialog("Output OWZ file");
    // The output chooser comes pre-filled; its selected file is read and approved unchanged, so
    // the returned file is the one the frame proposed.
    File proposed = edt(() -> all(d, JFileChooser.class).get(0).getSelectedFile());
    choose(d, proposed);
    return proposed;
  }

  @Test
  public void startShowsSpeciesAndPredefinedSetsFromServer() throws Exception {
    // The two top nodes match the two SECTION 1 lines of the server's species list, dbMap maps a
    // shown name to the code before its tab, and the three predefined sets match its three
    // #!predef lines; the URL comes from the settings file init writes into the temporary home.
    assertEquals("Status: connected", frame.jlbServerStatus.getText());
    assertEquals(2, frame.topNode.getChildCount());
    assertEquals("Eukaryotes", "" + frame.topNode.getChildAt(0));
    assertEquals("hs", frame.curQuery.server.dbMap.get("Homo sapiens"));
    assertEquals(3, frame.jcboPredefined.getItemCount());
    assertEquals("http://localhost:" + port + "/", frame.jtxtOwzServer.getText());
  }

  @Test
  public void connectAgainKeepsOneCopyAndPredefinedSetLoads() throws Exception {
    // Connecting again must not add sections or species a second time: still two top nodes and
    // five species.
    edt(() -> frame.jButton4_actionPerformed(null));
    assertEquals(2, frame.topNode.getChildCount());
    assertEquals(5, frame.curQuery.server.dbMap.size());

    edt(() -> {
      // Index 2 is the third #!predef line of the server list, whose values 65, 60, 70, 18, 70,
      // 1000 and TRUE are the ones checked below.
      frame.jcboPredefined.setSelectedIndex(2);
      frame.jbutLoadPreDef_actionPerformed(null);
    });
    JQueryData qd = queryData();
    assertEquals("65", qd.jtxtLenAim.getText());
    assertEquals("60", qd.jtxtLenMin.getText());
    assertEquals("70", qd.jtxtLenMax.getText());
    assertEquals("18", qd.jtxtHomMinLen.getText());
    assertEquals("70", qd.jtxtHomMaxCutoff.getText());
    assertEquals("1000", qd.jtxtPosPref.getText());
    assertTrue(qd.jchkDnaRna.isSelected());

    // a server that does not answer leaves the list as it was
    edt(() -> {
      frame.curQuery.server.baseUrl = "http://localhost:1/";
      frame.connectToServer();
    });
    assertEquals("Status: not connected", frame.jlbServerStatus.getText());
    assertEquals(2, frame.topNode.getChildCount());
  }

  @Test
  public void submitSavesResultAndDoubleClickOpensIt() throws Exception {
    // Three random sequences of 120 bases; seed 1 gives the same input on every run.
    File input = fasta(dir, "genes.fasta", 3, 120, 1);
    File owz = browseInput(input);
    // The proposed output keeps the input's folder and base name with the .owz extension:
    // genes.fasta gives genes.owz.
    assertEquals(new File(dir, "genes.owz").getAbsolutePath(), owz.getAbsolutePath());

    // no species chosen
    later(() -> frame.jcmdSubmit_actionPerformed(null));
    Dialog err = dialog("Error");
    assertEquals("Invalid or no species selected", message(err));
    click(err, "OK");

    // a letter in a number field
    selectSpecies("Homo sapiens");
    edt(() -> queryData().jtxtTm.setText("7x"));
    later(() -> frame.jcmdSubmit_actionPerformed(null));
    err = dialog("Error");
    // The message names the bad text, and the query stays at status 0, so nothing was sent.
    assertTrue(message(err).contains("7x"));
    click(err, "OK");
    assertEquals(0, frame.curQuery.status);

    edt(() -> queryData().jtxtTm.setText("70"));
    // The query is captured before submitting, so the wait below watches this query even if
    // curQuery changes.
    OwzQuery q = frame.curQuery;
    later(() -> frame.jcmdSubmit_actionPerformed(null));
    // Both 4 and 6 end the wait, so a failed job does not run into the 30 second timeout; the
    // assert then expects 4 and shows the query's comments as its message otherwise.
    waitFor(() -> q.status == 4 || q.status == 6);
    assertEquals(q.comments, 4, q.status);
    // the editor follows the query: a finished query can't be submitted again
    waitFor(() -> !button(frame, "Submit").isEnabled());
    assertEquals(70.0, q.pTm, 0);
    assertEquals("hs", q.species);
    assertTrue(q.jobId.startsWith("jobid="));
    // The server's result text begins with the line Owz, so this shows the result reached the
    // chosen file.
    assertTrue(Files.readString(owz.toPath()).startsWith("Owz"));
    // Column 3 of row 0 is rendered through the table's own renderer, which shows the finished
    // state as Done.
    assertEquals("Done", edt(() -> ((javax.swing.JLabel) queryTable().prepareRenderer(
        queryTable().getCellRenderer(0, 3), 0, 3)).getText()));

    // A double click on the finished row opens its result in a second tab; three rows match the
    // three input sequences, and column 2 holds the first word of the header, seq1.
    clickRow(0, 2);
    waitFor(() -> frame.jtabGlobal.getTabCount() == 2);
    JSeqEdit page = (JSeqEdit) frame.jtabGlobal.getComponentAt(1);
    waitFor(() -> page.jtabSeqs.getRowCount() == 3);
    assertEquals("seq1", page.jtabSeqs.getValueAt(0, 2));
    // A second double click on the same row must not open another tab.
    clickRow(0, 2);
    assertEquals(2, frame.jtabGlobal.getTabCount());

    // a TAB input file works the same way
    File tab = new File(dir, "genes.tab");
    // Lines of name, tab, sequence: the server reads each line as one sequence, so t2 must show up
    // in the result.
    Files.writeString(tab.toPath(), "t1\tACGTTGCAAGGCTTAACCGGTTAACGTACGATCGGATCCATGCAAGGTTCCAAGGTTAACC\n"
                      + "t2\tTTGGCCAAGGTTCCAATTGGCCAAGGTTAACCGGTTAAGGCCTTAAGGCCTTAACCGGTTAA\n");
    edt(() -> frame.jbutNewQuery_actionPerformed(null));
    browseInput(tab);
    selectSpecies("Escherichia coli");
    OwzQuery q2 = frame.curQuery;
    later(() -> frame.jcmdSubmit_actionPerformed(null));
    waitFor(() -> q2.status == 4 || q2.status == 6);
    assertEquals(q2.comments, 4, q2.status);
    assertTrue(Files.readString(q2.owzFile.toPath()).contains("Sequence >t2"));
  }

  @Test
  public void importNewCloneAndWebButtons() throws Exception {
    // The job is submitted through QueryHandler outside the frame, so the frame learns of it only
    // by the import below; sc is one of the species in the server list.
    OwzQuery done = new OwzQuery();
    done.fastaFile = fasta(dir, "imp.fasta", 2, 80, 2);
    done.species = "sc";
    String jobId = new QueryHandler().submit(done);
    String number = jobId.substring(jobId.lastIndexOf(',') + 1);

    AbstractButton importButton = edt(() -> button(frame, "Import"));
    edt(() -> {
      // The first text field under the Import button's parent takes the id; the expected job id
      // carries the OligoWiz prefix whatever is typed before the comma, and the server finds the
      // job by the number after the last comma.
      all(importButton.getParent(), JTextField.class).get(0).setText("x," + number);
      importButton.doClick();
    });
    OwzQuery imported = frame.curQuery;
    assertEquals("jobid=OligoWiz," + number, imported.jobId);
    waitFor(() -> imported.status == 4 || imported.status == 6);
    assertEquals(imported.comments, 4, imported.status);
    // The imported result is saved in the temporary home as job<number>.owz; the input had two
    // sequences, so seq2 must be in it.
    assertEquals(new File(home, "job" + number + ".owz"), imported.owzFile);
    assertTrue(Files.readString(imported.owzFile.toPath()).contains("Sequence >seq2"));

    // www of the imported row, and the server's page
    Files.deleteIfExists(browserLog.toPath());
    int row = frame.oqdm.getRowCount() - 1;
    edt(() -> {
      queryTable().setRowSelectionInterval(row, row);
      frame.jbutInspectWWW_actionPerformed(null);
      frame.jbutServerWebPage_actionPerformed(null);
    });
    // The browser log was deleted just before, so two lines mean exactly the imported row's job
    // page and the server's own page.
    waitFor(() -> browserLog.exists() && lines(browserLog) == 2);
    String log = Files.readString(browserLog.toPath());
    assertTrue(log, log.contains("http://localhost:" + port + "/job?jobid=OligoWiz," + number + "\n"));
    assertTrue(log, log.contains("http://localhost:" + port + "/\n"));

    // New, then Clone of a query with an input file
    edt(() -> frame.jbutNewQuery_actionPerformed(null));
    // row was the last index, so one more query makes the count row + 2.
    assertEquals(row + 2, frame.oqdm.getRowCount());
    OwzQuery fresh = frame.curQuery;
    assertEquals(0, fresh.status);
    browseInput(done.fastaFile);

    // a click on a row shows that query's values; the fields are kept in the query left
    edt(() -> queryData().jtxtLenAim.setText("42"));
    clickRow(0, 1);
    // 45 is row 0's own value; going back to row + 1 shows 42 again, so the text typed before the
    // first click was stored in fresh.
    assertEquals("45", queryData().jtxtLenAim.getText());
    clickRow(row + 1, 1);
    assertSame(fresh, frame.curQuery);
    assertEquals("42", queryData().jtxtLenAim.getText());

    // a wrong field in the editor: no clone
    edt(() -> queryData().jtxtLenAim.setText("abc"));
    later(() -> frame.jcmdClone_actionPerformed(null));
    Dialog err = dialog("Error");
    assertTrue(message(err).contains("abc"));
    click(err, "OK");
    // Read on the Swing thread, after the tasks queued before it; the failed clone leaves the
    // count at row + 2.
    assertEquals(row + 2, (int) edt(() -> frame.oqdm.getRowCount()));

    // Clone copies a set loaded into the editor, not yet written into the query
    edt(() -> {
      // Index 0 is the first #!predef line, whose length aim 25 and position preference 300 the
      // clone must carry.
      frame.jcboPredefined.setSelectedIndex(0);
      frame.jbutLoadPreDef_actionPerformed(null);
    });
    later(() -> frame.jcmdClone_actionPerformed(null));
    Dialog d = dialog("Output OWZ file");
    choose(d, new File(dir, "clone.owz"));
    // The clone becomes the current query once its output file is chosen, so this waits for the
    // clone to exist.
    waitFor(() -> new File(dir, "clone.owz").equals(frame.curQuery.owzFile));
    OwzQuery clone = frame.curQuery;
    assertEquals(row + 3, frame.oqdm.getRowCount());
    // The clone is a new, unsent query: status 1, empty job id, one more row, fresh's input file
    // and its own server object.
    assertEquals(1, clone.status);
    assertEquals("", clone.jobId);
    assertEquals(25, clone.pOligoLenAim);
    assertEquals(300, clone.pPosPref);
    assertEquals(done.fastaFile, clone.fastaFile);
    assertNotSame(fresh.server, clone.server);
  }

  static int lines(File f) {
    try {
      // A file that can't be read counts as 0 lines, so waitFor keeps polling instead of failing.
      return Files.readAllLines(f.toPath()).size();
    } catch (Exception e) {
      return 0;
    }
  }
}
