/*
 * A Swing table model that shows a SeqSetCollection as rows with four columns: row number, an
 * export checkbox, the sequence name and the oligo count. It registers as a listener on the
 * collection, and stateChanged uses prevSize to choose between reporting inserted rows, a full
 * data change, or a one-row update when an element of the collection is the event source. Only the
 * export column can be edited, and an edit writes straight to that SeqSet's includeInExport flag.
 */
package torrolio;

import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class
SeqSetDataModel
    extends AbstractTableModel
    implements ChangeListener, Debug {
  protected ArrayList selectedlist, colnames;
  protected SeqSetCollection seqsetlist = null;
  protected NumberFormat nform;
  protected int prevSize;

  public
  SeqSetDataModel(SeqSetCollection oligoSet) {
    nform = NumberFormat.getInstance();
    selectedlist = new ArrayList();
    colnames = new ArrayList();
    prevSize = 0;
    // Column names are set up before any table listener can register, so the structure event fired
    // inside reaches no one and never reads the still-null collection.
    setupColNames();
    seqsetlist = oligoSet;
    seqsetlist.addChangeListener(this);

  }

  public
  void
  clear() {
    // Clearing the collection fires its change event, so stateChanged runs here before
    // selectedlist is emptied.
    seqsetlist.clear();
    selectedlist.clear();
  }

  /**
   * Column 1 as Boolean gives a checkbox. Column 3 as OligoNumber sorts by count instead of text.
   */
  public Class
  getColumnClass(int c) {
    switch (c) {
      case 0:
        return Integer.class;
      case 1:
        return Boolean.class;
      case 3:
        return OligoNumber.class;
      default:
        return String.class;
    }
  }

  public int
  getColumnCount() {
    return (colnames.size());
  }

  public String
  getColumnName(int columnIndex) {
    if (columnIndex > -1 & columnIndex < colnames.size()) {
      return (String) colnames.get(columnIndex);
    }
    return "";
  }

  public int
  getRowCount() {
    return (seqsetlist.size());
  }

  public Object
  getValueAt(int row, int col) {
    // The collection's get returns null for an out-of-range row, so a call on that null throws and
    // the cell shows null instead.
    try {
      SeqSet ss;
      switch (col) {
        case 0:
          // Row numbers are shown from one, so row 0 displays 1.
          return new Integer(row + 1);
        case 3:
          ss = (SeqSet) seqsetlist.get(row);
          return new OligoNumber(ss.getSelectedOligoListSize());
        case 1:
          ss = (SeqSet) seqsetlist.get(row);
          if (ss.includeInExport) {
            return Boolean.TRUE;
          }
          else {
            return Boolean.FALSE;
          }
        case 2:
          return ( (SeqSet) seqsetlist.get(row)).getSeqName();
        default:
          return "-";
      }
    }
    catch (Exception e) {
      return null;
    }
  }

  public boolean
  isCellEditable(int row, int col) {
    return col == 1;
  }

  public void
  setSeqSetCollection(SeqSetCollection sscol) {
    if (sscol == null) {
      return;
    }
    // The old collection stops notifying this model, and prevSize is set to the new size so that
    // later events only report growth past it.
    seqsetlist.removeChangeListener(this);
    seqsetlist = sscol;
    seqsetlist.addChangeListener(this);
    prevSize = seqsetlist.size();
    fireTableStructureChanged();
  }

  public void
  setValueAt(Object val, int row, int col) {
    // Values for other columns, or values that are not Booleans, are ignored.
    if (col == 1 & val instanceof Boolean) {
      SeqSet ss = (SeqSet) seqsetlist.get(row);
      ss.includeInExport = ( (Boolean) val).booleanValue();
      fireTableCellUpdated(row, col);
    }

  }

  protected void
  setupColNames() {
    colnames.clear();
    colnames.add("#");
    colnames.add("Export");
    colnames.add("Seq name");
    colnames.add("Number of oligos");
    fireTableStructureChanged();
  }

  public int
  ssSize() {
    return seqsetlist.size();
  }

  public void
  stateChanged(ChangeEvent e) {
    int curSize = seqsetlist.size();
    if (e.getSource() == seqsetlist) {
      // Events from the collection itself report rows prevSize..curSize-1 as inserted. For
      // example, 2 to 5 rows reports rows 2 to 4. A smaller collection may have lost any of its
      // rows, so the whole table is refreshed.
      if (prevSize == seqsetlist.size()) {
        return;
      }
      if (curSize > prevSize) {
        fireTableRowsInserted(prevSize, curSize - 1);
      }
      else {
        fireTableDataChanged();
      }
    }
    else {
      // Any other source is looked up as a row element, and nothing is fired if it is not in the
      // collection.
      int i = seqsetlist.indexOf(e.getSource());
      if (i > -1) {
        fireTableRowsUpdated(i, i);
      }
    }
    prevSize = curSize;
  }

  public class
  OligoNumber
      implements Comparable {
    int numOligos = 0;
    public
    OligoNumber(int numOligos) {
      this.numOligos = numOligos;
    }

    public int
    compareTo(Object o) {
      if (o instanceof OligoNumber) {
        OligoNumber on = (OligoNumber) o;
        // Subtraction gives the order, so 3 against 5 gives -2. Any non-OligoNumber compares as
        // equal.
        return numOligos - on.numOligos;
      }
      else {
        return 0;
      }
    }

    public String
    toString() {
      switch (numOligos) {
        case 0:
          return "No oligos";
        case 1:
          return "1 oligo";
        default:
          // For example, 7 gives "7 oligos".
          return "" + numOligos + " oligos";
      }
    }
  }

}
