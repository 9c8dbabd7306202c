package torrolio;

/**
 * One FASTA entry: the first word of its header line is its name, the rest its notes.
 */
public class SimpleFastaSeq {
  private String description;
  private String notes;
  private String seq;

  public SimpleFastaSeq(String header, String seq) {
    // Splits on the first whitespace run: "abc  x y" gives name "abc" and notes "x y"; an empty
    // header gives an empty name.
    String[] parts = header.trim().split("\\s+", 2);
    description = parts[0];
    notes = parts.length > 1 ? parts[1] : "";
    this.seq = seq;
  }

  public String getDescription() {
    return description;
  }

  public String getNotes() {
    return notes;
  }

  public String getSeq() {
    return seq;
  }
}
