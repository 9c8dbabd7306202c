package torrolio;

/**
 * Builds SeqSet objects from the raw rows read from an oligo data file.
 */
public class SeqSetManager {
  public static final SeqSetManager globalSSM = new SeqSetManager();

  /**
   * The caller reuses its arrays for the next record, so the first n rows are copied.
   */
  public SeqSet addRaw(SeqData seqData, int[] len, int[] tm, int[][] scores, int n) {
    int[][] sc = new int[scores.length][];
    for (int i = 0; i < scores.length; i++) {
      // copyOf drops the rows past n, and would pad with zeros if n exceeded an array's length.
      sc[i] = java.util.Arrays.copyOf(scores[i], n);
    }
    return new SeqSet(seqData.seqName, seqData.seqStr, seqData.seqAnn, seqData.weightSet,
                      java.util.Arrays.copyOf(len, n), java.util.Arrays.copyOf(tm, n), sc);
  }

  public void addAnn(SeqSet ss, String ann) {
    // Set directly, so no change event is fired.
    ss.annotation = ann;
  }
}
