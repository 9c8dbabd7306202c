/*
 * Runs on its own thread and, for every sequence or just the selected one, computes positions with
 * findBest, then posts each result to the Swing thread, which replaces that sequence's chosen
 * oligos and advances the dialog. The volatile stopped flag is checked both in the worker loop and
 * in each posted task, so stop takes effect between sequences and drops results not yet applied.
 * The dialog is disposed at the end whether or not the run was stopped.
 */
package torrolio;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Chooses, per sequence, the best-scoring oligo positions that keep the least distance between
 * them, off the Swing thread, reporting progress to the DlgSearching that it closes when done.
 */
public class SearchRunner implements Runnable {
  private SeqSetCollection seqs;
  private OligoSearchInfo searchInfo;
  private boolean applyToAll;
  private DlgSearching dlg;
  private volatile boolean stopped = false;

  public SearchRunner(SeqSetCollection seqs, OligoSearchInfo searchInfo, boolean applyToAll,
                      DlgSearching dlg) {
    this.seqs = seqs;
    this.searchInfo = searchInfo;
    this.applyToAll = applyToAll;
    this.dlg = dlg;
  }

  public void start() {
    new Thread(this).start();
  }

  public void stop() {
    stopped = true;
  }

  public void run() {
    ArrayList todo = new ArrayList();
    if (applyToAll) {
      todo.addAll(seqs);
    }
    else if (seqs.getSelected() != null) {
      todo.add(seqs.getSelected());
    }
    for (int i = 0; i < todo.size() && !stopped; i++) {
      final SeqSet ss = (SeqSet) todo.get(i);
      final int[] best = findBest(ss);
      final int done = i + 1, total = todo.size();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // An empty result leaves the sequence's current selection in place, and the progress bar
          // is not advanced either.
          if (stopped || best.length == 0) {
            return;
          }
          ss.setSelectedOligo(best[0]);
          for (int j = 1; j < best.length; j++) {
            ss.addNewSelectedOligo(false, best[j]);
          }
          dlg.updateProgress(0, total, done);
        }
      });
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dlg.dispose();
      }
    });
  }

  /**
   * Greedy: the best position first, then the best one that keeps the distance to all chosen.
   */
  int[] findBest(SeqSet ss) {
    int n = ss.size();
    Integer[] order = new Integer[n];
    final double[] score = new double[n];
    for (int i = 0; i < n; i++) {
      order[i] = new Integer(i);
      score[i] = ss.getWeightedScore(i);
    }
    java.util.Arrays.sort(order, new java.util.Comparator() {
      public int compare(Object a, Object b) {
        // The arguments are swapped, so the sort is descending by weighted score; this object sort
        // is stable, so equal scores keep ascending position order.
        return Double.compare(score[( (Integer) b).intValue()], score[( (Integer) a).intValue()]);
      }
    });
    ArrayList chosen = new ArrayList();
    for (int i = 0; i < n && chosen.size() < searchInfo.numOligos; i++) {
      int p = order[i].intValue();
      boolean ok = true;
      for (int j = 0; j < chosen.size() && ok; j++) {
        // With minDistance 50 and 100 already chosen, position 140 is rejected and 150 is
        // accepted.
        ok = Math.abs( ( (Integer) chosen.get(j)).intValue() - p) >= searchInfo.minDistance;
      }
      if (ok) {
        chosen.add(order[i]);
      }
    }
    int[] result = new int[chosen.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ( (Integer) chosen.get(i)).intValue();
    }
    return result;
  }
}
