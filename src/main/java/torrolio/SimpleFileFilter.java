/*
 * File chooser filter that compares lower-cased file names against a list of extensions and shows
 * a fixed description.
 */
package torrolio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files whose names end in one of the given extensions.
 */
public class SimpleFileFilter extends FileFilter {
  private String[] extensions;
  private String description;

  public SimpleFileFilter(String[] extensions, String description) {
    this.extensions = extensions;
    this.description = description;
  }

  public boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }
    String name = f.getName().toLowerCase();
    for (int i = 0; i < extensions.length; i++) {
      // Extensions are given without the dot and must be lower case to match, since only the file
      // name is lowered.
      if (name.endsWith("." + extensions[i])) {
        return true;
      }
    }
    return false;
  }

  public String getDescription() {
    return description;
  }
}
