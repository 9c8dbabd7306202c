/*
 * Presents the numeric and boolean parameters of an OwzQuery as form fields, each numeric field
 * with its own DoubleInputVerifier. showQuery fills the fields from a query. buildQuery checks
 * every numeric field with its verifier and, only when all pass, copies the fields back into the
 * query held by the QueryRunner given through setQueryRunner. The comments area is read-only and
 * is never written back.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The parameter fields of the query editor.
 */
public class JQueryData extends JPanel {
  private QueryRunner queryRunner = null;
  private BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Two columns, label then field, with as many rows as are added.
   */
  private GridLayout gridLayout1 = new GridLayout(0, 2, 5, 2);
  private JPanel jpnlFields = new JPanel();
  JTextField jtxtTm = new JTextField();
  JTextField jtxtLenAim = new JTextField();
  JTextField jtxtLenMin = new JTextField();
  JTextField jtxtLenMax = new JTextField();
  JCheckBox jchkAutoLen = new JCheckBox("Automatic oligo length");
  JTextField jtxtHomMinLen = new JTextField();
  JTextField jtxtHomMinPerc = new JTextField();
  JTextField jtxtHomMaxPerc = new JTextField();
  JTextField jtxtHomMaxCutoff = new JTextField();
  JCheckBox jchkDnaRna = new JCheckBox("DNA/RNA hybridization");
  JTextField jtxtPosPref = new JTextField();
  JTextArea jtxtComments = new JTextArea(3, 20);

  public JQueryData() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jpnlFields.setLayout(gridLayout1);
    addField("Aim Tm (C):", jtxtTm, 0, 150);
    addField("Oligo length aim:", jtxtLenAim, 1, 1000);
    addField("Oligo length min:", jtxtLenMin, 1, 1000);
    addField("Oligo length max:", jtxtLenMax, 1, 1000);
    // An empty label keeps the checkbox in the field column of the two-column grid.
    jpnlFields.add(new JLabel(""));
    jpnlFields.add(jchkAutoLen);
    addField("Homology min length:", jtxtHomMinLen, 1, 1000);
    addField("Homology min %:", jtxtHomMinPerc, 0, 100);
    addField("Homology max %:", jtxtHomMaxPerc, 0, 100);
    addField("Homology max cutoff %:", jtxtHomMaxCutoff, 0, 100);
    addField("3' preference (bases):", jtxtPosPref, 0, 1000000);
    jpnlFields.add(new JLabel(""));
    jpnlFields.add(jchkDnaRna);
    jtxtComments.setEditable(false);
    jtxtComments.setLineWrap(true);
    this.add(jpnlFields, BorderLayout.NORTH);
    this.add(new JScrollPane(jtxtComments), BorderLayout.CENTER);
  }

  /**
   * Attaches a verifier built from the field's bounds, then adds the label and the field as one
   * row.
   */
  private void addField(String label, JTextField field, double min, double max) {
    field.setInputVerifier(new DoubleInputVerifier(min, max));
    jpnlFields.add(new JLabel(label));
    jpnlFields.add(field);
  }

  public void setQueryRunner(QueryRunner qr) {
    queryRunner = qr;
  }

  /**
   * Shows the parameters of q, a query or a predefined set.
   */
  public void showQuery(OwzQuery q) {
    jtxtTm.setText("" + q.pTm);
    jtxtLenAim.setText("" + q.pOligoLenAim);
    jtxtLenMin.setText("" + q.pOligoLenMin);
    jtxtLenMax.setText("" + q.pOligoLenMax);
    jchkAutoLen.setSelected(q.pAutoOligoLen);
    jtxtHomMinLen.setText("" + q.pHomMinLen);
    jtxtHomMinPerc.setText("" + q.pHomMinPerc);
    jtxtHomMaxPerc.setText("" + q.pHomMaxPerc);
    jtxtHomMaxCutoff.setText("" + q.pHomMaxCutoff);
    jchkDnaRna.setSelected(q.pDnaRna);
    jtxtPosPref.setText("" + q.pPosPref);
    jtxtComments.setText(q.comments);
  }

  /**
   * Writes the fields into the runner's query.
   * @return the query, or null after telling the user which field is wrong (or with no runner
   * set yet)
   */
  public OwzQuery buildQuery() {
    // Without a runner there is no query to fill, so null is returned without a message.
    if (queryRunner == null) {
      return null;
    }
    OwzQuery q = queryRunner.getQuery();
    // Every numeric field is checked before any value is written, so one bad value leaves the
    // query unchanged.
    JTextField[] fields = {jtxtTm, jtxtLenAim, jtxtLenMin, jtxtLenMax, jtxtHomMinLen, jtxtHomMinPerc,
        jtxtHomMaxPerc, jtxtHomMaxCutoff, jtxtPosPref};
    for (int i = 0; i < fields.length; i++) {
      if (!fields[i].getInputVerifier().verify(fields[i])) {
        JOptionPane.showMessageDialog(this, "Invalid value: '" + fields[i].getText() + "'",
                                      "Error", JOptionPane.ERROR_MESSAGE);
        fields[i].requestFocus();
        return null;
      }
    }
    // Tm stays a double, while the other numbers below are truncated to int.
    q.pTm = Double.parseDouble(jtxtTm.getText());
    // The text is parsed as a double and cast, so 25.9, if the verifier accepts it, becomes 25.
    q.pOligoLenAim = (int) Double.parseDouble(jtxtLenAim.getText());
    q.pOligoLenMin = (int) Double.parseDouble(jtxtLenMin.getText());
    q.pOligoLenMax = (int) Double.parseDouble(jtxtLenMax.getText());
    q.pAutoOligoLen = jchkAutoLen.isSelected();
    q.pHomMinLen = (int) Double.parseDouble(jtxtHomMinLen.getText());
    q.pHomMinPerc = (int) Double.parseDouble(jtxtHomMinPerc.getText());
    q.pHomMaxPerc = (int) Double.parseDouble(jtxtHomMaxPerc.getText());
    q.pHomMaxCutoff = (int) Double.parseDouble(jtxtHomMaxCutoff.getText());
    q.pDnaRna = jchkDnaRna.isSelected();
    q.pPosPref = (int) Double.parseDouble(jtxtPosPref.getText());
    // The runner's own query object is returned, now changed.
    return q;
  }
}
