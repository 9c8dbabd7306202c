package torrolio;

import java.io.File;

/**
 * A query to the scoring server: input and output files, species, parameters and the state of
 * its job. The query owns the SeqSetCollection that its result is read into.
 * <br/>Status: 0 new, 1 editable copy, 2 submit requested, 3 job id imported, 4 results on disk,
 * 5 running, 6 error.
 */
public class OwzQuery extends SimpleEventHandler {
  public OwzServer server = new OwzServer();
  public File fastaFile = null;
  public File owzFile = null;
  public String species = "";
  public String comments = "";
  public String jobId = "";
  /**
   * Used as an index into StatusCellRenderer.STATUSTEXT, so it must stay within 0 to 6.
   */
  public int status = 0;
  public String predefName = "";
  public double pTm = 72.0;
  public int pOligoLenAim = 45;
  public int pOligoLenMin = 40;
  public int pOligoLenMax = 50;
  public boolean pAutoOligoLen = true;
  public int pHomMinLen = 15;
  public int pHomMinPerc = 75;
  public int pHomMaxPerc = 100;
  /**
   * Whole percent.
   */
  public int pHomMaxCutoff = 75;
  public boolean pDnaRna = false;
  public int pPosPref = 600;
  private SeqSetCollection seqSetCollection = new SeqSetCollection();

  public SeqSetCollection getSeqSetCollection() {
    return seqSetCollection;
  }

  /**
   * The copy has its own server settings and an empty collection.
   */
  public Object clone() {
    // The superclass clone gives the copy no listeners; Strings and Files are immutable, so
    // sharing them is enough.
    OwzQuery q = (OwzQuery)super.clone();
    // Its own server, so changing the copy's URL, email or species lists leaves the original
    // alone.
    q.server = (OwzServer) server.clone();
    q.seqSetCollection = new SeqSetCollection();
    return q;
  }

  /**
   * The name of a predefined parameter set, as the combo box shows it.
   */
  public String toString() {
    // Empty for a query that did not come from a predefined set.
    return predefName;
  }
}
