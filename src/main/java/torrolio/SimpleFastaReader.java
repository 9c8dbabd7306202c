package torrolio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.CRC32;

/**
 * Reads FASTA files. Entries shorter than the minimum length given to the constructor are left
 * out, and duplicate keys keep the first entry; both are noted in warnings. Lines before the first
 * header are ignored.
 */
public class SimpleFastaReader {
  private int minLength;
  /**
   * Warnings add up over every call and are never cleared here.
   */
  public String warnings = "";

  public SimpleFastaReader(int minLength) {
    this.minLength = minLength;
  }

  /**
   * @return the entries of the file in their order, as SimpleFastaSeq objects
   */
  public ArrayList parseFastaFile(File f) throws Exception {
    ArrayList result = new ArrayList();
    // FileReader decodes with the platform's default charset.
    BufferedReader reader = new BufferedReader(new FileReader(f));
    String header = null;
    StringBuffer seq = new StringBuffer();
    try {
      // A last pass with a null line stores the final entry before the loop ends.
      for (String line = reader.readLine(); ; line = reader.readLine()) {
        if (line == null || line.startsWith(">")) {
          if (header != null) {
            // Any entry shorter than minLength is skipped, not only an empty one.
            if (seq.length() < minLength) {
              warnings += "Empty entry skipped: " + header + " (" + f.getName() + ")\n";
            }
            else {
              result.add(new SimpleFastaSeq(header, seq.toString()));
            }
          }
          if (line == null) {
            break;
          }
          // Only the ">" is removed; a bare ">" gives an empty header.
          header = line.substring(1);
          seq.setLength(0);
        }
        else if (header != null) {
          // All whitespace inside sequence lines is dropped; lines before the first header never
          // reach here.
          seq.append(line.replaceAll("\\s", ""));
        }
      }
    }
    finally {
      reader.close();
    }
    return result;
  }

  /**
   * Keys are the entries' names, the id written after "Sequence >" in an oligo data file.
   */
  public HashMap parseFastaSeqsToMap(ArrayList fastaSeqs, File f) {
    HashMap result = new HashMap();
    for (Iterator i = fastaSeqs.iterator(); i.hasNext(); ) {
      SimpleFastaSeq fs = (SimpleFastaSeq) i.next();
      putNew(result, fs.getDescription(), fs, f);
    }
    return result;
  }

  /**
   * Keys are the CRC32 checksums of the upper-case sequences, in decimal, as written after
   * CRC32ENCODED in an oligo data file.
   */
  public HashMap parseFastaSeqsToCRC32Map(ArrayList fastaSeqs, File f) {
    HashMap result = new HashMap();
    for (Iterator i = fastaSeqs.iterator(); i.hasNext(); ) {
      SimpleFastaSeq fs = (SimpleFastaSeq) i.next();
      CRC32 crc = new CRC32();
      // Upper-cased first, so case does not change the key.
      crc.update(fs.getSeq().toUpperCase().getBytes());
      // getValue is the unsigned 32-bit value, so the key is a non-negative decimal.
      putNew(result, "" + crc.getValue(), fs, f);
    }
    return result;
  }

  /**
   * Reads a FASTA file (e.g. of annotation strings) into a map keyed by the entries' names.
   */
  public HashMap parseFastaFileToMap(File f) throws Exception {
    return parseFastaSeqsToMap(parseFastaFile(f), f);
  }

  private void putNew(HashMap map, String key, SimpleFastaSeq fs, File f) {
    // The first entry with a key is kept.
    if (map.containsKey(key)) {
      warnings += "Duplicate entry ignored: " + fs.getDescription() + " (" + f.getName() + ")\n";
    }
    else {
      map.put(key, fs);
    }
  }
}
