/*
 * Accepts a component only if it is a text field whose text parses as a double within the
 * constructor's range; anything else fails.
 */
package torrolio;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class DoubleInputVerifier extends InputVerifier implements Debug {
  private double minval=0.0;
  private double maxval=0.0;

  public DoubleInputVerifier(double minval, double maxval) {
    this.minval=minval;
    this.maxval=maxval;
  }

  public boolean verify(JComponent comp) {

    double value;
    boolean result=false;
    if (comp instanceof JTextField){
      String s=((JTextField)comp).getText();
      try {
        value=Double.parseDouble(s);
        // Both bounds are inclusive: with 0 to 1, both 0 and 1 pass.
        result=((value>=minval) && (value<=maxval));
      }
      catch (Exception e) { }
    }
    return result;
  }
}
