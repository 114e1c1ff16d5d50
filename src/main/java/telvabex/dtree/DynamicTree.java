package telvabex.dtree;

import telvabex.common.SwingWorker;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A component that exends {@link javax.swing.JTree JTree} to provide dynamic
 * tree expansion. This is done, by associating a {@link TreeNodeFactory
 * TreeNodeFactory} instance with the tree, who is responsible from creating the
 * children of the selected tree node. The tree creates a worker thread (in SwT
 * parlance) to lazily expand the selected branch. Once all subnodes are
 * created, this tree refreshes its internal model. In doing so, this
 * implementation avoids replacing the whole tree model at the expense of a extra
 * worker thread.
 * <p>
 * Once you instantiate this JTree you need to register a TreeExpansionListener
 * that passes appropriate TreeExpansionEvent events. See
 * filebrowser.FileBrowser.java for a sample client implementation that creates
 * a lazy filelist tree.
 * <p>
 *
 */
public class DynamicTree extends JTree {
  /**
   * The most recently started worker. A finishing worker clears it only if it is still that
   * worker.
   */
  protected Worker worker;
  protected boolean needsUpdating = true;
  protected TreeNodeFactory factory;
  /**
   * Milliseconds an expanded node stays fresh before expanding it again reloads its children.
   */
  protected int expireTime;

  /** Mapping of expanded nodes and corresponding age information in
   * milliseconds.
   */
  protected Hashtable<DefaultMutableTreeNode, AgeInfo> updateAgeMap = 
     new Hashtable<DefaultMutableTreeNode, AgeInfo>();
  private static final long serialVersionUID = 8553153603704217591L;

  /**
   * Contructs a JTree instance with default tree model based on the specified
   * root node and factory instance. The expiration time of nodes is set to the
   * specified expiration time in milliseconds.
   * 
   * @param root
   *          root node for this tree
   * @param factory
   *          Factory instance for this tree
   * @param expirationTime
   *          expiration time in milliseconds
   */
  public DynamicTree(TreeNode root, TreeNodeFactory factory, int expirationTime) {
    super(root);
    this.expireTime = expirationTime;
    this.factory = factory;
  }

  /**
   * Contructs a JTree instance with default tree model based on the specified
   * root node and factory instance. The expiration time of nodes is set to the
   * default value of thirty seconds.
   * 
   * @param root
   *          root node for this tree
   * @param factory
   *          Factory instance for this tree
   */
  public DynamicTree(TreeNode root, TreeNodeFactory factory) {
    // 30000 ms is thirty seconds.
    this(root, factory, 30000);
  }

  /**
   * Sets whether this tree's model needs updating.
   * 
   * @param value
   *          <code>true</code> indicates this tree requires updating,
   *          <code>false</code> otherwise.
   */
  public void setNeedsUpdating(boolean value) {
    needsUpdating = value;
  }

  /**
   * Downcalled by the model when the collapse occurs. This implementation does
   * nothing.
   */
  public void treeBranchCollapsed(TreeExpansionEvent evt) {

  }

  /**
   * Downcalled by the model if an branch is expanded, prompting this tree to
   * update. This method stops currently running worker thread and starts a new
   * one with the given factory instance to synchronize the tree model.
   */
  public void treeBranchExpanded(TreeExpansionEvent evt) {
    AgeInfo ai = null;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) evt.getPath()
        .getLastPathComponent();
    // The first expansion records the time and loads the children. Later expansions reload only
    // once expireTime has passed, e.g. with 30000, expanding again after 10 s returns early.
    if ((ai = updateAgeMap.get(node)) == null) {
      ai = new AgeInfo();
      updateAgeMap.put(node, ai);
    }
    else {
      if (!ai.isExpired(expireTime)) {
        return;
      }
      else {
        // Replacing the entry restarts the age clock for this node.
        updateAgeMap.remove(node);
        updateAgeMap.put(node, new AgeInfo());
      }
    }
    // If this branch was not explored or it has expired.
    // update it.
    stopWorker(); // stop currently running worker
    // Without a factory the node is only time-stamped and never loaded.
    if (factory != null) {
      startWorker(factory, node); // start a new one
    }
  }

  protected void startWorker(TreeNodeFactory factory,
      DefaultMutableTreeNode node) {
    worker = new Worker(node, factory, this);
    worker.start();
  }

  /**
   * Only signals the current worker through interrupt; nothing here waits for it to stop.
   */
  protected void stopWorker() {
    if (worker != null) {
      worker.interrupt();
    }
  }

  /**
   * This class provides a worker thread that computes and updates the tree
   * model.
   */
  static class Worker extends SwingWorker {
    DefaultMutableTreeNode node;
    TreeNodeFactory fac;
    DynamicTree dt;

    /**
     * Constructs a Worker instance with the specified node, factory and dynamic
     * tree instances.
     * 
     * @param node
     *          Node whose children will be expanded by this worker
     * @param fac
     *          Factory instance which will be called by the worker to get
     *          children nodes
     * @param dt
     *          A reference to the dynamic tree associated with this worker
     */
    public Worker(DefaultMutableTreeNode node, TreeNodeFactory fac,
        DynamicTree dt) {
      this.node = node;
      this.fac = fac;
      this.dt = dt;
    }

    /**
     * The returned children array is read back in finished() through get().
     */
    public Object construct() throws Exception {
      return fac.createChildren(node.getUserObject());
    }

    public void finished() {
      // A newer worker started meanwhile stays tracked, because the field is cleared only when it
      // still points here.
      if (dt.worker == this)
        dt.worker = null;
      try {
        // Existing children are removed only once get() has returned, so a failure or an
        // interrupt leaves them in place. New children keep the order the factory returned.
        DefaultMutableTreeNode[] children = (DefaultMutableTreeNode[]) get();
        node.removeAllChildren();
        for (int i = 0; i < children.length; i++) {
          node.insert(children[i], i);
        }
        DefaultTreeModel model = (DefaultTreeModel) dt.getModel();
        // Tells the model that the node's whole subtree was replaced, so the tree redraws it.
        model.nodeStructureChanged(node);
      }
      catch (InvocationTargetException ix) {
        ix.printStackTrace();
      }
      catch (InterruptedException x) {
        // Restores the interrupt flag instead of discarding it.
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Age information for a Tree Node */
  public static class AgeInfo {
    /**
     * Stamped at construction, so a new AgeInfo restarts the clock.
     */
    long start =  System.currentTimeMillis();
    
    /** Returns age in milliseconds. */
    public long getAge() {
      return System.currentTimeMillis() - start;
    }
    public boolean isExpired(int exprTime) {
      // Expired only when strictly older than exprTime.
      return (System.currentTimeMillis() - start) > exprTime;
    }
  }
}
