/*
 * Lets the user pick one named-entity type from a single-selection list, plus a word-boundary
 * checkbox, before an entity is added. The constructor preselects the last-used type. When OK is
 * pressed, actionPerformed records the chosen type and hides the dialog. Callers then read
 * getSelectedNEType and the checkbox state.
 */
package valsalin.ner.editor;

import telvabex.common.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class NETypeDialog extends BaseDialog
{
  private static final long serialVersionUID = 1L;
  protected JList neTypeList;
  protected JCheckBox snap2BoundariesCB;
  /**
   * Stays null until OK is pressed with a selection; cancelling leaves any earlier value in place.
   */
  protected String selectedNEType;

  public NETypeDialog(Frame owner, String title, List<String> neTypes, String lastNETypeSelected) 
  {
    super(owner, title, new String[] {"OK", "Cancel"});
    neTypeList = new JList(neTypes.toArray(new String[] {}));
    neTypeList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (lastNETypeSelected != null) {
      // If the last type is not in neTypes, indexOf gives -1 and the list stays unselected, so OK
      // then needs a manual pick.
      int idx = neTypes.indexOf(lastNETypeSelected);
      if (idx != -1) {
        neTypeList.setSelectedIndex(idx);
      }
    }
    
    JScrollPane sp = new JScrollPane(neTypeList);
    JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
    mainPanel.setBorder(BorderFactory.createTitledBorder("Named Entity Type to Add"));
    mainPanel.add(sp);
    snap2BoundariesCB = new JCheckBox("Snap to Word Boundaries");
    snap2BoundariesCB.setSelected(true);
    mainPanel.add(snap2BoundariesCB, BorderLayout.SOUTH);

    getContentPane().add(mainPanel);
    pack();
  }

  public void actionPerformed(ActionEvent e) {
    returnCode = NONE;
    if (e.getSource() instanceof JButton) {
      JButton button = (JButton)e.getSource();
      if (button.getText().equalsIgnoreCase("ok")) {
        returnCode = OK_PRESSED;
        int selIdx = neTypeList.getSelectedIndex();
        // With nothing selected, the method returns before setVisible(false), so the dialog stays
        // open for the user to choose.
        if (selIdx == -1) {
          JOptionPane.showMessageDialog(this, "You need to select a named entity from the list! \n",
              "Selection required", JOptionPane.ERROR_MESSAGE);
          return;
        }
        selectedNEType = (String) neTypeList.getSelectedValue();
      }
    }
    setVisible(false);
  }
  
  public String getSelectedNEType() {
    return selectedNEType;
  }

  public JCheckBox getSnap2BoundariesCB() {
    return snap2BoundariesCB;
  }

  
}
