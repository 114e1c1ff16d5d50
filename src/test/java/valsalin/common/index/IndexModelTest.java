/*
 * Exercises the index model read from the sample XML. Tests cover loading, and saving in UTF-8 and
 * Latin-1 then reading back. Further tests cover XML round trips of abstracts, coreferences and
 * base frames, and the document and sentence iterator. The rest cover sentence identity, merging
 * of annotations, entity queries, refusal of duplicate frames, predicates and copying. The helpers
 * xml and sentences turn model objects into raw XML text, so two models can be compared as plain
 * lists of strings; sentence and frame build small objects with only the fields a test varies.
 */
package valsalin.common.index;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Comment;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valsalin.common.CharSetEncoding;
import valsalin.common.types.Range;
import valsalin.util.GenUtils;

class IndexModelTest {

    /**
     * The path is relative to the working directory, so the tests must run from the project root.
     */
    static final String SAMPLE = Paths.get("src/test/resources/sample-index.xml").toString();

    @TempDir
    Path dir;

    static String xml(Element el) {
        // The raw format keeps whitespace as it is, so equal strings mean equal content and
        // layout.
        return new XMLOutputter(Format.getRawFormat()).outputString(el);
    }

    static List<String> sentences(FileInfo fi) {
        List<String> out = new ArrayList<>();
        for (DocumentInfo di : fi.getDiList())
            for (SentenceInfo si : di.getSiList())
                out.add(di.getPMID() + ":" + si.getDocIdx() + ":" + xml(si.toXML()));
        return out;
    }

    @Test
    void anIndexFileIsSavedAndReadBackWithNothingLost() throws Exception {
        FileInfo fi = new FileInfo(SAMPLE);
        assertEquals(3, fi.getDiList().size());
        SentenceInfo first = fi.getDiList().get(0).getSiList().get(0);
        assertEquals(3, first.getNeList().size());
        assertEquals("check the direction", first.getDescription());
        assertEquals(2, first.getIeFrameList().get(0).getSlots().size());
        assertEquals("anatomical-connectivity", first.getBaseFrameList().get(0).getType());
        assertEquals(" Thalamic input reaches the striatum and the amygdala.",
                fi.getDiList().get(0).getSiList().get(1).getText().getText());

        Path saved = dir.resolve("saved.xml");
        fi.saveAsXML(saved.toString(), new Comment(GenUtils.prepCreatorComment("Test")), CharSetEncoding.UTF8);
        // The creator comment passed to saveAsXML must appear in the written file.
        assertTrue(Files.readString(saved).contains("Created by Test"));
        FileInfo again = new FileInfo(saved.toString());
        assertEquals(sentences(fi), sentences(again));
        assertEquals(Arrays.asList("11111", "22222", "33333"),
                Arrays.asList(again.getDiList().get(0).getPMID(), again.getDiList().get(1).getPMID(),
                        again.getDiList().get(2).getPMID()));
        // The sentence of the third document keeps doc index 2 through the save and reload.
        assertEquals(2, again.getDiList().get(2).getSiList().get(0).getDocIdx());

        Path latin = dir.resolve("latin.xml");
        again.getDiList().get(0).getSiList().get(0).setDescription("M\u00e9ni\u00e8re");
        again.saveAsXML(latin.toString(), null, CharSetEncoding.LATIN1);
        // The bytes are decoded as ISO-8859-1 to find the declaration. Reading the accented
        // description back unchanged shows the declared and actual encodings agree.
        assertTrue(new String(Files.readAllBytes(latin), "ISO-8859-1").contains("encoding=\"ISO-8859-1\""));
        assertEquals("M\u00e9ni\u00e8re", new FileInfo(latin.toString()).getDiList().get(0).getSiList().get(0).getDescription());
    }

    @Test
    void abstractAndCoreferenceRoundTrip() {
        AbstractInfo ai = new AbstractInfo();
        ai.addSentence(new AbstractInfo.AbsSentence(0, "First."));
        ai.addSentence(new AbstractInfo.AbsSentence("Second."));
        // The notes are padded with spaces; after the round trip they read back trimmed as "a
        // note".
        ai.setNotes(" a note ");
        AbstractInfo ai2 = AbstractInfo.fromXML(ai.toXML());
        assertEquals(xml(ai.toXML()), xml(ai2.toXML()));
        // The sentence added without an index reads back with tidx -1.
        assertEquals(-1, ai2.getSentences().get(1).getTidx());
        assertEquals("a note", ai2.getNotes());

        CorefInfo ci = new CorefInfo(4);
        ci.setAnaphor(new CorefPartInfo("0", "1", "0", "2", "black", "red", "It"));
        ci.setAntecedent(new CorefPartInfo("0", "0", "4", "17", "black", "red", "visual cortex"));
        CorefInfo ci2 = CorefInfo.fromXML(ci.toXML());
        assertEquals(xml(ci.toXML()), xml(ci2.toXML()));
        // The anaphor lies in sentence 1 and the antecedent in sentence 0, so they are not on the
        // same sentence.
        assertFalse(ci2.onSameSentence());
        assertEquals("visual cortex", ci2.getAntecedent().findMatching("The visual cortex projects."));
        // A part read without its colours is written back without them.
        Element plain = new Element("anaphor").setAttribute("startIdx", "0").setAttribute("endIdx", "2").addContent("It");
        // With no colour attributes on input, toXML must add none, so the output equals the input
        // element.
        assertEquals(xml(plain), xml(CorefPartInfo.fromXML(plain).toXML("anaphor")));
    }

    @Test
    void iteratorWalksDocumentsAndSentencesSkippingDocumentsWithoutSentences() throws Exception {
        IndexXmlIterator it = new IndexXmlIterator(SAMPLE);
        List<String> seen = new ArrayList<>();
        while (it.hasNextSI()) {
            SentenceInfo si = it.nextSI();
            seen.add(it.getCurrentDocument().getPMID() + "/" + si.getSentIdx());
        }
        // Document 22222 has no sentences and is skipped. Once exhausted, nextSI returns null and
        // no documents remain.
        assertEquals(Arrays.asList("11111/0", "11111/1", "33333/0"), seen);
        assertNull(it.nextSI());
        assertFalse(it.hasNextDI());

        IndexXmlIterator docs = new IndexXmlIterator(new FileInfo(SAMPLE));
        docs.nextDI();
        // The first nextDI gives 11111 and the second gives 33333, so nextDI also skips the
        // document without sentences.
        assertEquals("33333", docs.nextDI().getPMID());

        // The document without sentences first, then last.
        for (int to : new int[] {0, 2}) {
            FileInfo fi = new FileInfo(SAMPLE);
            // The empty document at index 1 is removed, leaving two, then reinserted at 0 (front)
            // or 2 (end).
            fi.getDiList().add(to, fi.getDiList().remove(1));
            it = new IndexXmlIterator(fi);
            seen.clear();
            while (it.hasNextSI()) {
                SentenceInfo si = it.nextSI();
                seen.add(it.getCurrentDocument().getPMID() + "/" + si.getSentIdx());
            }
            assertEquals(Arrays.asList("11111/0", "11111/1", "33333/0"), seen, "empty document at " + to);
            assertNull(it.nextSI());
            docs = new IndexXmlIterator(fi);
            seen.clear();
            while (docs.hasNextDI())
                seen.add(docs.nextDI().getPMID());
            assertEquals(Arrays.asList("11111", "33333"), seen);
        }
    }

    /**
     * The text is built at sentence index 0 with no labels, and the place index is set afterwards.
     */
    static SentenceInfo sentence(String text, String lu, String frame, int place) {
        SentenceInfo si = new SentenceInfo(lu, frame, new TextInfo(0, text), new ArrayList<>());
        si.setPlaceIdx(place);
        return si;
    }

    @Test
    void sameSentenceNeedsIndexLuFramePlaceAndText() {
        SentenceInfo a = sentence("A b.", "bind.v", "Binding", 2);
        assertTrue(a.isSameSentence(sentence("A b.", "bind.v", "Binding", 2)));
        assertFalse(a.isSameSentence(sentence("A c.", "bind.v", "Binding", 2)));
        // With the frame set, a different place index (2 against 3) makes them different
        // sentences.
        assertFalse(a.isSameSentence(sentence("A b.", "bind.v", "Binding", 3)));
        assertFalse(a.isSameSentence(sentence("A b.", "bind.v", null, 2)));
        assertFalse(a.isSameSentence(sentence("A b.", "link.v", "Binding", 2)));
        // With no frame on either side, place indexes -1 and 5 still count as the same sentence.
        assertTrue(sentence("A b.", "bind.v", null, -1).isSameSentence(sentence("A b.", "bind.v", null, 5)));
        // The sentence index is the text's, whether read from XML or set in code.
        SentenceInfo at3 = new SentenceInfo("bind.v", "Binding", new TextInfo(3, "A b."), new ArrayList<>());
        at3.setPlaceIdx(2);
        SentenceInfo set3 = sentence("A b.", "bind.v", "Binding", 2);
        set3.setSentIdx(3);
        assertTrue(set3.isSameSentence(at3));
        assertFalse(sentence("A b.", "bind.v", "Binding", 2).isSameSentence(at3));
    }

    @Test
    void mergeAddsLabelsOfNewFrameElementsAndEntitiesOnlyToASentenceWithout() {
        SentenceInfo a = sentence("A b.", "bind.v", "Binding", 2);
        a.addLabelInfo(new LabelInfo("Agent", "Core", "0", "1", "black", "red"));
        SentenceInfo b = sentence("A b.", "bind.v", "Binding", 2);
        // b has no labels or entities yet, so the merge changes nothing and returns false.
        assertFalse(a.mergeSentenceAnnotations(b));
        b.addLabelInfo(new LabelInfo("Agent", "Core", "0", "1", "black", "red"));
        b.addLabelInfo(new LabelInfo("Theme", "Core", "2", "3", "black", "red"));
        b.addNEInfo(new NEInfo("structure", "0", "1", "human"));
        // The merge adds Theme beside the existing Agent, giving 2 labels, and takes b's entity
        // because a had none.
        assertTrue(a.mergeSentenceAnnotations(b));
        assertEquals(2, a.getLabelList().size());
        assertEquals(1, a.getNeList().size());
        b.addNEInfo(new NEInfo("structure", "2", "3", "human"));
        // a already has an entity, so b's second one is not taken and the merge reports no change.
        assertFalse(a.mergeSentenceAnnotations(b));
        assertEquals(1, a.getNeList().size());
    }

    @Test
    void entityRules() {
        SentenceInfo si = sentence("The visual cortex.", "x", null, -1);
        // In "The visual cortex.", 11..17 is "cortex" and 4..17 is "visual cortex", with end
        // exclusive.
        si.addNEInfo(new NEInfo("structure", "11", "17", "human"));
        si.addNEInfo(new NEInfo("structure", "4", "17", "human"));
        // A span of the same type lying inside an existing one (4..10 within 4..17) counts, while
        // a different type does not.
        assertTrue(si.hasNamedEntity(new NEInfo("structure", "4", "10", null)));
        assertFalse(si.hasNamedEntity(new NEInfo("protein", "4", "17", null)));
        si.orderNamedEntities();
        // Ordering by start moves the 4..17 entity, added second, to the front.
        assertEquals("4", si.getNeList().get(0).getStart());
        assertTrue(si.hasEntityOfTypeCaseInsensitive("Structure"));
        // Only the case-insensitive check accepts "Structure" for entities typed "structure".
        assertFalse(si.hasEntityOfType("Structure"));
    }

    /**
     * Builds a projection frame with subject slot a at s1..s1+2 and object slot b at s2..s2+2.
     */
    static IEFrameInfo frame(int s1, int s2) {
        IEFrameInfo fi = new IEFrameInfo("projection", "X to Y", "m");
        SlotInfo a = new SlotInfo("a", "subj", null);
        a.setRange(new Range(s1, s1 + 2));
        SlotInfo b = new SlotInfo("b", "obj", null);
        b.setRange(new Range(s2, s2 + 2));
        fi.addSlot(a);
        fi.addSlot(b);
        return fi;
    }

    @Test
    void aFrameMatchingOneAlreadyThereIsRefused() {
        SentenceInfo si = sentence("s", "x", null, -1);
        assertTrue(si.addIEFrameInfo(frame(0, 5)));
        // Identical slot ranges are refused, while swapping the ranges between subject and object
        // makes a new frame that is accepted.
        assertFalse(si.addIEFrameInfo(frame(0, 5)));
        assertTrue(si.addIEFrameInfo(frame(5, 0)));
        assertEquals(2, si.getIeFrameList().size());
    }

    @Test
    void predicateDropsOnlyAVerbSuffix() {
        // A ".v" suffix is dropped, ".n" is kept, and a sentence with no lexical unit has no
        // predicate.
        assertEquals("run", sentence("s", "run.v", null, -1).getPredicate());
        assertEquals("run.n", sentence("s", "run.n", null, -1).getPredicate());
        assertNull(new SentenceInfo().getPredicate());
    }

    @Test
    void copyConstructorCopiesEverythingAndTheEntitiesApart() throws Exception {
        SentenceInfo si = new FileInfo(SAMPLE).getDiList().get(0).getSiList().get(0);
        si.setAnnotationLabel("checked");
        SentenceInfo copy = new SentenceInfo(si);
        assertEquals(xml(si.toXML()), xml(copy.toXML()));
        assertEquals(si.getText().getText(), copy.getText().getText());
        assertEquals(si.getPt().getText(), copy.getPt().getText());
        assertEquals(si.getDescription(), copy.getDescription());
        assertEquals(si.getNeList(), copy.getNeList());
        // Changing the copy's entity status leaves the original at "human", so the entity lists
        // hold separate objects even though they compare equal.
        copy.getNeList().get(0).setStatus("incorrect");
        assertEquals("human", si.getNeList().get(0).getStatus());
        // The two-argument copy constructor sets the doc index to the given 7.
        assertEquals(7, new SentenceInfo(si, 7).getDocIdx());
    }

    @Test
    void baseSlotsOrderByStartThenEnd() {
        BaseIEFrameInfo bf = new BaseIEFrameInfo("r");
        bf.addSlot(new BaseSlotInfo("structure", "34", "60", "human"));
        bf.addSlot(new BaseSlotInfo("structure", "4", "17", "human"));
        bf.addSlot(new BaseSlotInfo("cell", "4", "9", "human"));
        // The order by start then end puts cell 4..9 before structure 4..17, with 34..60 last.
        bf.orderSlots();
        assertEquals("cell", bf.getSlots().get(0).getType());
        assertEquals(34, bf.getSlots().get(2).getStartIdx());
        assertEquals(xml(bf.toXML()), xml(BaseIEFrameInfo.fromXML(bf.toXML()).toXML()));
    }
}
