/*
 * Holds the keyword strings, delimiters and default values that the project writer and the color
 * scheme import and export code share, so that files written and read use the same tokens. Classes
 * get these constants by implementing the interface; every field of an interface is implicitly
 * public, static and final, whether or not it says so.
 */
package torrolio;

//********************************************
// Interface defining global datastring consts
//********************************************
public interface DataConst {

	public final String AIMTM = "AimTm";
	public final String ANNCOLFILE = "AnnColFile";
	public static final String ANNCOLKEYWORD = "AnnColMap";

	public final String ANNDATA = "Ann";
	public final String ANNFILE = "AnnFile";
	/**
	 * These two keywords tag the first token of a color scheme line; annColSchemeImport treats any
	 * other first token as a string of annotation letters.
	 */
	public final String COLSCHEMEDEFCOL = "DefaultColor";
	public final String COLSCHEMENAME = "ColSchemeName";
	/**
	 * Written in place of a color value when a read-only built-in scheme is saved, so only its
	 * name identifies it.
	 */
	public final String COLSCHEMESYS = "UseSystemColorScheme";
	public final String COMMENT = "CM";
	public final String CRC32 = "CRC32ENCODED";
	/**
	 * Five default score weights; final fixes only the array reference, not its elements.
	 */
	public final static  double[] DEFWEIGHTS = 
	{3.0, 2.0, 1.0, 1.0, 0.7};
	/**
	 * Tab separating a keyword from its value; the importer splits at the first tab only, so the
	 * value may contain further tabs.
	 */
	public final String DELIM = "\t";
	public static final String DNARNA = "DNARNA";
	public static final String EMBEDDEDKEYWORD = "[embedded]";
	public static final String ENDKEYWORD = "End";
	public static final String ENTRYKEYWORD = "Entry";
	public static final String EXPORT = "Export";
	public final String FASTAFILE = "Fastafile";
	public final String MAXHOMFRAC = "MaxHomFrac";
	public final String MAXPERCHOM = "MaxPercHom";


	public final String MINHOMLEN = "MinHomLen";
	public final String MINPERCHOM = "MinPercHom";

	public final String NL = "\n";
	public static final String NO = "No";
	public final String OLIGOAIMLEN = "OligoAimLen";
	public final String OLIGOMAXLEN = "OligoMaxLen";
	public final String OLIGOMINLEN = "OligoMinLen";

	public static final String OLIGOS = "Oligos";
	public final String OLIGOWIZVERSION = "Version 2.0.0Beta23 - October 2004";

	public static final String OWPKEYWORD = "Owp";
	public final String OWZFILE = "OwzFile";
	public static final String OWZKEYWORD = "Owz";
	public final String PARAMETERS = "Parameters";
	public final String POSPREF = "PosPref";
	public final String PRJTITLE = "PrjTitle";
	public static final String PROPERTIESFILE = ".oligowizrc";
	public static final String REFOLIGOWIZ1 = 
 "Design of oligonucleotides for microarrays and perspectives for\n" +
 "design of multi-transcriptome arrays.\n" +
 "Alex Example, Jamie Sample and Robin Placeholder.\n" +
 "Nucleic Acids Research, 2003, Vol. 31, No. 13 3491-3496 ";
 	public static final String REFOLIGOWIZ2 = 
 "(In preperation)\nOligoWiz 2.0\nJamie Sample and Alex Example\n" +
 "http://www.research-lab.example/services/OligoWiz2.0/";
	public final String SCORECOLS = "ScoreCols";
	/**
	 * Marks the end of the header in a saved project file; the per-sequence blocks follow it.
	 */
	public final String SECTIONDELIM = "//";
	public static final String SEQDATA = "Seq";
	public final String SEQKEYWORD = "Sequence";

	public final String SPECIES = "Species";
	public final String URLENCODED = "URLENCODED";

	public final String WEIGHTS = "Weights";
	public static final String YES = "Yes";

}
