/*
 * Shows a read-only HTML help page, loaded from the help.html resource beside this class, in a
 * scrolling pane with a Close button. Loading happens inside jbInit, so a missing resource or a
 * read error is only printed by the constructor and leaves the dialog partly built.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Help on the menus and the query page, from help.html beside this class.
 */
public class DlgHelp extends JDialog {
  JEditorPane jepHelp = new JEditorPane();
  JButton jbutClose = new JButton("Close");
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JPanel jPanel1 = new JPanel();

  public DlgHelp() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("Help");
    jepHelp.setEditable(false);
    jepHelp.setContentType("text/html");
    // The whole resource is read at once, decoded as UTF-8 and set as the pane's HTML text.
    jepHelp.setText(new String(DlgHelp.class.getResourceAsStream("help.html").readAllBytes(), "UTF-8"));
    jScrollPane1.setPreferredSize(new Dimension(600, 500));
    jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
    jbutClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    jPanel1.add(jbutClose);
    this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jepHelp, null);
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
  }
}
