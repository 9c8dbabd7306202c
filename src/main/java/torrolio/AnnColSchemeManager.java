package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;

/*
 * Manager for color schemes. At singleton instance is used to
 * preserve linkage between changes and tables or any other models
 * 
 * 
 */ 

public class AnnColSchemeManager extends SimpleEventHandler  {

	/**
	 * The list keeps the display order and nameTable gives lookup by name. add and remove keep the
	 * two in step.
	 */
	private ArrayList colSchemeLst = new ArrayList();
	private AnnColScheme curColScheme = new AnnColScheme();
	private static AnnColSchemeManager globalMan = null;
	private HashMap nameTable = new HashMap();

	private AnnColSchemeManager() {
		// S I N G L E T O N
		buildDefaultSchemes();
	}

	public void add(int index, AnnColScheme colScheme) {
		if (colScheme == null) return;
		// The manager listens to each added scheme so that a rename updates nameTable. A duplicate
		// name replaces the earlier nameTable entry, but both schemes stay in the list.
		colScheme.addChangeListener(this);
		String name = colScheme.getName();
		nameTable.put(name, colScheme);
		colSchemeLst.add(index, colScheme);
	}

	public void add(AnnColScheme colScheme) {
		add(colSchemeLst.size(), colScheme);
	}

	/**
	 * The built-in schemes are added through add(), so getByName finds them by name.
	 */
	private void buildDefaultSchemes() {
		AnnColScheme csNull = new AnnColScheme();
		csNull.setName("<None>");
		csNull.setReadOnly(true);

		AnnColScheme csIntEx = new AnnColScheme();
		csIntEx.setCol("ECT", ToolBox.darkGreen);
		csIntEx.setCol("I", ToolBox.darkBlue);
		// Both ")" and "(" get cyan.
		csIntEx.setCol(")(", Color.cyan);
		csIntEx.setCol("AD", Color.red);
		csIntEx.setName("Intron/Exon");
		csIntEx.setReadOnly(true);

		AnnColScheme csRainbow = new AnnColScheme();
		Color[] cols = { Color.red, Color.orange, Color.green,
				Color.blue, Color.cyan, Color.gray,
				Color.magenta, Color.pink, Color.yellow };
		String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i = 0; i < letters.length(); i++) {
			// 26 letters cycle through 9 colors, so A, J and S are all red (index 9 % 9 = 0).
			csRainbow.setCol(letters.substring(i,i+1), cols[i % cols.length]);
		}
		csRainbow.setCol("0123456789", Color.darkGray);
		csRainbow.setCol("!#%&/()=+?*@-,;:<>", Color.black);
		csRainbow.setName("Rainbow");
		csRainbow.setReadOnly(true);

		add(csNull);
		add(csIntEx);
		add(csRainbow);

		// Intron/Exon is active from the start. The change event fires while the constructor runs,
		// before globalMan is assigned.
		setActive(csIntEx);
	}

	public AnnColScheme get(int index) {
		return (AnnColScheme)colSchemeLst.get(index);
	}

	public AnnColScheme getActive() {
		return curColScheme;
	}

	public AnnColScheme getByName(String name) {
		if (nameTable.containsKey(name))
			return (AnnColScheme)nameTable.get(name);
		return null;
	}

	/**
	 * The manager is created on the first call and the same instance is returned afterwards.
	 */
	public static AnnColSchemeManager getGlobalManager() {
		if (globalMan == null) {
			globalMan = new AnnColSchemeManager();
		}
		return globalMan;
	}

	public String getUniqueName(AnnColScheme colScheme, String newName) {
		return AnnColSchemeTools.getGlobal()
		.getUniqueName(colScheme, newName, nameTable);
	}

	/**
	 * Imports the lines to a new annotation color scheme and tries to add it
	 * to the manager. If a new scheme is identical to an already registered scheme
	 * nothing happens and the already created scheme will be returned. The new scheme
	 * may have modified name to reflect that it is a identical to another scheme.
	 * 
	 * @param colLines	Input lines in string format.
	 * 
	 * @return AnnColScheme	Newly created color scheme. Can possibly have another name than
	 * anticipated if it was identical to one of the already stored color schemes.
	 */
	public AnnColScheme importAndMerge(ArrayList colLines) {
		AnnColScheme cs =
			AnnColSchemeTools.getGlobal().annColSchemeImport(colLines);
		cs = 
			AnnColSchemeTools.getGlobal().suggestMerge(cs, nameTable);
		// suggestMerge may return a scheme that is already registered; that scheme is not added a
		// second time.
		if (!nameTable.containsValue(cs)) {
			add(cs);
		}
		return cs;
	}

	public Iterator iterator() {
		return colSchemeLst.iterator();
	}

	// change listener on colscheme has to be removed

	public void remove(AnnColScheme colScheme) {
		// Schemes not in the list are ignored.
		if (colSchemeLst.contains(colScheme)) {
			colScheme.removeChangeListener(this);
			nameTable.remove(colScheme.getName());
			colSchemeLst.remove(colScheme);
		}
	}

	public void setActive(AnnColScheme colScheme) {
		curColScheme = colScheme;
		fireChangeEvent();
	}

	public int size() {
		return colSchemeLst.size();
	}

	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof AnnColScheme) {
			AnnColScheme ac = (AnnColScheme)e.getSource();
			// Only rename events are compared, by identity, against the scheme's own nameChange
			// object. Every event is still passed on through super.
			if (e == ac.nameChange) {
				nameTable.remove(ac.oldName);
				nameTable.put(ac.getName(), ac);
			}
		}
		super.stateChanged(e);
	}

}
