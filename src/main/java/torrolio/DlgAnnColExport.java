/*
 * Shows a dialog that lists annotation color schemes, each with a checkbox, and writes the export
 * text of the checked schemes to a .col file. The caller loads schemes through setData, which
 * replaces the table model's rows and checks each one. The All and None buttons rewrite every flag
 * through setAll, and clicking one checkbox changes one flag through setValueAt. OK reads the
 * model's list and flag map directly and builds the text before any file is chosen; it closes the
 * dialog only after a successful write, while Cancel closes it without writing.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class DlgAnnColExport extends JDialog implements DataConst {

  /**
   * Table model that keeps the schemes in display order in lstColSchemes and each scheme's export
   * flag in mapExport, keyed by the scheme object; getValueAt looks a row's scheme up in the map,
   * so both collections must hold the same objects.
   */
  class ExportDM extends AbstractTableModel {

    public ArrayList lstColSchemes = new ArrayList();
    /**
     * HashMap keys rely on the schemes' equals and hashCode, so schemes that compare equal share
     * one flag.
     */
    public HashMap mapExport = new HashMap();

    /**
     * Starts with one default-constructed, checked scheme, so the table has a row before setData
     * is called.
     */
    public ExportDM() {
      ArrayList lst = new ArrayList();
      lst.add(new AnnColScheme());
      setData(lst);
    }

    /**
     * Column 0 reports Boolean so JTable draws and edits it as a checkbox.
     */
    public Class getColumnClass(int c) {
      if (c == 0)
        return Boolean.class;
      return String.class;
    }

    public int getColumnCount() {
      return 2;
    }

    public String getColumnName(int col) {
      if (col == 0)
        return "Export";
      else
        return "Name";
    }

    public int getRowCount() {
      return lstColSchemes.size();
    }

    /**
     * The row must be below getRowCount; column 1 shows the scheme's toString text.
     */
    public Object getValueAt(int row, int col) {
      AnnColScheme cs = (AnnColScheme) lstColSchemes.get(row);
      if (col == 0)
        return mapExport.get(cs);
      else
        return "" + cs;
    }

    public boolean isCellEditable(int row, int col) {
      return (col == 0);
    }

    /**
     * Stores the same flag for every listed scheme, then tells the table to repaint the rows.
     */
    public void setAll(Boolean b) {

      for(Iterator i = lstColSchemes.iterator(); i.hasNext();)
        mapExport.put(i.next(), b);

      this.fireTableRowsUpdated(0, lstColSchemes.size());
    }

    /**
     * Copies the given elements into the model's own list in order and checks all of them, so
     * later changes to the caller's list do not alter the table; a scheme listed twice gets two
     * rows sharing one flag.
     */
    public void setData(ArrayList lst) {

      lstColSchemes.clear();
      mapExport.clear();

      for(Iterator i = lst.iterator(); i.hasNext();) {
        Object o = i.next();
        lstColSchemes.add(o);
        mapExport.put(o, Boolean.TRUE);
      }

      // A full data change makes the JTable read the row count again as well as the cells.
      this.fireTableDataChanged();
    }

    /**
     * JTable calls this when a checkbox in column 0 is toggled, passing the editor's Boolean as
     * val.
     */
    public void setValueAt(Object val, int row, int col) {
      AnnColScheme cs = (AnnColScheme) lstColSchemes.get(row);
      mapExport.put(cs, val);
      this.fireTableCellUpdated(row, col);
    }
  }

  Border border1;
  Border border2;
  TitledBorder titledBorder1;
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2;
  JPanel jPanel2;
  JButton jbutOK;
  JButton jbutCancel;
  JPanel jPanel3;
  JButton jbutSelAll;
  JButton jbutDesel;
  JPanel jPanel4;
  /**
   * Created in the field initializer so it exists before the constructor builds jtabCS on top of
   * it.
   */
  ExportDM exportDM = new ExportDM();
  GridLayout gridLayout1;
  FlowLayout flowLayout1;
  FlowLayout flowLayout2;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel5;
  JScrollPane jScrollPane1;
  JTable jtabCS;
  JLabel jLabel1;

  public DlgAnnColExport() {

    borderLayout2 = new BorderLayout();
    jPanel2 = new JPanel();
    jbutOK = new JButton();
    jbutCancel = new JButton();
    jPanel3 = new JPanel();
    jbutSelAll = new JButton();
    jbutDesel = new JButton();
    jPanel4 = new JPanel();
    gridLayout1 = new GridLayout();
    flowLayout1 = new FlowLayout();
    flowLayout2 = new FlowLayout();
    jPanel5 = new JPanel();
    jScrollPane1 = new JScrollPane();
    jtabCS = new JTable(exportDM);
    jLabel1 = new JLabel();

    // A failure while building or sizing the components is only printed, so a partly built dialog
    // can still be returned.
    try {
      jbInit();
      customInit();
    }

    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void customInit() {
    setTitle("Export annotation color schemes");
    setSize(300, 500);
    // Keeps the checkbox column narrow so the name column takes the remaining width.
    jtabCS.getColumnModel().getColumn(0).setMaxWidth(50);
  }

  private void jbInit() throws Exception {
    border1 =
        BorderFactory.createCompoundBorder(BorderFactory.
                                           createLineBorder(Color.black, 2),
                                           BorderFactory.createEmptyBorder(5, 5,
        5, 5));
    border2 =
        BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
    titledBorder1 =
        new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
        Color.white, Color.white, new Color(99, 99, 99), new Color(142, 142, 142)), "");
    jPanel1.setLayout(borderLayout1);
    jbutOK.setPreferredSize(new Dimension(80, 26));
    jbutOK.setMnemonic('O');
    jbutOK.setText("OK");
    jbutOK.addActionListener(new DlgAnnColExport_jbutOK_actionAdapter(this));
    jbutCancel.setPreferredSize(new Dimension(80, 26));
    jbutCancel.setMnemonic('C');
    jbutCancel.setText("Cancel");
    jbutCancel.addActionListener(new DlgAnnColExport_jbutCancel_actionAdapter(this));
    jbutSelAll.setPreferredSize(new Dimension(63, 26));
    jbutSelAll.setMnemonic('A');
    jbutSelAll.setSelected(false);
    jbutSelAll.setText("All");
    jbutSelAll.addActionListener(new DlgAnnColExport_jbutSelAll_actionAdapter(this));
    jbutDesel.setMnemonic('N');
    jbutDesel.setText("None");
    jbutDesel.addActionListener(new DlgAnnColExport_jbutDesel_actionAdapter(this));
    jPanel4.setLayout(gridLayout1);
    jPanel3.setLayout(flowLayout1);
    jPanel2.setLayout(flowLayout2);
    jPanel5.setBorder(titledBorder1);
    jPanel5.setLayout(borderLayout2);
    jScrollPane1.setBorder(null);
    flowLayout2.setAlignment(FlowLayout.CENTER);
    jPanel4.setBorder(null);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jLabel1.setPreferredSize(new Dimension(50, 16));
    jLabel1.setText("Select :");
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel2.add(jbutOK, null);
    jPanel2.add(jbutCancel, null);
    jPanel3.add(jLabel1, null);
    jPanel3.add(jbutSelAll, null);
    jPanel3.add(jbutDesel, null);
    jPanel1.add(jPanel4, BorderLayout.SOUTH);
    jPanel4.add(jPanel2, null);
    jPanel1.add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(jScrollPane1, BorderLayout.CENTER);
    jPanel5.add(jPanel3, BorderLayout.SOUTH);
    // Placing the table in the scroll pane's viewport lets the rows scroll when they exceed the
    // dialog height.
    jScrollPane1.getViewport().add(jtabCS, null);
  }

  void jbutCancel_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  void jbutDesel_actionPerformed(ActionEvent e) {
    this.exportDM.setAll(Boolean.FALSE);
  }

  /**
   * Concatenates exportToString of each checked scheme in table order, adds no separator, and
   * counts them; for example, three rows with the middle one unchecked give c = 2 and the first
   * scheme's text followed by the third's.
   */
  void jbutOK_actionPerformed(ActionEvent e) {

    String colStrings = "";
    AnnColScheme sc;
    int c = 0;

    for(Iterator i = exportDM.lstColSchemes.iterator(); i.hasNext();) {
      sc = (AnnColScheme) i.next();
      // Boolean.TRUE.equals treats a missing or null flag as unchecked.
      if (Boolean.TRUE.equals(exportDM.mapExport.get(sc))) {
        colStrings = colStrings + sc.exportToString();
        c++;
      }
    }

    // With nothing checked the method returns silently and the dialog stays open.
    if (c == 0)
      return;

    JFileChooser dlg = ToolBox.getGlobalFileChooser();
    dlg.setFileFilter(ToolBox.colFileFilter);
    // A file chosen earlier is replaced by its parent folder, so the save dialog opens in that
    // folder without proposing the old name.
    File of = dlg.getSelectedFile();

    if (of != null) {
      of = of.getParentFile();
      dlg.setSelectedFile(of);
    }

    dlg.setDialogTitle("Export color scheme(s) to file");

    // Only an approved file goes on to be written.
    if (dlg.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
      return;

    File f = dlg.getSelectedFile();
    String s = f.getPath();
    // Appends the extension unless the path already ends with it, so data becomes data.col and
    // data.col is kept; the test is case-sensitive, so data.COL becomes data.COL.col.
    if (!s.endsWith(".col"))
      f = new File(s + ".col");

    // FileWriter overwrites an existing file without asking and uses the platform default charset;
    // try-with-resources closes the writer even when the write fails.
    try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
      bw.write(colStrings);
      bw.flush();
      bw.close();

      JOptionPane.showMessageDialog(this, "Export completed.\n\n" + c +
                                    " item(s) exported.\n\n" + "Filename: " +
                                    f.getPath(), "Export completed",
                                    JOptionPane.INFORMATION_MESSAGE);

      // The dialog closes only on success; after an error it stays open so the user can try
      // another file.
      this.dispose();
    }

    catch(Exception ex) {
      JOptionPane.showMessageDialog(this,
                                    "An error occured while writing to the file.\n\nError message:" +
                                    ex.getMessage(), "Export failed",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  void jbutSelAll_actionPerformed(ActionEvent e) {
    this.exportDM.setAll(Boolean.TRUE);
  }

  /**
   * Without a call here the table shows only the default scheme created in ExportDM's constructor.
   */
  public void setData(ArrayList lst) {
    this.exportDM.setData(lst);
  }
}
