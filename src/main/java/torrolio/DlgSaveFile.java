/*
 * Lays out a save-location form with a filename field, and a directory field with a "..." button,
 * inside a titled box. Two buttons sit below in a right-aligned row. No action listeners are
 * registered, so pressing any button has no effect, and the fields keep their initial texts.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Layout-only dialog; every component is a field set up by jbInit.
 */
public class DlgSaveFile extends JDialog {
  private Border border1;
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private TitledBorder titledBorder1;
  private BorderLayout borderLayout1;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private BorderLayout borderLayout2;
  private JPanel jPanel7;
  private BorderLayout borderLayout3;
  private JPanel jPanel8;
  private JPanel jPanel9;
  private BorderLayout borderLayout4;
  private JLabel jLabel1;
  private JTextField jtxtFilename;
  private BorderLayout borderLayout5;
  private JLabel jLabel2;
  private JButton jbutDir;
  private JTextField jtxtDir;
  private JPanel jPanel10;
  private JButton jButton1;
  private JButton jButton2;
  private FlowLayout flowLayout1;

  /**
   * Components are created here and configured and placed by jbInit; any exception there is only
   * printed.
   */
  public DlgSaveFile() {
    borderLayout1 = new BorderLayout();
    jPanel3 = new JPanel();
    jPanel4 = new JPanel();
    jPanel5 = new JPanel();
    jPanel6 = new JPanel();
    borderLayout2 = new BorderLayout();
    jPanel7 = new JPanel();
    borderLayout3 = new BorderLayout();
    jPanel8 = new JPanel();
    jPanel9 = new JPanel();
    borderLayout4 = new BorderLayout();
    jLabel1 = new JLabel();
    jtxtFilename = new JTextField();
    borderLayout5 = new BorderLayout();
    jLabel2 = new JLabel();
    jbutDir = new JButton();
    jtxtDir = new JTextField();
    jPanel10 = new JPanel();
    flowLayout1 = new FlowLayout();
    jButton1 = new JButton();
    jButton2 = new JButton();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Nests panels with BorderLayouts: the titled box sits in the center of jPanel1, surrounded by
   * empty panels on its four sides.
   */
  private void jbInit() throws Exception {
    border1 = BorderFactory.createEtchedBorder(Color.white,
        new Color(178, 178, 178));
    titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
        Color.white, new Color(178, 178, 178)), "Save location");
    // Only the height counts here, because jPanel1 goes in the content pane's NORTH slot, which
    // uses the preferred height.
    jPanel1.setPreferredSize(new Dimension(10, 100));
    jPanel1.setLayout(borderLayout1);
    jPanel6.setBorder(titledBorder1);
    jPanel6.setLayout(borderLayout2);
    // Height 50 holds the two 22-pixel rows plus the 4-pixel vertical gap between them: 22 + 4 +
    // 22 = 48.
    jPanel7.setPreferredSize(new Dimension(12, 50));
    jPanel7.setLayout(borderLayout3);
    jPanel8.setPreferredSize(new Dimension(10, 22));
    jPanel8.setLayout(borderLayout4);
    jPanel9.setPreferredSize(new Dimension(10, 22));
    jPanel9.setLayout(borderLayout5);
    // Equal 100-pixel label widths make both text fields start at the same x position.
    jLabel1.setPreferredSize(new Dimension(100, 16));
    jLabel1.setLabelFor(jtxtFilename);
    jLabel1.setText("Filename:");
    jtxtFilename.setText("jTextField1");
    borderLayout3.setHgap(2);
    borderLayout3.setVgap(4);
    jLabel2.setPreferredSize(new Dimension(100, 16));
    jLabel2.setLabelFor(jtxtDir);
    jLabel2.setText("Directory:");
    jbutDir.setPreferredSize(new Dimension(30, 26));
    jbutDir.setText("...");
    jtxtDir.setText("jTextField2");
    borderLayout4.setHgap(4);
    borderLayout5.setHgap(4);
    jPanel10.setPreferredSize(new Dimension(10, 35));
    jPanel10.setLayout(flowLayout1);
    jButton1.setText("jButton1");
    // Buttons gather at the right edge; jButton2 is added first, so it sits to the left of
    // jButton1.
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jButton2.setText("jButton2");
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    // These four panels are empty; with their default FlowLayout each prefers 10 by 10, so they
    // act as margins around the titled box.
    jPanel1.add(jPanel2, BorderLayout.NORTH);
    jPanel1.add(jPanel3, BorderLayout.EAST);
    jPanel1.add(jPanel4, BorderLayout.SOUTH);
    jPanel1.add(jPanel5, BorderLayout.WEST);
    jPanel1.add(jPanel6, BorderLayout.CENTER);
    // SOUTH places the two field rows at the bottom of the titled box.
    jPanel6.add(jPanel7, BorderLayout.SOUTH);
    jPanel7.add(jPanel8, BorderLayout.NORTH);
    jPanel8.add(jLabel1, BorderLayout.WEST);
    jPanel8.add(jtxtFilename, BorderLayout.CENTER);
    jPanel7.add(jPanel9, BorderLayout.CENTER);
    jPanel9.add(jLabel2, BorderLayout.WEST);
    jPanel9.add(jbutDir, BorderLayout.EAST);
    jPanel9.add(jtxtDir, BorderLayout.CENTER);
    this.getContentPane().add(jPanel10, BorderLayout.SOUTH);
    jPanel10.add(jButton2, null);
    jPanel10.add(jButton1, null);
  }
}
