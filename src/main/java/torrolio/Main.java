/*
 * Creates, titles, sizes, centres and shows the main window on the Swing event thread.
 */
package torrolio;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

/**
 * Starts the program: builds the main window and shows it.
 */
public class Main {
  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        FrameSeqSet frame = new FrameSeqSet();
        frame.setTitle("torrolio - oligo design " + DataConst.OLIGOWIZVERSION);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Caps the window at 1100 by 800 but never larger than the screen; on a 1024x768 screen it
        // becomes 1024x768.
        frame.setSize(Math.min(1100, screen.width), Math.min(800, screen.height));
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
      }
    });
  }
}
