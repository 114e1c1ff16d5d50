/*
 * Demo frame that puts an icon label with a two-line HTML tooltip into status slot 0. It overrides
 * the open and save actions so that open removes the label and save adds the same instance back.
 * The icon image is loaded from the classpath root.
 */
package telvabex.test;

import telvabex.AppFrame;
import telvabex.common.ImageLabel;

import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.plaf.FontUIResource;

public class StatusPanelTest extends AppFrame {
    private static final long serialVersionUID = 1L;

    private ImageLabel il;

    public StatusPanelTest () {
        super( 500, 400, new FontUIResource("Tahoma", Font.PLAIN, 11));
        URL url = getClass().getResource("/down_triangle.gif");
        il = new ImageLabel(new ImageIcon(url));
        il.setToolTipText("<html>This is a note!<br>Another Line");
        addStatusLabel( 0, il );
        pack();
    }
    @Override
    public void onOpen() {
       // onOpen and onSave reuse the single label held in il, so the two actions can toggle it
       // repeatedly.
       removeStatusLabel(0);
    }
    @Override
    public void onSave() {
       addStatusLabel( 0, il );
    }

    public static void main( String[] args ) {
       StatusPanelTest gui = new StatusPanelTest();
       gui.startup();
    }
}
