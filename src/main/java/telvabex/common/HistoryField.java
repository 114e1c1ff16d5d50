/*
 * Provides a text field with a button whose popup menu lists earlier entries, newest first.
 * Pressing Enter in the field adds its trimmed text to the front of previousSearches and drops the
 * oldest entry once the count passes maxSearchResults. Each press on the button rebuilds the menu
 * from that list, and choosing an item copies its term back into the field.
 */
package telvabex.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class HistoryField extends JComponent implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Newest entry first; it may hold duplicates and empty strings, since entered text is added
     * without checks.
     */
    protected LinkedList previousSearches;

    protected JButton prevSearchButton;

    protected JPopupMenu prevSearchMenu;

    protected JTextField inputField;

    protected int maxSearchResults = 10;

    public HistoryField(int inputFieldWidth) {
        this(inputFieldWidth, null);
    }

    public HistoryField(int inputFieldWidth, List prevSearches) {
        this(inputFieldWidth, prevSearches, 10);
    }

    public HistoryField(int inputFieldWidth, List prevSearches,
            int maxSearchResults) {
        this.maxSearchResults = maxSearchResults;
        setLayout(new BorderLayout(5, 5));
        inputField = new JTextField(inputFieldWidth);
        inputField.addActionListener(this);

        // Loaded from the root of the classpath.
        URL imageURL = getClass().getResource("/mag-glass.png");
        prevSearchButton = new JButton(new ImageIcon(imageURL));
        // Equal preferred, minimum and maximum sizes keep the button fixed at 24 by 22 in the west
        // slot.
        Dimension dim = new Dimension(24, 22);
        prevSearchButton.setPreferredSize(dim);
        prevSearchButton.setMinimumSize(dim);
        prevSearchButton.setMaximumSize(dim);
        prevSearchButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                popupMenu(me.getX(), me.getY());
            }
        });

        add(prevSearchButton, BorderLayout.WEST);
        add(inputField, BorderLayout.CENTER);

        // Initial entries are copied in their given order and are not cut to maxSearchResults;
        // each later entry removes at most one, so a longer starting list stays longer than the
        // cap.
        previousSearches = new LinkedList();
        if (prevSearches != null) {
            previousSearches.addAll(prevSearches);
        }

    }

    public String getText() {
        return inputField.getText();
    }

    public void setText(String text) {
        inputField.setText(text);
    }

    /**
     *
     * @return a shallow copy of the list of previous searches
     */
    public List getPreviousSearches() {
        // Callers get a separate list, so changing it does not change the history.
        return new ArrayList(previousSearches);
    }

    public void popupMenu(int x, int y) {
        // A new menu is built on each press, so entries added since the last press appear.
        prevSearchMenu = new JPopupMenu();

        Iterator it = previousSearches.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            prevSearchMenu.add(new PrevSearchAction(item.toString()));
        }
        prevSearchMenu.show(prevSearchButton, x, y);
    }

    /**
     * Records the entered text at the front of the search history.
     *
     * @param evt
     *            action event
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == inputField) {
            previousSearches.addFirst(inputField.getText().trim());
            // With a cap of 10, the eleventh entry pushes out the oldest; a cap of 0 removes the
            // entry just added.
            if (previousSearches.size() > maxSearchResults) {
                previousSearches.removeLast();
            }
        }
    }

    class PrevSearchAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        String term;

        public PrevSearchAction(String term) {
            super();
            this.term = term;
            putValue(Action.NAME, term);
        }

        public String toString() {
            return term;
        }

        public void actionPerformed(ActionEvent e) {
            // setText fires no action event, so recalling a term does not add it to the history
            // again; a term is added only when Enter is pressed.
            inputField.setText(term);
        }
    }
}
