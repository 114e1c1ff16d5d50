package telvabex.common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import telvabex.common.model.SortableColumnHeaderInfo;

/**
 * Column header renderer that draws a SortableColumnHeaderInfo as its text with the icon of the
 * column's sorting status.
 */
public class IconedTableHeaderRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public IconedTableHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.LEFT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        SortableColumnHeaderInfo info = (SortableColumnHeaderInfo) value;
        setText(info.getText());
        // The sorting status is kept by model column; column is a view index.
        setIcon(info.getIcon(table == null ? column : table.convertColumnIndexToModel(column)));
        if (table != null && table.getTableHeader() != null) {
            setFont(table.getTableHeader().getFont());
            setForeground(table.getTableHeader().getForeground());
            setBackground(table.getTableHeader().getBackground());
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
