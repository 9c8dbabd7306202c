/*
 * Forwards an All button click to the dialog's handler, which sets the export flag of every listed
 * scheme.
 */
package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlgAnnColExport_jbutSelAll_actionAdapter implements ActionListener {
  DlgAnnColExport adaptee;

  DlgAnnColExport_jbutSelAll_actionAdapter(DlgAnnColExport adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutSelAll_actionPerformed(e);
  }
}
