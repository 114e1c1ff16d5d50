package telvabex.dtree.filebrowser;

/**
 * A named node with a parent; null for the root.
 */
public class Node {
    protected String name;
    protected Node parent;

    public Node(String name, Node parent) {
        this.name = name;
        this.parent = parent;
    }
}
