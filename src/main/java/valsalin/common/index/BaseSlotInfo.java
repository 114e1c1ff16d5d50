/*
 * Holds one slot as four strings that are read from and written to the attributes of a "slot"
 * element. start and end are parsed into integers only when asked for, and ordering uses those
 * parsed values.
 */
package valsalin.common.index;

import org.jdom2.Element;

import valsalin.util.NumberUtils;

/**
 * A slot of a base frame: the type, span and status of the entity that fills it. Slots order by
 * start, then end.
 */
public class BaseSlotInfo implements Comparable<BaseSlotInfo> {
    protected String type;
    protected String start;
    protected String end;
    protected String status;

    public BaseSlotInfo(String type, String start, String end, String status) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.status = status;
    }

    public String getType() { return type; }
    /**
     * Parses on each call; a missing start attribute leaves start null, and getInt then throws.
     */
    public int getStartIdx() { return NumberUtils.getInt(start); }
    public int getEndIdx() { return NumberUtils.getInt(end); }

    @Override
    public int compareTo(BaseSlotInfo other) {
        // Start decides first: a slot spanning 2 to 9 sorts before one spanning 3 to 5, and slots
        // spanning 3 to 5 and 3 to 8 are told apart by end, 5 before 8.
        int diff = Integer.compare(getStartIdx(), other.getStartIdx());
        return diff != 0 ? diff : Integer.compare(getEndIdx(), other.getEndIdx());
    }

    public static BaseSlotInfo fromXML(Element el) {
        return new BaseSlotInfo(el.getAttributeValue("type"), el.getAttributeValue("start"),
                el.getAttributeValue("end"), el.getAttributeValue("status"));
    }

    public Element toXML() {
        Element el = new Element("slot");
        el.setAttribute("type", type);
        el.setAttribute("start", start);
        el.setAttribute("end", end);
        // A missing status is left out of the written element, so it reads back as null again.
        if (status != null) {
            el.setAttribute("status", status);
        }
        return el;
    }

    @Override
    public String toString() {
        return "BaseSlotInfo::[type=" + type + ",start=" + start + ",end=" + end + ",status=" + status + "]";
    }
}
