package torrolio;

/**
 * The weights of the scores of an oligo data file, with the scores' names. One WeightSet is shared
 * by every SeqSet read from the same file.
 */
public class WeightSet extends SimpleEventHandler {
  private double[] weights;
  private String[] names;

  public WeightSet(double[] weights, String[] names) {
    this.weights = (double[]) weights.clone();
    this.names = names;
  }

  public double[] getWeights() {
    // This is the stored array itself. Writing into it changes the shared weights without a change
    // event.
    return weights;
  }

  public String[] getNames() {
    return names;
  }

  public int numWeights() {
    return weights.length;
  }

  public void setWeights(double[] weights) {
    this.weights = (double[]) weights.clone();
    fireChangeEvent();
  }
}
