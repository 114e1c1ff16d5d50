/*
 * Paints a loaded image stretched to the panel's full width and height, with no layout for child
 * components.
 */
package telvabex.common;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	protected BufferedImage bImage;

    public ImagePanel(File imagePath) throws IOException {
        setLayout( null);
        bImage = ImageIO.read( imagePath);
    }

    public ImagePanel() {
        super();
        setLayout(null);
    }

    public void paintComponent(Graphics g) {
        Rectangle bounds = super.getBounds() ;
        if (bImage != null) 
        	g.drawImage(bImage, 0, 0, bounds.width, bounds.height, this);
    }

    public void loadImage(File imagePath) throws IOException {
        // The panel is not repainted here, so callers must repaint to show the new image; if no
        // reader fits the file, ImageIO.read returns null and nothing is drawn.
        bImage = ImageIO.read( imagePath);
    }

}
