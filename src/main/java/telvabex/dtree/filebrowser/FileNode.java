/*
 * The user object for one file. Its path is resolved against the parent's file, or taken as given
 * for the root. Whether it is a directory is checked once, at construction.
 */
package telvabex.dtree.filebrowser;

import java.io.File;

public class FileNode extends Node {
  protected boolean directory;
  protected File file;
  
  public FileNode(String filename, FileNode parent) {
    super(filename, parent);
    if (parent != null) {
      file =  new File(parent.getFile().getPath(), filename);
    }
    else {
      file = new File(filename);
    }
    directory = file.isDirectory();
  }
  public boolean isDirectory() {
    return directory;
  }
  public File getFile() {
    return file;
  }
  
  /**
   * JTree labels the node with this, so only the name shows.
   */
  public String toString() {
    return name;
  }
}
