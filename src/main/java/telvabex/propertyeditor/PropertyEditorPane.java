/*
 * Shows the readable properties of an arbitrary object in a two-column Swing table of attribute
 * names and values. setData walks the object's own declared fields and keeps those of type String,
 * int, char[] or boolean. For each it calls the matching public no-argument getter by reflection,
 * then installs a fresh PETableModel built from those rows in place of the table's model. The
 * readOnly flag is copied into every new model and decides whether the Value column can be edited.
 * clearData empties whichever model is current and notifies the table.
 */
package telvabex.propertyeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class PropertyEditorPane extends JPanel {
  protected JTable table = null;
  protected Object data = null;
  protected boolean readOnly;

  private static final long serialVersionUID = 5090824457178059649L;

  public PropertyEditorPane() {
    this(false);
  }

  public PropertyEditorPane(boolean readOnly) {
    setLayout(new BorderLayout());
    // The first model starts empty, so the table shows only its headers until setData is called.
    table = new JTable(new PETableModel(new ArrayList<Object [] >(), readOnly));
    JScrollPane scrollPane = new JScrollPane(table);
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    add( scrollPane );
    this.readOnly = readOnly;
  }

  public void setReadOnly(boolean value) {
    // The current model keeps its own flag, so only models built by later setData calls see the
    // new value.
    this.readOnly = value;
  }

  public void clearData() {
    PETableModel model = (PETableModel) table.getModel();
    model.clear();
    System.out.println("cleared the model");
  }

  // reads String, int, char[] and boolean fields through their public accessors
  public void setData(Object data) throws Exception{
    // getDeclaredFields covers only fields declared in the object's own class, so inherited
    // properties get no row; fields of any other type are skipped silently.
    List rowData = new ArrayList();
    Field[] fields = data.getClass().getDeclaredFields();
    for (int i =0; i < fields.length; i++) {
      Object[] row = new Object[2];

      row[0] = fields[i].getName();
      Class type = fields[i].getType();

      if (type== String.class || type==int.class || type == char[].class || type==boolean.class) {
        // Boolean fields use the "is" prefix and all others use "get", e.g. field visible gives
        // isVisible and field name gives getName.
        String accessorName = getAccessorName(fields[i].getName(), type == boolean.class);

        try {
          // getMethod finds only public methods, so a field without a public getter is reported on
          // standard output and gets no row; other reflection failures propagate to the caller.
          Method m = data.getClass().getMethod( accessorName, new Class[] {} );
          if (type == char[].class) {
            // The char[] is turned into a String so the Value column shows text. An unset one stays
            // null.
            char[] chars = (char[]) m.invoke(data,new Object[]{});
            row[1] = chars == null ? null : new String(chars);
          } else {
            row [1] = m.invoke(data, new Object[] {});
          }

          rowData.add(row);
        } catch (NoSuchMethodException nsme) {
          System.out.println( accessorName + " is not found!" );
        }

      }
    }
    // The table is switched to a new model rather than updating the old one, and data is recorded
    // only after all rows were read without error.
    PETableModel model = new PETableModel( rowData, readOnly );
    table.setModel(model);
    this.data = data;
  }

  /**
   * Capitalises only the first letter, e.g. ("count", false) gives "getCount"; an empty field name
   * makes charAt(0) throw.
   */
  public static String getAccessorName(String fieldName, boolean isBoolean) {
    StringBuffer buf = new StringBuffer();
    if (isBoolean) {
      buf.append("is");
    } else {
      buf.append("get");
    }

    buf.append( Character.toUpperCase( fieldName.charAt(0) ));
    buf.append(fieldName.substring(1));
    return buf.toString();
  }

  /**
   * Follows the same capitalisation as getAccessorName, e.g. "count" gives "setCount".
   */
  public static String getMutatorName(String fieldName) {
    StringBuffer buf = new StringBuffer();
    buf.append("set");

    buf.append( Character.toUpperCase( fieldName.charAt(0) ));
    buf.append(fieldName.substring(1));
    return buf.toString();
  }

   //handles fields declared in the current (data.getClass()) class and super
  public Field getField(Class clazz, String fieldName) {
        //try getting the field from the current class
    Field field = null;
    // Looks in clazz first and then only one level up; a field declared higher in the hierarchy,
    // or any field when the direct superclass is Object, yields null.
    try {
      field = clazz.getDeclaredField(fieldName);
      if (field==null) {
        return null;
      } else {
        return field;
      }
    } catch (NoSuchFieldException nse) {
        //try to get it from the super
      Class superClazz = clazz.getSuperclass();
      if (superClazz!=Object.class) {
        try {
          return superClazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
          return null;
        }
      } else {
        return null;
      }
    }
  }

  /**
   * Each row is a two-element Object array holding the attribute name and then its value; the list
   * is held rather than copied, so clear also empties the list the caller passed in.
   */
  public static class PETableModel extends AbstractTableModel {
    String[] columnNames ={ "Attribute", "Value" };
    List rowData;
    boolean readOnly;

    private static final long serialVersionUID = 847412082482313665L;

    public PETableModel( List data, boolean readOnly) {rowData = data; this.readOnly= readOnly; }

    public String getColumnName(int col) { return columnNames[col]; }

    public int getRowCount() { return rowData.size(); }

    public int getColumnCount() { return columnNames.length; }

    public Object getValueAt(int row, int col) {
      // A row index at or past the end returns null instead of throwing.
      if (rowData.size()>row) {
        return ( (Object[]) rowData.get(row) )[col];
      }
      return null;
    }

    /**
     * Column 0 holds the attribute names and is never editable; in read-only mode no cell is.
     */
    public boolean isCellEditable(int row, int col) {
      if ( readOnly ) {
        return false;
      } else {
        return (col>0);
      }
    }

    public void setValueAt(Object value, int row, int col) {
      Object[] r = null;
      // Writing to the index just past the last row appends a new row sized to the column count.
      if (row== rowData.size()) {
        r =  new Object[columnNames.length];
        rowData.add(r);
      } else if (row<rowData.size()) {
        r = (Object[]) rowData.get(row);
      }
      r[col] = value;
      fireTableCellUpdated(row, col);
    }

    public void clear() {
      // The size is taken before clearing so the delete event spans all former rows; nothing fires
      // when the model was already empty.
      int size = rowData.size();
      rowData.clear();
      if (size > 0) {
        fireTableRowsDeleted( 0, size - 1);
      }
    }
  }
}
