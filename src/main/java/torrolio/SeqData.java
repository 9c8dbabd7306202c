package torrolio;

/**
 * One sequence record while an oligo data file is read.
 */
public class SeqData {
  public String seqName = "";
  public String seqStr = "";
  public String seqAnn = "";
  /**
   * Must be set before SeqSetManager.addRaw, as SeqSet registers itself on it.
   */
  public WeightSet weightSet = null;
}
