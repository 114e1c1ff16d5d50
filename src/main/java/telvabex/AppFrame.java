/*
 * Builds a Swing main window whose File and Help menu items call overridable on... hooks, with a
 * status bar at the bottom made of a text label on the left and a right-aligned row of labels. The
 * row is rebuilt from a slot-ordered map each time a label is added or removed. The constructor
 * applies the optional font to the UI defaults before creating any component, and routes window
 * closing to onClose instead of a built-in close action. startup centres and shows the frame, so a
 * subclass adds its content before calling it.
 */
package telvabex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.FontUIResource;

/**
 * Application frame with a File menu (Open, Save, Exit), a Help menu (About) and a status bar
 * holding a text and icon labels in numbered slots. Subclasses override the on... hooks.
 */
public class AppFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    protected JMenuBar menuBar;
    protected JMenu helpMenu;
    protected JLabel statusBar;
    /**
     * Right-hand part of the status bar; updateStatusLabels clears and refills it from
     * statusLabels, so anything added to it directly is lost on the next change.
     */
    protected JPanel statusLabelPanel;
    /** Status labels by slot; they are shown in slot order. */
    protected Map<Integer, JLabel> statusLabels = new TreeMap<Integer, JLabel>();

    /**
     * A window of 800 by 600 pixels that keeps the current UI fonts.
     */
    public AppFrame() {
        this(800, 600, null);
    }

    public AppFrame(int width, int height, FontUIResource font) {
        // Components read their font from the UI defaults when they are created, so the font has
        // to be in place before the menus and labels below are built.
        if (font != null)
            setUIFont(font);
        setSize(width, height);
        // Closing does nothing by itself; the listener below hands it to onClose, which a subclass
        // may override to confirm or refuse.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onClose();
            }
        });

        menuBar = new JMenuBar();
        helpMenu = new JMenu("Help");
        JMenu fileMenu = new JMenu("File");
        // Each action calls its hook when clicked, so a subclass override of onOpen, onSave,
        // onClose or onAbout takes effect.
        fileMenu.add(new AbstractAction("Open") { public void actionPerformed(ActionEvent e) { onOpen(); } });
        fileMenu.add(new AbstractAction("Save") { public void actionPerformed(ActionEvent e) { onSave(); } });
        fileMenu.addSeparator();
        fileMenu.add(new AbstractAction("Exit") { public void actionPerformed(ActionEvent e) { onClose(); } });
        helpMenu.add(new AbstractAction("About") { public void actionPerformed(ActionEvent e) { onAbout(); } });
        menuBar.add(fileMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // The single space gives the label a text height from the start.
        statusBar = new JLabel(" ");
        statusLabelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        JPanel statusPanel = new JPanel(new BorderLayout(5, 0));
        statusPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        statusPanel.add(statusBar, BorderLayout.CENTER);
        statusPanel.add(statusLabelPanel, BorderLayout.EAST);
        // BorderLayout.SOUTH keeps this 24-pixel preferred height; the width comes from the width
        // passed in.
        statusPanel.setPreferredSize(new Dimension(width, 24));
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
    }

    /** Sets the given font as the default of every font key of the UI. */
    public static void setUIFont(FontUIResource font) {
        // Only keys whose value is a FontUIResource are replaced, so a plain Font put into the
        // defaults stays.
        Enumeration<Object> keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (UIManager.get(key) instanceof FontUIResource)
                UIManager.put(key, font);
        }
    }

    public void startup() {
        // A null argument centres the frame on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /** Adds the menu before the Help menu. */
    public void addMenu(JMenu menu) {
        // The Help menu's index is the insertion point, which pushes Help one place right: with
        // File at 0 and Help at 1, the new menu goes to 1 and Help moves to 2.
        menuBar.add(menu, menuBar.getComponentIndex(helpMenu));
        // Lays the bar out again in case the frame is already showing.
        menuBar.revalidate();
    }

    public JLabel getStatusBar() {
        return statusBar;
    }

    /** Shows the label in the given slot, replacing the one there. */
    public void addStatusLabel(int slot, JLabel label) {
        // The TreeMap keeps slots sorted, so labels added to slots 5 and then 1 show in the order
        // 1, 5.
        statusLabels.put(slot, label);
        updateStatusLabels();
    }

    public void removeStatusLabel(int slot) {
        statusLabels.remove(slot);
        updateStatusLabels();
    }

    protected void updateStatusLabels() {
        // The panel is rebuilt in ascending slot order; revalidate lays it out again and repaint
        // clears the space of a removed label.
        statusLabelPanel.removeAll();
        for (JLabel label : statusLabels.values())
            statusLabelPanel.add(label);
        statusLabelPanel.revalidate();
        statusLabelPanel.repaint();
    }

    public void onOpen() {
    }

    public void onSave() {
    }

    /** Ends the program. */
    public void onClose() {
        // System.exit ends the process, so both the Exit item and the window's close button end
        // the program unless onClose is overridden.
        dispose();
        System.exit(0);
    }

    public void onAbout() {
    }
}
