/*
 * Progress dialog for an oligo search over a sequence collection. show() creates and starts a
 * SearchRunner with the stored arguments and this dialog, then displays the window. updateProgress
 * sets the bar's range and value. The Cancel button and closing the window both stop the runner
 * and dispose the dialog, but only once show() has created it.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

public class DlgSearching
    extends JDialog {
  private SeqSetCollection seqs;
  private OligoSearchInfo searchInfo;
  /**
   * Stays null until show(), which makes the cancel handler do nothing before then.
   */
  private SearchRunner runner = null;
  private boolean applyToAll;
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JLabel jlbSearching = new JLabel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JButton jcmdCancel = new JButton();
  private JProgressBar jpbProgress = new JProgressBar();
  private Border border1;
  private JPanel jPanel4 = new JPanel();
  private JPanel jPanel5 = new JPanel();
  /**
   * Construct the dialog
   */
  public DlgSearching(SeqSetCollection seqs, OligoSearchInfo searchInfo,
                      boolean applyToAll) {
    this.seqs=seqs;
    this.searchInfo=searchInfo;
    this.applyToAll=applyToAll;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Component initialization
   */
  private void jbInit() throws Exception {
    border1=BorderFactory.createEmptyBorder(5,15,5,15);
    jlbSearching.setFont(new Font("Dialog", Font.PLAIN, 30));
    jlbSearching.setText("Searching ...");
    jPanel2.setLayout(borderLayout1);
    jPanel2.setBorder(border1);
    jPanel2.setPreferredSize(new Dimension(178, 70));
    jcmdCancel.setMnemonic('C');
    jcmdCancel.setText("Cancel");
    jcmdCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcmdCancel_actionPerformed(e);
      }
    });
    jpbProgress.setFont(new Font("Dialog", Font.PLAIN, 10));
    jpbProgress.setMinimumSize(new Dimension(200, 16));
    jpbProgress.setPreferredSize(new Dimension(140, 18));
    // The default range is 0 to 100, so the model clamps 110 to 100 and the bar starts out full
    // until updateProgress is called.
    jpbProgress.setValue(110);
    jpbProgress.setStringPainted(true);
    this.getContentPane().add(jPanel1,  BorderLayout.CENTER);
    jPanel1.add(jlbSearching, null);
    this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jPanel4, BorderLayout.SOUTH);
    jPanel4.add(jcmdCancel, null);
    jPanel2.add(jPanel5,  BorderLayout.NORTH);
    jPanel5.add(jpbProgress, null);
    // Closing the window cancels the search, as the Cancel button does.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // The event argument is not used by the handler, so null is passed.
        jcmdCancel_actionPerformed(null);
      }
    });
  }

  /**
   * Stops the runner and closes; without a runner this does nothing, so the window stays open.
   */
  void jcmdCancel_actionPerformed(ActionEvent e) {
    if (runner!=null){
      runner.stop();
      dispose();
    }
  }

  /**
   * Each call builds a fresh runner and replaces the reference, so cancel stops only the latest
   * one.
   */
  public void show(){
    runner=new SearchRunner(seqs, searchInfo,applyToAll,this);
    runner.start();
    super.show();
  }

  /**
   * Out-of-range values are clamped by the bar's model; for example (0, 50, 25) shows 50%.
   */
  public void updateProgress(int min, int max, int value){
    jpbProgress.setMaximum(max);
    jpbProgress.setMinimum(min);
    jpbProgress.setValue(value);
    jpbProgress.repaint();
  }

}
