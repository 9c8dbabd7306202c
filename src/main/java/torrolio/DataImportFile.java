/*
 * Loads OligoWiz project data from text files into an OwzProject. readProject reads a project
 * header, then calls readOwzFile for the data file, applies a colour scheme and optional
 * annotations through readAnnotations, and restores the selected oligos of each sequence.
 * readOwzFile reads a key-value header up to the section delimiter, then tokenizes numeric oligo
 * rows into growing int buffers and passes each finished sequence to the global SeqSetManager.
 * Sequence text is either embedded in the data file or looked up in a separate FASTA file by plain
 * or CRC32-prefixed ID. Progress is kept in loadedSeq and totalSeq, and registered ChangeListeners
 * are notified through fireChangeEvent.
 */
package torrolio;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataImportFile
    implements DataConst, Debug {
  /**
   * Appears only in the error messages of both readers; the constructor sets it to an empty
   * string.
   */
  public String filename;
  /**
   * Progress counters. readOwzFile resets both to zero, sets totalSeq to the FASTA map size at the
   * first sequence header, and updates loadedSeq to the collection size at each record boundary.
   */
  public int loadedSeq, totalSeq = 0;
  private SeqSet debugSS;

  /**
   * Raw list of ChangeListener objects; fireChangeEvent casts each element back.
   */
  protected ArrayList listeners;

  public DataImportFile() {
    loadedSeq = 0;
    filename = "";
    debugSS = null;
    listeners = new ArrayList();
  }

  public void addListener(ChangeListener cl) {
    listeners.add(cl);
  }

  /**
   * Delegates to the global SeqSetManager. numOligos tells how many leading entries of the buffers
   * hold data, because the buffers are larger than the data and readOwzFile overwrites them from
   * index 0 for the next sequence.
   */
  private SeqSet combSeqSet(SeqData seqData,
                            int[] intLen,
                            int[] intTm,
                            int[][] intScores,
                            int numOligos) {
    return SeqSetManager.globalSSM.addRaw(seqData,
                                          intLen,
                                          intTm,
                                          intScores,
                                          numOligos);
  }

  /**
   * Builds one ChangeEvent with this object as its source and delivers it synchronously to each
   * listener in the order they were added.
   */
  public void fireChangeEvent() {
    ChangeEvent e = new ChangeEvent(this);
    Iterator i = listeners.iterator();
    while (i.hasNext()) {
      ChangeListener cl = (ChangeListener) i.next();
      cl.stateChanged(e);
    }
  }

  /**
   * Maps each sequence ID after the header to the byte offset of its sequence keyword line. The ID
   * is the text after the first '>', with any CRC32 prefix removed. A repeated ID overwrites the
   * earlier offset.
   */
  private HashMap indexFile(File owzFile) throws Exception {
    HashMap result = new HashMap();
    System.out.println("indexFile - owzFile:" + owzFile);
    RandomAccessFile raIn = new RandomAccessFile(owzFile, "r");
    String line;
    boolean headerDone = false;
    long lastLong = 0;
    for (; ; ) {
      line = raIn.readLine();
      if (line == null) {
        break;
      }
      if (!headerDone) {
        if (line.startsWith(SECTIONDELIM)) {
          headerDone = true;
        }
      }
      else {
        if (line.startsWith(SEQKEYWORD)) {
          int i = line.indexOf(">");
          if (i > -1) {
            String s = line.substring(i + 1);
            if (s.startsWith(CRC32)) {
              s = s.substring(CRC32.length());
            }
            result.put(s, new Long(lastLong));
            System.out.println("Indexing: " + s + " - pos:" + lastLong);
          }
        }
      }
      // The pointer is taken after the line is processed, so on the next pass lastLong is the
      // offset where that line began. For example, a keyword line starting at byte 1200 is stored
      // as 1200.
      lastLong = raIn.getFilePointer();
    }
    raIn.close();
    return result;
  }

  /**
   * Field 0 (the key) is skipped and each remaining field is parsed with safeStrToDouble. A line
   * with key, 1 and 0.5 gives [1.0, 0.5], and a field that cannot be parsed becomes 0.
   */
  private double[] parseWeights(String line) {
    String[] ws = ToolBox.explode(line, DELIM, 0);
    double[] result = new double[ws.length - 1];
    for (int i = 1; i < ws.length; i++) {
      result[i - 1] = safeStrToDouble(ws[i]);
    }
    return result;
  }

  /**
   * Parses the annotation file into a map keyed by ID. Each sequence set of the project is matched
   * by name, and the annotation is added only when its length equals the sequence length. The
   * counters in the returned AnnStatus record each outcome. On any exception, ok and errmsg are
   * set and the exception is rethrown to the caller.
   */
  public AnnStatus readAnnotations(File annFile,
                                   OwzProject curProject) throws
      Exception {
    AnnStatus result = new AnnStatus();
    SimpleFastaReader fastaReader = new SimpleFastaReader(1);
    try {
      HashMap annMap = fastaReader.parseFastaFileToMap(annFile);
      result.totRead = annMap.size();
      // An empty map is reported by throwing, so the catch below records the message.
      if (annMap.size() == 0) {
        throw new Exception("The file contains no useable information");
      }
      Iterator i = curProject.getSeqSetCollection().iterator();
      while (i.hasNext()) {
        SeqSet ss = (SeqSet) i.next();
        String id = ss.getSeqName();
        Object o = annMap.get(id);
        if (o == null) {
          System.out.println("Not found: " + id);
          result.notFound++;
          continue;
        }
        String ann = ( (SimpleFastaSeq) o).getSeq();
        // One annotation character is needed per sequence character; a mismatch is counted and
        // skipped.
        if (ann.length() != ss.getSeq().length()) {
          result.lenMis++;
          continue;
        }
        SeqSetManager.globalSSM.addAnn(ss, ann);
        result.success++;
      }
      result.ok = true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      result.ok = false;
      result.errmsg = ex.getMessage();
      throw ex;
    }
    return result;
  }

  /**
   * Reads the header into the project's query, then reads the oligo data section into the
   * project's sequence set collection. A null project or null defWeights is replaced with a new
   * project or DEFWEIGHTS.
   */
  public OwzProject readOwzFile(File owzFile,
                                OwzProject project,
                                double[] defWeights) throws Exception {
    if (project == null) {
      project = new OwzProject(new OwzQuery());
    }
    SeqSetCollection result = project.getSeqSetCollection();
    OwzQuery query = project.getQuery();

    if (defWeights == null) {
      defWeights = DEFWEIGHTS;
    }
    WeightSet commonWeightSet = null;

    boolean dataEmbedded = false;
    // Counters are zeroed and listeners told before loading, so they start from an empty state.
    totalSeq = 0;
    loadedSeq = 0;
    fireChangeEvent();
    String line = null;
    HashMap fastamap = new HashMap();
    ArrayList fastaList = new ArrayList();
    String seqStr = "";
    String seqName = "";
    String seqNote = "";
    String[] paramnames = new String[0];
    boolean headerdone = false;
    int linenum = 0;
    SimpleFastaReader fastaReader = new SimpleFastaReader(1);
    BufferedReader reader = null;
    try {
      query.owzFile = owzFile;
      Reader in;
      // A .gz suffix alone decides whether the stream is GZIP-decompressed.
      if (query.owzFile.getName().endsWith(".gz")) {
        InputStream instream = new GZIPInputStream(new FileInputStream(query.
            owzFile));
        in = new InputStreamReader(instream);
      }
      else {
        in = new FileReader(query.owzFile);
      }
      reader = new BufferedReader(in);
      query.comments = "";
      //1. Read owz header
      while ( (line = reader.readLine()) != null && !headerdone) {
        // linenum counts from 1, so only the very first line must carry the file keyword.
        linenum++;
        //Read key-value line
        String secElem = ToolBox.explode(line, DELIM, 2)[1];

        if ( (linenum == 1) && !line.startsWith(OWZKEYWORD)) {
          throw new Exception("The file " + query.owzFile +
                              " does not start with the OwzFile keyword " + OWZKEYWORD);
        }

        // Either the data is embedded, or the value names a FASTA file relative to the data file's
        // directory. That file is parsed into a list now and turned into a map only at the first
        // sequence header, once it is known whether CRC32 IDs are used.
        if (line.startsWith(FASTAFILE)) {
          String[] tokens = ToolBox.explode(line, DELIM, 2);
          if (EMBEDDEDKEYWORD.equals(tokens[1])) {
            dataEmbedded = true;
          }
          else {
            line = ToolBox.FastaFileRefDecode(line, query);
            query.fastaFile = new File(query.owzFile.getParentFile(),
                                       ToolBox.explode(line, DELIM, 2)[1]);
            fastaList = fastaReader.parseFastaFile(query.fastaFile);
          }
        }
        else if (line.startsWith(PARAMETERS)) {
          // The key and two static columns are skipped; each remaining token names one score
          // column.
          StringTokenizer tok = new StringTokenizer(line, DELIM);
          ArrayList pnames = new ArrayList();
          tok.nextToken(); //key
          tok.nextToken(); //first static col
          tok.nextToken(); //second static col
          while (tok.hasMoreTokens()) {
            pnames.add(tok.nextToken());
          }
          //Copy parameter name
          paramnames = (String[]) pnames.toArray(paramnames);
          //Match the number of weights to the number of parameters
          if (defWeights.length != paramnames.length) {
            // Resizes the weights to the parameter count. With 3 defaults and 5 parameters the
            // result is d0, d1, d2, 1.0, 1.0; with 2 parameters only d0 and d1 are kept.
            double[] dfNew = new double[paramnames.length];
            for (int i = 0; i < dfNew.length; i++) {
              if (i < defWeights.length) {
                dfNew[i] = defWeights[i];
              }
              else {
                dfNew[i] = 1.0d;
              }
            }
            defWeights = dfNew;
          }
          // Without a PARAMETERS line this stays null and no score columns are read below.
          commonWeightSet = new WeightSet(defWeights, paramnames);
        }
        else if (line.startsWith(SPECIES)) {
          query.species = secElem;
        }
        else if (line.startsWith(AIMTM)) {
          query.pTm = safeStrToDouble(secElem);
        }
        else if (line.startsWith(OLIGOAIMLEN)) {
          query.pOligoLenAim = safeStrToInt(secElem);
        }
        else if (line.startsWith(OLIGOMINLEN)) {
          query.pOligoLenMin = safeStrToInt(secElem);
        }
        else if (line.startsWith(OLIGOMAXLEN)) {
          query.pOligoLenMax = safeStrToInt(secElem);
        }
        else if (line.startsWith(MINHOMLEN)) {
          query.pHomMinLen = safeStrToInt(secElem);
        }
        else if (line.startsWith(MINPERCHOM)) {
          query.pHomMinPerc = safeStrToInt(secElem);
        }
        else if (line.startsWith(MAXPERCHOM)) {
          query.pHomMaxPerc = safeStrToInt(secElem);
        }
        else if (line.startsWith(MAXHOMFRAC)) {
          // The fraction is stored as a whole percentage: 0.75 gives 75, and 0.999 gives 99
          // through truncation.
          query.pHomMaxCutoff = (int) (100d * safeStrToDouble(secElem));
        }
        else if (line.startsWith(COMMENT)) {
          // Takes all text after the key and the delimiter, so a comment keeps any further
          // delimiters. Several comment lines are joined with newlines.
          int i = COMMENT.length() + DELIM.length();
          if (i < line.length()) {
            secElem = line.substring(i);
          }
          //Concatenate comments
          if ("".equals(query.comments)) {
            query.comments = secElem;
          }
          else {
            query.comments += "\n" + secElem;
          }
        }
        else if (line.startsWith(SECTIONDELIM)) {
          //End of section indicator
          headerdone = true;
          // The break stops the loop before its condition reads another line, so the reader is
          // left at the first data line for the tokenizer.
          query.fireChangeEvent();
          break;
        }

      } //Owz header OK
      //2. Read owz data set
      StreamTokenizer strtok = new StreamTokenizer(reader);
      // Line ends become tokens so each row can be closed, numbers arrive as TT_NUMBER, and
      // keywords as TT_WORD. The tokenizer shares the reader with the readLine calls below, which
      // take the rest of a keyword's line straight from the reader.
      strtok.eolIsSignificant(true);
      strtok.parseNumbers();
      // Each row is expected to hold length, Tm, then one value per parameter.
      int numscores = paramnames.length;
      // Room for 20000 oligos per sequence; the buffers double when full.
      int bufSize = 20000;
      int[][] intScores = new int[numscores][bufSize];
      int[] intLen = new int[bufSize];
      int[] intTm = new int[bufSize];
      int fieldCount = 0;
      int oligoNum = 0;
      boolean isReading = true;
      boolean firstSeq = true;
      SeqData curSeq = new SeqData();
      curSeq.weightSet = commonWeightSet;

      while (isReading) {
        strtok.nextToken();
        switch (strtok.ttype) {
          case StreamTokenizer.TT_EOF:
            isReading = false;
            break;
          case StreamTokenizer.TT_NUMBER:
            switch (fieldCount) {
              case 0:
                intLen[oligoNum] = (int) strtok.nval;
                break;
              case 1:
                // Tm is kept in tenths as an int: 72.35 becomes 723 through truncation.
                intTm[oligoNum] = (int) (10 * strtok.nval);
                break;
              default:
                // A row with more than numscores + 2 numbers goes past the score arrays and
                // throws, which the catch below reports.
                intScores[fieldCount - 2][oligoNum] = (int) strtok.nval;
            }
            fieldCount++;
            break;
          case StreamTokenizer.TT_EOL:
            // Every line end closes a row: the field counter restarts and the row index advances.
            fieldCount = 0;
            oligoNum++;
            //Expand arrays when needed
            if (bufSize <= oligoNum) {
              System.out.println("Expanding arrays. pos++ = " + oligoNum);
              bufSize += bufSize;
              int[] newLen = new int[bufSize];
              int[] newTm = new int[bufSize];
              int[][] newScores = new int[numscores][bufSize];
              System.arraycopy(intLen, 0, newLen, 0, intLen.length);
              System.arraycopy(intTm, 0, newTm, 0, intTm.length);
              for (int j = 0; j < numscores; j++) {
                System.arraycopy(intScores[j], 0, newScores[j], 0,
                                 intScores[j].length);
              }
              intLen = newLen;
              newLen = null;
              intTm = newTm;
              newTm = null;
              intScores = newScores;
              newScores = null;
            }

            break;
          case StreamTokenizer.TT_WORD:
            //New sequence or Seq section reached - first process the previous seq record
            String wd = strtok.sval;
            // Any of these keywords closes the current record. A record with a name passes its
            // rows 0 to oligoNum - 1 to combSeqSet. The same SeqData object is then cleared and
            // reused, so an empty name, such as before the first keyword, saves nothing.
            if (SEQKEYWORD.equals(wd) || ENTRYKEYWORD.equals(wd) || ENDKEYWORD.equals(wd)) {
              if (!"".equals(curSeq.seqName)) {
                result.add(combSeqSet(curSeq,
                                      intLen,
                                      intTm,
                                      intScores,
                                      oligoNum));
                curSeq.seqName = "";
                curSeq.seqStr = "";
                curSeq.seqAnn = "";
              }
              loadedSeq = result.size();
              fireChangeEvent();
              //Read sequence header

              String s = reader.readLine();
              // At end of input the name stays empty, so the final end keyword saves no extra
              // record.
              if (s == null) {
                curSeq.seqName = "";
                curSeq.seqStr = "";
                curSeq.seqAnn = "";
              }
              else {
                s = s.trim();
                if (s.indexOf(">") == 0) {
                  s = s.substring(1);
                }

                if (!dataEmbedded) {
                  // The first header decides how the FASTA map is keyed, by CRC32 or by plain ID.
                  // Later headers are looked up in that same map, and totalSeq comes from its
                  // size.
                  if (firstSeq) {
                    //Check if CRC-encoded IDs were used
                    if (s.startsWith(CRC32)) {
                      fastamap = fastaReader.parseFastaSeqsToCRC32Map(fastaList, query.fastaFile);
                    }
                    else {
                      fastamap = fastaReader.parseFastaSeqsToMap(fastaList,
                          query.fastaFile);
                    }
                    firstSeq = false;
                    totalSeq = fastamap.size();
                    result.setTotalNumber(fastamap.size());
                  }
                  //Strip name prefix
                  if (s.startsWith(CRC32)) {
                    s = s.substring(CRC32.length());
                  }
                  curSeq.seqName = safeGetName(s, fastamap);
                  curSeq.seqStr = safeGetSeq(s, fastamap);
                  curSeq.seqAnn = "";
                }
                else {
                  // For embedded data the header itself is the name, and the sequence comes from a
                  // later SEQDATA line.
                  curSeq.seqName = s;
                  curSeq.seqStr = "";
                  curSeq.seqAnn = "";
                }
              }
              // The next record fills the buffers again from index 0.
              oligoNum = 0;
            } //sequence seperator
            else if (SEQDATA.equals(wd)) {
              // The rest of the line after the keyword is the sequence; ANNDATA below does the
              // same for the annotation.
              curSeq.seqStr = reader.readLine().trim();
            }
            else if (ANNDATA.equals(wd)) {
              curSeq.seqAnn = reader.readLine().trim();
            }
            break;
        }
      }

    }
    catch (Exception e) {
      // line still holds the last header line, because the data loop never assigns it. Status 6 is
      // set and both the query and the project are notified before rethrowing.
      System.out.println("Exception while reading file " + filename);
      System.out.println("Error in line:" + line);
      e.printStackTrace();
      query.status = 6;
      query.fireChangeEvent();
      project.fireChangeEvent();
      throw e;
    }
    finally {
      // Closing the BufferedReader also closes the file or GZIP stream beneath it.
      if (reader != null) {
        reader.close();
      }
    }
    // FASTA warnings are appended only when the header gave at least one comment.
    if ( (query.comments.length() > 0) && (fastaReader.warnings.length() > 0)) {
      query.comments += "\n\nWARNINGS:\n\n" + fastaReader.warnings;
    }

    loadedSeq = result.size();
    fireChangeEvent();
    query.fireChangeEvent();
    project.fireChangeEvent();
    return project;
  }

  /**
   * Reads the project header, then loads the data file when the section delimiter is reached.
   * Lines after that restore per-sequence state: a '>' line selects a set, OLIGOS lines restore
   * its selected oligos, and EXPORT lines can exclude it from export.
   */
  public OwzProject readProject(File owpFile, OwzProject project) throws
      Exception {
    if (project == null) {
      project = new OwzProject(new OwzQuery());
    }
    OwzQuery query = project.getQuery();
    boolean headerDone = false;
    int linenum = 0;
    String line = null;
    String owzFileStr = "";
    String annFileStr = "";
    String annColFileStr = "";
    String titleStr = "";
    String colSchemeName = "";
    ArrayList colSchemeLines = new ArrayList();
    boolean readColScheme = false;
    BufferedReader reader = null;
    try {
      // A private copy of the defaults, replaced entirely when a WEIGHTS line appears.
      double[] defWeights = DEFWEIGHTS.clone();
      SeqSet curSeqSet = null;
      reader = new BufferedReader(new FileReader(owpFile));
      while ( (line = reader.readLine()) != null) {
        linenum++;
        if (!headerDone) {
          // The non-short-circuit & gives the same result here as && would.
          if ( (linenum == 1) & !line.startsWith(OWPKEYWORD)) {
            throw new Exception(
                "The file does not start with the OligoWiz project file keyword:" +
                OWPKEYWORD);
          }

          if (line.startsWith(OWZFILE)) {
            owzFileStr = ToolBox.explode(line, DELIM, 2)[1];
          }
          else if (line.startsWith(PRJTITLE)) {
            titleStr = ToolBox.explode(line, DELIM, 2)[1];
          }
          else if (line.startsWith(ANNFILE)) {
            annFileStr = ToolBox.explode(line, DELIM, 2)[1];
          }
          else if (line.startsWith(COLSCHEMENAME)) {
            colSchemeName = ToolBox.explode(line, DELIM, 2)[1];
            colSchemeLines.add(line);
            readColScheme = true;
          }
          else if (line.startsWith(COLSCHEMEDEFCOL)) { //Last item
            colSchemeLines.add(line);
            readColScheme = false;
          }
          else if (readColScheme) //Col scheme lines read as one block
          {
            colSchemeLines.add(line);
          }
          else if (line.startsWith(SCORECOLS)) {
            // Each field after the key is parsed as a comma-separated colour, with black passed as
            // the fallback.
            String[] tokens = ToolBox.explode(line, DELIM, 1);
            Color[] scoreCols = new Color[tokens.length - 1];
            for (int i = 1; i < tokens.length; i++) {
              Color c = ToolBox.globalToolBox.strToColor(tokens[i], ",",
                  Color.black);
              scoreCols[i - 1] = c;
            }
            project.setScoreColors(scoreCols);
          }
          else if (line.startsWith(WEIGHTS)) {
            // A WEIGHTS line must come before the section delimiter, because the data file is
            // loaded at the delimiter.
            defWeights = parseWeights(line);
          }

          else if (line.startsWith(SECTIONDELIM)) {
            headerDone = true;
            project.setTitle(titleStr);
            project.fireChangeEvent();

            // The data file path is taken relative to the project file's directory.
            query.owzFile = new File(owpFile.getParentFile(), owzFileStr);
            readOwzFile(
                query.owzFile
                , project
                , defWeights
                );

            //No sequences were loaded
            if (project.getSeqSetCollection().size() == 0) {
              throw new Exception(
                  "Failed to read any sequence or oligo score data from the oligoWiz data file:" +
                  query.owzFile);
            }

            project.setOwpFile(owpFile);
            if (!"".equals(annFileStr)) {
              project.setAnnFile(new File(owpFile.getParentFile(), annFileStr));
            }

            //Set unified CLR scheme
            if (colSchemeLines.size() <= 2) {
              project.setColScheme(AnnColSchemeManager.getGlobalManager().
                                   getByName(colSchemeName));
            }
            else {
              project.setColScheme(AnnColSchemeManager.getGlobalManager().
                                   importAndMerge(colSchemeLines));
            }
            project.fireChangeEvent();

            if (!"".equals(annFileStr)) {
              project.setAnnFile(new File(owpFile.getParentFile(), annFileStr));
              AnnStatus status = this.readAnnotations(project.getAnnFile(),
                  project);
              if (!status.ok) {
                throw new Exception(
                    "Error processing the sequence annotation file:" +
                    annFileStr + "\nError-msg:" + status.errmsg);
              }
            }

            //Apply the weights to the first sequence set
            curSeqSet = (SeqSet) query.getSeqSetCollection().get(0);
            // The weights from the project file replace those of the first set's WeightSet in the
            // query's collection.
            WeightSet ws = curSeqSet.getScoreWeights();
            ws.setWeights(defWeights);
          }

        }
        else //Bottom part (header is read)
        {
          // A '>' line selects the set by name. A name containing CRC32 anywhere leaves no current
          // set, so the lines that follow are skipped until the next '>'.
          if (line.startsWith(">")) {
            String s = line.substring(1);
            //Look up the oligo set and keep processing the respective oligo lines
            //EXC: a CRC32 ref was used in the PrjFile -> not possible to determine the reference ID here,
            //so its lines are skipped.
            if (line.indexOf(CRC32) == -1) {
              curSeqSet = project.getSeqSetCollection().getSeqSetByName(s);
            }
            else {
              curSeqSet = null;
            }
          }
          else if (curSeqSet == null) {
            //Skip lines without a known sequence set
          }
          else if (line.startsWith(OLIGOS)) {
            // The first number becomes the selected oligo, and each further number is added as an
            // extra selection with a false flag. A line with 12, 30 and 45 selects 12 and adds 30
            // and 45; bad numbers become 0.
            String[] os = ToolBox.explode(line, DELIM, 0);
            int op = safeStrToInt(os[1]);
            curSeqSet.setSelectedOligo(op);
            for (int i = 2; i < os.length; i++) {
              curSeqSet.addNewSelectedOligo(false, safeStrToInt(os[i]));
            }
          }
          else if (line.startsWith(EXPORT)) { //Export No restored:
            // NO anywhere on the line excludes the set from export; otherwise the flag is left
            // unchanged.
            if (line.indexOf(NO) != -1) {
              curSeqSet.includeInExport = false;
            }
          }
        }
      } //read lines
    }

    catch (Exception e) {
      // Every failure, including those from readOwzFile and readAnnotations, is rethrown as a
      // plain Exception that keeps only the message and the project line number.
      System.out.println("Exception while reading file " + filename);
      System.out.println("Error in line:" + linenum);
      e.printStackTrace();
      throw new Exception("Error while reading the OligoWiz project\n" +
                          "File: " + filename + "\nLine:" + linenum +
                          "\nError message:" + e.getMessage());
    }
    finally {
      if (reader != null) {
        reader.close();
      }
    }
    System.out.println("final owp:" + project);

    // The modified state is reset after all the setters above, then listeners are told once more.
    project.clearModified();
    project.fireChangeEvent();
    return project;
  }

  public void removeListener(ChangeListener cl) {
    listeners.remove(cl);
  }

  /**
   * Returns the FASTA description for the key, or an empty string when the key is absent.
   */
  private String safeGetName(String key, HashMap fastamap) {
    String result = "";
    if (fastamap.containsKey(key)) {
      result = ( (SimpleFastaSeq) fastamap.get(key)).getDescription();
    }
    return result;
  }

  /**
   * Same lookup as safeGetName, returning the entry's notes.
   */
  private String safeGetNotes(String key, HashMap fastamap) {
    String result = "";
    if (fastamap.containsKey(key)) {
      result = ( (SimpleFastaSeq) fastamap.get(key)).getNotes();
    }
    return result;
  }

  /**
   * Unlike the other lookups, a missing key throws, naming the key.
   */
  private String safeGetSeq(String key, HashMap fastamap) throws Exception {
    if (fastamap.containsKey(key)) {
      return ( (SimpleFastaSeq) fastamap.get(key)).getSeq();
    }
    else {
      throw new Exception("Failed to retrive sequence data for entry: " + key +
                          "\n\nPlease cross-check the Owz and FASTA file"
          );
    }
  }

  /**
   * Bad or null input prints the trace and yields 0, so a broken value reads as zero rather than
   * stopping the load.
   */
  private double safeStrToDouble(String str) {
    try {
      return Double.parseDouble(str);
    }
    catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * The input is trimmed first: " 42 " gives 42, while "4.5" or null prints a trace and gives 0.
   */
  private int safeStrToInt(String str) {
    try {
      return Integer.parseInt(str.trim());
    }
    catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * Tallies for readAnnotations: totRead is the number of annotation entries, notFound counts sets
   * without an entry, lenMis counts length mismatches, and success counts annotations added. As an
   * inner class it needs an enclosing DataImportFile instance.
   */
  public class AnnStatus {
    int notFound = 0, lenMis = 0, success = 0, totRead = 0;
    boolean ok = false;
    String errmsg = "";

    public AnnStatus() {
    }
  }

}
