package telvabex.common.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Models a table to give it sorting functionality. This implementation provides
 * sorting on a single column. To construct a sortable table model we need to
 * pass a table model instance. This model acts as a proxy around the delegate
 * table model.
 * <p>
 * The delegate is the source model. This source delegate model is not sorted.
 * The event handling mechanism is necessary to get updates from the delegate.
 * In other words, being able to sort a dynamically changing table would be
 * simpler with the above setup. 
 * <p>
 *  
 */
public class SortableTableModel implements TableModel, TableModelListener {
  //TODO: make this model support multi-column sort.
  protected EventListenerList listenerList;
  protected TableModel delegate;
  /**
   * Maps view row to delegate row: sortedIndices[viewRow] is the delegate row. Rows past its
   * length map to themselves.
   */
  protected int[] sortedIndices;
  protected Comparator[] comparators;
  /**
   * One status per column, indexed like comparators; setComparatorForColumn grows both arrays
   * together.
   */
  protected int[] sortingStatus;
  protected int curSortColumn;
  /**
   * Comparator for curSortColumn, or null to fall back on the values' natural ordering.
   */
  protected Comparator curComp;

  // sorting constants
  public static final int NOT_SORTED = 0;
  public static final int ASCENDING = 1;
  public static final int DESCENDING = 2;

  /**
   * Constructs a sortable table model with the delegate. The delegate is the
   * source model. The SortableTableModel will wrap the delegate.
   * 
   * @param tm
   *          delegate model instance to be wrapped.
   */
  public SortableTableModel(TableModel tm) {
    delegate = tm;
    listenerList = new EventListenerList();
    delegate.addTableModelListener(this);
    // Sized from the delegate's column count at construction; later columns are covered only once
    // setComparatorForColumn grows the arrays.
    comparators = new Comparator[delegate.getColumnCount()];
    sortingStatus = new int[delegate.getColumnCount()];
    // An empty mapping means identity order until the first resort.
    sortedIndices = new int[0];
    curSortColumn = 0;
  }

  // TableModel implementation
  /**
   * Includes the specified TableModelListener as a listener to this model.
   * 
   * @param tml
   *          TableModelListener instance to be added.
   */
  public void addTableModelListener(TableModelListener tml) {
    listenerList.add(TableModelListener.class, tml);
  }

  /**
   * Gets the class info for the column at the specified index.
   * 
   * @param colIdx
   *          column index
   */
  public Class getColumnClass(int colIdx) {
    // TODO: Find a better way of getting this info
    if (delegate.getRowCount() > 0 && delegate.getValueAt(0, colIdx) != null)
      return delegate.getValueAt(0, colIdx).getClass();
    else {
      // With no rows, or a null first cell, there is no sample value to inspect, so Object is
      // reported.
      return java.lang.Object.class;
    }
  }

  /**
   * Gets the number of columns in this sortable table model.
   */
  public int getColumnCount() {
    return delegate.getColumnCount();
  }

  /**
   * Gets the name of the column at the specified index.
   * 
   * @param colIdx
   *          column index
   */
  public String getColumnName(int colIdx) {
    return delegate.getColumnName(colIdx);
  }

  /**
   * Gets the number of rows in this table model.
   */
  public int getRowCount() {
    return delegate.getRowCount();
  }

  /**
   * Gets the value for the coordinate of (rowIdx, colIdx) of this table model.
   * 
   * @param rowIdx
   *          row index
   * @param colIdx
   *          column index
   */
  public Object getValueAt(int rowIdx, int colIdx) {
    // Translates the view row to a delegate row; rows not yet covered by sortedIndices pass
    // through unchanged.
    int sortIdx = rowIdx;
    if (rowIdx < sortedIndices.length)
      sortIdx = sortedIndices[rowIdx];
    return delegate.getValueAt(sortIdx, colIdx);
  }

  /**
   * Checks whether the cell at the specified coordinate is editable.
   * 
   * @param rowIdx
   *          row index
   * @param colIdx
   *          column index
   */
  public boolean isCellEditable(int rowIdx, int colIdx) {
    int sortIdx = rowIdx;
    if (rowIdx < sortedIndices.length)
      sortIdx = sortedIndices[rowIdx];
    return delegate.isCellEditable(sortIdx, colIdx);
  }

  /**
   * Removes the specified TableModelListener from this table model's listener
   * list.
   * 
   * @param tml
   *          TableModelListener instance to be removed.
   */
  public void removeTableModelListener(TableModelListener tml) {
    listenerList.remove(TableModelListener.class, tml);
  }

  /**
   * Sets the value at the specified coordinate to the given value.
   * 
   * @param value
   *          the new value
   * @param rowIdx
   *          row index
   * @param colIdx
   *          column index
   */
  public void setValueAt(Object value, int rowIdx, int colIdx) {
    // Writes go to the delegate row behind this view row, so the edited row may move after the
    // resulting resort.
    int sortIdx = rowIdx;
    if (rowIdx < sortedIndices.length)
      sortIdx = sortedIndices[rowIdx];
    delegate.setValueAt(value, sortIdx, colIdx);
    // delegate will fire changed event which will
    // be processed by this model's tableChanged method.
  }

  // TableModelListener implemetation
  /**
   * Informs listeners with the specified event if new data becomes available.
   * 
   * @param evt
   *          TableModel event which will help listeners to do the necessary
   *          housekeeping.
   */
  public void tableChanged(TableModelEvent evt) {
    // Inserts, deletes and updates from the delegate all cause a full resort, which fires an
    // all-changed event to this model's listeners. Other event types are not forwarded.
    switch (evt.getType()) {
    case TableModelEvent.DELETE:
    case TableModelEvent.INSERT:
    case TableModelEvent.UPDATE:
      resort();
      break;
    default:
      break;
    }

  }

  /**
   * Creates a new table model event to inform listeners that all data is
   * changed.
   */
  protected void fireAllChanged() {
    // An event built from the source alone means all rows may have changed.
    TableModelEvent evt = new TableModelEvent(this);
    fireTableModelEvent(evt);
  }

  /**
   * Propagates the specified event to the listeners of this model.
   * 
   * @param evt
   *          TableModel event which will help listeners to do the necessary
   *          housekeeping.
   */
  protected void fireTableModelEvent(TableModelEvent evt) {
    Object[] lsnrs = listenerList.getListenerList();
    // EventListenerList stores alternating class and listener entries; stepping back by two visits
    // the most recently added listener first.
    for (int i = lsnrs.length - 2; i >= 0; i -= 2) {
      if (lsnrs[i] == TableModelListener.class)
        ((TableModelListener) lsnrs[i + 1]).tableChanged(evt);
    }
  }

  /**
   * Returns column index which is currently being represented in sorted order.
   */
  public int getCurSortColumn() {
    return curSortColumn;
  }

  /**
   * Selects the comparator registered for the column, or null if none, before resorting.
   */
  public void setCurSortColumn(int curSortColumn) {
    this.curSortColumn = curSortColumn;
    this.curComp = null;
    if (comparators != null && comparators.length > curSortColumn)
      curComp = comparators[curSortColumn];
    resort();
  }

  /**
   * Assigns a comparator for the given column index. By default this model
   * depends on the objects to be compared for sorting.
   * 
   * @param colIdx
   *          column index
   * @param comp
   *          Comparator instance which compares objects of the same type. As an
   *          example this comparator instance can compare one column of
   *          Employee instances on the name properties alphabetically.
   */
  public void setComparatorForColumn(int colIdx, Comparator comp) {
    // Grows both arrays to colIdx + 1 so they stay the same length. For example, length 3 and
    // colIdx 5 give length 6, with new slots null and NOT_SORTED.
    if (colIdx >= comparators.length) {
      Comparator[] cArr = new Comparator[colIdx + 1];
      int[] tmp = new int[colIdx + 1];
      System.arraycopy(comparators, 0, cArr, 0, comparators.length);
      comparators = cArr;

      System.arraycopy(sortingStatus, 0, tmp, 0, sortingStatus.length);
      sortingStatus = tmp;
    }

    comparators[colIdx] = comp;
    // Registering a comparator resets the column to unsorted, but does not resort or fire any
    // event.
    sortingStatus[colIdx] = NOT_SORTED;
  }

  /**
   * Sets sorting status for the given column.
   * 
   * @param colIdx
   *          column index
   * @param sortStatus
   *          Sorting status. One of NOT_SORTED, ASCENDING or DESCENDING.
   */
  public void setSortingStatus(int colIdx, int sortStatus) {
    //TODO: should check to see whether comparator exists
    //for the existing column if we don't we should not 
    //do anything
    // Only one column is sorted at a time, so the others go back to NOT_SORTED.
    Arrays.fill(sortingStatus, NOT_SORTED);
    sortingStatus[colIdx] = sortStatus;
    // The column's comparator is picked up here; the switch below does the one resort or cancel.
    curSortColumn = colIdx;
    curComp = colIdx < comparators.length ? comparators[colIdx] : null;
    // A status outside 0..2 is stored, but it neither sorts nor cancels.
    switch (sortStatus) {
    case NOT_SORTED:
      cancelSort();
      break;
    case ASCENDING:
    case DESCENDING:
      resort();
      break;
    }
  }

  /**
   * Cancels the sort by reestablishing delegate indices
   */
  protected void cancelSort() {
    // Restores identity order over the current mapping length; the mapping is not resized here.
    for (int i = 0; i < sortedIndices.length; i++)
      sortedIndices[i] = i;
    fireAllChanged();
  }

  /**
   * Gets sorting status for the given column.
   * 
   * @param colIdx
   *          column index
   */
  public int getSortingStatus(int colIdx) {
    return sortingStatus[colIdx];
  }

  /**
   * Rebuilds the view-to-delegate mapping by sorting (value, row) pairs taken from curSortColumn;
   * while that column is NOT_SORTED the mapping is the delegate's own order.
   * The array is reallocated only when the delegate's row count changed.
   */
  protected void resort() {
    if (sortedIndices.length != delegate.getRowCount()) {
      sortedIndices = new int[delegate.getRowCount()];
    }
    List list = new ArrayList(sortedIndices.length);

    for (int i = 0; i < sortedIndices.length; i++) {
      SortingDelegate sd = new SortingDelegate(delegate.getValueAt(i,
          curSortColumn), i);
      list.add(sd);
    }

    SortingDelegateComparator sdc = new SortingDelegateComparator(curComp,
        getSortingStatus(curSortColumn));
    // Collections.sort is stable, so rows with equal values keep their delegate order.
    Collections.sort(list, sdc);

    int i = 0;
    for (Iterator it = list.iterator(); it.hasNext();) {
      SortingDelegate sd = (SortingDelegate) it.next();
      sortedIndices[i++] = sd.row;
    }

    //TODO: fire partial change rather than fire all changed
    fireAllChanged();
  }

  // --------------------------------------------------------------
  // ---- Sorting Implementation ------------------------------
  // --------------------------------------------------------------
  static class SortingDelegate {
    /**
     * Pairs a cell value with its delegate row so the row index survives the sort.
     */
    Object value;
    int row;

    public SortingDelegate(Object value, int row) {
      this.value = value;
      this.row = row;
    }
  }

  /**
   * Sorting delegate comparator which sorts based on the specified direction
   * value.
   */
  static class SortingDelegateComparator implements Comparator {
    protected Comparator comp;
    protected int direction;

    /**
     * Constructs a sorting delegate comparator instance with the specified
     * comparator and direction.
     * 
     * @param comp
     *          Comparator instance to delegate comparisons to.
     * @param direction
     *          sort direction. Can be one of the SortableTableModel constants
     *          (0: NOT_SORTED, 1: ASCENDING, 2: DESCENDING).
     */
    public SortingDelegateComparator(Comparator comp, int direction) {
      this.comp = comp;
      this.direction = direction;
    }

    /**
     * NOT_SORTED finds all values equal, so the stable sort keeps the delegate order. An explicit
     * comparator gets its arguments swapped for descending order. Without one, nulls come first
     * in ascending order, and other values must be Comparable: any other value throws
     * IllegalArgumentException, which aborts the whole resort.
     */
    public int compare(Object o1, Object o2) {
      Object v1 = ((SortingDelegate) o1).value;
      Object v2 = ((SortingDelegate) o2).value;
      if (direction == NOT_SORTED)
        return 0;
      if (comp != null) {
        if (direction == ASCENDING)
          return comp.compare(v1, v2);
        else
          return comp.compare(v2, v1);
      }
      // Any direction other than ASCENDING compares in reverse.
      if (v1 == null || v2 == null) {
        int nullsFirst = v1 == v2 ? 0 : (v1 == null ? -1 : 1);
        return direction == ASCENDING ? nullsFirst : -nullsFirst;
      }
      if (v1 instanceof Comparable) {
        if (direction == ASCENDING)
          return ((Comparable) v1).compareTo(v2);
        else
          return ((Comparable) v2).compareTo(v1);
      } else
        throw new IllegalArgumentException(
            "Objects cannot be compared for sorting!");
    }
  }
}
