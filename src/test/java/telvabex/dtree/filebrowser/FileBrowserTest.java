package telvabex.dtree.filebrowser;

import static org.junit.jupiter.api.Assertions.*;
import static telvabex.Gui.edt;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileBrowserTest {

    @TempDir
    Path root;

    @Test
    void expandingAFolderReloadsItsChildrenInAWorker() throws Exception {
        Path sub = Files.createDirectory(root.resolve("sub"));
        Files.createFile(sub.resolve("a.txt"));
        FileBrowser fb = edt(() -> new FileBrowser(root.toString()));
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) fb.dt.getModel().getRoot();
        DefaultMutableTreeNode subNode = (DefaultMutableTreeNode) rootNode.getChildAt(0);
        assertEquals("sub", subNode.toString());
        assertEquals(1, subNode.getChildCount());

        Files.createFile(sub.resolve("b.txt"));
        edt(() -> fb.dt.expandPath(new TreePath(subNode.getPath())));
        for (int i = 0; i < 100 && subNode.getChildCount() < 2; i++) {
            Thread.sleep(50);
            edt(() -> { });
        }
        assertEquals(2, subNode.getChildCount());
        assertFalse(subNode.getChildAt(0).getAllowsChildren());
        edt(fb::dispose);
    }
}
