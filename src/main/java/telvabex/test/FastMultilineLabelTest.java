/*
 * Small demo frame that shows a four-line block of text in a FastMultilineLabel at the top of the
 * window. The AppFrame constructor receives the frame size and a default font. The label sits in a
 * bordered panel, pack sizes the frame to that panel, and main shows the window through startup.
 */
package telvabex.test;

import telvabex.AppFrame;
import telvabex.common.FastMultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.plaf.FontUIResource;

public class FastMultilineLabelTest extends AppFrame {
    private static final long serialVersionUID = 1L;

    public FastMultilineLabelTest () {
        super( 500, 300, new FontUIResource("Tahoma", Font.PLAIN, 11));
        String text = "Provides natural language processing functionality for a wide range\n" +
                      "of knowledge discovery tasks, including, FrameNet, MeSH and WordNet support,\n" +
                      "semantic role labeling, pos tagging , named entity recognition,\n" +
                      "morphological processing etc.";
        FastMultilineLabel mlabel = new FastMultilineLabel(text, 4);
        // A 450 by 80 label inside a 500 by 90 panel leaves room for the 4-pixel empty border on
        // each side.
        mlabel.setPreferredSize( new Dimension( 450, 80 ));
        JPanel panel = new JPanel();
        panel.setBorder( BorderFactory.createEmptyBorder(4, 4, 4, 4) );
        panel.setPreferredSize( new Dimension( 500, 90 ) );
        panel.add(mlabel);
        getContentPane().add( panel, BorderLayout.NORTH);
        pack();
    }
    
    public static void main( String[] args ) {
        FastMultilineLabelTest gui = new FastMultilineLabelTest();
        // startup runs only after the constructor has built and packed the contents.
        gui.startup();
    }
}
