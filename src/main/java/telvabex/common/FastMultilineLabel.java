/*
 * Draws up to a fixed number of newline-separated text lines in black, top- or bottom-aligned,
 * with optional text antialiasing. setText splits the text into the lines array, and
 * paintComponent lays those lines out from a first baseline worked out from the cached value in
 * fHeight. fHeight stays -1 until the next paint measures it, and setText, setFont and
 * setVerticalAlignment reset it, so a new font or alignment is measured again.
 */
package telvabex.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * A simple multi-line label; text antialiasing is optional.
 * 
 */
public class FastMultilineLabel extends JComponent {
    protected String text;

    protected int valign = SwingConstants.TOP;

    protected int halign = SwingConstants.LEFT;

    /**
     * Cached font ascent (top alignment) or descent (bottom alignment) in pixels; -1 means it has
     * not been measured yet.
     */
    protected int fHeight = -1;

    /**
     * Cap on the stored lines; setText drops any text lines past it.
     */
    protected int maxNumLines = 1;

    protected String lines[];

    boolean quality = false;

    private static final long serialVersionUID = 1L;

    /**
     * @param text
     * @param maxNumLines
     */
    public FastMultilineLabel(String text, int maxNumLines) {
        super();
        this.text = text;
        this.maxNumLines = maxNumLines;
        // Goes through the overridden setFont so fHeight is reset; a null text leaves lines null,
        // so nothing is painted.
        setFont(getFont());
        setText(text);
    }

    public void setText(String text) {
        if (text == null)
            return;
        this.text = text;
        // StringTokenizer merges consecutive newlines, so empty lines are dropped: "a\n\nb" gives
        // two lines, not three.
        StringTokenizer stok = new StringTokenizer(this.text, "\n");
        int nl = Math.min(stok.countTokens(), maxNumLines);
        lines = new String[nl];
        for (int i = 0; i < nl; i++)
            lines[i] = stok.nextToken();
        fHeight = -1;
        repaint();
    }

    /**
     * @param f
     *            The font to set.
     */
    public void setFont(Font f) {
        super.setFont(f);
        fHeight = -1;
    }

    public void setVerticalAlignment(int align) {
        valign = align;
        fHeight = -1;
    }

    /**
     * @param quality
     *            The Quality to set.
     */
    public void setHighQuality(boolean quality) {
        this.quality = quality;
    }

    /**
     * @return Returns the quality.
     */
    public boolean isHighQuality() {
        return quality;
    }

    protected void paintComponent(Graphics g) {
        if (lines == null || lines.length == 0)
            return;
        Insets insets = getInsets();
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;

        // Ajuste de la altura de la fuente.
        if (fHeight == -1) {
            FontMetrics fm = g.getFontMetrics(getFont());
            if (valign == SwingConstants.BOTTOM)
                fHeight = fm.getDescent();
            else
                fHeight = fm.getAscent();
        }

        g.setColor(getBackground());
        g.fillRect(insets.left, insets.top, w, h);
        if (text == null)
            return;
        Font font = getFont();
        g.setFont(font);
        g.setColor(Color.BLACK);

        FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
        // The bounds height of the first line is used as the spacing for every line.
        Rectangle2D r = font.getStringBounds(lines[0], frc);

        // Posiciones.
        int x = insets.left + 5;
        // Example for bottom alignment: with h 100, top inset 0, descent 4 and three lines of
        // height 16, y = 100 - 4 - 32 = 64, so the baselines fall at 64, 80 and 96 and the last
        // descent ends at 100. For other alignments the first line's ascent touches the top inset.
        int y = 0;
        // Bottom alignment puts the last line's descent on the bottom inset.
        if (valign == SwingConstants.BOTTOM)
            y = insets.top + h - fHeight - (lines.length - 1) * (int) r.getHeight();
        else
            y = insets.top + fHeight;
        // Antialiasing opcional.
        if (quality)
            ((Graphics2D) g).setRenderingHint(
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        System.out.println("x:" + x + " y:" + y);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x, y);
            // The compound assignment narrows the double height back to int.
            y += r.getHeight();
        }
    }
}
