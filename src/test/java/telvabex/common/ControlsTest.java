/*
 * Tests the common Swing controls. Each test builds a control, drives it either directly or on the
 * event thread through the Gui helpers, and checks what it shows or reports. showDialog and a file
 * chooser block until they are closed, so the helper that answers a dialog is started before the
 * call that opens it. Files are created in a temporary folder.
 */
package telvabex.common;

import static org.junit.jupiter.api.Assertions.*;
import static telvabex.Gui.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import telvabex.common.event.SortableTableColumnHeaderMouseHandler;
import telvabex.common.model.SortableTableModel;
import telvabex.propertyeditor.PropertyEditorPane;
import telvabex.test.FastMultilineLabelTest;

class ControlsTest {

    /**
     * JUnit gives each test a fresh folder here and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void multilineLabelDemoShowsFourLinesAndTheLabelDropsEmptyAndExtraLines() throws Exception {
        // The demo frame is built on the event thread; its label is found by walking the frame's
        // components.
        FastMultilineLabelTest frame = edt(() -> new FastMultilineLabelTest());
        FastMultilineLabel label = find(frame, FastMultilineLabel.class);
        assertEquals(4, label.lines.length);
        assertEquals("morphological processing etc.", label.lines[3]);
        edt(frame::dispose);

        // The empty line is dropped and only the first two of the remaining lines are kept, giving
        // a and b.
        label.maxNumLines = 2;
        label.setText("a\n\nb\nc");
        assertArrayEquals(new String[] { "a", "b" }, label.lines);

        // Bottom-aligned, the last of three lines ends on the 10-pixel bottom inset.
        label = new FastMultilineLabel("gap\ngap\ngap", 3);
        label.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        label.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        label.setBackground(java.awt.Color.WHITE);
        label.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // With the 10-pixel bottom inset, the label's content area ends at y = 70 of its 80 rows.
        label.setSize(100, 80);
        BufferedImage img = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(0, 0, 100, 80); // white, as the graphics' colour is
        label.paint(img.getGraphics());
        // Rows are scanned from top to bottom, so lowestInk ends as the last row holding a
        // pure-black pixel; only pure black counts as text.
        int lowestInk = -1;
        for (int y = 0; y < 80; y++)
            for (int x = 0; x < 100; x++)
                if (img.getRGB(x, y) == 0xff000000)
                    lowestInk = y;
        int descent = label.getFontMetrics(label.getFont()).getDescent();
        // The baseline of the last line lies at 70 minus the descent, and glyphs reach at most the
        // descent below it; with a descent of 3, the lowest ink must fall in rows 67 to 69.
        assertTrue(lowestInk >= 70 - descent && lowestInk < 70, "lowest ink at " + lowestInk);
    }

    @Test
    void baseDialogReportsOkOnlyWhenOkWasPressed() throws Exception {
        // Registered first, since showDialog blocks until the dialog hides.
        clickWhenShown("OK");
        assertEquals(BaseDialog.OK_PRESSED, new BaseDialog(null, "t", new String[] { "OK", "Cancel" }).showDialog());
        clickWhenShown("Cancel");
        // Cancel hides the dialog without changing returnCode, which stays NONE.
        assertEquals(BaseDialog.NONE, new BaseDialog(null, "t", new String[] { "OK", "Cancel" }).showDialog());
        // A dialog that set OK but stayed open, then closed by its window, does not report OK.
        BaseDialog dlg = new BaseDialog(null, "t", new String[] { "OK" }) {
            // This override never hides the dialog, so only the close event below ends showDialog.
            public void actionPerformed(ActionEvent e) {
                returnCode = OK_PRESSED;
            }
        };
        whenShown(d -> {
            button(d, "OK").doClick();
            // The closing event runs BaseDialog's listener, which sets returnCode back to NONE,
            // and then HIDE_ON_CLOSE hides the dialog.
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        });
        assertEquals(BaseDialog.NONE, dlg.showDialog());
    }

    @Test
    void nameValueFieldKeepsTheTextThatValidateRejects() {
        NameValueField field = new NameValueField("Count", 5) {
            protected boolean validate(String valueStr, Object params) {
                return valueStr.matches("\\d+");
            }
        };
        field.setValue("12");
        field.setValue("x");
        // "x" fails validate, so the field keeps "12".
        assertEquals("12", field.getValue());
    }

    @Test
    void fileNameFieldTakesTheChosenFileAndFiresValue() throws Exception {
        File chosen = Files.createFile(dir.resolve("data.xml")).toFile();
        FileNameValueField field = new FileNameValueField("File", 20);
        List<PropertyChangeEvent> events = new ArrayList<>();
        field.addPropertyChangeListener(events::add);
        whenShown(d -> {
            JFileChooser fc = find(d, JFileChooser.class);
            fc.setSelectedFile(chosen);
            fc.approveSelection();
        });
        // Acts as a click on the "..." button; the chooser blocks inside actionPerformed until the
        // helper above approves the file.
        edt(() -> field.actionPerformed(new ActionEvent(field.browseButton, 0, "...")));
        assertEquals(chosen.getAbsolutePath(), field.getValue());
        assertTrue(events.stream().anyMatch(e -> e.getPropertyName().equals("value")
                && e.getNewValue().equals(chosen.getAbsolutePath())));
    }

    @Test
    void historyFieldRecordsEnteredTextNewestFirstUpToItsCapAndPopsItUp() throws Exception {
        HistoryField field = new HistoryField(10, Arrays.asList("old"), 2);
        JTextField input = find(field, JTextField.class);
        // The padded entry is stored as "a"; with a cap of 2, the two entries push out "old",
        // giving b, a with the newest first.
        for (String text : new String[] { " a ", "b" }) {
            input.setText(text);
            input.postActionEvent();
        }
        assertEquals(Arrays.asList("b", "a"), field.getPreviousSearches());
        edt(() -> {
            javax.swing.JFrame f = new javax.swing.JFrame();
            f.add(field);
            f.pack();
            f.setVisible(true);
            // The popup needs a showing component, hence the frame; clicking the second item puts
            // "a" into the field.
            field.popupMenu(0, 0);
            JPopupMenu menu = field.prevSearchMenu;
            assertEquals(2, menu.getComponentCount());
            ((javax.swing.JMenuItem) menu.getComponent(1)).doClick();
            menu.setVisible(false);
            f.dispose();
        });
        assertEquals("a", field.getText());
        // Picking an entry from the history does not move it to the front.
        assertEquals(Arrays.asList("b", "a"), field.getPreviousSearches());
    }

    @Test
    void imagePanelStretchesItsImage() throws Exception {
        BufferedImage red = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        red.setRGB(0, 0, 0xff0000);
        red.setRGB(1, 0, 0xff0000);
        red.setRGB(0, 1, 0xff0000);
        red.setRGB(1, 1, 0xff0000);
        File file = dir.resolve("red.png").toFile();
        ImageIO.write(red, "png", file);
        ImagePanel panel = new ImagePanel(file);
        panel.setSize(20, 10);
        BufferedImage out = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        panel.paintComponent(out.getGraphics());
        // Alpha is masked off; the bottom-right pixel of the 20 by 10 area is red only if the 2 by
        // 2 image was stretched over it.
        assertEquals(0xff0000, out.getRGB(19, 9) & 0xffffff);
    }

    /**
     * The editor is expected to list name, size, active and code; skipped, a double, and hidden,
     * which has no getter, stay out.
     */
    public static class Bean {
        private String name = "n";
        private int size = 3;
        private boolean active = true;
        private char[] code = { 'x', 'y' };
        private double skipped = 1.0;
        private String hidden = "h";

        public String getName() { return name; }
        public int getSize() { return size; }
        public boolean isActive() { return active; }
        public char[] getCode() { return code; }
        public double getSkipped() { return skipped; }
    }

    @Test
    void propertyEditorListsFieldsWithPublicAccessorsAndEditsOnlyValues() throws Exception {
        PropertyEditorPane pane = new PropertyEditorPane();
        pane.setData(new Bean());
        JTable table = find(pane, JTable.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++)
            rows.add(table.getValueAt(i, 0) + "=" + table.getValueAt(i, 1));
        rows.sort(null);
        // Sorted because the test does not depend on the table's row order; the char array shows
        // as "xy".
        assertEquals(Arrays.asList("active=true", "code=xy", "name=n", "size=3"), rows);
        // Column 0 holds the names and column 1 the values; only values take edits.
        assertFalse(table.getModel().isCellEditable(0, 0));
        assertTrue(table.getModel().isCellEditable(0, 1));
        table.getModel().setValueAt("changed", 0, 1);
        assertEquals("changed", table.getModel().getValueAt(0, 1));
        Bean unset = new Bean();
        // A field that is null is still listed, so there are still four rows.
        unset.code = null;
        pane.setData(unset);
        assertEquals(4, table.getRowCount());

        PropertyEditorPane readOnly = new PropertyEditorPane(true);
        readOnly.setData(new Bean());
        assertFalse(find(readOnly, JTable.class).getModel().isCellEditable(0, 1));
    }

    @Test
    void swingWorkerHandsItsResultToFinishedAndTimesOut() throws Exception {
        List<Object> results = new ArrayList<>();
        SwingWorker quick = new SwingWorker() {
            protected Object construct() { return "done"; }
            protected void finished() {
                try { results.add(get()); } catch (Exception x) { results.add(x); }
            }
        };
        SwingWorker slow = new SwingWorker() {
            // The timeout of 100 ms runs out long before the 5-second sleep ends; the test expects
            // get in finished to throw InvocationTargetException.
            public long getTimeout() { return 100; }
            protected Object construct() throws Exception { Thread.sleep(5000); return "late"; }
            protected void finished() {
                try { results.add(get()); } catch (Exception x) { results.add(x); }
            }
        };
        quick.start();
        slow.start();
        // Polls for up to 100 × 50 ms = 5 s for both finished calls.
        for (int i = 0; i < 100 && results.size() < 2; i++)
            Thread.sleep(50);
        assertEquals(2, results.size());
        assertTrue(results.contains("done"));
        assertTrue(results.stream().anyMatch(r -> r instanceof java.lang.reflect.InvocationTargetException));
    }

    @Test
    void sortableModelSortsWithAComparatorAndFollowsDelegateChanges() throws Exception {
        // Rows in delegate order: b with null, c with 3, a with 1.
        DefaultTableModel tm = new DefaultTableModel(new Object[][] { { "b", null }, { "c", 3 }, { "a", 1 } },
                new Object[] { "c", "n" });
        SortableTableModel stm = new SortableTableModel(tm);
        stm.setComparatorForColumn(0, String.CASE_INSENSITIVE_ORDER);
        tm.setValueAt("b", 0, 0); // an update before any sort keeps the delegate order
        assertEquals(Arrays.asList("b", "c", "a"), column(stm));
        // The column class is taken from the first row's cell.
        assertEquals(Object.class, stm.getColumnClass(1)); // the first cell is null
        JTable table = new JTable(stm);
        JTableHeader header = table.getTableHeader();
        header.addMouseListener(new SortableTableColumnHeaderMouseHandler(stm));
        // A click at x = 5 falls on the first view column; the first click sorts it ascending and
        // the second descending, case-insensitive, giving c, b, a.
        for (int click = 0; click < 2; click++) // ascending, then descending
            edt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false,
                    MouseEvent.BUTTON1)));
        assertEquals(Arrays.asList("c", "b", "a"), column(stm));
        tm.addRow(new Object[] { "D" });
        // The new row sorts into place at once: case-insensitive, D is after c, so it comes first
        // in descending order.
        assertEquals(Arrays.asList("D", "c", "b", "a"), column(stm));
        // The number column, dragged to the front and clicked, sorts with its null first.
        tm.setValueAt(2, 3, 1);
        // After the move, a click at x = 5 hits the number column; ascending with null first gives
        // b(null), a(1), D(2), c(3).
        edt(() -> table.moveColumn(1, 0));
        edt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false,
                MouseEvent.BUTTON1)));
        assertEquals(Arrays.asList("b", "a", "D", "c"), column(stm));
        stm.setSortingStatus(0, SortableTableModel.NOT_SORTED);
        // The rows return to delegate order, b, c, a, D.
        assertEquals(Arrays.asList("b", "c", "a", "D"), column(stm));
    }

    /**
     * Reads model column 0 from the sortable model, so moving columns in the table does not change
     * which values are read.
     */
    private static List<Object> column(SortableTableModel stm) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < stm.getRowCount(); i++)
            values.add(stm.getValueAt(i, 0));
        return values;
    }
}
