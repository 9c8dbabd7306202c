/*
 * Writes a project to its project file as tab-separated keyword lines: a commented header with the
 * data file, title, annotation file, color scheme, weights and score colors, then the section
 * delimiter and one block per sequence set listing its chosen oligo start positions. saveProject
 * is the public entry, and the private helpers build single lines for it. Any exception is printed
 * and reported as false, and the project's modified flag is cleared only after the whole file was
 * written.
 */
package torrolio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

public class DataExport implements DataConst, Debug   {

/**
 * True only when both arrays have the same length and each pair of elements is exactly equal; for
 * example {3.0, 2.0} against {3.0, 2.0, 1.0} is false from the length test alone.
 */
private boolean compW(double[] defW, double[] custW) {
	if (defW.length != custW.length) return false;
	for (int i = 0; i < defW.length; i++) {
		if (defW[i] != custW[i]) return false;
	  }
	return true;
  }

/**
 * Builds the weights line from the set's weight array; weights {3.0, 2.0} give the keyword, a tab,
 * formatted 3.0, a tab, formatted 2.0, with no trailing tab.
 */
private String formatWeights(SeqSet ss) {
	String result = WEIGHTS + DELIM;
	WeightSet scoreWeights = ss.getScoreWeights();
	double[] ws = scoreWeights.getWeights();
	for (int i = 0; i < scoreWeights.numWeights(); i++) {
	    result += ToolBox.globalToolBox.formatDouble(ws[i]);
	    if (i < (ws.length-1)) result += (DELIM);
	  }
	return result;
  }

// Writes "name<TAB>val", or "#name" when no value is given
private String hashOut(String name, String val) {
	// An empty or null value becomes a commented-out line, which a reader skipping '#' lines
	// treats as an absent option.
	if (val == null || val.length() == 0) {
		return "#" + name + NL; 
	    }
	return name + DELIM + val + NL;
  }

   /**
    * Saves the Project to a file.
    *
    * @param project The project to save to file.
    * @param overWriteProject	Sets if project should be overwritten or not.
    *
    * @return boolean	Returns <code>true</code> if the save was
    *  successful. <code>False</code> is returned if save failed, but also
    *   if the file already existed and <code>overWriteProject</code> was 
    *   <code>false</code>
    */
  public boolean saveProject(OwzProject project, boolean overWriteProject) {
  	File f;
  
  	try {
  		f = project.getOwpFile();
  		// Returns false before opening the file when it exists and overwriting is not allowed, so
  		// the project stays marked modified.
  		if (f.exists() & !overWriteProject) return false;
  
  		SeqSetCollection sscol = project.getSeqSetCollection();
  
  		FileWriter fw = new FileWriter(f);
  		BufferedWriter bw = new BufferedWriter(fw);
  
  		// Header
  		bw.write(OWPKEYWORD + NL + NL);
  		bw.write("# This is an OligoWiz Project file." + NL +
  				"#" + NL +
  				"# ALL PARAMETERS EXCEPT " + OWZFILE + " IS OPTIONAL." + NL +
  				"#" + NL +
  				"# Blank lines as well as lines staring with '#' are ignored." + NL +
  				"# Please notice that all unkown options are also ignored - pay attention" + NL +
  				"# to spelling if you're editing this file by hand." + NL + NL);
  
  		bw.write("# " + OWZFILE + " specifies which OligoWiz data file to use." + NL +
  				"# The datafile itself is not modified" + NL);
  		bw.write(OWZFILE + DELIM +
  				project.getOwzFileStr() + NL + NL);
  
  		
  		bw.write("# Project title" + NL);
  		bw.write(PRJTITLE + DELIM + project.getTitle() + NL + NL);
  
  
  		bw.write("# " + ANNFILE + " specifies which annotation file to use." + NL);
  		bw.write(hashOut(ANNFILE,
  							project.getAnnFileStr()) + NL);
  
  		bw.write("# " + COLSCHEMENAME + " specifies the name of the project annotation color scheme" + NL);
  		bw.write("# If a custom color scheme is used, all data for the color scheme is also specified" + NL);
  
  		AnnColScheme colScheme = project.getColScheme();
  		// A built-in scheme is saved by name only; a custom scheme is saved in full through
  		// exportToString, in the line format annColSchemeImport reads back.
  		if (colScheme.isReadOnly()) {
  			// Build-in color scheme
  			bw.write(COLSCHEMENAME + DELIM + colScheme.getName() + NL);
  			bw.write(COLSCHEMEDEFCOL + DELIM + COLSCHEMESYS + NL);
  		}
  		else {
  			bw.write(colScheme.exportToString() + NL);
  		}
  
  
  		bw.write("# " + WEIGHTS + " specifies default custom weights to the scores." + NL);
  		// Weights come from the first sequence set only, and the line is skipped when the
  		// collection is empty.
  		if (sscol.size() > 0) {
  			SeqSet ss = (SeqSet)sscol.get(0);
  			bw.write(formatWeights(ss) + NL + NL);
  		}
  
  		bw.write("# " + SCORECOLS + " specifies the colors of the scores on the graph" + NL);
  		String s = SCORECOLS + DELIM;
  		for (int i = 0; i < sscol.getColorCount(); i++) {
  		    s += ToolBox.globalToolBox.colorToString(sscol.getColor(i), ",");
  		    if (i < (sscol.getColorCount()-1)) s += (DELIM);
  		  }
  		bw.write(s + NL + NL);
  
  		bw.write("#" + NL + "# --- End of header ---" + NL + "#" + NL + NL + SECTIONDELIM + NL + NL);
  
  		bw.write("# The following section contains 'modifiers' to each sequence." + NL +
  				"# User choosen oligos and score weights are specified here." + NL +
  				"# The general format is:" + NL +
  				"# >SequenceName (same as in the FASTA file)" + NL +
  				"# " + WEIGHTS + " w1 w2 ... wn  (optional - custom score weights for this sequence)" + 
  					NL + "# " +
  				OLIGOS + " o1 o2 ... on   (optional - custom oligos - start postion ZERO BASED!)" +
  					NL + NL);
  
  
  		Iterator i = sscol.iterator();
  			while (i.hasNext()) {
  			SeqSet ss = (SeqSet)i.next();
  			String thisSeq = "";
  			int numO = ss.getSelectedOligoListSize();
  
  			// The export line is written only for sets excluded from export; included sets rely on
  			// the default.
  			if (!ss.includeInExport) {
  				thisSeq += (EXPORT + DELIM + NO + NL);
  			}
  				thisSeq += (OLIGOS + DELIM);
  				for (int j = 0; j < numO; j++) {
  					int opos = ss.getSelectedOligoFromList(j);
  					thisSeq += (opos);
  					if (j < (numO - 1)) thisSeq += (DELIM);
  				}
  				thisSeq += NL;
  
  			// thisSeq always holds at least the oligos line, so each set gets a block headed by
  			// its name.
  			if (thisSeq.length() > 0) 
  				bw.write(">" + ss.getSeqName() + NL + thisSeq);
  			}
  
  		// Flushing moves the buffered text into the file writer before it is closed, otherwise the
  		// buffered part would be lost.
  		bw.flush();
  		fw.close();
  		}
  	catch(Exception e) {
  			e.printStackTrace();
  		return false;
  		}
  	// Reached only after a write without exception, so a failed save leaves the project marked
  	// modified.
  	project.clearModified();
  	return true;
  	}
  
}
