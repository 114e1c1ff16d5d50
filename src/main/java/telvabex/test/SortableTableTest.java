/*
 * Demo of a two-column table whose rows can be sorted from its header. A DefaultTableModel with
 * three rows is wrapped in a SortableTableModel, and that wrapper is what the JTable displays.
 * Each header column gets an IconedTableHeaderRenderer and a SortableColumnHeaderInfo holding the
 * same wrapper, and a mouse handler on the header holds it too. The constructor calls init before
 * pack so the frame is sized to the finished contents.
 */
package telvabex.test;

import telvabex.AppFrame;
import telvabex.common.IconedTableHeaderRenderer;
import telvabex.common.event.SortableTableColumnHeaderMouseHandler;
import telvabex.common.model.SortableColumnHeaderInfo;
import telvabex.common.model.SortableTableModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class SortableTableTest extends AppFrame {
    private static final long serialVersionUID = 1L;

    public SortableTableTest() {
      init();
      pack();
    }

    protected void init() {
      JPanel panel = new JPanel( new BorderLayout(5, 5) );

      DefaultTableModel tm = new DefaultTableModel();
      tm.addColumn("Col 1");
      tm.addColumn("Col 2");

      // add rows
      tm.addRow(new Object[] { new Integer(18), "Yes"});
      // Each row holds an Integer and a String, so the two columns carry different value types.
      tm.addRow(new Object[] { new Integer(5), "Dream Theather"});
      tm.addRow(new Object[] { new Integer(2), "Genesis"});


      // wrap it around a SortableTableModel
      SortableTableModel stm = new SortableTableModel(tm);

      // create table out of the SortableTableModel
      JTable table = new JTable(stm);

      // create sortable headers
      JTableHeader th = table.getTableHeader();
      // Column indexes 0 and 1 match the two columns added above; each column gets its own
      // renderer instance.
      th.getColumnModel().getColumn(0).setHeaderRenderer(new IconedTableHeaderRenderer());
      th.getColumnModel().getColumn(1).setHeaderRenderer(new IconedTableHeaderRenderer());

      SortableColumnHeaderInfo schi = new SortableColumnHeaderInfo("Col 1", stm);
      SortableColumnHeaderInfo schi2 = new SortableColumnHeaderInfo("Col 2", stm);

      // The plain string header values are replaced by info objects that carry the column name and
      // the sortable model.
      th.getColumnModel().getColumn(0).setHeaderValue(schi);
      th.getColumnModel().getColumn(1).setHeaderValue(schi2);

      // The handler gets the same stm the table shows, so header clicks act on the displayed
      // model.
      SortableTableColumnHeaderMouseHandler mh = new SortableTableColumnHeaderMouseHandler( stm );
      th.addMouseListener(mh);

      panel.add( new JScrollPane( table ));

      getContentPane().add(panel);
    }

    public static void main(String[] args) {
       SortableTableTest stt = new SortableTableTest();
       stt.startup();
    }
}
