/*
 * Drives the named-entity editing UI. The annotation panel is checked for entity backgrounds and a
 * legend, for adding an entity from a caret selection with and without snapping to word
 * boundaries, and for removal. The remove dialog is checked for its warning and returned
 * selection. The search panel's filter and search actions are checked through the values they
 * publish. sentence() builds a shared example whose two structure entities are added out of order,
 * and background reads the character background at an offset of the sentence pane.
 */
package valsalin.ner.editor;

import static org.junit.jupiter.api.Assertions.*;
import static telvabex.Gui.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

import valsalin.common.types.NERSentence;
import valsalin.common.types.NamedEntity;

class NERSentenceEditingTest {

    static NERSentence sentence() {
        NERSentence ns = new NERSentence("The visual cortex projects to the thalamus.");
        // In "The visual cortex projects to the thalamus.", 34..42 is "thalamus" and 4..17 is
        // "visual cortex", with end exclusive.
        ns.addNamedEntity(new NamedEntity(34, 42, "structure", "human"));
        ns.addNamedEntity(new NamedEntity(4, 17, "structure", "human"));
        return ns;
    }

    static Color background(NERSentenceAnnotationPanel panel, int offset) {
        StyledDocument doc = panel.sentencePane.getStyledDocument();
        return StyleConstants.getBackground(doc.getCharacterElement(offset).getAttributes());
    }

    @Test
    void aSentenceIsShownAddedToBySelectionAndRemovedFrom() throws Exception {
        NERSentenceAnnotationPanel panel = new NERSentenceAnnotationPanel();
        NERSentence ns = sentence();
        edt(() -> panel.setNewSentence(ns, 0));
        assertEquals(ns.getSentence(), panel.sentencePane.getText());
        // Offset 5 lies in "visual cortex" and takes the structure colour; offset 20 lies in
        // "projects" and does not.
        assertEquals(ColorMap.getBgColor("structure"), background(panel, 5));
        assertNotEquals(ColorMap.getBgColor("structure"), background(panel, 20));
        assertTrue(panel.legendPane.getText().contains("structure"));

        // a selection from inside "projects" to inside "to" snaps to "projects to"
        edt(() -> {
            panel.sentencePane.setCaretPosition(20);
            // The type is set after the caret is placed and before it moves, so the selection
            // 20..28 made by moveCaretPosition is what creates the entity.
            panel.addNewNE("cell_type");
            panel.sentencePane.moveCaretPosition(28);
        });
        // The empty edt call lets event-thread work queued by the selection finish before the
        // sentence is inspected.
        edt(() -> { });
        // The list is in start order, so the new entity sits between the two existing ones.
        assertEquals(Arrays.asList("visual cortex", "projects to", "thalamus"), entities(ns));
        assertEquals(ColorMap.getBgColor("cell_type"), background(panel, 20));

        // the next selection adds nothing
        edt(() -> panel.sentencePane.select(0, 3));
        edt(() -> { });
        assertEquals(3, ns.getNeList().size());

        // Index 1 is the entity just added, given the start order shown above.
        NamedEntity added = ns.getNeList().get(1);
        edt(() -> panel.removeNE(added));
        assertEquals(Arrays.asList("visual cortex", "thalamus"), entities(ns));
        assertNotEquals(ColorMap.getBgColor("cell_type"), background(panel, 20));
        // With no cell_type entity left, the legend no longer lists that type.
        assertFalse(panel.legendPane.getText().contains("cell_type"));
    }

    static List<String> entities(NERSentence ns) {
        List<String> out = new ArrayList<>();
        for (NamedEntity ne : ns.getNeList())
            out.add(ne.getEntity());
        return out;
    }

    @Test
    void withoutSnappingTheSelectionIsTakenAsItIs() throws Exception {
        NERSentenceAnnotationPanel panel = new NERSentenceAnnotationPanel();
        NERSentence ns = sentence();
        panel.setSnap2Boundaries(false);
        edt(() -> {
            panel.setNewSentence(ns, 0);
            panel.sentencePane.setCaretPosition(22);
            panel.addNewNE("cell_type");
            // Moving the caret from 22 back to 19 selects 19..22, "roj", which is kept as it is
            // because snapping is off.
            panel.sentencePane.moveCaretPosition(19);
        });
        edt(() -> { });
        assertEquals(Arrays.asList("visual cortex", "roj", "thalamus"), entities(ns));
    }

    @Test
    void removeDialogReturnsTheSelectedEntitiesAndWarnsWithoutASelection() throws Exception {
        NERSentence ns = sentence();
        NERemoveDialog dlg = edt(() -> new NERemoveDialog(null, "Annotation", ns));
        @SuppressWarnings("unchecked")
        JList<String> list = find(dlg, JList.class);
        // In a fresh sentence, thalamus was added first and is listed first.
        assertEquals("thalamus", list.getModel().getElementAt(0));

        // The outer handler presses OK with nothing selected, which brings up a warning. The inner
        // handler, registered before that press, closes the warning, selects the second entry and
        // presses OK again. showDialog therefore returns OK with visual cortex selected.
        whenShown(d -> {
            whenShown(warning -> {
                assertNotNull(find(warning, JOptionPane.class));
                warning.setVisible(false);
                list.setSelectedIndex(1);
                button(d, "OK").doClick();
            });
            button(d, "OK").doClick();
        });
        assertEquals(NERemoveDialog.OK_PRESSED, dlg.showDialog());
        assertEquals("visual cortex", dlg.getSelectedNEs()[0].getEntity());
        assertFalse(dlg.isIncorrectlyLabeled());
    }

    @Test
    void searchPanelFiltersAndSearchesNERSentences() throws Exception {
        SearchPanel sp = new SearchPanel();
        NERSentence plain = new NERSentence("Nothing to see in the Cortex.");
        List<SentenceLocInfo> slis = Arrays.asList(new SentenceLocInfo("a", 0), new SentenceLocInfo("b", 1));
        // Only the first sentence has structure entities; the plain one has none but contains
        // "Cortex".
        sp.updateModel(Arrays.asList(sentence(), plain), slis, Arrays.asList("structure"));
        List<Object> published = new ArrayList<>();
        // Each property change's new value is recorded, so the list holds the location lists that
        // each action publishes, in order.
        sp.addPropertyChangeListener(e -> published.add(e.getNewValue()));

        sp.filterByBox.setSelectedItem("structure");
        sp.filterButton.doClick();
        sp.filterByBox.setSelectedItem("All");
        sp.filterButton.doClick();
        sp.queryField.setText("cortex");
        sp.searchButton.doClick();
        sp.searchByBox.setSelectedIndex(1);
        sp.searchButton.doClick();
        sp.fullSetButton.doClick();
        // The structure filter keeps only sentence a, and All restores both. The default search
        // for "cortex" matches only the first sentence, the second search mode matches both, and
        // fullSetButton publishes both again.
        assertEquals(Arrays.asList(slis.subList(0, 1), slis, slis.subList(0, 1), slis, slis), published);
    }
}
