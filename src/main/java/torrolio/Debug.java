package torrolio;

/**
 * Interface to set debugging flags
 */

public interface Debug {
  /**
   * These are compile-time constants, so changing them requires recompiling every class that reads
   * them.
   */
  public static final boolean DEBUG = true;
  public static final boolean GZDEBUG = false;
}
