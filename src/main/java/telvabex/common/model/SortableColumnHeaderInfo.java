package telvabex.common.model;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** This class contains information about how to draw the header
 * of a column with sorting status information. Users of the
 * sortable table can customly draw the column specific information
 * on the column's header by providing a TableCellRenderer
 * for the column header with the help of this class.
 * 
 *
 */
public class SortableColumnHeaderInfo {
  protected Icon upIcon;
  protected Icon downIcon;
  protected String text;
  protected SortableTableModel stm;

  public SortableColumnHeaderInfo(Icon upIcon, Icon downIcon, String text,
      SortableTableModel stm) {
    this.upIcon = upIcon;
    this.downIcon = downIcon;
    this.text = text;
    this.stm = stm;
  }

  /**
   * Loads both arrow icons from the classpath root, so the two images must be found there for this
   * constructor to succeed.
   */
  public SortableColumnHeaderInfo(String text, SortableTableModel stm) {
    this.text = text;
    this.stm = stm;

    URL diURL = this.getClass().getResource("/down_triangle.gif");
    URL uiURL = this.getClass().getResource("/up-triangle.gif");

    upIcon = new ImageIcon(uiURL);
    downIcon = new ImageIcon(diURL);
  }

  public Icon getUpIcon() {
    return upIcon;
  }

  public Icon getDownIcon() {
    return downIcon;
  }

  public String getText() {
    return text;
  }

  /**
   * ASCENDING shows the down icon and DESCENDING the up icon; NOT_SORTED or any other status gives
   * null, meaning no icon.
   */
  public Icon getIcon(int colIdx) {
    int sortStatus = stm.getSortingStatus(colIdx);
    switch (sortStatus) {
    case SortableTableModel.NOT_SORTED:
      return null;
    case SortableTableModel.ASCENDING:
      return downIcon;
    case SortableTableModel.DESCENDING:
      return upIcon;
    }

    return null;
  }
}
