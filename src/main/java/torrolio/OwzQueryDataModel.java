/*
 * Table model for the query list: each row wraps a query in a QueryRunner and shows its job id,
 * file names and status. The model listens to every query it adds, so when a query fires a change
 * event, such as a status change posted by its runner, that row is redrawn with no further calls.
 */
package torrolio;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The query list of the query tab: one row per query and its QueryRunner. Column 3 holds the
 * query itself (drawn by StatusCellRenderer), column 4 the "www" button.
 */
public class OwzQueryDataModel extends AbstractTableModel implements ChangeListener {
  private static final String[] COLNAMES = {"Job ID", "Input file", "Output file", "Status", "www"};
  private ArrayList runners = new ArrayList();

  /**
   * Adds the query; an imported job id (status 3) is fetched at once.
   */
  public QueryRunner addQuery(OwzQuery q) {
    QueryRunner qr = new QueryRunner(q, null);
    runners.add(qr);
    q.addChangeListener(this);
    fireTableRowsInserted(runners.size() - 1, runners.size() - 1);
    // A query with an imported job id already has a job on the server, so polling and fetching
    // start right away; no other status starts a thread here.
    if (q.status == 3) {
      qr.requestStatusChange(3);
    }
    return qr;
  }

  public int indexOf(QueryRunner qr) {
    return runners.indexOf(qr);
  }

  public QueryRunner getQueryRunner(int i) {
    return (QueryRunner) runners.get(i);
  }

  public OwzQuery getQuery(int i) {
    return getQueryRunner(i).getQuery();
  }

  public int getRowCount() {
    return runners.size();
  }

  public int getColumnCount() {
    return COLNAMES.length;
  }

  public String getColumnName(int c) {
    return COLNAMES[c];
  }

  public Class getColumnClass(int c) {
    // Returning OwzQuery as the class of column 3 lets a renderer registered for that class draw
    // the cell.
    return c == 3 ? OwzQuery.class : String.class;
  }

  public boolean isCellEditable(int row, int col) {
    return col == 4;
  }

  public Object getValueAt(int row, int col) {
    OwzQuery q = getQuery(row);
    switch (col) {
      case 0:
        return q.jobId;
      case 1:
        return q.fastaFile == null ? "" : q.fastaFile.getName();
      case 2:
        return q.owzFile == null ? "" : q.owzFile.getName();
      case 3:
        return q;
      default:
        return "";
    }
  }

  public void stateChanged(ChangeEvent e) {
    for (int i = 0; i < runners.size(); i++) {
      // Matches the event source by identity, and every row that holds that query is refreshed.
      if (getQuery(i) == e.getSource()) {
        fireTableRowsUpdated(i, i);
      }
    }
  }
}
