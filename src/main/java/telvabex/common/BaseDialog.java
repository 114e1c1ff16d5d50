package telvabex.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog with a row of buttons, one per label, whose action command is the label. The
 * subclass adds its content to the content pane and handles the buttons in actionPerformed.
 */
public class BaseDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;

    public static final int OK_PRESSED = 1;

    protected int returnCode = NONE;

    public BaseDialog(Frame owner, String title, String[] buttonLabels) {
        super(owner, title, true);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (String label : buttonLabels) {
            JButton button = new JButton(label);
            button.setActionCommand(label);
            button.addActionListener(this);
            buttonPanel.add(button);
        }
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                returnCode = NONE;
            }
        });
    }

    /** Shows the dialog modally; returns OK_PRESSED or NONE once it is hidden. */
    public int showDialog() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return returnCode;
    }

    /** OK sets OK_PRESSED; every button hides the dialog. */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equalsIgnoreCase("ok"))
            returnCode = OK_PRESSED;
        setVisible(false);
    }
}
