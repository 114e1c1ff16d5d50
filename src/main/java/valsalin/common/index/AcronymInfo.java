/*
 * Value holder for an acronym found in text, with its surface form, start and end indexes and its
 * expansion. toXML writes all four as attributes named text, start, end and exp. fromXML reads
 * those same names back and parses the two indexes with NumberUtils.getInt. The copy constructor
 * duplicates every field.
 */
package valsalin.common.index;

import org.jdom2.Element;

import valsalin.util.NumberUtils;

public class AcronymInfo {
    protected int startIdx = -1, endIdx = -1;
    protected String acronym, expansion;

    public AcronymInfo(String acronym, int startIdx, int endIdx, String expansion) {
        this.acronym = acronym;
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.expansion = expansion;
    }

    /**
     * Copies field by field; the Strings are immutable, so sharing them with the original is
     * harmless.
     */
    public AcronymInfo(AcronymInfo other) {
        this.acronym = other.acronym;
        this.startIdx = other.startIdx;
        this.endIdx = other.endIdx;
        this.expansion = other.expansion;
    }

    public Element toXML() {
        Element el = new Element("acronym");
        el.setAttribute("text", acronym);
        el.setAttribute("start", String.valueOf(startIdx));
        el.setAttribute("end", String.valueOf(endIdx));
        el.setAttribute("exp", expansion);
        return el;
    }

    public static AcronymInfo fromXML(Element el) {
        String acronym = el.getAttributeValue("text");
        String expansion = el.getAttributeValue("exp");

        int startIdx = NumberUtils.getInt(el.getAttributeValue("start"));
        int endIdx = NumberUtils.getInt(el.getAttributeValue("end"));

        return new AcronymInfo( acronym, startIdx, endIdx, expansion );
    }
        
    public int getStartIdx() { return startIdx; }
    public int getEndIdx() { return endIdx; }
    public String getAcronym() { return acronym; }
    public String getExpansion() { return expansion; }

    /**
     * For example, acronym "DNA" at 3 to 6 prints as
     * AcronymInfo::[acronym:DNA,startIdx:3,endIdx:6,expansion:...].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AcronymInfo::[");
        sb.append("acronym:" ).append(acronym);
        sb.append( ",startIdx:" ).append(startIdx);
        sb.append( ",endIdx:" ).append(endIdx);
        sb.append( ",expansion:" ).append(expansion);
        sb.append(']');
        return sb.toString();
    }
}
