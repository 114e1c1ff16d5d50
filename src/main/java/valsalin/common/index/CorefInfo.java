/*
 * A coreference link made of an index plus an anaphor part and an antecedent part, either of which
 * may be absent. fromXML and toXML map it to a "co-ref" element with an idx attribute and optional
 * "anaphor" and "antecedent" children written by CorefPartInfo. toDB inserts the coref_info row,
 * reads that row's id back through getId by document id and idx, and then stores each present part
 * in coref_part_info under that id. The lookup finds the right row only if idx is unique within a
 * document.
 */
package valsalin.common.index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdom2.Element;

import valsalin.util.Assertion;
import valsalin.util.GenUtils;
import valsalin.util.NumberUtils;

public class CorefInfo {
    protected int idx;
    protected CorefPartInfo anaphor, antecedent;

    public CorefInfo() {
        //default constructor
    }

    public CorefInfo(int idx) {
        this.idx = idx;
    }

    public void setAnaphor( CorefPartInfo anaphor) { this.anaphor = anaphor; }
    public void setAntecedent( CorefPartInfo antecedent) { this.antecedent = antecedent; }

    /**
     * Compares the sentence indexes as strings, so "3" and "03" count as different; both parts
     * must be set.
     */
    public boolean onSameSentence() { return anaphor.sentenceIdx.equals(antecedent.sentenceIdx); }

    public static CorefInfo fromXML( Element el ) {
        CorefInfo ci = new CorefInfo();
        // The idx text is parsed here, while the parts keep their own indexes as strings.
        ci.idx = NumberUtils.getInt(el.getAttributeValue("idx"));

        if ( el.getChild("anaphor") != null ) {
            ci.anaphor =  CorefPartInfo.fromXML(el.getChild("anaphor"));
        }

        if ( el.getChild("antecedent") != null ) {
            ci.antecedent =  CorefPartInfo.fromXML(el.getChild("antecedent"));
        }

        return ci;
    }

    public Element toXML() {
        Element el = new Element("co-ref");
        el.setAttribute( "idx", String.valueOf(idx) );
        if ( anaphor != null ) {
            el.addContent( anaphor.toXML("anaphor") );
        }

        if ( antecedent != null ) {
            el.addContent( antecedent.toXML("antecedent") );
        }

        return el;
    }

    public void toDB( Connection con, int docInfoId) throws SQLException {
        PreparedStatement pst = null;
        try {
            pst = con.prepareStatement("insert into coref_info (di_id, idx) values(?,?)");
            pst.setInt(1, docInfoId);
            pst.setInt(2, idx);
            pst.executeUpdate();
        } finally {
            GenUtils.close(pst);
        }

        // The new row's id is found with a select on (di_id, idx) rather than taken from the
        // insert; if several rows match, the first returned is used.
        int ciId = getId(con, docInfoId);
        // -1 would mean the row just inserted could not be found.
        Assertion.assertTrue( ciId != -1 );

        if ( getAnaphor() != null ) { anaphor.toDB(con, ciId, "anaphor"); }
        if ( getAntecedent() !=null ) { antecedent.toDB(con, ciId, "antecedent"); }
    }

    public int getId(Connection con, int docInfoId) throws SQLException {
        PreparedStatement pst = null;
        try {
            pst = con.prepareStatement("select id from coref_info where di_id = ? and idx = ?");
            pst.setInt(1, docInfoId);
            pst.setInt(2, idx);
            ResultSet rs = pst.executeQuery();
            int ciId = -1;
            // Returns -1 when no row matches.
            if ( rs.next() ) { ciId = rs.getInt(1); }
            rs.close();
            return ciId;
        } finally {
            GenUtils.close(pst);
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append( "CorefInfo::[" );
        buf.append("idx=").append(idx);
        // Only each part's text is printed, not its indexes or colours.
        if ( anaphor != null ) { buf.append(",anaphor=").append(anaphor.getText());}
        if ( antecedent != null ) { buf.append(",antecedent=").append(antecedent.getText());}
        buf.append(']');
        return buf.toString();
    }

    public int getIdx() { return idx; }
    public CorefPartInfo getAnaphor() { return anaphor; }
    public CorefPartInfo getAntecedent() { return antecedent; }
}
