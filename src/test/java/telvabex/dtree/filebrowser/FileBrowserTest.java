/*
 * Tests for the file browser tree. One test builds a folder on disk and opens a FileBrowser on it.
 * It then checks that expanding a folder node picks up a file added after the tree was built,
 * polling until the reload lands. The other test checks two failures: a folder whose listing
 * returns null yields no children, and a DynamicTree whose loader throws keeps the children a node
 * already had. Swing objects are built and disposed through edt.
 */
package telvabex.dtree.filebrowser;

import static org.junit.jupiter.api.Assertions.*;
import static telvabex.Gui.edt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import telvabex.dtree.DynamicTree;

class FileBrowserTest {

    @TempDir
    Path root;

    @Test
    void expandingAFolderReloadsItsChildrenInAWorker() throws Exception {
        // The folder holds one file before the browser is built, so its node starts with exactly
        // one child.
        Path sub = Files.createDirectory(root.resolve("sub"));
        Files.createFile(sub.resolve("a.txt"));
        FileBrowser fb = edt(() -> new FileBrowser(root.toString()));
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) fb.dt.getModel().getRoot();
        DefaultMutableTreeNode subNode = (DefaultMutableTreeNode) rootNode.getChildAt(0);
        assertEquals("sub", subNode.toString());
        assertEquals(1, subNode.getChildCount());

        // The file is created after construction, so a second child can only come from the reload
        // that expansion triggers.
        Files.createFile(sub.resolve("b.txt"));
        edt(() -> fb.dt.expandPath(new TreePath(subNode.getPath())));
        // Polls up to 100 times at 50 ms, about five seconds. Each empty edt call waits for queued
        // event-thread work, so child updates posted by the reload are applied before the count is
        // read again.
        for (int i = 0; i < 100 && subNode.getChildCount() < 2; i++) {
            Thread.sleep(50);
            edt(() -> { });
        }
        assertEquals(2, subNode.getChildCount());
        // The first child is a file node, which must not allow children.
        assertFalse(subNode.getChildAt(0).getAllowsChildren());
        edt(fb::dispose);
    }

    @Test
    void aFolderThatCannotBeListedOrLoadedLeavesTheTreeWhole() throws Exception {
        // Root may read every folder, so the unreadable one is a File whose listing fails.
        FileNode locked = new FileNode(root.toString(), null);
        locked.file = new File(root.toString()) {
            public File[] listFiles() {
                return null;
            }
        };
        DefaultMutableTreeNode lockedNode = new DefaultMutableTreeNode(locked);
        FileBrowser fb = edt(() -> new FileBrowser(root.toString()));
        // Both populate and createChildren must cope with a listing of null and add nothing.
        fb.populate(lockedNode);
        assertEquals(0, lockedNode.getChildCount());
        assertEquals(0, new FileBrowserNodeFactory().createChildren(locked).length);
        edt(fb::dispose);

        // A load that fails keeps the children the node had.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("top");
        top.add(new DefaultMutableTreeNode("kept"));
        // The loader throws on every call, so every load for this tree fails.
        DynamicTree tree = new DynamicTree(top, userObject -> { throw new IOException("cannot list"); });
        edt(() -> tree.treeBranchExpanded(new TreeExpansionEvent(tree, new TreePath(top.getPath()))));
        // A fixed wait gives the failing load time to run, and the empty edt call flushes its
        // event-thread work before the child count is checked.
        Thread.sleep(300);
        edt(() -> { });
        assertEquals(1, top.getChildCount());
    }
}
