package telvabex.common.event;

import telvabex.common.model.SortableTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** This mouse listener is added to the column header of a sortable table.
 * On mouse clicks, this handler changes sorting status of the
 * underlying {@link SortableTableModel}. 
 * 
 *
 */
public class SortableTableColumnHeaderMouseHandler extends MouseAdapter {
  protected SortableTableModel stm;

  public SortableTableColumnHeaderMouseHandler(SortableTableModel stm) {
    this.stm = stm;
  }

  @Override
  public void mouseClicked(MouseEvent me) {
    JTableHeader header = (JTableHeader) me.getSource();
    TableColumnModel cm = header.getColumnModel();
    // The index is in view order; the column's model index is passed to the model, so columns
    // dragged into another order still sort the clicked column.
    int colIdx = cm.getColumnIndexAtX(me.getX());
    // Returns -1 if there is no column at this
    // new location
    if (colIdx == -1)
      return;
    colIdx = cm.getColumn(colIdx).getModelIndex();

    int sortStatus = stm.getSortingStatus(colIdx);
    // Maps value to the next state
    sortStatus = (sortStatus + 1) % 3;
    stm.setSortingStatus(colIdx, sortStatus);
  }
}
