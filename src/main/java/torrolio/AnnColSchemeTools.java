package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
 * This class should contain only non-destructive methods - it should
 * not store any data. Can create new AnnColScheme objects
 * 
 * There can be a subclass build uppon this for changing k. names etc.
 * 
 */

public class AnnColSchemeTools implements DataConst {
	public static final String CUSTOM = " Custom ";
	private static AnnColSchemeTools globalAnnColTools = null;
	
	private AnnColSchemeTools() {}
	
	// Maybe some of the below/similiar should take place in the individual class

/**
 * Imports a color scheme from a collection of strings (for example lines
 * read from file). The format should be the same as used in the OwzFile and OwpFile
 *
 * @param colSchemeStrings The collection to read the primary data from.
 *
 * @return AnnColScheme	The new created color scheme.
 */
	public AnnColScheme annColSchemeImport(ArrayList colSchemeStrings) {
		AnnColScheme result = new AnnColScheme();
		Iterator i = colSchemeStrings.iterator();
		while (i.hasNext()) {
			String s = (String)i.next();

			// tokens[0] is a keyword or a string of annotation letters, and tokens[1] is its
			// value.
			String[] tokens = ToolBox.explode(s, DELIM, 2);
			if (COLSCHEMENAME.equals(tokens[0])) {
				result.setName(tokens[1]);
			}
			else if (COLSCHEMEDEFCOL.equals(tokens[0])) {
				// The default color is given black as its fallback here, while code entries below
				// are given white.
				Color c = ToolBox.globalToolBox.strToColor(tokens[1], ",", Color.black);
				result.setDefaultCol(c);
			}
			// Standard entry for single char
			else {
				Color c = ToolBox.globalToolBox.strToColor(tokens[1], ",", Color.white);
				// A multi-letter token such as "AC" gives every listed letter the same color.
				result.setCol(tokens[0], c);
			}
		}
		return result;
	}

	public static AnnColSchemeTools getGlobal() {
		if (globalAnnColTools == null) {
			globalAnnColTools = new AnnColSchemeTools();
		}
		return globalAnnColTools;
	}

	/**
	 * This appends " Custom n" until the name is free. If "Rainbow" is taken, the result is
	 * "Rainbow Custom 1"; if that is also taken, the old suffix is stripped and "Rainbow Custom 2"
	 * is tried.
	 */
	public String getUniqueName(AnnColScheme colScheme, String newName, HashMap nameTable) {
		
		// Ensure new unique name - if necesssary add version numbering
		String result = newName;
		int c = 1;
		while (nameTable.containsKey(result)) {
			// If colScheme and the new name is already mapped to by colScheme - then we 
			// do not have to do anything - just return the new name of colScheme
			if (colScheme == nameTable.get(newName)) {
				return newName;
			}
			int i = result.indexOf(CUSTOM);
			String base = (i == -1) ? result : result.substring(0, i);
			result = base + CUSTOM + c;
			c++;
		}
		return result;
	}      

	/**
	 * Checks a new color scheme for identical already registered color schemes.
	 * If conflicting name or identical schemes are found the new color scheme
	 * may be modified to reflect this.
	 * 
	 * @param colScheme	New color scheme to check for identical or conflict
	 * @param knownNameTable	Currently stored AnnColSchemes mapped by name given
	 * as HashMap.
	 * @return AnnColScheme	Newly created color scheme. Can possibly have another name than
	 * given for and colscheme.
	 */
	public AnnColScheme suggestMerge(AnnColScheme colScheme, HashMap knownNameTable) {

		// A free name returns the scheme untouched. A taken name with equal explicit colors
		// returns the registered scheme instead. A taken name with different colors renames the
		// new scheme.
		AnnColScheme conflictColScheme = 
			(knownNameTable.containsKey(colScheme.getName()))
			? ((AnnColScheme)knownNameTable.get(colScheme.getName())) 
					: null;

			if (conflictColScheme != null) {
				// Name coflict -
				// And if colors scheme conflict, else the two are identical in meaning,
				// Last if false case is automatic (nothing happens)
				if (colScheme.mappingEquals(conflictColScheme)) {
					colScheme = conflictColScheme;
				} else {
					colScheme.setName(
						getUniqueName(colScheme, colScheme.getName(), knownNameTable));			
				}
			}
			return colScheme;
	}      

}
