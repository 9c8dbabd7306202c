package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * This class defines a table model for the color scheme. A color scheme can be associated with the
 * model. Changes to the underlying color scheme will reflect into the table model.
 *
 */

// The colScheme can be associated with a model or not (setColScheme)

public class AnnColSchemeDM extends AbstractTableModel implements ChangeListener, Debug  {

   private AnnColScheme colScheme = null;
   private final String defCol = "Default color";
   private HashMap keyTable = new HashMap();
   private ArrayList sortedKeys = new ArrayList();
   
   
public AnnColSchemeDM(AnnColScheme colScheme) { 
	this.colScheme = colScheme;
	update();
  }

public AnnColSchemeDM() {
	// default table model
}
   
/**
 * Column 1 holds Color values for the color renderer and editor. Every other column holds strings.
 */
public Class getColumnClass(int column) {
	if (column == 1) { // Color column
	    return Color.class;
	   }
		// String column
	return String.class;
	 }

public int getColumnCount() { return 2; }

public String getColumnName(int columnIndex) { 
	if (columnIndex == 0) return "Annotation";
	return  "Color";
  }

public int getRowCount()
    {
	if (colScheme == null) return 0;
	// There is one extra row because row 0 always shows the default color.
	return sortedKeys.size() + 1;
  }

public Object getValueAt(int row, int column) {
	if (colScheme == null) return null;
	// sortedKeys also holds the default-color label at index 0, so a row number is used directly
	// as an index into sortedKeys.
	if (row == 0) {
		if (column == 1) {
			return colScheme.getDefaultCol();
	      }
		return defCol;
	  }	
	// A row past the key list shows as blank with a white color.
	if (row >= sortedKeys.size()) {
		if (column == 1) return Color.white;
		return "";
	  }
	String key = (String)sortedKeys.get(row);
	if (column == 0) {
		return key;
	}
	return (colScheme.getCol(key));
  }

public boolean isCellEditable(int row, int column) {
	// A read-only scheme allows no edits at all. Otherwise only the "Default color" label cell is
	// fixed.
	if (colScheme.isReadOnly()) return false;
	if (row == 0 && column == 0) return false;
	return true;
  }

// This is a costly change.. TableData is not reused
public AnnColScheme setColScheme(AnnColScheme colScheme) {
	AnnColScheme result = this.colScheme;
	// Only a different object triggers the rebuild and full table refresh.
	if (colScheme != result) {
		this.colScheme = colScheme;
		update();
	    fireTableDataChanged();
	   }
	return result;
  }

public void setValueAt(Object obj, int row, int column) {
	String key = "";
	Color col = Color.white;
	if (row < sortedKeys.size()) {
	  key = (String)sortedKeys.get(row);
	  col = colScheme.getCol(key);
	  }
	if (column == 1) {
		// This compares references. It matches only row 0, whose key is the same defCol object
		// placed by update().
		if (key == defCol) {
			colScheme.setDefaultCol((Color)obj);
	      }
		else {
			colScheme.setCol(key, (Color)obj);
	      }
		// Rows that now share a colour are merged, so the row count may shrink.
		update();
		fireTableDataChanged();
	 }
	else {
		// Renaming moves the row's old color to the new letters, upper-cased. For a row beyond the
		// list the key is "", so nothing is cleared and the new letters get white.
		String newKey = ((String)obj).toUpperCase();
		colScheme.clearCol(key);
		colScheme.setCol(newKey, col);
	    update();
	    fireTableDataChanged();
	  }
  }

/**
*  This method is called when the underlying anncolscheme has changed and the table
*  cache is recreated to represent the map.
*/
public void stateChanged(ChangeEvent e) {
	// Only the cached keys are rebuilt; no table event is fired here.
	update();
  }

/**
 * Codes sharing a color are merged into one row. For example, A red, B blue and C red give the
 * rows "Default color", "AC" and "B".
 */
private void update() {
	sortedKeys.clear();
	keyTable.clear();
	if (colScheme == null) return;
    Object[] keys = colScheme.keys().toArray();
	Arrays.sort(keys);
	Color[] cols = new Color[keys.length];
	for (int i = 0; i < keys.length; i++) {
		String s = (String)keys[i];
		Color col = colScheme.getCol(s);
 	   cols[i] = col;
 	   for (int j = 0; j < i; j++) {
 		   if (col.equals(cols[j])) {
 			   s = ((String)keys[j]) + s;
 			   keys[j] = s;
 			   // The merged key is blanked and its color nulled, so the second loop skips it and
 			   // later keys cannot match it.
 			   keys[i] = "";
 			   cols[i] = null;
 	         }
 	     }
	   }
	sortedKeys.add(defCol);
	keyTable.put(defCol, colScheme.getDefaultCol());
	
    for (int i = 0; i < keys.length; i++) {
		String s = (String)keys[i];
		if (s.length() > 0) {
			sortedKeys.add(s);
			keyTable.put(s, cols[i]);
		   }
     }
  }

}
