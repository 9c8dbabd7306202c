/*
 * Builds one project's editing page and keeps it in step with the data. Selecting a row in the
 * sequence table sets the collection's selected sequence. Changes from the collection, the project
 * and the global colour scheme manager arrive through stateChanged, which queues one update on the
 * Swing thread to redraw the sequence text and the graph. The table model is attached and the
 * weight fields are built only in loadDone. Weight edits are written into the WeightSet taken from
 * the first sequence, and graph clicks pick or add oligos on the selected sequence.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The tab page of a project: the sequence list, the score graph of the selected sequence, its
 * annotated sequence and the score weights. A click on the graph chooses the oligo at that
 * position, Ctrl+click adds one.
 */
public class JSeqEdit extends JPanel implements ChangeListener {
  private OwzProject project;
  private SeqSetCollection sscol;
  private SeqSetDataModel ssdm;
  /**
   * One DrawGraph and its settings serve every paint; drawGraph resets xmax and xTick for the
   * selected sequence each time.
   */
  private DrawGraph graph = new DrawGraph();
  private DrawGraphSettings cfg = new DrawGraphSettings();
  /**
   * True while an update is queued. It is guarded by this object's lock because stateChanged may
   * be called from the loading thread.
   */
  private boolean updatePending = false;
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel jpnlTop = new JPanel();
  private JPanel jpnlCenter = new JPanel();
  JPanel jpnlWeights = new JPanel();
  /**
   * Empty until loadDone builds one field per score weight; applyWeights reads them in index
   * order.
   */
  JTextField[] jtxtWeights = new JTextField[0];
  JLabel jlbStatus = new JLabel(" ");
  JTable jtabSeqs = new JTable();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  JTextPane jtxtSeq = new JTextPane();
  /**
   * The panel clears its background through the superclass, then draws the graph over it.
   */
  JPanel jpnlGraph = new JPanel() {
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      drawGraph(g);
    }
  };

  public JSeqEdit(OwzProject project) {
    this.project = project;
    sscol = project.getSeqSetCollection();
    // Created now so that it counts the rows as they are loaded; the table gets it when the
    // load is done, on the Swing thread.
    ssdm = new SeqSetDataModel(sscol);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Events from all three sources go to stateChanged.
    sscol.addChangeListener(this);
    project.addChangeListener(this);
    AnnColSchemeManager.getGlobalManager().addChangeListener(this);
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jpnlTop.setLayout(new BorderLayout());
    jpnlWeights.setLayout(new FlowLayout(FlowLayout.LEFT));
    jpnlCenter.setLayout(borderLayout2);
    jpnlGraph.setBackground(Color.white);
    jpnlGraph.setPreferredSize(new Dimension(500, 250));
    jpnlGraph.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jpnlGraph_mouseClicked(e);
      }
    });
    jtxtSeq.setEditable(false);
    jtxtSeq.setFont(new Font("Monospaced", Font.PLAIN, 12));
    jScrollPane1.setPreferredSize(new Dimension(300, 100));
    jScrollPane2.setPreferredSize(new Dimension(100, 130));
    jtabSeqs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jtabSeqs.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        jtabSeqs_valueChanged(e);
      }
    });
    ssdm.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        ssdm_tableChanged(e);
      }
    });
    this.add(jpnlTop, BorderLayout.NORTH);
    jpnlTop.add(jpnlWeights, BorderLayout.CENTER);
    jpnlTop.add(jlbStatus, BorderLayout.SOUTH);
    this.add(jScrollPane1, BorderLayout.WEST);
    jScrollPane1.getViewport().add(jtabSeqs, null);
    this.add(jpnlCenter, BorderLayout.CENTER);
    jpnlCenter.add(jpnlGraph, BorderLayout.CENTER);
    jpnlCenter.add(jScrollPane2, BorderLayout.SOUTH);
    jScrollPane2.getViewport().add(jtxtSeq, null);
  }

  public OwzProject getProject() {
    return project;
  }

  public void showStatus(String s) {
    jlbStatus.setText(s);
  }

  /**
   * Called on the Swing thread when ThreadedDataImport is done; error is null on success.
   */
  public void loadDone(String error) {
    if (error != null) {
      // Newlines become spaces so the message fits the one-line status label. On failure the table
      // never gets its model.
      showStatus("Loading failed: " + error.replace('\n', ' '));
      return;
    }
    showStatus(sscol.size() + " sequence(s) loaded.");
    // The model is attached only now, so the table does not read rows while the load is still
    // adding them.
    jtabSeqs.setModel(ssdm);
    // Columns 0 and 1 are kept narrow; column 1 is the Export tick box handled in
    // ssdm_tableChanged.
    jtabSeqs.getColumnModel().getColumn(0).setMaxWidth(40);
    jtabSeqs.getColumnModel().getColumn(1).setMaxWidth(50);
    // Restores the collection's selected sequence in the table; an index of -1 leaves the table
    // unselected.
    int i = sscol.indexOf(sscol.getSelected());
    if (i > -1) {
      jtabSeqs.setRowSelectionInterval(i, i);
    }
    buildWeightFields();
    update();
  }

  private void buildWeightFields() {
    jpnlWeights.removeAll();
    if (sscol.size() == 0) {
      return;
    }
    // Weights are read from the first sequence only. With an empty collection the panel stays
    // empty and no weight fields exist.
    WeightSet ws = ( (SeqSet) sscol.get(0)).getScoreWeights();
    String[] names = ws.getNames();
    jtxtWeights = new JTextField[ws.numWeights()];
    jpnlWeights.add(new JLabel("Weights:"));
    for (int i = 0; i < jtxtWeights.length; i++) {
      // A weight without a name is labelled with its index, and each label takes the colour of its
      // score's graph line.
      JLabel lb = new JLabel(i < names.length ? names[i] : "" + i);
      lb.setForeground(sscol.getColor(i));
      jtxtWeights[i] = new JTextField(ToolBox.globalToolBox.formatDouble(ws.getWeights()[i]), 4);
      jtxtWeights[i].setInputVerifier(new DoubleInputVerifier(0, 100));
      // Pressing Enter and leaving the field both apply all the weights.
      jtxtWeights[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          applyWeights();
        }
      });
      jtxtWeights[i].addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          applyWeights();
        }
      });
      jpnlWeights.add(lb);
      jpnlWeights.add(jtxtWeights[i]);
    }
    jpnlWeights.revalidate();
  }

  /**
   * Writes the weight fields into the shared WeightSet when all of them hold valid numbers.
   */
  void applyWeights() {
    // Reached only through a weight field, so the collection has at least one sequence. A single
    // invalid field stops the whole write.
    WeightSet ws = ( (SeqSet) sscol.get(0)).getScoreWeights();
    double[] w = new double[jtxtWeights.length];
    for (int i = 0; i < w.length; i++) {
      if (!jtxtWeights[i].getInputVerifier().verify(jtxtWeights[i])) {
        return;
      }
      w[i] = Double.parseDouble(jtxtWeights[i].getText());
    }
    // Equal values are not written again; for example, leaving a field unchanged does not call
    // setWeights.
    if (!java.util.Arrays.equals(w, ws.getWeights())) {
      ws.setWeights(w);
    }
  }

  void jtabSeqs_valueChanged(ListSelectionEvent e) {
    int i = jtabSeqs.getSelectedRow();
    // Skips the intermediate events of a drag and a cleared selection. Row index and collection
    // index are the same, since the model is built over sscol.
    if (!e.getValueIsAdjusting() && i > -1) {
      sscol.setSelected( (SeqSet) sscol.get(i));
    }
  }

  /**
   * A ticked or unticked Export box is a change of its sequence.
   */
  void ssdm_tableChanged(TableModelEvent e) {
    // Only updates of column 1 count, and the event's first row is the index of the sequence in
    // the collection.
    if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 1) {
      ( (SeqSet) sscol.get(e.getFirstRow())).fireChangeEvent();
    }
  }

  void jpnlGraph_mouseClicked(MouseEvent e) {
    SeqSet ss = sscol.getSelected();
    if (ss == null || ss.size() == 0) {
      return;
    }
    // Turns the pixel x into a sequence position by removing the left margin, dividing by pixels
    // per position and adding xmin. It then clamps the result to 0..size-1. For example, with
    // mLeft 40, xDelta 2 and xmin 0, a click at x = 140 gives position 50. xDelta comes from the
    // last paint.
    int pos = (int) Math.round( (e.getX() - cfg.mLeft) / graph.xDelta + cfg.xmin);
    pos = Math.max(0, Math.min(ss.size() - 1, pos));
    // Ctrl+click adds an oligo at the position, while a plain click makes it the selected oligo.
    if (e.isControlDown()) {
      ss.addNewSelectedOligo(false, pos);
    }
    else {
      ss.setSelectedOligo(pos);
    }
  }

  /**
   * Events may come from the loading thread, so the page is updated later on the Swing thread,
   * once for a burst of events.
   */
  public void stateChanged(ChangeEvent e) {
    // Only the first event of a burst queues an update; later ones return until the queued run
    // clears the flag.
    synchronized (this) {
      if (updatePending) {
        return;
      }
      updatePending = true;
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        synchronized (JSeqEdit.this) {
          // The flag is cleared before update runs, so an event raised during the update queues
          // another one.
          updatePending = false;
        }
        update();
      }
    });
  }

  /**
   * Shows the selected sequence with its annotation letters' colours and repaints the graph.
   */
  void update() {
    SeqSet ss = sscol.getSelected();
    StyledDocument doc = jtxtSeq.getStyledDocument();
    try {
      // The text is rebuilt from scratch on each update.
      doc.remove(0, doc.getLength());
      if (ss != null) {
        String seq = ss.getSeq();
        String ann = ss.getAnnotation();
        AnnColScheme cs = project.getColScheme();
        // Colours are used only when the annotation has one letter per base; otherwise the whole
        // sequence is black.
        boolean annotated = ann != null && ann.length() == seq.length();
        int start = 0;
        // Splits the sequence into runs of equal annotation letters and inserts each run in its
        // letter's colour. For example, seq ACGT with annotation aabb gives AC coloured for a and
        // GT for b. Without annotation only i == length ends a run, so one black insert is made.
        // An empty sequence inserts nothing.
        for (int i = 1; i <= seq.length(); i++) {
          if (i == seq.length() || (annotated && ann.charAt(i) != ann.charAt(start))) {
            SimpleAttributeSet a = new SimpleAttributeSet();
            StyleConstants.setForeground(a, annotated ? cs.getCol(ann.substring(start, start + 1)) : Color.black);
            doc.insertString(doc.getLength(), seq.substring(start, i), a);
            start = i;
          }
        }
        // The status line describes the first chosen oligo, with a 1-based start.
        if (ss.getSelectedOligoListSize() > 0) {
          int p = ss.getSelectedOligoFromList(0);
          showStatus(ss.getSeqName() + ": oligo at " + (p + 1) + ", length " + ss.getLen(p) + ", Tm "
                     + ss.getTm(p) + ", score " + ToolBox.globalToolBox.formatDouble(ss.getWeightedScore(p)));
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Scrolls the rebuilt text back to its start.
    jtxtSeq.setCaretPosition(0);
    jpnlGraph.repaint();
  }

  /**
   * One line per score in the collection's colours, the weighted score in black and the chosen
   * oligos marked.
   */
  private void drawGraph(Graphics g) {
    SeqSet ss = sscol.getSelected();
    // Nothing is drawn for a missing or empty sequence, or for a panel smaller than 100 by 60
    // pixels.
    if (ss == null || ss.size() == 0 || jpnlGraph.getWidth() < 100 || jpnlGraph.getHeight() < 60) {
      return;
    }
    int n = ss.size();
    graph.setImageSize(jpnlGraph.getWidth(), jpnlGraph.getHeight());
    cfg.xmax = n;
    // The tick spacing is half the largest power of ten not above n, but at least 1. For example,
    // n = 850 gives 100/2 = 50, and n = 5 gives 0.5, raised to 1.
    cfg.xTick = Math.max(1, Math.pow(10, Math.floor(Math.log10(n))) / 2);
    graph.setCfg(cfg);
    graph.newImage();
    Graphics2D ig = graph.g;
    // Chosen oligos are filled first so that the axis and score lines are drawn over them. Each
    // box spans the oligo's length, cut at the sequence end, and is at least 2 pixels wide.
    for (int j = 0; j < ss.getSelectedOligoListSize(); j++) {
      int p = ss.getSelectedOligoFromList(j);
      int x = (int) (cfg.mLeft + p * graph.xDelta);
      int w = Math.max(2, (int) (Math.min(ss.getLen(p), n - p) * graph.xDelta));
      int h = jpnlGraph.getHeight() - cfg.mUp - cfg.mDown;
      ig.setColor(new Color(255, 230, 150));
      ig.fillRect(x, cfg.mUp, w, h);
      ig.setColor(Color.orange);
      ig.drawRect(x, cfg.mUp, w, h);
    }
    graph.drawAxis();
    double[] y = new double[n];
    // Each score is drawn one pixel wide in its collection colour. One y array is refilled for
    // every score.
    for (int k = 0; k < ss.getScoreWeights().numWeights(); k++) {
      for (int i = 0; i < n; i++) {
        y[i] = ss.getScore(k, i);
      }
      graph.addSingleGraph(0, 1, null, y, sscol.getColor(k), 1f);
    }
    for (int i = 0; i < n; i++) {
      y[i] = ss.getWeightedScore(i);
    }
    // The weighted score is drawn last, in black and thicker, so it lies on top.
    graph.addSingleGraph(0, 1, null, y, Color.black, 2f);
    // The graph is drawn into its own image, which is then copied onto the panel.
    g.drawImage(graph.getImage(), 0, 0, null);
  }
}
