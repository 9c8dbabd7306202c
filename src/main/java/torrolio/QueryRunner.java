package torrolio;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Runs a query's job off the Swing thread: status 2 submits the query, and then, as for an
 * imported job id (status 3), the runner waits for the job and saves its result as the query's
 * owz file (an imported job gets a free name in the user's home). It ends at status 4, or 6 with the reason in the query's comments.
 */
public class QueryRunner implements Runnable {
  /**
   * Pause between two questions about the job's state, in milliseconds.
   */
  static int pollInterval = 2000;
  private OwzQuery query;
  private QueryHandler handler = new QueryHandler();

  public QueryRunner(OwzQuery query, FrameSeqSet frame) {
    this.query = query;
  }

  public OwzQuery getQuery() {
    return query;
  }

  /**
   * Set before the thread starts so run sees it; other codes are only recorded, without a change
   * event.
   */
  public void requestStatusChange(int status) {
    query.status = status;
    if (status == 2 || status == 3) {
      new Thread(this).start();
    }
  }

  public void run() {
    try {
      if (query.status == 2) {
        query.jobId = handler.submit(query);
      }
      else if (query.owzFile == null) {
        // The name is built from the id after its last comma: "a,17" and "17" both give "job17".
        query.owzFile = ToolBox.getUniqueFile(new File(System.getProperty("user.home"),
            "job" + query.jobId.substring(query.jobId.lastIndexOf(',') + 1)), "owz");
      }
      // Status changes go through setStatus so that listeners run on the Swing thread.
      setStatus(5, "Job " + query.jobId + " is running.");
      String s;
      // Polls for as long as the server answers exactly "running".
      while ("running".equals(s = handler.jobStatus(query.server, query.jobId))) {
        Thread.sleep(pollInterval);
      }
      // Any other answer, such as "error: " and a reason, becomes the error text in the query's
      // comments.
      if (!"done".equals(s)) {
        throw new Exception(s);
      }
      handler.fetchResult(query.server, query.jobId, query.owzFile);
      setStatus(4, "Result saved to " + query.owzFile);
    }
    catch (Exception e) {
      e.printStackTrace();
      setStatus(6, "Error: " + e.getMessage());
    }
  }

  private void setStatus(final int status, final String comments) {
    // The fields are written and the event fired on the Swing thread, where the query table
    // listens.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        query.status = status;
        query.comments = comments;
        query.fireChangeEvent();
      }
    });
  }
}
