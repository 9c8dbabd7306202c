/*
 * Modal dialog that shows a project's properties and writes the edits back when OK is pressed. The
 * constructor keeps the passed project and a clone of it. It fills the fields from the clone and
 * the color-scheme combo from the global scheme manager. Picking an annotation file reads it into
 * the clone. Only the OK handler copies the clone's annotation file, the typed title and the
 * chosen scheme into the original and then fires its change event. The scheme-editor button works
 * on the original project directly.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Property editor for one project; all edits except the scheme editor go through the clone or the
 * widgets until OK.
 */
public class DlgProject extends JDialog {
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JLabel jLabel1;
  private JTextField txtAnnFile;
  private JTextField txtDataFile;
  private JTextField txtFilename;
  private JTextField txtTitle;
  private TitledBorder titledBorder1;
  private BorderLayout borderLayout2;
  private BorderLayout borderLayout3;
  private BorderLayout borderLayout4;
  private JPanel jPanel5;
  private BorderLayout borderLayout5;
  private BorderLayout borderLayout6;
  private JPanel jPanel6;
  /**
   * Opens the annotation file chooser; a successful read is the only way the annotation file
   * changes here.
   */
  private JButton jButton5;
  /**
   * Data-file button: disabled and given no listener, so the data file is shown but cannot be
   * changed.
   */
  private JButton jButton6;
  private JPanel jPanel7;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  /**
   * The project passed in; OK writes into this one and fires its change event.
   */
  private OwzProject orgProject;
  private BorderLayout borderLayout7;
  private JPanel jPanel8 = new JPanel();
  private JButton jButton1;
  private JButton jButton2;
  private JPanel jPanel4;
  private FlowLayout flowLayout1;
  private JPanel jpnlFields;
  private GridLayout gridLayout2;
  private JPanel jpnlLabels;
  private GridLayout gridLayout1;
  private JLabel jlbPrjFilename;
  /**
   * Clone that annotation reads go into, so the original is only changed by the OK handler.
   */
  private OwzProject tmpProject;
  private JComboBox jcboColScheme;
  /**
   * Opens the shared color-scheme dialog.
   */
  private JButton jButton7;

  /**
   * All components are created before jbInit, which only configures and places them. The clone
   * must exist before prjInit reads from it. Any exception, including one from clone(), is only
   * printed, leaving the dialog partly set up.
   */
  public DlgProject(OwzProject project) {
    jPanel7 = new JPanel();
    jPanel6 = new JPanel();
    jPanel5 = new JPanel();
    jButton6 = new JButton();
    jButton5 = new JButton();
    jpnlFields = new JPanel();
    txtFilename = new JTextField();
    jcboColScheme = new JComboBox();
    jpnlLabels = new JPanel();
    txtTitle = new JTextField();
    jlbPrjFilename = new JLabel();
    gridLayout2 = new GridLayout();
    gridLayout1 = new GridLayout();
    jLabel4 = new JLabel();
    jLabel3 = new JLabel();
    jLabel2 = new JLabel();
    borderLayout5 = new BorderLayout();
    borderLayout4 = new BorderLayout();
    jLabel1 = new JLabel();
    borderLayout3 = new BorderLayout();
    txtAnnFile = new JTextField();
    borderLayout2 = new BorderLayout();
    txtDataFile = new JTextField();
    borderLayout6 = new BorderLayout();
    borderLayout7 = new BorderLayout();
    jPanel4 = new JPanel();
    jButton2 = new JButton();
    jButton1 = new JButton();
    flowLayout1 = new FlowLayout();
    jButton7 = new JButton();
    try {
      orgProject = project;
      tmpProject = (OwzProject) project.clone();
      jbInit();
      prjInit();
      setUpColorSchemes();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Cancel: closes without calling any setter, so the typed title, the combo choice and a newly
   * read annotation file are all dropped.
   */
  void jButton1_actionPerformed(ActionEvent e) { dispose(); }


  /**
   * OK: copies the three values into the original project, then fires one change event so
   * listeners see them together.
   */
  void jButton2_actionPerformed(ActionEvent e) {

    try {
      // Taken from the clone, which the annotation handler updates only after a successful read;
      // text typed into the annotation field is never read back.
      orgProject.setAnnFile(tmpProject.getAnnFile());
      orgProject.setTitle(txtTitle.getText());
      orgProject.setColScheme(
          (AnnColScheme)jcboColScheme.getSelectedItem());
      // If a setter above throws, the later setters and this event are skipped, yet the dialog
      // still closes below.
      orgProject.fireChangeEvent();
    }
    catch (Exception ex) {
      System.err.println("Failed to set project files.");
      ex.printStackTrace();
    }
    dispose();
  }

  /**
   * Loops over the shared file chooser. A cancel ends it with nothing changed. A successful read
   * stores the file in the clone and shows counts. A failed read shows an error and reopens the
   * chooser.
   */
  void jButton5_actionPerformed(ActionEvent e) {
    DataImportFile di = new DataImportFile();
    JFileChooser chooser = ToolBox.getGlobalFileChooser();
    chooser.addChoosableFileFilter(ToolBox.annFileFilter);
    chooser.setDialogTitle("Choose annotaion file");
    // Keep asking until a file is read successfully or the user cancels
    while (true) {
      int retval = chooser.showOpenDialog(this);
      if (retval != JFileChooser.APPROVE_OPTION)
        return;
      File f = chooser.getSelectedFile();
      try {
        DataImportFile.AnnStatus status = di.readAnnotations(f, tmpProject);
        // A failed status is turned into an exception so it reaches the same error dialog as an
        // I/O failure.
        if (!status.ok)
          throw new Exception(status.errmsg);
        JOptionPane.showMessageDialog(this,
            "Annotations processed:\n\n" +
            status.success + " : Successfully matched.\n" +
            status.lenMis + " : Wrong length of annotation.\n" +
            (status.totRead - status.success - status.lenMis) +
            " : No match found.\n\n" + status.totRead +
            " : Total annotation(s) read.\n\n" +
            "Filename: " + f.getPath(),
            "Export completed", JOptionPane.INFORMATION_MESSAGE);
        // Recorded only after the read and report succeed, so OK never copies a file that failed
        // to read.
        tmpProject.setAnnFile(f);
        txtAnnFile.setText(f.getName());
        return;
      }
      catch (Exception ex) {
        // After this message the loop repeats and shows the chooser again.
        JOptionPane.showMessageDialog(this,
            "Failed to read the file: " + f.getPath() + "\n\n" +
            "The file should be in FASTA format - with\n" +
            "annotaton strings instead for sequence data.\n\n" +
            "Error massage: " + ex.getMessage(),
            "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Hands the shared scheme dialog the original project rather than the clone.
   */
  void jButton7_actionPerformed(ActionEvent e) {
    DlgAnnCol dlg = ToolBox.getGlobalColSchemeDlg();
    dlg.setProject(orgProject);
    ToolBox.showDialog(dlg, false);
  }

  /**
   * Builds the layout: labels in a left grid, fields in a center grid, and OK and Cancel in a
   * bottom flow row.
   */
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
            Color.white, new Color(142, 142, 142)), "Project Properties");
    this.setModal(true);
    this.setTitle("Project properties");
    this.getContentPane().setLayout(borderLayout6);
    jPanel8.setLayout(borderLayout5);
    jPanel7.setLayout(borderLayout4);
    jPanel6.setLayout(borderLayout3);
    jPanel5.setLayout(borderLayout2);
    jButton6.setEnabled(false);
    jButton6.setText("...");
    jButton5.setText("...");
    jButton5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton5_actionPerformed(e);
      }
    });
    jPanel2.setBorder(titledBorder1);
    jPanel2.setLayout(borderLayout1);
    jpnlFields.setLayout(gridLayout2);
    // Project filename and data file are display-only; the title field is editable and is read by
    // OK.
    txtFilename.setEditable(false);
    txtFilename.setText("jTextField1");
    jpnlLabels.setMinimumSize(new Dimension(80, 10));
    jpnlLabels.setPreferredSize(new Dimension(120, 10));
    jpnlLabels.setLayout(gridLayout1);
    txtTitle.setText("jTextField1");
    jlbPrjFilename.setText("Project filename:");
    // Both grids have five rows, so each label lines up with the field row added at the same
    // position.
    gridLayout2.setRows(5);
    gridLayout2.setVgap(2);
    gridLayout1.setRows(5);
    gridLayout1.setVgap(2);
    jLabel4.setPreferredSize(new Dimension(120, 16));
    jLabel4.setText("Ann. color scheme:");
    jLabel3.setText("Annotation file:");
    jLabel2.setText("Data file:");
    borderLayout5.setHgap(5);
    borderLayout4.setHgap(5);
    jLabel1.setText("Project title:");
    borderLayout3.setHgap(5);
    txtAnnFile.setText("jTextField1");
    borderLayout2.setHgap(5);
    txtDataFile.setEditable(false);
    txtDataFile.setText("jTextField1");
    jPanel1.setLayout(borderLayout7);
    jPanel4.setPreferredSize(new Dimension(14, 32));
    jPanel4.setLayout(flowLayout1);
    jButton2.setPreferredSize(new Dimension(75, 23));
    jButton2.setMnemonic('O');
    jButton2.setText("OK");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton1.setPreferredSize(new Dimension(75, 23));
    jButton1.setMnemonic('C');
    jButton1.setText("Cancel");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton7.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton7_actionPerformed(e);
      }
    });
    jButton7.setText("...");
    jpnlFields.setPreferredSize(new Dimension(250, 138));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.CENTER);
    jpnlLabels.add(jlbPrjFilename, null);
    jpnlLabels.add(jLabel1, null);
    jpnlLabels.add(jLabel2, null);
    jpnlLabels.add(jLabel3, null);
    jpnlLabels.add(jLabel4, null);
    jPanel1.add(jPanel4, BorderLayout.SOUTH);
    jPanel4.add(jButton2, null);
    jPanel4.add(jButton1, null);
    jPanel2.add(jpnlFields, BorderLayout.CENTER);
    jPanel2.add(jpnlLabels, BorderLayout.WEST);
    // The order of these adds must match the label order: filename, title, data file, annotation
    // file, color scheme.
    jpnlFields.add(txtFilename, null);
    jpnlFields.add(jPanel5, null);
    jPanel5.add(txtTitle, BorderLayout.CENTER);
    jpnlFields.add(jPanel8, null);
    jPanel8.add(txtDataFile, BorderLayout.CENTER);
    jPanel8.add(jButton6, BorderLayout.EAST);
    jpnlFields.add(jPanel7, null);
    jPanel7.add(txtAnnFile, BorderLayout.CENTER);
    jPanel7.add(jButton5, BorderLayout.EAST);
    jpnlFields.add(jPanel6, null);
    jPanel6.add(jcboColScheme, BorderLayout.CENTER);
    jPanel6.add(jButton7, BorderLayout.EAST);
  }


  /**
   * Replaces the placeholder texts set in jbInit with values from the clone.
   */
  private void prjInit() {
    txtFilename.setText(tmpProject.getOwpFileStr());
    txtTitle.setText(tmpProject.getTitle());
    txtDataFile.setText(tmpProject.getOwzFileStr());
    txtAnnFile.setText(tmpProject.getAnnFileStr());
  }


  /**
   * Rebuilds the combo from the global manager's schemes, then selects the original project's
   * scheme.
   */
  private void setUpColorSchemes() {
    jcboColScheme.removeAllItems();
    AnnColSchemeManager csMan = AnnColSchemeManager.getGlobalManager();
    Iterator i = csMan.iterator();
    while (i.hasNext()) {
      AnnColScheme colScheme = (AnnColScheme)i.next();
      jcboColScheme.addItem(colScheme);
    }
    // If that scheme is not among the added items, the combo keeps its current selection, which
    // after filling is the first scheme.
    jcboColScheme.setSelectedItem(orgProject.getColScheme());
  }
}
