package telvabex.common;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label showing only an icon, as in a status bar.
 */
public class ImageLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    public ImageLabel(ImageIcon icon) {
        super(icon);
    }
}
