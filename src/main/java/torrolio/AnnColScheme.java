package torrolio;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;

/**
 * Represents an annotation color scheme. Basically an quite advanced
 * HashMap.
 *
 */

public class AnnColScheme extends SimpleEventHandler implements DataConst {

	/**
	 * Keys are single-character strings. setCol and clearCol split a multi-letter argument so that
	 * each character gets its own entry.
	 */
	HashMap colTable;
    private Color defaultCol;	// Default color
    public final ChangeEvent nameChange = new ChangeEvent(this);
    public String oldName = "";
    private boolean readOnly;
    private String schemeName;


/**
 * A new scheme starts editable, named "<None>", with orange as the color for any code that has no
 * explicit entry.
 */
public AnnColScheme() { 
	   colTable = new HashMap();
	   defaultCol = Color.orange;
	   schemeName = "<None>";
	   readOnly = false;
     }

/**
 * Removes all entries of the color scheme.
 *
 * @return int	Number of elements removed.
 */
   public int clearAll() {
	   int result = colTable.size();
	   colTable.clear();
	   return result;
     }

/**
 * Clears a color code.
 *
 * @param letters The annotation codes to remove.
 *
 * @return Color	The last removed color. null if no data existed
 */    
   public Color clearCol(String letters) {
	   Color result = null;
	   // Each character is removed separately. The result is only the last character's old color,
	   // so for "AB" a removed color for A is not reported if B had none. An empty string returns
	   // null.
	   for (int i = 0; i < letters.length(); i++) {
		    result = (Color)colTable.remove(letters.substring(i, i+1));
	     }
	   return result;
     }

   public Object clone() {
	   // The copy is built through the constructor, so only the four fields below are carried
	   // over. oldName starts empty again.
	   AnnColScheme newScheme = new AnnColScheme();
	   newScheme.colTable = (HashMap)this.colTable.clone();
	   newScheme.schemeName = this.schemeName;
	   newScheme.defaultCol = this.defaultCol;
	   newScheme.readOnly = this.readOnly;
	   return newScheme;
	 }

/**
 * Exports the color scheme as a (possible large) string
 *
 * @return String	The string containing the data.
 */
   public String exportToString() {
	   String s = "";
	   // This writes the name line, then one "key TAB color" line per entry in HashMap order, then
	   // the default-color line. AnnColSchemeTools.annColSchemeImport reads this layout back.
	   s += COLSCHEMENAME + DELIM + getName() + NL;
	   Iterator i = keys().iterator();
	   while (i.hasNext()) {
		   String key = (String)i.next();
		   s += key + DELIM + ToolBox.globalToolBox.colorToString(getCol(key), ",") + NL;
	    }
	   s += COLSCHEMEDEFCOL + DELIM + ToolBox.globalToolBox.colorToString(defaultCol, ",") + NL;
	   return s;
     }
/**
 * Gets the color for a color code. The color scheme can also be seen as a
 * HashMap with a default color.
 *
 * @param letter The annotation code.
 *
 * @return Color	Color for the given annotation code. Never returns null. The default
 * color is returned at request for non-existing colors.
 */    
   public Color getCol(String letter) {
	   
	   // Only the first character of a longer code is looked up, so "AB" gives A's color. An empty
	   // string makes substring throw. null skips the trim and is looked up as is.
	   if (letter != null && letter.length() != 1) {
		   letter = letter.substring(0, 1);
	     }
	   if (colTable.containsKey(letter)) {
		   return (Color)colTable.get(letter);
	     }
	   return defaultCol;
     }
    
/**
 * Gets the default color - the color used if a color code is requested that has
 * no color stored.
 *
 * @return Color	The default color.
 */    
   public Color getDefaultCol() {
	   return defaultCol;
     }

/**
 * Gets the name of this color scheme.
 *
 * @return String	Name of the color scheme
 */    
   public String getName() {
	   return schemeName;
	 }

/**
 * Imports the values from a given scheme to this scheme. This is a complete
 * overwrite.
 *
 * @param colScheme The color scheme to import values from.
 */ 
   public void importValues(AnnColScheme colScheme) {
	   // The table is copied, so later edits to colScheme do not reach this scheme. Unlike
	   // setName, no nameChange event is fired for the new name.
	   colTable = (HashMap)colScheme.colTable.clone();
	   schemeName = colScheme.schemeName;
	   defaultCol = colScheme.defaultCol;
	   readOnly = colScheme.readOnly;
     }

/**
 * Checks if this color scheme is readonly.
 *
 * @return boolean	<code>True</code> if this color scheme is read only otherwise false
 */ 
   public boolean isReadOnly() {
	   return readOnly;
     }

/**
 * Set with all current keys - this can be seen as a set containing all explicitly
 * defined annotations.
 *
 * @return Set	The set containing all explicitly defined annotations.
 */ 
   public Set keys() {
	   // This is the live key set of the table, so removing from it removes colors from the
	   // scheme.
	   return colTable.keySet();
     }
   
/**
 * Checks if 2 different color schemes map annotations to colors in the same way. It doesn't
 * matter if one of the schems use explicit coloring and the other implicit coloring to
 * the default color. This means that is does not matter for explicit coloring.
 *
 * @return boolean	<code>True</code> if both color schemes map annotations the same way otherwise false
 * 
 * <br><br><b>IMPLEMENTATION NOTE:</b> At the moment only explict coloring is tested - that is the
 * function can return a false negative.
 */ 
   public boolean mappingEquals(AnnColScheme colScheme) {
	   // Only explicit entries are compared; the default colors are not. A code mapped explicitly
	   // to the default color and the same code left unmapped count as different.
	   return colTable.equals(colScheme.colTable);
	 }

/**
 * Sets the color of the given annotation codes.
 *
 * @param letters	Color codes to set.
 * @param col		Color to set to.
 *
 * @return Color	The last replaced color. null if no data existed
 */ 
   public Color setCol(String letters, Color col) {
	   Color result = null;
	   for (int i = 0; i < letters.length(); i++) {
		   // As in clearCol, the returned color belongs to the last character only.
		   result = (Color)colTable.put(letters.substring(i, i+1), col);
	     }
	   return result;
     }
  
/**
 * Sets the color default color of the color scheme.
 *
 * @param defaultCol	New default color of the scheme.
 *
 * @return Color	The old default color.
 */    
   public Color setDefaultCol(Color defaultCol) {
	   Color result = this.defaultCol;
	   this.defaultCol = defaultCol;
	   return result;
     }

/**
 * Sets the name of the color scheme.
 *
 * @param name	New name of the color scheme.
 *
 * @return String	The old name of the color scheme.
 */    
   public String setName(String name) {
	   String result = schemeName;
	   // oldName is set before the event fires, so listeners such as the manager can drop the
	   // entry under the previous name.
	   oldName = schemeName;
	   schemeName = name;
	   stateChanged(nameChange);
	   return result;
	 }

   public void setReadOnly(boolean isReadOnly) {
	   readOnly = isReadOnly;
     }
   
/**
 * Counts the number of elements in the color table.
 *
 * @return int	Number of elements
 */
   public int size() {
	   return colTable.size();
     }
   
   public String toString() {
	   String s = schemeName;
	   if (readOnly) {
		   // Read-only schemes are shown with this prefix in lists.
		   s = "[build-in] " + s;
	   }
	   return s;
	 }
		
}
