/*
 * Reuses the default label renderer, passing it the status text looked up by the query's status
 * number.
 */
package torrolio;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a query as its status in words, with its comments as tool tip.
 */
public class StatusCellRenderer extends DefaultTableCellRenderer {
  /**
   * Indexed by OwzQuery.status from 0 to 6; for example, status 5 shows as Running.
   */
  static final String[] STATUSTEXT = {"New", "New (copy)", "Submitting", "Imported job",
      "Done", "Running", "Error"};

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    OwzQuery q = (OwzQuery) value;
    super.getTableCellRendererComponent(table, STATUSTEXT[q.status], isSelected, hasFocus, row, column);
    // A null tool tip removes it, so a query with empty comments shows none.
    setToolTipText(q.comments.length() > 0 ? q.comments : null);
    return this;
  }
}
