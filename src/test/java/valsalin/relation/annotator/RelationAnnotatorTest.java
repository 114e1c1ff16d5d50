package valsalin.relation.annotator;

import static org.junit.jupiter.api.Assertions.*;
import static telvabex.Gui.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import telvabex.common.ImageLabel;
import valsalin.common.index.BaseIEFrameInfo;
import valsalin.common.index.DocumentInfo;
import valsalin.common.index.NEInfo;
import valsalin.common.index.SentenceInfo;
import valsalin.ner.editor.ColorMap;

class RelationAnnotatorTest {

    @TempDir
    Path dir;

    Path file;
    RelationAnnotator ra;

    @BeforeEach
    void openTheSampleFile() throws Exception {
        file = Files.copy(Paths.get("src/test/resources/sample-index.xml"), dir.resolve("index.xml"));
        ra = edt(() -> new RelationAnnotator(1100, 980));
        open(file);
    }

    void open(Path path) throws Exception {
        whenShown(d -> {
            JFileChooser fc = find(d, JFileChooser.class);
            assertEquals("Index XML Files (*.xml)", fc.getFileFilter().getDescription());
            fc.setSelectedFile(path.toFile());
            fc.approveSelection();
        });
        edt(() -> menu("Open").doClick());
    }

    /** Closes the next dialog after adding its message to the text. */
    static void readMessage(StringBuilder message) {
        whenShown(d -> {
            message.append(find(d, JOptionPane.class).getMessage());
            d.setVisible(false);
        });
    }

    @AfterEach
    void dispose() throws Exception {
        edt(ra::dispose);
    }

    JMenuItem menu(String text) {
        for (int i = 0; i < ra.getJMenuBar().getMenuCount(); i++) {
            JMenu m = ra.getJMenuBar().getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j) != null && text.equals(m.getItem(j).getText()))
                    return m.getItem(j);
        }
        throw new AssertionError(text);
    }

    List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ra.list.getModel().getSize(); i++)
            out.add(ra.list.getModel().getElementAt(i).toString().trim().split(" ")[0]);
        return out;
    }

    void select(int row) throws Exception {
        edt(() -> ra.list.setSelectedIndex(row));
    }

    JTextPane sentencePane() {
        return find(ra.sentenceView, JTextPane.class);
    }

    String legendTitle() {
        return ((TitledBorder) find(ra.sentenceView, JTextPane.class, p -> p.getBorder() instanceof TitledBorder)
                .getBorder()).getTitle();
    }

    boolean shownAsEntity(int offset) {
        return ColorMap.getBgColor("structure").equals(StyleConstants.getBackground(
                sentencePane().getStyledDocument().getCharacterElement(offset).getAttributes()));
    }

    String candidatesTitle() {
        return ((TitledBorder) ra.rapgPanel.mainList.getBorder()).getTitle();
    }

    @SuppressWarnings("unchecked")
    JComboBox<String> relationCombo(int candidate) {
        return ra.rapgPanel.annotationPanels.get(candidate).relationCombo;
    }

    @Test
    void openListsTheSentencesAndShowsThePath() {
        assertEquals(List.of("The", "Thalamic", "No"), rows());
        assertEquals(file.toString(), ra.getStatusBar().getText());
    }

    @Test
    void selectingASentenceShowsItsEntitiesLegendCandidatesAndNotes() throws Exception {
        select(0);
        assertEquals("The visual cortex projects to the lateral geniculate nucleus.", sentencePane().getText());
        assertTrue(shownAsEntity(5));
        // the span holding the "incorrect" one is hidden, and so is that one
        assertFalse(shownAsEntity(36));
        assertFalse(shownAsEntity(45));
        assertEquals("Legend - Named Entities for Sentence 1 (11111)", legendTitle());
        assertEquals("Relation Candidates (1 annotated out of 1)", candidatesTitle());
        assertEquals("anatomical-connectivity", relationCombo(0).getSelectedItem());
        ImageLabel notes = find(ra, ImageLabel.class);
        assertEquals("check the direction", notes.getToolTipText());

        select(1);
        assertEquals("Relation Candidates (0 annotated out of 3)", candidatesTitle());
        assertNull(find(ra, ImageLabel.class));
        select(2);
        assertEquals("Legend - Named Entities for Sentence 3 (33333)", legendTitle());
        assertEquals(0, ra.rapgPanel.annotationPanels.size());

        // the pairs with a type that has no colours are shown too
        ra.includedNETypeSet.add("region");
        ra.siList.get(1).addNEInfo(new NEInfo("region", "10", "14", "human"));
        select(1);
        assertEquals(3, ra.rapgPanel.mainList.getComponentCount());
    }

    @Test
    void searchAndFilterNarrowTheListAndFullSetOrAllRestoreIt() throws Exception {
        edt(() -> {
            find(ra.searchPanel, JTextField.class).setText("thalamic");
            button(ra.searchPanel, "Search").doClick();
        });
        assertEquals(List.of(), rows());
        edt(() -> {
            find(ra.searchPanel, JComboBox.class, b -> "contains".equals(b.getItemAt(0))).setSelectedIndex(1);
            button(ra.searchPanel, "Search").doClick();
        });
        assertEquals(List.of("Thalamic"), rows());
        edt(() -> button(ra.searchPanel, "Full Set").doClick());
        assertEquals(3, rows().size());

        assertEquals(List.of("All", "protein", "structure"), items(find(ra.searchPanel, JComboBox.class)));
        edt(() -> {
            find(ra.searchPanel, JComboBox.class).setSelectedItem("protein");
            button(ra.searchPanel, "Filter").doClick();
        });
        assertEquals(List.of("The"), rows());
        // the row of a filtered list selects its own sentence
        select(0);
        assertEquals("Legend - Named Entities for Sentence 1 (11111)", legendTitle());
        edt(() -> {
            find(ra.searchPanel, JComboBox.class).setSelectedItem("All");
            button(ra.searchPanel, "Filter").doClick();
        });
        assertEquals(3, rows().size());
    }

    static List<Object> items(JComboBox<?> box) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++)
            out.add(box.getItemAt(i));
        return out;
    }

    String stats() throws Exception {
        StringBuilder out = new StringBuilder();
        whenShown(d -> {
            out.append(find(d, JLabel.class, l -> l.getText().startsWith("Total")).getText());
            JTable t = find(d, JTable.class);
            for (int i = 0; i < t.getRowCount(); i++)
                out.append(";").append(t.getValueAt(i, 0)).append("=").append(t.getValueAt(i, 1));
            button(d, "OK").doClick();
        });
        edt(() -> button(ra.searchPanel, "NE Stats").doClick());
        return out.toString();
    }

    @Test
    void statsCountEntitiesPerTypeLeavingOutIncorrectOnes() throws Exception {
        assertEquals("Total # of annotated named entities:5;structure=5", stats());
    }

    @Test
    void addingAnEntityAsksItsTypeThenTakesTheSelectionSnappedToWords() throws Exception {
        select(0);
        @SuppressWarnings("unchecked")
        JList<String>[] typeList = new JList[1];
        whenShown(d -> {
            typeList[0] = find(d, JList.class);
            whenShown(warning -> {
                assertNotNull(find(warning, JOptionPane.class));
                warning.setVisible(false);
                typeList[0].setSelectedValue("structure", false);
                button(d, "OK").doClick();
            });
            button(d, "OK").doClick();
        });
        edt(() -> {
            sentencePane().setCaretPosition(20);
            menu("Add Named Entity").doClick();
            sentencePane().moveCaretPosition(22);
        });
        edt(() -> { });
        SentenceInfo si = ra.siList.get(0);
        assertTrue(si.hasNamedEntity(new NEInfo("structure", "18", "26", null)));
        assertTrue(shownAsEntity(20));
        assertEquals(3, ra.rapgPanel.annotationPanels.size());

        // the dialog offers the last type again; without snapping the selection is kept as it is, and a click
        // before it adds nothing
        whenShown(d -> {
            assertEquals("structure", find(d, JList.class).getSelectedValue());
            find(d, JCheckBox.class).setSelected(false);
            button(d, "OK").doClick();
        });
        edt(() -> {
            menu("Add Named Entity").doClick();
            sentencePane().setCaretPosition(30);
        });
        edt(() -> sentencePane().moveCaretPosition(32));
        edt(() -> { });
        assertTrue(si.hasNamedEntity(new NEInfo("structure", "30", "32", null)));
    }

    NEInfo[] removeFirstEntity(boolean incorrect) throws Exception {
        whenShown(d -> {
            find(d, JList.class).setSelectedIndex(0);
            find(d, JCheckBox.class).setSelected(incorrect);
            button(d, "OK").doClick();
        });
        edt(() -> menu("Remove Named Entity").doClick());
        return ra.siList.get(1).getNeList().toArray(new NEInfo[0]);
    }

    @Test
    void removingAnEntityMarksItIncorrectOrDropsIt() throws Exception {
        select(1);
        assertTrue(shownAsEntity(2));
        NEInfo[] left = removeFirstEntity(true);
        assertEquals(3, left.length);
        assertEquals("incorrect", left[0].getStatus());
        assertFalse(shownAsEntity(2));
        assertEquals("Total # of annotated named entities:4;structure=4", stats());

        left = removeFirstEntity(false);
        assertEquals(2, left.length);
        assertEquals("28", left[0].getStart());
    }

    /** Opens the dialog of the menu item, types the text into its field and presses OK. */
    void answer(String menuItem, Class<? extends JTextComponent> field, String text) throws Exception {
        whenShown(d -> {
            find(d, field).setText(text);
            button(d, "OK").doClick();
        });
        edt(() -> menu(menuItem).doClick());
    }

    void editNotes(String text) throws Exception {
        answer("Edit Notes", JTextArea.class, text);
    }

    @Test
    void notesSetTheDescriptionUnlessBlank() throws Exception {
        select(1);
        editNotes("   ");
        assertNull(ra.siList.get(1).getDescription());
        editNotes(" see figure 2 ");
        assertEquals("see figure 2", ra.siList.get(1).getDescription());
        select(0);
        select(1);
        assertEquals("see figure 2", find(ra, ImageLabel.class).getToolTipText());
    }

    void gotoLine(String input) throws Exception {
        answer("Goto Line", JTextField.class, input);
    }

    @Test
    void gotoLineSelectsTheNthShownRow() throws Exception {
        gotoLine("3");
        assertEquals(2, ra.list.getSelectedIndex());
        gotoLine("9");
        assertEquals(2, ra.list.getSelectedIndex());
        gotoLine("x");
        assertEquals(0, ra.list.getSelectedIndex());
    }

    @Test
    void choosingARelationWritesOneBaseFrameForThePair() throws Exception {
        select(1);
        SentenceInfo si = ra.siList.get(1);
        edt(() -> relationCombo(0).setSelectedItem("functional-connectivity"));
        edt(() -> relationCombo(0).setSelectedItem("no-relation"));
        assertEquals(1, si.getBaseFrameList().size());
        BaseIEFrameInfo frame = si.getBaseFrameList().get(0);
        assertEquals("no-relation", frame.getType());
        assertEquals(List.of(1, 28), List.of(frame.getSlots().get(0).getStartIdx(), frame.getSlots().get(1).getStartIdx()));

        select(0);
        select(1);
        assertEquals("Relation Candidates (1 annotated out of 3)", candidatesTitle());
        assertEquals("no-relation", relationCombo(0).getSelectedItem());
        assertEquals("<none>", relationCombo(2).getSelectedItem());
        assertEquals(1, si.getBaseFrameList().size());
        edt(() -> relationCombo(0).setSelectedItem("<none>"));
        assertEquals(0, si.getBaseFrameList().size());
    }

    static List<String> model(RelationAnnotator ra) {
        List<String> out = new ArrayList<>();
        for (DocumentInfo di : ra.theFI.getDiList())
            for (SentenceInfo si : di.getSiList())
                out.add(new XMLOutputter(Format.getRawFormat()).outputString(si.toXML()));
        return out;
    }

    @Test
    void saveKeepsABackupAndReopeningShowsTheSameAnnotations() throws Exception {
        String original = Files.readString(file);
        select(1);
        removeFirstEntity(true);
        editNotes("later");
        edt(() -> relationCombo(0).setSelectedItem("structural-connectivity"));
        List<String> before = model(ra);
        edt(() -> menu("Save").doClick());
        assertEquals(original, Files.readString(Paths.get(file + ".bak")));
        assertTrue(Files.readString(file).contains("<!--Created by " + RelationAnnotator.class.getName()));

        ra.loadFromIndexXML(file.toString());
        assertEquals(before, model(ra));
        assertEquals("later", ra.siList.get(1).getDescription());
    }

    @Test
    void aFileThatCannotBeReadOrWrittenIsReportedAndKeepsTheOpenOne() throws Exception {
        Path bad = Files.writeString(dir.resolve("bad.xml"), "<index><file>");
        Path one = Files.writeString(dir.resolve("one.xml"), "<index><file><document idx=\"0\" PMID=\"4\"><sentence>"
                + "<text idx=\"0\">One.</text><pt idx=\"0\">(S)</pt><ne start=\"0\" end=\"3\" type=\"structure\" status=\"human\" />"
                + "</sentence></document></file></index>");
        select(2);
        StringBuilder message = new StringBuilder();
        whenShown(d -> {
            readMessage(message);
            find(d, JFileChooser.class).setSelectedFile(bad.toFile());
            find(d, JFileChooser.class).approveSelection();
        });
        edt(() -> menu("Open").doClick());
        assertTrue(message.toString().startsWith("Could not open " + bad), message.toString());
        assertEquals(file.toString(), ra.getStatusBar().getText());
        edt(() -> menu("Save").doClick());
        assertEquals("<index><file>", Files.readString(bad));

        // The sentence chosen in the first file is not looked up in the second.
        open(one);
        edt(() -> menu("Remove Named Entity").doClick());
        assertEquals(1, ra.siList.get(0).getNeList().size());

        Files.delete(one);
        Files.createDirectory(one);
        message.setLength(0);
        readMessage(message);
        edt(() -> menu("Save").doClick());
        assertTrue(message.toString().startsWith("Could not save " + one), message.toString());
    }

    @Test
    void goToPaperOpensThePubMedPageInTheBrowser() throws Exception {
        Path log = Paths.get(System.getenv("NETSCAPE_STUB_LOG"));
        Files.deleteIfExists(log);
        select(2);
        edt(() -> button(ra.sentenceView, "Go to paper").doClick());
        for (int i = 0; i < 100 && !Files.exists(log); i++)
            Thread.sleep(50);
        assertEquals(List.of("http://www.ncbi.nlm.nih.gov/pubmed/33333"), Files.readAllLines(log));
    }

    @Test
    void aboutShowsTitleAndVersion() throws Exception {
        StringBuilder message = new StringBuilder();
        readMessage(message);
        edt(() -> menu("About").doClick());
        assertEquals("Relation Annotator Tool (1.0.18)", message.toString());
    }

    @Test
    void closingTheWindowEndsTheProgramThroughOnClose() throws Exception {
        boolean[] closed = { false };
        RelationAnnotator other = edt(() -> new RelationAnnotator(1100, 980) {
            public void onClose() {
                closed[0] = true;
            }
        });
        edt(() -> other.dispatchEvent(new java.awt.event.WindowEvent(other, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertTrue(closed[0]);
        edt(other::dispose);
    }
}
