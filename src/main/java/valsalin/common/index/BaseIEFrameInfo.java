/*
 * A typed frame that owns an ordered list of slots and maps to a "base-frame" element with a type
 * attribute and one child per slot. Lookups by slot type scan the list in order and return the
 * first slot whose type equals the argument. orderSlots reorders the list in place with
 * Collections.sort, using BaseSlotInfo's natural ordering. fromXML reads only children named
 * "slot".
 */
package valsalin.common.index;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

public class BaseIEFrameInfo {
    protected String type;
    protected List<BaseSlotInfo> slots;

    public BaseIEFrameInfo(String type) {
        this.type = type;
        // The initial capacity of 2 only sizes the backing array; more slots can still be added.
        slots = new ArrayList<BaseSlotInfo>(2);
    }

    public void addSlot( BaseSlotInfo bsi ) { slots.add(bsi); }

    public String getType() { return type; }
    public List<BaseSlotInfo> getSlots() { return slots; }

    public void orderSlots() {
        if (slots.isEmpty()) {
            return;
        }

        // Collections.sort is stable, so slots that compare equal keep their insertion order.
        Collections.sort(slots);
    }

    public boolean hasSlotOfType( String type ) {
        for ( BaseSlotInfo bsi : slots ) {
            // When several slots share a type, hasSlotOfType and getSlotOfType both stop at the
            // first one in list order.
            if ( bsi.getType().equals(type) ) {
                return true;
            }
        }
        return false;
    }

    public BaseSlotInfo getSlotOfType( String type ) {
        for ( BaseSlotInfo bsi : slots) {
            if ( bsi.getType().equals( type)) {
                return bsi;
            }
        }
        return null;
    }

    public static BaseIEFrameInfo fromXML( Element el ) {
        String type = el.getAttributeValue("type");
        BaseIEFrameInfo frame = new BaseIEFrameInfo(type);
        final List<Element> children = el.getChildren("slot");
        for (final Element cel : children) {
            frame.slots.add(BaseSlotInfo.fromXML(cel));
        }

        return frame;
    }

    public Element toXML() {
        Element el = new Element("base-frame");
        el.setAttribute( "type", type );
        for ( BaseSlotInfo bsi : slots ) {
            el.addContent( bsi.toXML() );
        }
        return el;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BaseIEFrameInfo [");
        if (type != null) {
            builder.append("type=");
            builder.append(type);
            builder.append(", ");
        }
        if (slots != null) {
            for (BaseSlotInfo bsi : slots) {
                // Each slot goes on its own line after a tab, so the output spans several lines.
                builder.append("\t").append(bsi).append( "\n");
            }

        }
        builder.append("]");
        return builder.toString();
    }

    
}
