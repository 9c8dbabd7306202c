/*
 * Checks two rules without a window: DrawGraph places axis ticks by its configured ranges, and
 * FASTA reading warnings end up in the project's query comments.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Rules the jobs rest on: the graph's axes, and FASTA warnings in a data file's comments.
 */
public class RulesTest {

  @Test
  public void axisTicksFollowTheirOwnRange() {
    DrawGraph g = new DrawGraph();
    DrawGraphSettings cfg = new DrawGraphSettings();
    cfg.xmax = 1000;
    cfg.xTick = 100;
    cfg.ymax = 100;
    cfg.yTick = 20;
    g.setCfg(cfg);
    g.drawAxis();
    int black = Color.black.getRGB();
    java.awt.image.BufferedImage img = (java.awt.image.BufferedImage) g.getImage();
    // 300x200 image: 0.25 px per x unit, 1.7 px per y unit
    assertEquals(black, img.getRGB(37, 200 - 34 - 20));
    // Y ticks 20 and 100 sit 34 and 170 px above the baseline at 200 - 20; x ticks 100 and 1000
    // sit 25 and 250 px right of x 40, and 20 units (5 px) has none.
    assertEquals(black, img.getRGB(37, 200 - 170 - 20));
    assertEquals(black, img.getRGB(40 + 25, 183));
    assertEquals(black, img.getRGB(40 + 250, 183));
    assertNotEquals(black, img.getRGB(40 + 5, 183));
  }

  @Test
  public void fastaWarningsReachTheComments() throws Exception {
    File dir = Files.createTempDirectory("torrolio-rules").toFile();
    // The first g1 is kept, the empty g2 skipped and the later filled g2 used, so three sets
    // remain.
    Files.writeString(new File(dir, "g.fa").toPath(), ">g1\n" + ProjectTest.SEQS[0] + "\n>g2\n\n>g1 again\nACGT\n>g2\n"
                      + ProjectTest.SEQS[1] + "\n>g3\n" + ProjectTest.SEQS[2] + "\n");
    File owz = new File(dir, "g.owz");
    Files.writeString(owz.toPath(), ProjectTest.owz("Fastafile\tg.fa", ProjectTest.NAMES, false));
    OwzProject prj = new DataImportFile().readOwzFile(owz, null, null);
    assertEquals(3, prj.getSeqSetCollection().size());
    assertEquals(ProjectTest.SEQS[0], prj.getSeqSetCollection().getSeqSetByName("g1").getSeq());
    String c = prj.getQuery().comments;
    assertTrue(c, c.startsWith("test data\n\nWARNINGS:"));
    assertTrue(c, c.contains("Empty entry skipped: g2"));
    assertTrue(c, c.contains("Duplicate entry ignored: g1"));
  }
}
