/*
 * Builds and runs the main window: a Query tab for editing and listing queries, plus one extra tab
 * per loaded data or project file. The constructor creates every component, jbInit configures and
 * lays them out, and customInit then installs the table button column, sets the menus, creates a
 * first query, loads properties and connects to the server. The server's database list fills both
 * the species tree and the pre-defined parameter combo box. The query being edited is held in
 * curQuery and curQueryRunner and is switched only through setCurQuery. Each opened file tab is an
 * OligoPage kept in oligoPages and in two lookup maps, which doLoad fills and miClose empties
 * together.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Listens as a ChangeListener to every query and project it creates or loads, so stateChanged can
 * refresh the editor or retitle a tab; the ClipboardOwner callback does nothing.
 */
public class FrameSeqSet extends JFrame
		implements ChangeListener, ClipboardOwner, Debug {
	/**
	 * Size of the nodeList array in connectToServer, so a SECTION level must lie between 1 and 39
	 * for both nodeList[level - 1] and nodeList[level] to be in range.
	 */
	final int MAXNODEDEPT = 40;
	ButtonGroup bgrpOligoType;
	Border border1;
	private Border border10;
	private Border border11;
	private Border border12;
	private Border border13;
	private Border border14;
	private Border border15;
	private Border border16;
	private Border border17;
	private Border border18;
	Border border19;
	Border border2;
	Border border20;
	Border border21;
	Border border3;
	Border border4;
	Border border5;
	Border border6;
	Border border7;
	Border border8;
	Border border9;
	BorderLayout borderLayout1;
	BorderLayout borderLayout10;
	BorderLayout borderLayout11;
	private BorderLayout borderLayout17;
	private BorderLayout borderLayout18;
	private BorderLayout borderLayout19;
	private BorderLayout borderLayout20;
	private BorderLayout borderLayout21;
	private BorderLayout borderLayout22;
	/**
	 * currently selected project
	 */
	protected OwzProject curProject;
	/**
	 * pointer to current query.
	 */
	protected OwzQuery curQuery;
	/**
	 * pointer to current QueryRunner
	 */
	protected QueryRunner curQueryRunner;
	GridBagLayout gridBagLayout1;
	GridBagLayout gridBagLayout2;
	GridBagLayout gridBagLayout3;
	GridLayout gridLayout1;
	private JButton jButton1;
	JButton jButton4;
	JLabel jLabel11;
	private JLabel jLabel12;
	JLabel jLabel13;
	private JLabel jLabel15;
	JLabel jLabel3;
	private JLabel jLabel9;
	private JMenuItem jMenuItem1;
	JMenuItem jMenuItem2;
	JPanel jPanel1;
	private JPanel jPanel13;
	private JPanel jPanel14;
	private JPanel jPanel15;
	JPanel jPanel16;
	JPanel jPanel17;
	private JPanel jPanel18;
	private JPanel jPanel24;
	private JPanel jPanel25;
	private JPanel jPanel26;
	private JPanel jPanel5;
	JScrollPane jScrollPane1;
	private JScrollPane jScrollPane3;
	JButton jbutLoadPreDef;
	private JButton jbutNewQuery;
	JButton jbutServerWebPage;
	JComboBox jcboPredefined;
	private JButton jcmdClone;
	private JButton jcmdFastaBrowse;
	private JPanel jcmdImport;
	private JButton jcmdOwzBrowse;
	private JButton jcmdSubmit;
	private JLabel jlbInputFasta;
	JLabel jlbServerStatus;
	JMenuBar jmbarGlobal;
	JMenu jmnuFile;
	JMenu jmnuHelp;
	private JMenu jmnuProject;
	private JMenu jmnuTools;
	JPanel jpQuery;
	private JQueryData jpQueryInfo;
	private JPanel jpnlMain;
	private JPanel jpnlParameters;
	JTabbedPane jtabGlobal;
	private JTable jtabQuery;
	JTree jtreeSpecies;
	JTextField jtxtEmail;
	private JTextField jtxtFastaFile;
	private JTextField jtxtJobIdImport;
	private JTextField jtxtOutFile;
	JTextField jtxtOwzServer;
	HashMap mapPreDef;
	JMenuItem miAbout;
	private JMenuItem miClose;
	private JMenuItem miColScheme;
	JMenuItem miExportOligos;
	private JMenuItem miOligoPlacement;
	JMenuItem miOpenFile;
	private JMenuItem miOpenProject;
	private JMenuItem miProjectProp;
	JMenuItem miSaveProject;
	JMenuItem miSaveProjectAs;
	/**
	 * a "pool" of oligo-page data structures
	 */
	ArrayList oligoPages = new ArrayList();
	/**
	 * Maps each JSeqEdit tab component to its OligoPage, so miClose can find the page behind the
	 * selected tab.
	 */
	HashMap oligoPagesByComponent;
	/**
	 * Maps each query to its OligoPage. The double-click handler checks it so a result is not
	 * opened twice, and stateChanged uses it to find the tab of a changed project.
	 */
	HashMap oligoPagesByQuery = new HashMap();
	/**
	 * Table model behind jtabQuery; each row holds a QueryRunner, and row indexes from jtabQuery
	 * are passed straight to getQuery and getQueryRunner.
	 */
	protected OwzQueryDataModel oqdm;
	TitledBorder titledBorder1;
	TitledBorder titledBorder10;
	TitledBorder titledBorder11;
	private TitledBorder titledBorder12;
	private TitledBorder titledBorder13;
	private TitledBorder titledBorder14;
	private TitledBorder titledBorder15;
	private TitledBorder titledBorder16;
	TitledBorder titledBorder17;
	TitledBorder titledBorder18;
	TitledBorder titledBorder19;
	TitledBorder titledBorder2;
	TitledBorder titledBorder20;
	TitledBorder titledBorder3;
	TitledBorder titledBorder4;
	TitledBorder titledBorder5;
	TitledBorder titledBorder6;
	TitledBorder titledBorder7;
	TitledBorder titledBorder8;
	TitledBorder titledBorder9;
	/**
	 * Root of the species tree; connectToServer removes its children and rebuilds them from the
	 * server's database list on every successful connect.
	 */
	DefaultMutableTreeNode topNode;

	/**
	 * Construct the frame
	 */
	public FrameSeqSet() {
		// Every component is created before jbInit runs, because jbInit only configures and places
		// existing objects.
		oligoPagesByComponent = new HashMap();
		mapPreDef = new HashMap();
		curProject = null;
		// Starts non-null so the first newQuery call can clone curQuery.server, and so
		// connectToServer has a server to fill.
		curQuery = new OwzQuery();
		curQueryRunner = null;
		oqdm = new OwzQueryDataModel();
		topNode = new DefaultMutableTreeNode("Species databases");
		borderLayout1 = new BorderLayout();
		jtabGlobal = new JTabbedPane();
		jpQuery = new JPanel();
		borderLayout10 = new BorderLayout();
		jPanel16 = new JPanel();
		jmbarGlobal = new JMenuBar();
		jmnuFile = new JMenu();
		jmnuHelp = new JMenu();
		miAbout = new JMenuItem();
		miOpenFile = new JMenuItem();
		miExportOligos = new JMenuItem();
		miSaveProject = new JMenuItem();
		miSaveProjectAs = new JMenuItem();
		borderLayout11 = new BorderLayout();
		bgrpOligoType = new ButtonGroup();
		miOpenProject = new JMenuItem();
		miClose = new JMenuItem();
		jmnuProject = new JMenu();
		miProjectProp = new JMenuItem();
		jPanel13 = new JPanel();
		borderLayout17 = new BorderLayout();
		jpnlParameters = new JPanel();
		jPanel18 = new JPanel();
		jPanel15 = new JPanel();
		jpnlMain = new JPanel();
		borderLayout18 = new BorderLayout();
		borderLayout19 = new BorderLayout();
		jPanel24 = new JPanel();
		// Needs oqdm from the lines above, so the model must be created before this table.
		jtabQuery = new JTable(oqdm);
		jScrollPane3 = new JScrollPane();
		borderLayout20 = new BorderLayout();
		jpQueryInfo = new JQueryData();
		jPanel5 = new JPanel();
		jLabel12 = new JLabel();
		jcmdFastaBrowse = new JButton();
		jlbInputFasta = new JLabel();
		jtxtOutFile = new JTextField();
		jtxtFastaFile = new JTextField();
		borderLayout21 = new BorderLayout();
		jLabel15 = new JLabel();
		jPanel14 = new JPanel();
		jPanel25 = new JPanel();
		jbutNewQuery = new JButton();
		jPanel26 = new JPanel();
		jcmdSubmit = new JButton();
		borderLayout22 = new BorderLayout();
		jcmdImport = new JPanel();
		jLabel9 = new JLabel();
		jtxtJobIdImport = new JTextField();
		jButton1 = new JButton();
		jcmdClone = new JButton();
		jcmdOwzBrowse = new JButton();
		jMenuItem1 = new JMenuItem();
		jmnuTools = new JMenu();
		miOligoPlacement = new JMenuItem();
		miColScheme = new JMenuItem();
		jScrollPane1 = new JScrollPane();
		// The tree is bound to topNode here, so topNode must exist first and later rebuilds only
		// change its children.
		jtreeSpecies = new JTree(topNode);
		gridBagLayout1 = new GridBagLayout();
		jButton4 = new JButton();
		jLabel11 = new JLabel();
		jlbServerStatus = new JLabel();
		jLabel3 = new JLabel();
		jLabel13 = new JLabel();
		jtxtOwzServer = new JTextField();
		jtxtEmail = new JTextField();
		jPanel17 = new JPanel();
		gridLayout1 = new GridLayout();
		jPanel1 = new JPanel();
		jcboPredefined = new JComboBox();
		jbutLoadPreDef = new JButton();
		gridBagLayout3 = new GridBagLayout();
		jMenuItem2 = new JMenuItem();
		jbutServerWebPage = new JButton();
		gridBagLayout2 = new GridBagLayout();
		// jbInit must run before customInit, since customInit installs the menu bar and uses the
		// table's column model that jbInit prepared. An exception is only printed, which leaves
		// the frame partly set up.
		try {
			jbInit();
			customInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a dialog box asking if it's ok to discard the data of
	 * a given project.
	 * @param prj project with unsaved changes
	 * @return true if user agrees to discard changes
	 */
	boolean abandonProject(OwzProject prj) {
		// Only an explicit OK counts as consent; Cancel or closing the dialog makes the method
		// return false, which keeps the project.
		String msg = "The project " + prj.headLine() + " has unsaved changes.\n\n"
				+ "Discard changes?";
		int retval = JOptionPane.showConfirmDialog(this, msg, "Abandon current project?",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		return retval == JOptionPane.OK_OPTION;
	}

	/**
	 * Gathers data from query editor page and builds up an
	 * OwzQuery object.
	 * <br/>Also takes the email address from the server options panel
	 * and stores it in the query's server.
	 * @return resulting query object
	 */
	private OwzQuery buildQuery() {
		// The editor panel builds the query first, and a null from it aborts the whole submission
		// before any other check.
		OwzQuery q = jpQueryInfo.buildQuery();
		if (q == null) {
			return null;
		}
		q.server.email = jtxtEmail.getText();  // yes, we fetch email addr from a different page ...
		if (q.fastaFile == null) {
			return null;
		}
		// When no output file is set yet, owzBrowse is asked to choose one for the FASTA file, and
		// q.owzFile is checked again; if it is still missing the query is not built.
		if (q.owzFile == null) {
			owzBrowse(q.fastaFile);
			if (q.owzFile == null) {
				return null;
			}
		}
		// now ensure a valid species was selected.
		Object o = null;
		// Only a leaf node can name a species. A section header with children is never accepted,
		// and an empty header is a leaf that still fails the dbMap check below because headers are
		// never put into dbMap.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) jtreeSpecies.getLastSelectedPathComponent();
		if ((node != null) && (node.isLeaf())) {
			o = node.getUserObject();
		}
		if (!q.server.dbMap.containsKey(o)) {
			JOptionPane.showMessageDialog(this, "Invalid or no species selected", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// connectToServer fills dbMap with display name as key and database code as value, so
		// q.species receives the code, and a null code becomes the empty string.
		String s = (String) q.server.dbMap.get(o);
		q.species = s == null ? "" : s;
		return q;
	}

	/**
	 * Copies only the email address from the server options panel into the query's server, because
	 * that field lives outside the query editor.
	 */
	void buildServer(OwzQuery q) {
		q.server.email = jtxtEmail.getText();
	}

	/**
	 * Checks if it's okay to close the FrameSeqset, i.e. does
	 * not have unsaved data
	 * @return true if it's okay to close
	 */
	private boolean canClose() {
		// Asks about each modified project in turn, and the first refusal stops the loop and
		// blocks closing. With no open pages it returns true right away.
		for (Iterator i = oligoPages.iterator(); i.hasNext();) {
			OligoPage op = (OligoPage) i.next();
			if (op.project.isModified()) {
				if (!abandonProject(op.project)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * connect to server: obtain list of species, etc.
	 */
	void connectToServer() {
		// Uses the current query's server when one exists, or a fresh OwzServer otherwise. On
		// success the lines in server.dbFile are parsed; on failure only the status label changes.
		String s_status = "Status: ";
		QueryHandler qh = new QueryHandler();
		OwzServer server = (curQuery != null ? curQuery.server : new OwzServer());
		if (qh.connectToServer(server)) {
			// The tree, combo box, dbMap and dbNames are cleared first, so pressing Connect again
			// rebuilds them instead of appending duplicates.
			topNode.removeAllChildren();
			jcboPredefined.removeAllItems();
			server.dbMap.clear();
			server.dbNames.clear();
			int curLevel = 0;
			// nodeList[k] holds the most recent header at level k, with the root at level 0. For
			// example "SECTION 1 Mammals" goes under the root and becomes nodeList[1], then
			// "SECTION 2 Primates" goes under nodeList[1]. Database lines are added to curNode,
			// the last header seen.
			DefaultMutableTreeNode[] nodeList = new DefaultMutableTreeNode[MAXNODEDEPT];
			nodeList[0] = topNode;
			DefaultMutableTreeNode curNode = topNode;
			/*
			 * Now parse the database list obtained from the server:
			 * predefined parameter sets, section headers and database lines.
			 */
			for (Iterator i = server.dbFile.iterator(); i.hasNext();) {
				String s = (String) i.next();
				String line = s.trim();
				if (line.length() == 0)
					continue;
				// Lines starting with # are comments, except "#!predef" lines, which describe
				// pre-defined parameter sets; both kinds skip the database handling below.
				if (line.startsWith("#")) {
					if (line.startsWith("#!predef")) {
						// predefined pattern
						String[] tokens = ToolBox.explode(line, "\t", 3);
						OwzQuery q = new OwzQuery();
						q.predefName = tokens[1];
						String[] p = ToolBox.explode(tokens[2], ",", 1); // explode parameter field
						// If a field fails to parse or is missing, the exception stops filling at
						// that field, so later fields keep their OwzQuery defaults. The partly
						// filled query is still added to the combo box.
						try {
							q.pOligoLenAim = Integer.parseInt(p[0]);
							q.pOligoLenMin = Integer.parseInt(p[1]);
							q.pOligoLenMax = Integer.parseInt(p[2]);
							// Equal aim, minimum and maximum lengths, for example 50,50,50, mean a
							// fixed length, so automatic oligo length is switched off.
							if ((q.pOligoLenAim == q.pOligoLenMin) && (q.pOligoLenMin == q.pOligoLenMax)) {
								q.pAutoOligoLen = false;
							}
							q.pHomMinLen = Integer.parseInt(p[3]);
							q.pHomMinPerc = Integer.parseInt(p[4]);
							q.pHomMaxPerc = Integer.parseInt(p[5]);
							q.pHomMaxCutoff = Integer.parseInt(p[6]);
							// Only the exact text TRUE sets this flag; any other value, such as
							// "true", leaves it false.
							q.pDnaRna = "TRUE".equals(p[7]);
							q.pPosPref = Integer.parseInt(p[8]);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// The combo box holds the OwzQuery objects themselves, and
						// jbutLoadPreDef_actionPerformed later casts the selected item back to
						// OwzQuery.
						jcboPredefined.addItem(q);
					}
					continue;
				}
				// The format is "SECTION <level> <header>", split on single spaces, so only the
				// first word of a header is kept; "SECTION 2 Green algae" gives a node named
				// "Green".
				if (line.startsWith("SECTION")) {
					// level definition
					try {
						String[] tokens = line.split(" ");
						int newLevel = Integer.parseInt(tokens[1]);
						String header = tokens[2];
						DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(header);
						DefaultMutableTreeNode parentNode = nodeList[newLevel - 1];
						parentNode.add(newNode);
						nodeList[newLevel] = newNode;
						curNode = newNode;
						continue;
					} catch (Exception ex) {
						System.err.println("Warning: error in the following line of db-2.0.txt\n"
								+ line
								+ "\n"
								+ ex);
					}
				}
				// it's a line with db code and database name: store in table
				String[] tokens = ToolBox.explode(line, "\t", 2);
				server.dbMap.put(tokens[1], tokens[0]);
				curNode.add(new DefaultMutableTreeNode(tokens[1]));
			}
			jlbServerStatus.setText(s_status + "connected");
			jtreeSpecies.setShowsRootHandles(true);
			// nodeList[1] is the last level-1 section read, or null when the list had none; in
			// that case nothing is scrolled.
			DefaultMutableTreeNode level1Node = nodeList[1];
			if (level1Node != null) {
				jtreeSpecies.scrollPathToVisible(new TreePath(level1Node.getPath()));
			}
		} else {
			jlbServerStatus.setText(s_status + "not connected");
		}
	}

	/**
	 * custom initialization, e.g. making things look nice.
	 * Here: register query-specific cell renderer
	 */
	protected void customInit() {
		setJMenuBar(jmbarGlobal);
		// StatusCellRenderer is used for every column whose class is OwzQuery.
		jtabQuery.setDefaultRenderer(OwzQuery.class, new StatusCellRenderer());

		// One button serves as renderer for every row of column 4 and as the editor component
		// through ButtonEditor. Its action reads the selected table row to learn which query was
		// clicked. The index 4 assumes that column order in OwzQueryDataModel.
		ButtonRenderer jbutInspectWWW = new ButtonRenderer();
		jbutInspectWWW.setText("www ...");
		jbutInspectWWW.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbutInspectWWW_actionPerformed(e);
			}
		});

		ButtonEditor ed = new ButtonEditor(jbutInspectWWW);
		TableColumn wwwCol = jtabQuery.getColumnModel().getColumn(4);
		wwwCol.setCellEditor(ed);
		wwwCol.setCellRenderer(jbutInspectWWW);

		// setMenuItems runs before any tab change so the project items start disabled. newQuery
		// then creates the first row and sets curQuery and curQueryRunner, which the Submit button
		// and connectToServer rely on.
		setMenuItems();
		newQuery();
		ToolBox.loadProperties();
		connectToServer();
	}

	/******************************************************************************************\
	 *                          method doLoad()
	 * ----------------------------------------------------------------------------------------
	 * loads a project (owp-file) or a data file and opens a new tabpage for it.
	 * If no query is given, a new query is created.
	 * @param inputFile input file
	 * @param q query belonging to the file, or null
	 \******************************************************************************************/

	protected void doLoad(File inputFile, OwzQuery q) {
		// The extension decides the file type. "owp" is treated as a project and passed to
		// setOwpFile; any other extension is stored as the query's owzFile. For example "run.owz"
		// sets q.owzFile, while "run.owp" leaves owzFile as it was.
		String ext = ToolBox.getExtension(inputFile);
		// Without a query, for example when a file is opened from the menu, a new status-4 query
		// is added to the query table and made current.
		if (q == null) {
			q = new OwzQuery();
			q.status = 4;
			newQuery(q);
		}
		q.addChangeListener(this);
		/*
		 * We have the query. Now construct the oligodata container and
		 * the according tab page.
		 */
		OligoPage op = new OligoPage();
		if (!ext.equals("owp")) {
			q.owzFile = inputFile;
		}
		op.project = new OwzProject(q);
		if (ext.equals("owp")) {
			try {
				op.project.setOwpFile(inputFile);
			} catch (Exception e) {
			}
		}
		op.seqEditPage = new JSeqEdit(op.project);
		op.query = q;
		op.project.addChangeListener(this);
		// The page goes into the tab pane, the list and both maps in one go; miClose removes it
		// from all four, so each needs the same entries.
		jtabGlobal.addTab(op.project.headLine(), op.seqEditPage);
		oligoPages.add(op);
		oligoPagesByQuery.put(op.query, op);
		oligoPagesByComponent.put(op.seqEditPage, op);
		// The file is read on a separate thread after the tab exists, so the tab is shown before
		// its data arrives.
		ThreadedDataImport td = new ThreadedDataImport(op.seqEditPage, new DataImportFile(), inputFile, op.project);
		td.start();
	}

	protected void doLoadFile(File f) {
		doLoad(f, null);
	}

	void jButton1_actionPerformed(ActionEvent e) {
		// Uses the job id text as typed; newQuery(String) trims and normalizes it.
		newQuery(jtxtJobIdImport.getText());
	}

	void jButton4_actionPerformed(ActionEvent e) {
		connectToServer();
	}

	void jMenuItem1_actionPerformed(ActionEvent e) {
		ToolBox.showDialog(new DlgHelp(), true);
	}

	void jMenuItem2_actionPerformed(ActionEvent e) {
		// Quits the program only if each modified project was either left alone or its loss
		// confirmed.
		if (canClose()) {
			System.exit(0);
		}
	}

	/**
	 * Component initialization
	 */
	private void jbInit() throws Exception {
		// Only configures and places the components built in the constructor; handlers are
		// anonymous listeners that forward to the *_actionPerformed methods of this frame.
		titledBorder1 = new TitledBorder("");
		titledBorder2 = new TitledBorder("");
		titledBorder3 = new TitledBorder("");
		border1 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder4 = new TitledBorder(border1, "Data");
		border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
				"Server options");
		border3 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder5 = new TitledBorder(border3, "Parameters");
		border4 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
				"Homology");
		border5 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
				"Repeats");
		border6 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
				"General");
		border7 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder9 = new TitledBorder(border7, "Delta G");
		border8 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder10 = new TitledBorder(border8, "3' preference");
		border9 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder11 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
				"Query list");
		border10 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		border11 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white,
				Color.white, new Color(99, 99, 99), new Color(142, 142, 142)), BorderFactory.createEmptyBorder(5, 5, 5,
				5));
		border12 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white,
				Color.white, new Color(99, 99, 99), new Color(142, 142, 142)), BorderFactory.createEmptyBorder(5, 5, 5,
				5));
		titledBorder12 = new TitledBorder(BorderFactory.createLineBorder(Color.black, 1), "");
		border13 = BorderFactory.createCompoundBorder(titledBorder12, BorderFactory.createEmptyBorder(5, 0, 0, 0));
		border14 = BorderFactory.createEmptyBorder(5, 0, 0, 0);
		border15 = BorderFactory.createEmptyBorder();
		titledBorder13 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
				"Data");
		border16 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder14 = new TitledBorder(border16, "Score parameters / Info");
		border17 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
				"Main");
		border18 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder16 = new TitledBorder(border18, "Control");
		border19 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder17 = new TitledBorder(border19, "Server options");
		titledBorder18 = new TitledBorder("");
		border20 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder19 = new TitledBorder(border20, "Server options");
		border21 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder20 = new TitledBorder(BorderFactory.createEmptyBorder(), "Pre-defined parameter sets:");
		this.setResizable(true);
		this.getContentPane().setLayout(borderLayout1);
		borderLayout1.setHgap(2);
		borderLayout1.setVgap(2);
		jtabGlobal.setPreferredSize(new Dimension(100, 100));
		// Every tab switch reruns setMenuItems and updates curProject through
		// jtabGlobal_stateChanged.
		jtabGlobal.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jtabGlobal_stateChanged(e);
			}
		});
		jpQuery.setLayout(borderLayout10);
		jPanel16.setLayout(borderLayout11);
		borderLayout10.setHgap(5);
		borderLayout10.setVgap(5);
		jmnuFile.setMnemonic('F');
		jmnuFile.setText("File");
		jmnuHelp.setMnemonic('H');
		jmnuHelp.setText("Help");
		miAbout.setMnemonic('A');
		miAbout.setText("About OligoWiz");
		miAbout.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miAbout_actionPerformed(e);
			}
		});
		miOpenFile.setAlignmentY((float) 0.5);
		miOpenFile.setMnemonic('O');
		miOpenFile.setText("Open file ...");
		// Shortcuts set here: Ctrl+O opens a file, Ctrl+Shift+O a project, Ctrl+S and Ctrl+Shift+S
		// save, Ctrl+W closes, Ctrl+E exports, Ctrl+F places oligos and F1 shows help.
		miOpenFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK, false));
		miOpenFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miOpenFile_actionPerformed(e);
			}
		});
		miExportOligos.setMnemonic('E');
		miExportOligos.setText("Export oligos ...");
		miExportOligos.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK, false));
		miExportOligos.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miExportOligos_actionPerformed(e);
			}
		});
		miSaveProject.setMnemonic('S');
		miSaveProject.setText("Save project");
		miSaveProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
		miSaveProject.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miSaveProject_actionPerformed(e);
			}
		});
		miSaveProjectAs.setMnemonic('0');
		miSaveProjectAs.setText("Save project as ...");
		miSaveProjectAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK
				+ ActionEvent.SHIFT_MASK, false));
		miSaveProjectAs.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miSaveProjectAs_actionPerformed(e);
			}
		});
		miOpenProject.setMnemonic('0');
		miOpenProject.setText("Open project ...");
		miOpenProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK
				+ ActionEvent.SHIFT_MASK, false));
		miOpenProject.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miOpenProject_actionPerformed(e);
			}
		});
		miClose.setMnemonic('C');
		miClose.setText("Close");
		miClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK, false));
		miClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miClose_actionPerformed(e);
			}
		});
		jmnuProject.setMnemonic('P');
		jmnuProject.setText("Project");
		// The forwarded handler tabQuerySelectionChanged has an empty body, so selecting a row
		// changes the current query only through jtabQuery_mouseClicked.
		jtabQuery.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				tabQuerySelectionChanged(e);
			}
		});
		miProjectProp.setMnemonic('O');
		miProjectProp.setText("Project properties ...");
		miProjectProp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miProjectProp_actionPerformed(e);
			}
		});
		jpnlParameters.setBorder(titledBorder14);
		jpnlParameters.setLayout(borderLayout17);
		jPanel18.setBorder(titledBorder5);
		jPanel18.setPreferredSize(new Dimension(579, 300));
		jPanel18.setLayout(gridLayout1);
		jPanel15.setBorder(titledBorder11);
		jPanel15.setPreferredSize(new Dimension(100, 150));
		jPanel15.setLayout(borderLayout19);
		jpnlMain.setPreferredSize(new Dimension(320, 150));
		jpnlMain.setLayout(borderLayout21);
		jPanel13.setLayout(borderLayout18);
		jPanel24.setBorder(BorderFactory.createEtchedBorder());
		jPanel24.setLayout(borderLayout20);
		borderLayout20.setHgap(5);
		borderLayout20.setVgap(5);
		jPanel5.setBorder(titledBorder15);
		jPanel5.setLayout(gridBagLayout1);
		jLabel12.setText("Output OWZ file:");
		jcmdFastaBrowse.setText("...");
		jcmdFastaBrowse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcmdFastaBrowse_actionPerformed(e);
			}
		});
		jlbInputFasta.setText("Input FASTA or TAB file:");
		jtxtOutFile.setBackground(Color.white);
		jLabel15.setText("Species:");
		jPanel14.setLayout(borderLayout22);
		jbutNewQuery.setMnemonic('N');
		jbutNewQuery.setText("New");
		jbutNewQuery.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbutNewQuery_actionPerformed(e);
			}
		});
		jcmdSubmit.setMnemonic('S');
		jcmdSubmit.setText("Submit");
		jcmdSubmit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcmdSubmit_actionPerformed(e);
			}
		});
		jLabel9.setText(" JobID from email:");
		jtxtJobIdImport.setPreferredSize(new Dimension(100, 16));
		jButton1.setMnemonic('I');
		jButton1.setText("Import");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jPanel25.setPreferredSize(new Dimension(100, 33));
		// Clicks on the query table are handled here: a single click selects the current query and
		// a double click opens results.
		jtabQuery.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jtabQuery_mouseClicked(e);
			}
		});
		jcmdClone.setMnemonic('C');
		jcmdClone.setText("Clone");
		jcmdClone.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcmdClone_actionPerformed(e);
			}
		});
		jcmdOwzBrowse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcmdOwzBrowse_actionPerformed(e);
			}
		});
		jcmdOwzBrowse.setText("...");
		jMenuItem1.setMnemonic('H');
		jMenuItem1.setText("Help");
		jMenuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
		jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItem1_actionPerformed(e);
			}
		});
		jmnuTools.setMnemonic('O');
		jmnuTools.setText("Oligos");
		miOligoPlacement.setMnemonic('O');
		miOligoPlacement.setText("Place oligos ...");
		miOligoPlacement.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK, false));
		miOligoPlacement.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miOligoPlacement_actionPerformed(e);
			}
		});
		miColScheme.setMnemonic('A');
		miColScheme.setText("Annotation Color Schemes ...");
		miColScheme.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miColScheme_actionPerformed(e);
			}
		});
		jButton4.setText("Connect");
		jButton4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton4_actionPerformed(e);
			}
		});
		jLabel11.setText("Email address:");
		jlbServerStatus.setHorizontalAlignment(SwingConstants.LEADING);
		jlbServerStatus.setText("Status: not connected");
		jLabel3.setFont(new Font("Dialog", Font.ITALIC, 12));
		jLabel3.setText("Optional: Recieve an email when the processing of a query is completed. ");
		jLabel13.setText("OligoWizServer URL:");
		// The server URL cannot be typed in; showQueryData fills it from the current query's
		// server.baseUrl.
		jtxtOwzServer.setEditable(false);
		jPanel17.setBorder(titledBorder19);
		jPanel17.setPreferredSize(new Dimension(1, 100));
		jPanel17.setLayout(gridBagLayout2);
		jPanel1.setBorder(titledBorder20);
		jPanel1.setPreferredSize(new Dimension(1, 45));
		jPanel1.setLayout(gridBagLayout3);
		jbutLoadPreDef.setText("Load");
		jbutLoadPreDef.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbutLoadPreDef_actionPerformed(e);
			}
		});
		jMenuItem2.setMnemonic('Q');
		jMenuItem2.setText("Quit");
		jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItem2_actionPerformed(e);
			}
		});
		jbutServerWebPage.setText("Web ...");
		jbutServerWebPage.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbutServerWebPage_actionPerformed(e);
			}
		});
		// The Query tab is the first tab. Server options sit at the top, the FASTA, output and
		// species inputs and the parameter panel are in the middle, and the query list with its
		// buttons is at the bottom.
		this.getContentPane().add(jtabGlobal, BorderLayout.CENTER);
		jtabGlobal.add(jpQuery, "Query");
		jpQuery.add(jPanel16, BorderLayout.CENTER);
		jPanel16.add(jPanel13, BorderLayout.CENTER);
		jpnlMain.add(jPanel5, BorderLayout.CENTER);
		// In jPanel5, column 0 holds labels and text fields and column 1 the "..." browse buttons.
		// Rows 0 to 3 hold input and output, and rows 4 and 5 the species label and tree.
		jPanel5.add(jlbInputFasta, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(-5, 5, 0, 0), 259, -1));
		jPanel5.add(jLabel12, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 259, -2));
		jPanel5.add(jtxtFastaFile, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 343, 1));
		jPanel5.add(jcmdFastaBrowse, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 6, 0, 5), -21, -5));
		jPanel5.add(jtxtOutFile, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 343, 1));
		jPanel5.add(jcmdOwzBrowse, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 6, 0, 5), -21, -5));
		jPanel5.add(jLabel15, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(9, 5, 0, 5), 327, -2));
		jPanel5.add(jScrollPane1, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 4, 5), 242, -211));
		// gridLayout1 is built with no arguments, which gives one row, so the main inputs and the
		// parameter panel sit side by side.
		jPanel18.add(jpnlMain, null);
		jPanel18.add(jpnlParameters, null);
		jpnlParameters.add(jpQueryInfo, BorderLayout.CENTER);
		jpnlParameters.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jbutLoadPreDef, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
				GridBagConstraints.NONE, new Insets(-3, 7, 0, 0), 17, -1));
		jPanel1.add(jcboPredefined, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL, new Insets(-3, 0, 0, 0), 220, 0));
		jPanel16.add(jPanel17, BorderLayout.NORTH);
		jPanel17.add(jtxtOwzServer, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(-3, 0, 0, 0), 479, 1));
		jPanel17.add(jButton4, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(-3, 6, 0, 7), 0, -5));
		jPanel17.add(jLabel13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(-3, 4, 0, 0), 16, 5));
		jPanel17.add(jbutServerWebPage, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 6, 0, 7), 9, -5));
		jPanel17.add(jtxtEmail, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 479, 1));
		jPanel17.add(jLabel11, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 46, 5));
		jPanel17.add(jLabel3, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 82, 5));
		jPanel17.add(jlbServerStatus, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 359, 5));
		jScrollPane1.getViewport().add(jtreeSpecies, null);
		jPanel13.add(jPanel15, BorderLayout.SOUTH);
		jPanel15.add(jPanel24, BorderLayout.CENTER);
		jPanel24.add(jScrollPane3, BorderLayout.CENTER);
		jPanel24.add(jPanel14, BorderLayout.SOUTH);
		jPanel14.add(jPanel25, BorderLayout.CENTER);
		jPanel25.add(jcmdClone, null);
		jPanel25.add(jbutNewQuery, null);
		jPanel14.add(jPanel26, BorderLayout.WEST);
		jPanel26.add(jcmdSubmit, null);
		jPanel14.add(jcmdImport, BorderLayout.EAST);
		jcmdImport.add(jLabel9, null);
		jcmdImport.add(jtxtJobIdImport, null);
		jcmdImport.add(jButton1, null);
		jScrollPane3.getViewport().add(jtabQuery, null);
		jPanel13.add(jPanel18, BorderLayout.CENTER);
		// The menu bar order is File, Project, Oligos and Help.
		jmbarGlobal.add(jmnuFile);
		jmbarGlobal.add(jmnuProject);
		jmbarGlobal.add(jmnuTools);
		jmbarGlobal.add(jmnuHelp);
		jmnuHelp.add(jMenuItem1);
		jmnuHelp.add(miAbout);
		jmnuFile.add(miOpenProject);
		jmnuFile.add(miOpenFile);
		jmnuFile.addSeparator();
		jmnuFile.add(miClose);
		jmnuFile.addSeparator();
		jmnuFile.add(miSaveProject);
		jmnuFile.add(miSaveProjectAs);
		jmnuFile.addSeparator();
		jmnuFile.add(miColScheme);
		jmnuFile.addSeparator();
		jmnuFile.add(miExportOligos);
		jmnuFile.addSeparator();
		jmnuFile.add(jMenuItem2);
		jmnuProject.add(miProjectProp);
		jmnuTools.add(miOligoPlacement);
	}

	/**
	 * Callback method for the "www" button of the listed queries
	 * in the query page: opens the web page of the selected job.
	 * @param e Description of the Parameter
	 */
	void jbutInspectWWW_actionPerformed(ActionEvent e) {
		// The web button acts on the selected row, not on the row under the pointer, so nothing
		// happens without a selection.
		int i = jtabQuery.getSelectedRow();
		if (i < 0)
			return;
		OwzQuery q = oqdm.getQuery(i);
		if (q == null)
			return;
		// Queries with an empty jobId have no page to show. Otherwise the URL is webFace, then
		// "?", then the jobId; for webFace W and jobId J it is "W?J". A failure to launch the
		// browser is ignored.
		if (!"".equals(q.jobId)) {
			String url = q.server.webFace + "?" + q.jobId;
			try {
				BrowserLauncher.openURL(url);
			} catch (java.io.IOException ex) {
			}
		}
	}

	void jbutLoadPreDef_actionPerformed(ActionEvent e) {
		// Only the editor panel is filled with the pre-defined values; curQuery keeps its old
		// values until the editor is read back, for example by buildQuery or setCurQuery.
		OwzQuery q = (OwzQuery) jcboPredefined.getSelectedItem();
		if (q == null) {
			return;
		}
		jpQueryInfo.showQuery(q);
	}

	void jbutNewQuery_actionPerformed(ActionEvent e) {
		newQuery();
	}

	void jbutServerWebPage_actionPerformed(ActionEvent e) {
		try {
			BrowserLauncher.openURL(curQuery.server.webPageUrl);
		} catch (java.io.IOException ex) {
		}
	}

	void jcmdClone_actionPerformed(ActionEvent e) {
		if (curQuery != null) {
			// The editor is written into curQuery first, so the clone copies what it shows.
			buildServer(curQuery);
			// Stops if the editor content cannot be built into a query, so no clone is made from
			// invalid input.
			if (jpQueryInfo.buildQuery() == null)
				return;
			OwzQuery q = (OwzQuery) curQuery.clone();
			// The clone loses the job id and gets status 1, one of the statuses that showQueryData
			// treats as editable.
			q.jobId = "";
			q.status = 1;
			newQuery(q);
			// newQuery has made the clone current, so owzBrowse writes a new output file name into
			// the clone rather than into the source query.
			if (q.fastaFile != null) {
				owzBrowse(q.fastaFile);
			}
		}
	}

	void jcmdFastaBrowse_actionPerformed(java.awt.event.ActionEvent e) {
		// Whatever the chooser returns goes to owzBrowse, which sets both the FASTA and output
		// fields of curQuery.
		File f = ToolBox.selectFile(new SimpleFileFilter[] { ToolBox.inputFileFilter }, ToolBox.inputFileFilter, this,
				"Select input FASTA or TAB file");
		owzBrowse(f);
	}

	void jcmdOpenFile_actionPerformed(ActionEvent e) {
		loadFile(ToolBox.owallFileFilter);
	}

	void jcmdOwzBrowse_actionPerformed(ActionEvent e) {
		// With an empty FASTA field there is nothing to derive an output file from, so the click
		// is ignored.
		if ("".equals(jtxtFastaFile.getText()))
			return;
		owzBrowse(new File(jtxtFastaFile.getText()));
	}

	void jcmdSubmit_actionPerformed(java.awt.event.ActionEvent e) {
		// buildQuery shows its own dialogs, such as the species error, so a null here needs no
		// further message.
		OwzQuery q = buildQuery();
		if (q == null) {
			return;
		}
		System.out.println("Species:" + q.species);
		// Asks the current runner for status 2, then fires a change event so every listener, this
		// frame included, refreshes from curQuery.
		curQueryRunner.requestStatusChange(2);
		curQuery.fireChangeEvent();
	}

	void jtabGlobal_stateChanged(ChangeEvent e) {
		setMenuItems();
		Component c = jtabGlobal.getSelectedComponent();
		// Only JSeqEdit tabs carry a project; on the Query tab curProject is null, which the
		// project menu handlers check before use.
		if (c instanceof JSeqEdit) {
			curProject = ((JSeqEdit) c).getProject();
		} else {
			curProject = null;
		}
	}

	void jtabQuery_mouseClicked(MouseEvent e) {
		int i = jtabQuery.getSelectedRow();
		// Swing reports a double click first as a one-click event, so the row is already current
		// when the two-click case runs.
		switch (e.getClickCount()) {
		case 1:
			if (i < 0) {
				return;
			}
			QueryRunner qr = oqdm.getQueryRunner(i);
			setCurQuery(qr.getQuery(), qr, true);
			break;
		case 2:
			if (i < 0) {
				return;
			}
			OwzQuery q = oqdm.getQuery(i);
			// Results open only for status-4 queries that have no tab yet, which oligoPagesByQuery
			// records; this prevents a second tab for the same query.
			if ((q.status == 4) && (!oligoPagesByQuery.containsKey(q))) {
				doLoad(q.owzFile, q); // open the result data in a new tab page
			}
			break;
		}
	}

	/******************************************************************************************\
	 *                           method: loadFile()
	 * ----------------------------------------------------------------------------------------
	 * Invokes file open dialog and loads selected file
	 * @param defFileFilter default filefilter
	 \******************************************************************************************/

	void loadFile(FileFilter defFileFilter) {
		// Uses the chooser shared through ToolBox, so the directory and filters set here remain
		// for later dialogs. defFileFilter picks which of the three filters is active at first.
		JFileChooser chooser = ToolBox.getGlobalFileChooser();
		chooser.addChoosableFileFilter(ToolBox.owzFileFilter);
		chooser.addChoosableFileFilter(ToolBox.owpFileFilter);
		chooser.addChoosableFileFilter(ToolBox.owallFileFilter);
		chooser.setFileFilter(defFileFilter);
		chooser.setDialogTitle("Open OligoWiz data file or project");
		int retVal = chooser.showOpenDialog(this);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			doLoadFile(chooser.getSelectedFile());
		}
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	void miAbout_actionPerformed(ActionEvent e) {
		ToolBox.showDialog(new DlgAbout(), true);
	}

	void miClose_actionPerformed(ActionEvent e) {
		// Modified projects need confirmation before their tab is closed; declining leaves
		// everything unchanged.
		if (curProject.isModified()) {
			if (!abandonProject(curProject)) {
				return;
			}
		}
		Component c = jtabGlobal.getSelectedComponent();
		// Only file tabs are closed. The page is removed from the list and both maps before the
		// tab itself, so no lookup can still find it afterwards.
		if (c instanceof JSeqEdit) {
			OligoPage op = (OligoPage) oligoPagesByComponent.get(c);
			if (op == null) {
				System.err.println("Unknown tab-page ??");
				return;
			}
			oligoPages.remove(op);
			oligoPagesByQuery.remove(op.query);
			oligoPagesByComponent.remove(op.seqEditPage);
			jtabGlobal.remove(c);
		}
	}

	void miColScheme_actionPerformed(ActionEvent e) {
		DlgAnnCol dlg = ToolBox.getGlobalColSchemeDlg();
		// curProject is passed as it is, which is null when the Query tab is selected, because
		// this item is not disabled there.
		dlg.setProject(curProject);
		ToolBox.showDialog(dlg, false);
	}

	void miExportOligos_actionPerformed(ActionEvent e) {
		if (curProject != null) {
			FileOperations.exportOligos(curProject, this);
		}
	}

	void miOligoPlacement_actionPerformed(ActionEvent e) {
		if (curProject != null) {
			DlgPlacement dlg = ToolBox.getGlobalPlacementDlg();
			dlg.setProject(curProject);
			ToolBox.showDialog(dlg, true);
		}
	}

	void miOpenFile_actionPerformed(ActionEvent e) {
		loadFile(ToolBox.owallFileFilter);
	}

	void miOpenProject_actionPerformed(ActionEvent e) {
		loadFile(ToolBox.owpFileFilter);
	}

	void miProjectProp_actionPerformed(ActionEvent e) {
		if (curProject != null) {
			// A new properties dialog is built for each call and packed to fit its contents before
			// being shown.
			DlgProject dlg = new DlgProject(curProject);
			dlg.pack();
			ToolBox.showDialog(dlg, false);
		}
	}

	void miSaveProjectAs_actionPerformed(ActionEvent e) {
		if (curProject != null) {
			// true forces a file dialog even when the project already has a file name.
			saveProject(curProject, true);
		}
	}

	/******************************************************************************************\
	 *                              miSaveProject_actionPerformed
	 * ----------------------------------------------------------------------------------------
	 * Saves the oligowiz data
	 \******************************************************************************************/

	void miSaveProject_actionPerformed(ActionEvent e) {
		if (curProject != null) {
			// false reuses the project's current file name if it has one; saveProject asks for a
			// name otherwise.
			saveProject(curProject, false);
		}
	}

	/**
	 * Gives the new query its own clone of the current query's server settings, listens to it,
	 * then selects its row and makes it current.
	 */
	void newQuery(OwzQuery q) {
		// The server settings are cloned, so changing email or server on one query does not affect
		// the others. Without a current query, q keeps its own server.
		if (curQuery != null) {
			q.server = (OwzServer) curQuery.server.clone();
		}
		q.addChangeListener(this);
		QueryRunner qr = oqdm.addQuery(q);
		// The new row is selected before setCurQuery, and updateOld is true, so the editor
		// contents are read back before the editor switches to q.
		jtabQuery.setRowSelectionInterval(oqdm.indexOf(qr), oqdm.indexOf(qr));
		setCurQuery(q, qr, true);
	}

	void newQuery() {
		newQuery(new OwzQuery());
	}

	void newQuery(String jobId) {
		jobId = jobId.trim();
		// Text that contains "jobid=" is cut to start there; for example "see jobid=X,12" becomes
		// "jobid=X,12".
		int i = jobId.indexOf("jobid=");
		if (i > -1) {
			jobId = jobId.substring(i);
		} else {
			// Without "jobid=", the part after the first comma is put behind a fixed "jobid="
			// prefix; for example "abc,77" becomes that prefix followed by ",77". Text with
			// neither is kept as it is.
			i = jobId.indexOf(",");
			if (i > -1) {
				jobId = "jobid=OligoWiz" + "," + jobId.substring(i + 1);
			}
		}
		OwzQuery q = new OwzQuery();
		q.jobId = jobId;
		// Imported jobs get status 3, which showQueryData does not treat as editable, so their
		// input fields are disabled.
		q.status = 3;
		newQuery(q);
	}

	void owzBrowse(File fastaFile) {
		// ToolBox.owzBrowse writes its result into curQuery, and the two text fields are then
		// refreshed from it, the FASTA file as a full path and the output file by name only.
		ToolBox.owzBrowse(fastaFile, curQuery, this, true);
		jtxtFastaFile.setText(curQuery.fastaFile.getPath());
		File f = curQuery.owzFile;
		jtxtOutFile.setText(f == null ? "" : f.getName());
	}

	protected void processWindowEvent(WindowEvent e) {
		// If the user refuses to discard changes, the event is not passed on and the window stays
		// open. Otherwise the default handling runs and the program exits.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			if (!canClose())
				return;
			super.processWindowEvent(e);
			System.exit(0);
		} else {
			super.processWindowEvent(e);
		}
	}

	/******************************************************************************************\
	 *                                 method saveProject
	 * ----------------------------------------------------------------------------------------
	 *  Saves a project. Note: owzfile must already be set before!
	 * @param prj the owzproject to save.
	 * @param askForName if true, the user must select a filename. Otherwise gets name from prj
	 \******************************************************************************************/

	void saveProject(OwzProject prj, boolean askForName) {
		JFileChooser chooser = ToolBox.getGlobalFileChooser();
		chooser.setCurrentDirectory(prj.getWorkingDir());
		File owpFile = prj.getOwpFile();
		// A project that was never saved must be named by the user. The proposal is a unique name
		// derived from its owz file with the owp extension.
		if (owpFile == null) {
			askForName = true;
			owpFile = ToolBox.getUniqueFile(prj.getOwzFile(), "owp");
		}
		// An existing file is overwritten without asking only when the project's own file name is
		// reused; a name chosen in the dialog always triggers the overwrite check.
		boolean overwrite = !askForName;
		// The loop ends only on a successful save or when the save dialog is cancelled; each error
		// sets askForName and goes round again.
		for (;;) {
			if (askForName) {
				chooser.setDialogTitle("Save project");
				chooser.addChoosableFileFilter(ToolBox.owpSaveFilter);
				if (owpFile != null) {
					chooser.setSelectedFile(owpFile);
				}
				chooser.setCurrentDirectory(prj.getOwzFile().getParentFile());
				int retval = chooser.showSaveDialog(this);
				if (retval != JFileChooser.APPROVE_OPTION) {
					return;
				}
				owpFile = chooser.getSelectedFile();
				overwrite = false;
				// A missing extension is appended, so choosing "proj" saves as "proj.owp".
				if (!owpFile.getName().endsWith(".owp")) {
					owpFile = new File(owpFile.getPath() + ".owp");
				}
			}
			// The project file has to sit next to the owz file. Choosing another directory shows
			// an error and reopens the dialog.
			if (!owpFile.getParentFile().equals(prj.getOwzFile().getParentFile())) {
				System.out.println("Owz:" + prj.getOwzFile() + " Owp:" + owpFile);
				JOptionPane.showMessageDialog(this, "The project file must be saved in the same\ndirectory as the input FASTA file.",
						"Invalid filename", JOptionPane.ERROR_MESSAGE);
				// retry with a filename chosen by the user
				askForName = true;
				continue;
			}
			if (owpFile.exists() && !overwrite) {
				String msg = "File :'" + owpFile + "' already exists. \n\n" + "Do you want to replace it?\n\n";
				int retval = JOptionPane.showConfirmDialog(this, msg, "Confirm overwrite", JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE);
				// Declining the overwrite sends control back to the dialog, because overwrite is
				// false only when a name was just chosen there.
				overwrite = retval == JOptionPane.OK_OPTION;
				if (!overwrite) {
					continue;
				}
			}
			/*
			 * Ok, so every thing has been done, a unique owp filename
			 * is available. Now save the darn stuff.
			 */
			System.out.println("Saving project:\n" + prj);
			try {
				prj.setOwpFile(owpFile);
			} catch (Exception e) {
				JOptionPane
						.showMessageDialog(
								this,
								"Failed to set project filename.\n\nPlease check if the specified directory/filename is valid.\n\nCurrent project filenames: "
										+ prj, "Error", JOptionPane.ERROR_MESSAGE);
				askForName = true;
				continue;
			}
			DataExport exp = new DataExport();
			// overwrite tells DataExport whether an existing file may be replaced; a failed save
			// reopens the dialog.
			if (exp.saveProject(prj, overwrite)) {
				JOptionPane.showMessageDialog(this, "Project saved successfully.\n\nProject filename: " + prj.getOwpFile(),
						"Save completed", JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {
				JOptionPane.showMessageDialog(this, "Project save failed.\n\nPlease check directory and file permissions and try again.",
						"Error", JOptionPane.ERROR_MESSAGE);
				askForName = true;
			}
		}
	}

	void setCurQuery(OwzQuery q, QueryRunner qr, boolean updateOld) {
		// Selecting the query that is already current does nothing, so the editor is not rebuilt
		// and its unsaved input is kept.
		if (!q.equals(curQuery)) {
			if (updateOld)
				if (curQuery != null) {
					buildServer(curQuery);
					curQuery = jpQueryInfo.buildQuery();
				}
			curQuery = q;
			// A runner is reused only if it belongs to q; a null or foreign runner is replaced by
			// a new QueryRunner for q.
			if (null == qr) {
				qr = new QueryRunner(q, this);
			}
			if (qr.getQuery() != q) {
				qr = new QueryRunner(q, this);
			}
			curQueryRunner = qr;
			// The editor is bound to the runner before showQueryData fills the fields, so the
			// panel and the current query always agree.
			jpQueryInfo.setQueryRunner(qr);
			showQueryData(q);
		}
	}

	/******************************************************************************************\
	 *                  setMenuItems()
	 * ----------------------------------------------------------------------------------------
	 * Sets the state of the menu items according to the actual selected Tabwindow.
	 *
	 \******************************************************************************************/

	void setMenuItems() {
		boolean projectTab, queryTab;
		// Any tab other than the Query tab counts as a project tab, which enables save, close,
		// export, properties and placement. The tab kind is also printed to standard output.
		if (jtabGlobal.getSelectedComponent() == jpQuery) {
			System.out.println("Tabsheet: Query");
			queryTab = true;
			projectTab = false;
		} else {
			System.out.println("TabSheet: project");
			queryTab = false;
			projectTab = true;
		}
		miSaveProject.setEnabled(projectTab);
		miSaveProjectAs.setEnabled(projectTab);
		miClose.setEnabled(projectTab);
		miExportOligos.setEnabled(projectTab);
		miProjectProp.setEnabled(projectTab);
		miOligoPlacement.setEnabled(projectTab);
	}

	void showQueryData(OwzQuery q) {
		jpQueryInfo.showQuery(q);
		String s = q.fastaFile == null ? "" : q.fastaFile.getPath();
		jtxtFastaFile.setText(s);
		s = q.owzFile == null ? "" : q.owzFile.getName();
		jtxtOutFile.setText(s);
		jtxtOwzServer.setText(q.server.baseUrl);
		boolean b = false;
		// Statuses 0, 1 and 6 allow editing and submitting; all others disable these controls. A
		// clone with status 1 is editable, while a status-3 import is not.
		switch (q.status) {
		case 0:
		case 1:
		case 6:
			b = true;
			break;
		}
		jcmdSubmit.setEnabled(b);
		jtxtEmail.setEnabled(b);
		jtxtFastaFile.setEnabled(b);
		jtxtOutFile.setEnabled(b);
		jcmdFastaBrowse.setEnabled(b);
	}

	public void stateChanged(ChangeEvent e) {
		Object o = e.getSource();
		// Query events are acted on only for the current query; changes to other queries do not
		// touch the editor.
		if ((o instanceof OwzQuery) && (o == curQuery)) {
			showQueryData(curQuery);
		} else if (o instanceof OwzProject) {
			// A project event retitles its tab using the project's query to find the OligoPage in
			// oligoPagesByQuery, then the tab index of that page's component.
			OwzQuery q = ((OwzProject) o).getQuery();
			OligoPage op = (OligoPage) oligoPagesByQuery.get(q);
			int i = jtabGlobal.indexOfComponent(op.seqEditPage);
			jtabGlobal.setTitleAt(i, op.project.headLine());
		}
	}

	void tabQuerySelectionChanged(ListSelectionEvent e) {
	}

	public void updateComp(Component c) {
	}

	/**
	 * Returns the same button for every cell whatever its value, so each row of the www column
	 * shows an identical button.
	 */
	public class ButtonRenderer extends JButton implements
			TableCellRenderer {
		final JLabel lbBlank;

		public ButtonRenderer() {
			lbBlank = new JLabel("");
			setOpaque(true);
			lbBlank.setOpaque(false);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			return this;
		}
	}

	/**
	 * DefaultCellEditor needs a component in its constructor, so a JCheckBox is given and then
	 * replaced by the shared button. A click on the cell then shows the button and fires its
	 * action.
	 */
	class ButtonEditor extends DefaultCellEditor {
		public ButtonEditor(JButton b) {
			super(new JCheckBox());
			editorComponent = b;
		}
	}

	/**
	 * A data structure for pooling project properties,
	 * owz oligo structure and tabbed GUI page.
	 */
	private class OligoPage {
		OwzProject project;
		OwzQuery query;
		JSeqEdit seqEditPage;
	}
}
