/*
 * Drives two demo frames through their Swing components. For a sortable table, header clicks are
 * replayed as mouse events. For a status panel, the icon label is expected to come and go with its
 * open and save actions. Components are looked up with find, and every frame is disposed on the
 * event thread.
 */
package telvabex.test;

import static org.junit.jupiter.api.Assertions.*;
import static telvabex.Gui.*;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JLabel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

import telvabex.common.ImageLabel;

class DemoProgramsTest {

    @Test
    void headerClicksCycleAColumnThroughAscendingDescendingUnsorted() throws Exception {
        SortableTableTest frame = edt(() -> new SortableTableTest());
        JTable table = find(frame, JTable.class);
        JTableHeader header = table.getTableHeader();
        // Clicking 5 pixels inside the first header cell keeps the event on column 0.
        int x = header.getHeaderRect(0).x + 5;
        // First-column values per click: ascending 2, 5, 18, then descending 18, 5, 2. The third
        // click drops the sort, which leaves 18, 5, 2 and removes the header icon.
        int[][] expected = { { 2, 5, 18 }, { 18, 5, 2 }, { 18, 5, 2 } };
        boolean[] withIcon = { true, true, false };
        for (int click = 0; click < 3; click++) {
            edt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, x, 5, 1, false, MouseEvent.BUTTON1)));
            for (int row = 0; row < 3; row++)
                assertEquals(expected[click][row], table.getValueAt(row, 0));
            // The header renderer is asked on the event thread for its component, so its text and
            // icon reflect the current sort state.
            JLabel rendered = (JLabel) edt(() -> table.getColumnModel().getColumn(0).getHeaderRenderer()
                    .getTableCellRendererComponent(table, table.getColumnModel().getColumn(0).getHeaderValue(),
                            false, false, -1, 0));
            assertEquals("Col 1", rendered.getText());
            assertEquals(withIcon[click], rendered.getIcon() != null, "click " + click);
        }
        edt(frame::dispose);
    }

    @Test
    void statusIconIsRemovedByOpenAndPutBackBySave() throws Exception {
        StatusPanelTest frame = edt(() -> new StatusPanelTest());
        ImageLabel label = find(frame, ImageLabel.class);
        assertTrue(label.getToolTipText().startsWith("<html>"));
        edt(frame::onOpen);
        assertNull(find(frame, ImageLabel.class));
        edt(frame::onSave);
        // assertSame requires the very same label object to return after save, not a newly built
        // one.
        assertSame(label, find(frame, ImageLabel.class));
        edt(frame::dispose);
    }
}
