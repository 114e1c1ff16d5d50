/*
 * Pairs an optional fixed-width label with a text field, and lets listeners hear property changes
 * fired through its own support object.
 */
package telvabex.common;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class NameValueField extends JPanel {
    protected JLabel name;

    protected JTextField value;

    protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private static final long serialVersionUID = -1937118592593121004L;

    public NameValueField(String fieldLabel, int fieldSize) {
        init(fieldLabel, fieldSize);
    }

    /**
     * Called from the constructor, so a subclass that overrides it builds its layout before its
     * own fields are initialised; a field size of 0 or less gives 10 columns.
     */
    protected void init(String fieldLabel, int fieldSize) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        if (fieldLabel != null) {
            name = new JLabel(fieldLabel, SwingConstants.LEFT);
            name.setMaximumSize(new Dimension(150, 15));
            name.setMinimumSize(new Dimension(150, 15));
            add(name);
            add(Box.createHorizontalGlue());
        }
        value = new JTextField(fieldSize > 0 ? fieldSize : 10);
        add(value);
    }

    /**
     * Registering with pcs as well lets events fired through it, such as the file field's "value"
     * change, reach these listeners.
     */
    public void addPropertyChangeListener(PropertyChangeListener lsnr) {
        super.addPropertyChangeListener(lsnr);
        pcs.addPropertyChangeListener(lsnr);
    }

    public void setValue(String valueStr) {
        // A value rejected by validate is ignored silently, leaving the old text in place.
        if (validate(valueStr, null))
            value.setText(valueStr);
    }

    public String getValue() {
        // Leading and trailing spaces are trimmed from the returned text.
        return value.getText().trim();
    }

    public JTextField getTextField() {
        return value;
    }

    protected boolean validate(String valueStr, Object params) {
        // implementor must override to change the default behaviour
        return true;
    }

}
