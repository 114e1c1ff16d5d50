/*
 * One side of a coreference link: abstract, sentence and character indexes, foreground and
 * background colours, and the covered text. The indexes are kept as the strings read from the XML
 * attributes. They are parsed with NumberUtils.getInt only when stored in the database, requested
 * as an int, or used to cut a substring. toXML takes the element name from its caller, so one
 * class writes both the anaphor and the antecedent element.
 */
package valsalin.common.index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jdom2.Element;

import valsalin.util.GenUtils;
import valsalin.util.NumberUtils;

public class CorefPartInfo {
    protected String abstractIdx, sentenceIdx, startIdx,
                     endIdx, fgColor, bgColor, text;

    public CorefPartInfo() {
        //default constructor
    }
    public CorefPartInfo( String abstractIdx, String sentenceIdx,
                          String startIdx, String endIdx, String fgColor, String bgColor, String text ) {
        this.abstractIdx = abstractIdx;
        this.sentenceIdx = sentenceIdx;
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.fgColor = fgColor;
        this.bgColor = bgColor;
        this.text = text;
    }

    public static CorefPartInfo fromXML( Element el ) {
        // Missing attributes stay null and the element text is trimmed.
        CorefPartInfo crp = new CorefPartInfo();
        crp.abstractIdx = el.getAttributeValue("abstractIdx");
        crp.sentenceIdx = el.getAttributeValue("sentenceIdx");
        crp.startIdx = el.getAttributeValue("startIdx");
        crp.endIdx = el.getAttributeValue("endIdx");
        crp.fgColor = el.getAttributeValue("fgColor");
        crp.bgColor = el.getAttributeValue("bgColor");
        crp.text = el.getTextTrim();
        return crp;
    }

    public Element toXML(String elemName) {
        Element el = new Element(elemName);
        // Attributes that were missing when read stay missing.
        if (abstractIdx != null)
            el.setAttribute("abstractIdx", abstractIdx);
        if (sentenceIdx != null)
            el.setAttribute("sentenceIdx", sentenceIdx);
        if (startIdx != null)
            el.setAttribute("startIdx", startIdx);
        if (endIdx != null)
            el.setAttribute("endIdx", endIdx);
        if (fgColor != null)
            el.setAttribute("fgColor", fgColor);
        if (bgColor != null)
            el.setAttribute("bgColor", bgColor);
        el.addContent( text );
        return el;
    }

    public void toDB(Connection con, int ciId, String type) throws SQLException {
        PreparedStatement pst = null;
        try {
            // The type column receives the element name CorefInfo passes in, "anaphor" or
            // "antecedent", which tells the two parts of a link apart.
            pst = con.prepareStatement("insert into coref_part_info (ci_id, type, abstract_idx, sentence_idx, start, end, fg_color, bg_color, text_st) values(?,?,?,?,?,?,?,?,?)");
            pst.setInt(1, ciId);
            pst.setString(2, type);
            pst.setInt(3, NumberUtils.getInt(abstractIdx));
            pst.setInt(4, NumberUtils.getInt(sentenceIdx));
            pst.setInt(5, NumberUtils.getInt(startIdx));
            pst.setInt(6, NumberUtils.getInt(endIdx));
            pst.setString(7, fgColor);
            pst.setString(8, bgColor);
            pst.setString(9, text);
            pst.executeUpdate();
        } finally {
            GenUtils.close(pst);
        }
    }

    public String getAbstractIdx() { return abstractIdx; }
    public String getSentenceIdx() { return sentenceIdx; }
    public int getSentenceIdxAsInt() { return NumberUtils.getInt(sentenceIdx); }

    public String getStartIdx() { return startIdx; }
    public String getEndIdx() { return endIdx; }
    public String getFgColor() { return fgColor; }
    public String getBgColor() { return bgColor; }
    public String getText() { return text; }

    public String findMatching(String sentence) {
        // Start is inclusive and end exclusive, e.g. startIdx "4" and endIdx "7" on "The big dog"
        // give "big"; indexes outside the sentence make substring throw.
        int start = NumberUtils.getInt(startIdx), end = NumberUtils.getInt(endIdx);
        return sentence.substring(start, end);
    }

    public void setAbstractIdx(String abstractIdx) { this.abstractIdx = abstractIdx; }
}
