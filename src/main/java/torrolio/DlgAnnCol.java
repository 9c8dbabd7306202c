/*
 * Lets the user browse and edit the colour schemes held by the global AnnColSchemeManager. The
 * list on the left mirrors the manager's iteration order and is rebuilt by fillList after every
 * change. Its selection feeds the table model, and each table edit fires the selected scheme's
 * change event so its users redraw. The buttons copy, rename, delete, import, export and assign a
 * scheme to the project given by setProject. Rename and Delete are offered only for schemes that
 * are not read-only.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * The annotation colour schemes of AnnColSchemeManager: edit the chosen one in its table, make
 * new ones, rename, delete, import and export them, and use one for the current project.
 */
public class DlgAnnCol extends JDialog implements DataConst {
  private OwzProject project = null;
  /**
   * The same manager instance is returned to every caller of getGlobalManager, so adds, renames
   * and removals made here change it for them too.
   */
  private AnnColSchemeManager man = AnnColSchemeManager.getGlobalManager();
  AnnColSchemeDM colSchemeDM = new AnnColSchemeDM();
  DefaultListModel lstModel = new DefaultListModel();
  JList jlstSchemes = new JList(lstModel);
  JTable jtabScheme = new JTable(colSchemeDM);
  JButton jbutNew = new JButton("New");
  JButton jbutRename = new JButton("Rename ...");
  JButton jbutDelete = new JButton("Delete");
  JButton jbutImport = new JButton("Import ...");
  JButton jbutExport = new JButton("Export ...");
  JButton jbutUse = new JButton("Use for this project");
  JButton jbutClose = new JButton("Close");
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JScrollPane jScrollPane2 = new JScrollPane();

  public DlgAnnCol() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Until setProject picks the project's own scheme, the manager's active scheme is selected;
    // setting the selection fires jlstSchemes_valueChanged, which loads the table.
    fillList(man.getActive());
  }

  private void jbInit() throws Exception {
    setTitle("Annotation color schemes");
    jPanel1.setLayout(new GridLayout(0, 1, 2, 2));
    jPanel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
    jScrollPane1.setPreferredSize(new Dimension(200, 250));
    jScrollPane2.setPreferredSize(new Dimension(250, 250));
    jlstSchemes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jlstSchemes.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        jlstSchemes_valueChanged(e);
      }
    });
    // Colour columns are drawn as filled cells and edited through a colour chooser instead of the
    // default text renderer and editor.
    jtabScheme.setDefaultRenderer(Color.class, new ColorRenderer());
    jtabScheme.setDefaultEditor(Color.class, new ColorEditor());
    colSchemeDM.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        // Any table edit is reported as a change of the selected scheme; with nothing selected
        // there is no one to notify.
        if (getSelected() != null) {
          getSelected().fireChangeEvent();
        }
      }
    });
    addButton(jbutNew, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutNew_actionPerformed(e);
      }
    });
    addButton(jbutRename, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutRename_actionPerformed(e);
      }
    });
    addButton(jbutDelete, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutDelete_actionPerformed(e);
      }
    });
    addButton(jbutImport, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutImport_actionPerformed(e);
      }
    });
    addButton(jbutExport, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutExport_actionPerformed(e);
      }
    });
    addButton(jbutUse, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutUse_actionPerformed(e);
      }
    });
    // Close sits alone in the bottom panel rather than in the button column, so addButton is not
    // used for it.
    jbutClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    this.getContentPane().add(jScrollPane1, BorderLayout.WEST);
    jScrollPane1.getViewport().add(jlstSchemes, null);
    this.getContentPane().add(jScrollPane2, BorderLayout.CENTER);
    jScrollPane2.getViewport().add(jtabScheme, null);
    this.getContentPane().add(jPanel1, BorderLayout.EAST);
    this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jbutClose, null);
  }

  /**
   * Wires the listener and stacks the button in the one-column grid on the right, in the order of
   * the calls.
   */
  private void addButton(JButton b, ActionListener l) {
    b.addActionListener(l);
    jPanel1.add(b, null);
  }

  /**
   * The dialog works on this project's scheme; null when no project tab is open.
   */
  public void setProject(OwzProject project) {
    this.project = project;
    // Using a scheme needs a project to assign it to; with null the list falls back to the
    // manager's active scheme.
    jbutUse.setEnabled(project != null);
    fillList(project == null ? man.getActive() : project.getColScheme());
  }

  AnnColScheme getSelected() {
    return (AnnColScheme) jlstSchemes.getSelectedValue();
  }

  /**
   * Rebuilds the list from the manager and reselects the given scheme, scrolling it into view.
   * Null, or a scheme the list does not hold, leaves nothing selected, so the table is cleared and
   * Rename and Delete turn off.
   */
  private void fillList(AnnColScheme selected) {
    lstModel.clear();
    for (Iterator i = man.iterator(); i.hasNext(); ) {
      lstModel.addElement(i.next());
    }
    jlstSchemes.setSelectedValue(selected, true);
  }

  void jlstSchemes_valueChanged(ListSelectionEvent e) {
    AnnColScheme cs = getSelected();
    colSchemeDM.setColScheme(cs);
    // With no selection both buttons are off, as they are for read-only schemes.
    boolean custom = cs != null && !cs.isReadOnly();
    jbutRename.setEnabled(custom);
    jbutDelete.setEnabled(custom);
  }

  /**
   * A copy of the chosen scheme, editable, under a free name.
   */
  void jbutNew_actionPerformed(ActionEvent e) {
    // Clones the selected scheme, or starts from a new AnnColScheme when nothing is selected;
    // either way the result is made writable, even when its source was read-only.
    AnnColScheme cs = getSelected() == null ? new AnnColScheme() : (AnnColScheme) getSelected().clone();
    cs.setReadOnly(false);
    // The name is made unique through the manager before the scheme joins it; fillList then
    // selects the new scheme.
    cs.setName(man.getUniqueName(cs, cs.getName()));
    man.add(cs);
    fillList(cs);
  }

  void jbutRename_actionPerformed(ActionEvent e) {
    AnnColScheme cs = getSelected();
    // Cancel returns null and a blank entry is ignored. Otherwise the trimmed name passes through
    // getUniqueName, so the stored name may differ from what was typed.
    String name = JOptionPane.showInputDialog(this, "New name:", cs.getName());
    if (name == null || name.trim().length() == 0) {
      return;
    }
    cs.setName(man.getUniqueName(cs, name.trim()));
    fillList(cs);
  }

  void jbutDelete_actionPerformed(ActionEvent e) {
    AnnColScheme cs = getSelected();
    // The Delete button is already disabled for read-only schemes, so this check is a second
    // guard.
    if (cs.isReadOnly()) {
      JOptionPane.showMessageDialog(this, "Built-in color schemes cannot be deleted.", "Error",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    man.remove(cs);
    // After removal the selection moves to the manager's active scheme.
    fillList(man.getActive());
  }

  /**
   * Each ColSchemeName ... DefaultColor block of a .col file becomes a scheme; one identical to
   * a known scheme is merged with it.
   */
  void jbutImport_actionPerformed(ActionEvent e) {
    File f = ToolBox.selectFile(new SimpleFileFilter[] {ToolBox.colFileFilter}, ToolBox.colFileFilter,
                                this, "Import color schemes");
    if (f == null) {
      return;
    }
    AnnColScheme cs = null;
    int c = 0;
    try {
      BufferedReader in = new BufferedReader(new FileReader(f));
      ArrayList block = null;
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // A line that starts with the scheme-name key opens a new block and drops any unfinished
        // one. Blank lines are skipped, and lines outside a block are ignored.
        if (line.startsWith(COLSCHEMENAME)) {
          block = new ArrayList();
        }
        if (block != null && line.trim().length() > 0) {
          block.add(line);
          // The default-colour line closes a block: its lines go to importAndMerge and the count
          // rises. For example, a file with two name lines, each later followed by a
          // default-colour line, gives two imports and reports 2.
          if (line.startsWith(COLSCHEMEDEFCOL)) {
            // cs keeps the scheme from the last complete block, which is selected at the end.
            cs = man.importAndMerge(block);
            block = null;
            c++;
          }
        }
      }
      in.close();
      JOptionPane.showMessageDialog(this, c + " color scheme(s) imported.", "Import completed",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception ex) {
      // A read error or a failure in importAndMerge stops the import, but blocks merged before it
      // stay in the manager.
      JOptionPane.showMessageDialog(this, "Failed to read the file: " + f.getPath() + "\n\n"
                                    + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
    // Selects the last imported scheme, or keeps the current selection when none was imported.
    fillList(cs == null ? getSelected() : cs);
  }

  void jbutExport_actionPerformed(ActionEvent e) {
    // Every scheme of the manager, in its order, is handed to the export dialog.
    ArrayList lst = new ArrayList();
    for (Iterator i = man.iterator(); i.hasNext(); ) {
      lst.add(i.next());
    }
    DlgAnnColExport dlg = new DlgAnnColExport();
    dlg.setData(lst);
    ToolBox.showDialog(dlg, true);
  }

  void jbutUse_actionPerformed(ActionEvent e) {
    // Makes the scheme the project's and the manager's active one, then fires the project's change
    // event so the views listening to the project redraw with it.
    AnnColScheme cs = getSelected();
    if (project == null || cs == null) {
      return;
    }
    project.setColScheme(cs);
    man.setActive(cs);
    project.fireChangeEvent();
  }

  /**
   * Draws a colour cell in its colour.
   */
  class ColorRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
      // An empty string is passed so no text is drawn; the cell value, a Color, becomes the
      // background instead.
      super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
      setBackground( (Color) value);
      return this;
    }
  }

  /**
   * Edits a colour cell with a colour chooser.
   */
  class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    /**
     * The button is the editor's component, and clicking it opens the chooser.
     */
    private JButton button = new JButton();
    /**
     * Colour of the cell being edited, set when editing starts and replaced by the chooser's
     * result.
     */
    private Color color;

    ColorEditor() {
      button.setBorderPainted(false);
      button.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
      // Cancel in the chooser returns null and ends editing without a change; a chosen colour
      // stops editing so the table stores getCellEditorValue.
      Color c = JColorChooser.showDialog(button, "Choose a color", color);
      if (c == null) {
        cancelCellEditing();
      }
      else {
        color = c;
        fireEditingStopped();
      }
    }

    public Object getCellEditorValue() {
      return color;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
      // The cell's current colour becomes the chooser's starting value and is shown on the button.
      color = (Color) value;
      button.setBackground(color);
      return button;
    }
  }
}
