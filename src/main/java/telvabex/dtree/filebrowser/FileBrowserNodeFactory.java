/*
 * Builds the child nodes of a directory when a DynamicTree worker expands it, in the order
 * listFiles returns them. Each child allows children only if it is a directory. A non-directory
 * yields null.
 */
package telvabex.dtree.filebrowser;

import telvabex.dtree.TreeNodeFactory;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileBrowserNodeFactory implements TreeNodeFactory {

    public DefaultMutableTreeNode[] createChildren(Object userObject) 
    throws Exception {
      FileNode root = (FileNode)userObject;
      if (root.getFile().isDirectory()) {
        File[] flist = root.getFile().listFiles();
        // A directory that cannot be read lists as null and gets no children.
        if (flist == null)
          flist = new File[0];
        DefaultMutableTreeNode[] dlist = 
            new DefaultMutableTreeNode[flist.length];
        for (int i = 0; i < flist.length; i++) {
          FileNode fn = new FileNode(flist[i].getName(), root);
          dlist[i] = new DefaultMutableTreeNode(fn, flist[i].isDirectory());
        }
        // This prints the array's identity, not the file names.
        System.out.println("dlist " + dlist);
        return dlist;
      }
      else {
        return null;
      }
    }
 }
