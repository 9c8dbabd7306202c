package torrolio;

import java.awt.Color;
import java.io.File;

import javax.swing.event.ChangeEvent;

/**
 * A loaded oligo data file with what the user has made of it: title, annotation file, colour
 * scheme, weights and chosen oligos. File names are saved relative to the project file's folder.
 */
public class OwzProject extends SimpleEventHandler {
  private OwzQuery query;
  private File owpFile = null;
  private File annFile = null;
  private String title = "";
  private AnnColScheme colScheme = null;
  private boolean modified = false;

  public OwzProject(OwzQuery query) {
    this.query = query;
    // Events from the sequences pass through the collection to stateChanged, where they mark the
    // project modified.
    query.getSeqSetCollection().addChangeListener(this);
  }

  public OwzQuery getQuery() {
    return query;
  }

  public SeqSetCollection getSeqSetCollection() {
    return query.getSeqSetCollection();
  }

  public File getOwzFile() {
    return query.owzFile;
  }

  public String getOwzFileStr() {
    return relativeStr(query.owzFile);
  }

  public File getOwpFile() {
    return owpFile;
  }

  public void setOwpFile(File f) throws Exception {
    // Kept absolute so that getParentFile, used by relativeStr and getWorkingDir, is not null for
    // a bare file name.
    owpFile = f.getAbsoluteFile();
  }

  public String getOwpFileStr() {
    return owpFile == null ? "" : owpFile.getName();
  }

  public File getAnnFile() {
    return annFile;
  }

  public void setAnnFile(File f) {
    // The flag is set only when the file really changes, so null to null leaves it alone; only
    // clearModified resets it.
    modified |= (f == null) ? annFile != null : !f.equals(annFile);
    annFile = f;
  }

  public String getAnnFileStr() {
    return relativeStr(annFile);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String s) {
    // s must not be null.
    modified |= !s.equals(title);
    title = s;
  }

  /**
   * A project with no scheme of its own shows the manager's active scheme.
   */
  public AnnColScheme getColScheme() {
    return colScheme == null ? AnnColSchemeManager.getGlobalManager().getActive() : colScheme;
  }

  public void setColScheme(AnnColScheme cs) {
    // Compared by identity with the scheme shown, so storing the manager's active scheme on a
    // project without one is no change, yet it becomes the project's own.
    modified |= cs != getColScheme();
    colScheme = cs;
  }

  public void setScoreColors(Color[] cols) {
    SeqSetCollection sscol = getSeqSetCollection();
    // Colour i goes to score i; scores beyond cols.length keep their colours.
    for (int i = 0; i < cols.length; i++) {
      sscol.setColor(i, cols[i]);
    }
    // One colour event after all colours are set, not one per colour.
    sscol.fireColorChangeEvent();
  }

  /**
   * The tab title: the project title, else the name of the project or data file.
   */
  public String headLine() {
    if (title.length() > 0) {
      return title;
    }
    if (owpFile != null) {
      return owpFile.getName();
    }
    return query.owzFile == null ? "New project" : query.owzFile.getName();
  }

  public File getWorkingDir() {
    File f = owpFile != null ? owpFile : query.owzFile;
    // A project with neither file uses the program's working directory.
    return f == null ? new File(System.getProperty("user.dir")) : f.getAbsoluteFile().getParentFile();
  }

  public boolean isModified() {
    return modified;
  }

  public void clearModified() {
    modified = false;
  }

  /**
   * The copy shares the query and its sequences; its title, files and scheme are its own.
   */
  public Object clone() {
    // The copy has no listeners and is not registered with the collection, so sequence changes
    // never mark it modified.
    return super.clone();
  }

  /**
   * A change to any sequence, its chosen oligos or weights modifies the project; the collection's
   * own events (sequences loaded, selection, colours) do not.
   */
  public void stateChanged(ChangeEvent e) {
    // This relies on SimpleEventHandler passing events on with their first source, so forwarded
    // events carry the SeqSet or weights as source.
    if (e.getSource() != getSeqSetCollection()) {
      modified = true;
    }
  }

  /**
   * The path of f relative to the project file's folder, or its name while there is none.
   */
  private String relativeStr(File f) {
    if (f == null) {
      return "";
    }
    if (owpFile == null) {
      return f.getName();
    }
    // Both paths are normalized before relativize; project /a/p/x.owp and data /a/d/y.owz give
    // "../d/y.owz".
    return owpFile.getParentFile().toPath().normalize()
        .relativize(f.getAbsoluteFile().toPath().normalize()).toString();
  }

  public String toString() {
    return "Project '" + headLine() + "' owp:" + owpFile + " owz:" + query.owzFile + " ann:" + annFile;
  }
}
