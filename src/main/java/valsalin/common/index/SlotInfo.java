/*
 * Holds one slot of an IE frame: a text value, a gfType, a semantic type and an optional start/end
 * range. It converts to and from a slot XML element and inserts itself as a row tied to an IE
 * frame id.
 */
package valsalin.common.index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jdom2.Element;

import valsalin.common.types.Range;
import valsalin.util.GenUtils;
import valsalin.util.NumberUtils;

/**
 * Holds information about a slot of an IE frame.
 */
public class SlotInfo {

	protected String value;
	protected String gfType; 
	protected String semanticType;
	
	protected Range range;
	
	public SlotInfo(String value, String gfType, String semType) {
		super();
		this.value = value;
		this.gfType = gfType;
		this.semanticType = semType;
	}

	public Element toXML() {
		Element el = new Element("slot");
		el.setText(value);
		el.setAttribute("gfType", gfType);
		el.setAttribute("semType", semanticType != null ? semanticType : "none"); // default to none
		// The range goes into s and e attributes only when one is set.
		if (range != null) {
			el.setAttribute("s", String.valueOf(range.getStartIdx()));
			el.setAttribute("e", String.valueOf(range.getEndIdx()));
		}
		return el;
	}
	
	public static SlotInfo fromXML(Element el) {
		// getTextTrim drops surrounding whitespace, so a padded value does not come back
		// unchanged.
		String value = el.getTextTrim();
		String gfType = el.getAttributeValue("gfType");
		// A slot written with no semantic type comes back with semType "none", not null.
		String semType = el.getAttributeValue("semType");
		SlotInfo si = new SlotInfo(value, gfType, semType);
		// Only s is checked, but e is read too, so an element with s must also carry e.
		if (el.getAttribute("s") != null) {
			int startIdx = NumberUtils.getInt(el.getAttributeValue("s"));
			int endIdx = NumberUtils.getInt(el.getAttributeValue("e"));
			Range r = new Range(startIdx, endIdx);
			si.setRange(r);
		} 
		return si;
	}
	
	public void toDB(Connection con, int ieFrameId) throws SQLException {
		PreparedStatement pst = null;
		try {
			// The range is not stored; only value, gfType and semantic type are.
			pst = con.prepareStatement("insert into ie_frame_slot (ie_frame_id, value, gf_type, sem_type) " +
					"values(?,?,?,?)");
			pst.setInt(1, ieFrameId);
			pst.setString(2, getValue());
			pst.setString(3, getGfType());
			pst.setString(4, getSemanticType());
			pst.executeUpdate();			
		} finally {
			GenUtils.close(pst);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SlotInfo::[");
		sb.append("value=").append(value);
		sb.append(",gfType=").append(gfType);
		sb.append(",semType=").append(semanticType);
		if (range != null) {
			sb.append(",start=").append(range.getStartIdx());
			sb.append(",end=").append(range.getEndIdx());
		}
		sb.append(']');
		return sb.toString();
	}
	
	public String getValue() {
		return value;
	}

	public String getGfType() {
		return gfType;
	}

	public String getSemanticType() {
		return semanticType;
	}

	public Range getRange() {
		return range;
	}
	
	public void setRange(Range range) {
		this.range = range;
	}
	
}
