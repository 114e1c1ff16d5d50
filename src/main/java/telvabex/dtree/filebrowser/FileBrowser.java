/*
 * Shows a directory as a tree in a frame. init walks the whole directory tree under rootDir up
 * front, then hands the root to a DynamicTree with a FileBrowserNodeFactory. Expand and collapse
 * events are forwarded to the tree, so each expanded branch is rebuilt from disk by a background
 * worker. The constructor sets the look and feel and the UI font before init runs.
 */
package telvabex.dtree.filebrowser;

import telvabex.AppFrame;
import telvabex.dtree.DynamicTree;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Dynamic tree demo for programmatic construction of file browser tree dialog.
 * 
 */
public class FileBrowser extends AppFrame {
    DynamicTree dt;
    String rootDir;
    private static final long serialVersionUID = -6259866530191086622L;

    public FileBrowser(String rootDir) {
        this.rootDir = rootDir;
        AppFrame.setDefaultLookAndFeelDecorated(true);
        AppFrame.setUIFont (new FontUIResource("Dialog",Font.PLAIN,11));
        init();
    }

    protected void init() {
       JScrollPane pane = new JScrollPane();
       pane.setPreferredSize(new Dimension(getWidth(), getHeight()));
 
       DefaultMutableTreeNode root = new DefaultMutableTreeNode(
       new FileNode(rootDir,null));
       // Every directory level is loaded eagerly here. Each node still gets rebuilt on its first
       // expansion, because DynamicTree has no age entry for it yet.
       populate(root);
       dt  = new DynamicTree(root, new FileBrowserNodeFactory());
       ((DefaultTreeModel)dt.getModel()).setAsksAllowsChildren(true);
       // DynamicTree does not listen to its own expansions. Without this listener, expanded
       // branches would never be refreshed.
       dt.addTreeExpansionListener(new TreeExpansionListener() {
        public void treeCollapsed(TreeExpansionEvent e) {
            dt.treeBranchCollapsed(e);
        }

        public void treeExpanded(TreeExpansionEvent e) {
          dt.treeBranchExpanded(e);
        }
      });
      pane.add(dt);
      pane.setViewportView(dt);      
      getContentPane().add(pane);
    }
    
    void populate(DefaultMutableTreeNode root) {
      // recursively builds the initial tree below the given directory node
      if (((FileNode)root.getUserObject()).isDirectory()) {
        FileNode parent = (FileNode)root.getUserObject();
        File[] flist = parent.getFile().listFiles();
        // A directory that cannot be read lists as null and gets no children.
        if (flist == null)
          return;
        for (int i = 0; i < flist.length; i++) {
          FileNode fn = new FileNode(flist[i].getName(), parent);
          // allowsChildren is true only for directories. Because the model asks allowsChildren, an
          // empty directory still shows as expandable and a file shows as a leaf.
          DefaultMutableTreeNode child = new DefaultMutableTreeNode(fn, 
              flist[i].isDirectory());
          root.add(child);
          if (flist[i].isDirectory()) {
            populate(child);
          }
        }
      }
    }    

    public boolean postEvent(Event evt) {
       return true;
    }
    public Font getFont() {
      return null;
    }

    public static void main(String[] args) {
        // The first argument, when given, is the root directory. Otherwise a fixed default path is
        // used.
        FileBrowser fb = new FileBrowser(args.length > 0 ? args[0] : "c:/cygwin/home/jdoe/dev/java/telvabex/src");
        fb.startup();
    }
}
