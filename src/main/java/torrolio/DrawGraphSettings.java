package torrolio;

/**
 * Ranges, ticks and margins (pixels) of a DrawGraph.
 */
public class DrawGraphSettings {
  /**
   * JSeqEdit sets xmax and xTick anew for each sequence it draws.
   */
  public double xmin = 0, xmax = 100, ymin = 0, ymax = 100;
  public double xTick = 10, yTick = 20;
  public int mLeft = 40, mRight = 10, mUp = 10, mDown = 20;
  public int xTickW = 4, yTickW = 4;
  public boolean xTickLabel = true;
}
