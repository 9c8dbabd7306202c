/*
 * Collects the number of oligos per sequence, the least spacing between them, and whether to apply
 * them to the selected sequence or to all. OK checks the two numbers, closes this dialog and opens
 * DlgSearching with the project's sequence collection, the values and the all-sequences choice.
 * setProject must be called before OK, since the project is used without a null check.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks how many oligos to place per sequence and the least distance between them, for the
 * selected sequence or all, and runs the search in DlgSearching.
 */
public class DlgPlacement extends JDialog {
  private OwzProject project = null;
  JTextField jtxtNumOligos = new JTextField("1");
  JTextField jtxtMinDistance = new JTextField("100");
  JRadioButton jrbSelected = new JRadioButton("Selected sequence", true);
  JRadioButton jrbAll = new JRadioButton("All sequences");
  private ButtonGroup bgrpApply = new ButtonGroup();
  JButton jbutOK = new JButton("OK");
  JButton jbutCancel = new JButton("Cancel");
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();

  public DlgPlacement() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("Place oligos");
    jPanel1.setLayout(new GridLayout(0, 2, 5, 5));
    jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
    // The group makes the two choices exclusive, and the selected-sequence choice starts on.
    bgrpApply.add(jrbSelected);
    bgrpApply.add(jrbAll);
    jbutOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutOK_actionPerformed(e);
      }
    });
    jbutCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    jPanel1.add(new JLabel("Oligos per sequence:"));
    jPanel1.add(jtxtNumOligos);
    jPanel1.add(new JLabel("Least distance (bases):"));
    jPanel1.add(jtxtMinDistance);
    jPanel1.add(jrbSelected);
    jPanel1.add(jrbAll);
    jPanel2.add(jbutOK);
    jPanel2.add(jbutCancel);
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
  }

  public void setProject(OwzProject project) {
    this.project = project;
  }

  void jbutOK_actionPerformed(ActionEvent e) {
    OligoSearchInfo info;
    try {
      // Non-integer text, fewer than 1 oligo and a negative distance all lead to the same message.
      // The two limits are checked on the values read back from the info object. For example, 2
      // and -5 give the message and keep the dialog open.
      info = new OligoSearchInfo(Integer.parseInt(jtxtNumOligos.getText().trim()),
                                 Integer.parseInt(jtxtMinDistance.getText().trim()));
      if (info.numOligos < 1 || info.minDistance < 0) {
        throw new NumberFormatException();
      }
    }
    catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, "Please enter a whole number of at least 1 oligo and a "
                                    + "distance of 0 or more.", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // This dialog is closed before the search dialog is shown.
    dispose();
    DlgSearching dlg = new DlgSearching(project.getSeqSetCollection(), info, jrbAll.isSelected());
    ToolBox.showDialog(dlg, true);
  }
}
