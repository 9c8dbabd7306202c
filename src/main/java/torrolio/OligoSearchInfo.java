package torrolio;

/**
 * What the user asked for in DlgPlacement.
 */
public class OligoSearchInfo {
  /**
   * Oligos to choose per sequence.
   */
  public int numOligos;
  /**
   * Least distance between the start positions of two chosen oligos.
   */
  public int minDistance;

  /**
   * Values are not checked; in SearchRunner a minDistance of 0 or less puts no limit on spacing.
   */
  public OligoSearchInfo(int numOligos, int minDistance) {
    this.numOligos = numOligos;
    this.minDistance = minDistance;
  }
}
