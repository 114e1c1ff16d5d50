/*
 * Shows a scrollable text area for editing free-form notes. Callers fill it with setDescription,
 * show the dialog, and read getDescription back after OK.
 */
package valsalin.ner.editor;

import telvabex.common.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NotesDialog extends BaseDialog
{
  private static final long serialVersionUID = 1L;

  private JTextArea descTA;

  public NotesDialog(Frame owner, String title) 
  {
    super(owner, title, new String[] {"OK","Cancel"});
    JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
    mainPanel.setBorder(
      BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(5, 5, 5, 5),
        BorderFactory.createTitledBorder("Notes")));

    descTA = new JTextArea(5, 40);
    JScrollPane sp = new JScrollPane(descTA);

    mainPanel.add(sp);

    getContentPane().add(mainPanel);
    pack();
  }


  public void setDescription(String desc) {
    descTA.setText(desc);
  }

  public String getDescription()
  {
    return descTA.getText();
  }


  public void actionPerformed(ActionEvent e) {
    // Compares the action command, which for a button defaults to its label, so only the OK button
    // sets OK_PRESSED; any other action just hides the dialog.
    if (e.getActionCommand().equalsIgnoreCase("ok")) {
      returnCode = OK_PRESSED;
    }
    setVisible(false);
  }
}
