package telvabex.dtree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Creates the child nodes of a DynamicTree node from the node's user object.
 */
public interface TreeNodeFactory {
    DefaultMutableTreeNode[] createChildren(Object userObject) throws Exception;
}
