/*
 * Builds a read-only dialog that shows a short description of the program, the version constant
 * and two citation references from DataConst, with an OK button that disposes it. The constructor
 * lays everything out through jbInit, and a failure there is only printed, which leaves a partly
 * built dialog.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The version and the references of the program.
 */
public class DlgAbout extends JDialog implements DataConst {
  JTextArea jtxtAbout = new JTextArea();
  JButton jbutOK = new JButton("OK");
  private JPanel jPanel1 = new JPanel();

  public DlgAbout() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("About");
    // Not editable and not opaque, so the text area reads like a label on the dialog's background,
    // and the empty border gives the text a 10-pixel margin.
    jtxtAbout.setEditable(false);
    jtxtAbout.setOpaque(false);
    jtxtAbout.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    jtxtAbout.setText("Oligo design for microarrays\n" + OLIGOWIZVERSION + "\n\nPlease cite:\n\n"
                      + REFOLIGOWIZ1 + "\n\n" + REFOLIGOWIZ2);
    jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER));
    jbutOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    jPanel1.add(jbutOK);
    this.getContentPane().add(jtxtAbout, BorderLayout.CENTER);
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
  }
}
