/*
 * Holds a document abstract as ordered sentences plus optional notes, and moves it to and from a
 * JDOM "abstract" element and two database tables. toXML writes one "s" child per sentence in list
 * order and a "notes" child only for non-blank notes; fromXML reads them back in the same shape.
 * toDB first inserts the abstract_info row and then one ab_sent_info row per sentence. Every row
 * is keyed by the caller's document id and written on the caller's connection.
 */
package valsalin.common.index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

import valsalin.util.GenUtils;
import valsalin.util.NumberUtils;

public class AbstractInfo {
    /**
     * getSentences returns this list itself, so callers can modify the abstract through it.
     */
    protected List<AbsSentence> sentences = new ArrayList<AbsSentence>(10);
    protected String notes;

    public List<AbsSentence> getSentences() { return sentences; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public void addSentence(AbsSentence as2Add) {
        sentences.add(as2Add);
    }

    public Element toXML() {
        Element el = new Element("abstract");
        for (AbsSentence as : sentences) {
            el.addContent(as.toXML());
        }

        // Whitespace-only notes are dropped, so after a round trip such notes come back as null.
        if ( notes != null && notes.trim().length() > 0 ) {
            Element notesEl = new Element("notes");
            notesEl.addContent(notes.trim());
            el.addContent(notesEl);
        }

        return el;
    }

    public static AbstractInfo fromXML(Element el) {
        AbstractInfo ai = new AbstractInfo();
        List<Element> asElems = el.getChildren("s");
        for (Element asEl : asElems) {
            ai.addSentence(AbsSentence.fromXML(asEl));
        }

        if ( el.getChild("notes") != null ) {
            // getChildTextTrim strips surrounding whitespace, matching the trim done in toXML.
            ai.setNotes( el.getChildTextTrim("notes") );
        }

        return ai;
    }

    public void toDB(Connection con, int docInfoId) throws SQLException {
        PreparedStatement pst = null;
        try {
            // No commit or rollback happens here, so the transaction handling belongs to the
            // caller's connection.
            pst = con.prepareStatement("insert into abstract_info (di_id, notes) values(?,?)");
            pst.setInt(1, docInfoId);
            pst.setString(2, getNotes() );
            pst.executeUpdate();

            // Each sentence uses its own statement; if one insert fails, the rows already inserted
            // remain unless the caller rolls back.
            for (AbsSentence as : sentences) { as.toDB(con, docInfoId); }
        } finally {
            GenUtils.close(pst);
        }
    }

    public static class AbsSentence {
        /**
         * -1 means no index: toXML then omits the tidx attribute and fromXML restores -1 when it
         * is absent, while toDB stores -1 as is.
         */
        int tidx = -1;
        String sentence;

        public AbsSentence(String sentence) {
            this(-1, sentence);
        }

        public AbsSentence(int tidx, String sentence) {
            this.tidx = tidx;
            this.sentence = sentence;
        }

        public Element toXML() {
            Element el = new Element("s");
            if (tidx!=-1) {
                el.setAttribute("tidx", String.valueOf(tidx));
            }
            el.addContent(sentence);
            return el;
        }

        public static AbsSentence fromXML(Element e) {
            int tidx = -1;
            if (e.getAttribute("tidx")!=null) {
                tidx = NumberUtils.getInt(e.getAttributeValue("tidx"));
            }
            // Sentence text is trimmed on read, so leading and trailing whitespace does not
            // survive a round trip.
            String s = e.getTextTrim();
            return new AbsSentence(tidx, s);
        }

        public void toDB(Connection con, int docInfoId) throws SQLException {
            PreparedStatement pst = null;
            try {
                pst = con.prepareStatement("insert into ab_sent_info (di_id, tidx, sentence) values(?,?,?)");
                pst.setInt(1, docInfoId);
                pst.setInt(2, getTidx());
                pst.setString(3, getSentence());
                pst.executeUpdate();
            } finally {
                GenUtils.close(pst);
            }
        }

        public String getSentence() { return sentence; }
        public int getTidx() { return tidx; }
    }
}
