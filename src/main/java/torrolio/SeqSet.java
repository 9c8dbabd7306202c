package torrolio;

import java.util.ArrayList;

/**
 * One sequence with the oligo data of every start position: oligo length, Tm (tenths of a
 * degree) and one score per parameter, and the oligos the user has chosen.
 */
public class SeqSet extends SimpleEventHandler {
  private String seqName;
  private String seq;
  String annotation;
  private WeightSet weightSet;
  /**
   * len, tm and each row of scores are indexed by start position; size() trusts len.length for all
   * of them.
   */
  private int[] len;
  private int[] tm;
  private int[][] scores;
  /**
   * Start positions of the chosen oligos; the first one is the primary oligo.
   */
  private ArrayList selectedOligos = new ArrayList();
  public boolean includeInExport = true;

  public SeqSet(String seqName, String seq, String annotation, WeightSet weightSet,
                int[] len, int[] tm, int[][] scores) {
    this.seqName = seqName;
    this.seq = seq;
    this.annotation = annotation;
    this.weightSet = weightSet;
    this.len = len;
    this.tm = tm;
    this.scores = scores;
    // Weight changes reach this set's listeners with the WeightSet as source.
    weightSet.addChangeListener(this);
    // The first choice is the best weighted position; with no positions nothing is chosen.
    int best = bestPosition();
    if (best > -1) {
      selectedOligos.add(new Integer(best));
    }
  }

  private int bestPosition() {
    int best = -1;
    for (int i = 0; i < len.length; i++) {
      // Strict comparison keeps the first of equal scores.
      if (best < 0 || getWeightedScore(i) > getWeightedScore(best)) {
        best = i;
      }
    }
    return best;
  }

  public String getSeqName() {
    return seqName;
  }

  public String getSeq() {
    return seq;
  }

  public String getAnnotation() {
    return annotation;
  }

  public WeightSet getScoreWeights() {
    return weightSet;
  }

  /**
   * @return the number of start positions with oligo data
   */
  public int size() {
    return len.length;
  }

  public int getLen(int pos) {
    return len[pos];
  }

  public double getTm(int pos) {
    // A stored 723 reads as 72.3.
    return tm[pos] / 10d;
  }

  public int getScore(int scoreNum, int pos) {
    return scores[scoreNum][pos];
  }

  /**
   * The scores at a position averaged with the weights of the WeightSet.
   */
  public double getWeightedScore(int pos) {
    double[] w = weightSet.getWeights();
    double sum = 0, wsum = 0;
    // Only as many scores as there are weights count: weights {1, 3} on scores 40 and 80 give (40
    // + 240) / 4 = 70.
    for (int i = 0; i < scores.length && i < w.length; i++) {
      sum += w[i] * scores[i][pos];
      wsum += w[i];
    }
    // All-zero weights give 0 rather than NaN.
    return wsum == 0 ? 0 : sum / wsum;
  }

  public int getSelectedOligoListSize() {
    return selectedOligos.size();
  }

  public int getSelectedOligoFromList(int j) {
    return ( (Integer) selectedOligos.get(j)).intValue();
  }

  /**
   * Makes pos the only chosen oligo.
   */
  public void setSelectedOligo(int pos) {
    selectedOligos.clear();
    selectedOligos.add(new Integer(pos));
    fireChangeEvent();
  }

  /**
   * Adds pos to the chosen oligos, as the primary one when primary is set.
   */
  public void addNewSelectedOligo(boolean primary, int pos) {
    Integer p = new Integer(pos);
    // remove(Object), not remove(int), as p is an Integer; an already chosen pos is moved, never
    // doubled.
    selectedOligos.remove(p);
    // Index 0 makes pos primary; otherwise it goes last.
    selectedOligos.add(primary ? 0 : selectedOligos.size(), p);
    fireChangeEvent();
  }
}
