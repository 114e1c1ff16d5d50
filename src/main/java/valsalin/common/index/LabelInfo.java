/*
 * Marks a labelled span of a sentence: a frame element name and type, start and end character
 * offsets, and display colours. The offsets are kept as the strings read from XML and are parsed
 * with NumberUtils.getInt on every use. fromXML and toXML map the fields to the attributes of a
 * label element. toDB inserts one label_info row under a sentence id, storing the offsets as
 * integers.
 */
package valsalin.common.index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jdom2.Element;

import valsalin.util.GenUtils;
import valsalin.util.NumberUtils;

public class LabelInfo {
	
	protected String fe;
	protected String feType;
	/**
	 * Offsets are strings; getStartIdx, getEndIdx and extractLabel parse them on every call.
	 */
	protected String start;
	protected String end;
	
	protected String fgColor;
	protected String bgColor;
	
	/**
	 * Used by fromXML, which fills the fields directly.
	 */
	public LabelInfo() {
	}
	
	public LabelInfo(String fe, String feType, String start, String end, String fgColor, String bgColor) {
		this.fe = fe;
		this.feType = feType;
		this.start = start;
		this.end = end;
		this.fgColor = fgColor;
		this.bgColor = bgColor;
	}
	
	/**
	 * Copies field by field; String values are immutable, so the copy does not change when the
	 * original's setters are called.
	 */
	public LabelInfo(LabelInfo other) {
		this.fe = other.fe;
		this.feType = other.feType;
		this.start = other.start;
		this.end = other.end;
		this.fgColor = other.fgColor;
		this.bgColor = other.bgColor;
	}
	
	/**
	 * End is exclusive, following substring. For "Patient has fever", start "12" and end "17" give
	 * "fever".
	 */
	public String extractLabel(String sentence) {
		int startIdx = NumberUtils.getInt(start);
		int endIdx = NumberUtils.getInt(end);
		return sentence.substring(startIdx, endIdx);
	}
	
	public int getStartIdx() {
		return NumberUtils.getInt(start);
	}
	
	public int getEndIdx() {
		return NumberUtils.getInt(end);
	}
	
	public static LabelInfo fromXML(Element el) {
		LabelInfo li = new LabelInfo();
		li.fe = el.getAttributeValue("fe");
		li.feType = el.getAttributeValue("feType");
		li.start = el.getAttributeValue("start");
		li.end = el.getAttributeValue("end");
		li.fgColor = el.getAttributeValue("fgColor");
		// Attributes that are absent leave the matching field null.
		li.bgColor = el.getAttributeValue("bgColor");
		return li;
	}
	
	public Element toXML() {
		Element el = new Element("label");
		el.setAttribute("fe", fe);
		el.setAttribute("feType", feType);
		el.setAttribute("start", start);
		el.setAttribute("end", end);
		// fe, feType, start and end are always set. A null colour is reported on stderr and its
		// attribute is left out, so fromXML later reads that colour back as null.
		if (fgColor != null) {
			el.setAttribute("fgColor", fgColor);
		} else {
			System.err.println("fgColor was null for label " + fe);
		}
		if (bgColor != null) {
			el.setAttribute("bgColor", bgColor);
		} else {
			System.err.println("bgColor was null for label " + fe);
		}
		return el;
	}
	
	public void toDB(Connection con, int siId) throws SQLException {
		PreparedStatement pst = null;
		try {
			// Offsets go in as parsed integers; the other columns take the strings as stored.
			pst = con.prepareStatement("insert into label_info (si_id, fe, fe_type, start, end, fg_color, bg_color) values(?,?,?,?,?,?,?)");
			pst.setInt(1, siId);
			pst.setString(2, getFe());
			pst.setString(3, getFeType());
			pst.setInt(4, getStartIdx());
			pst.setInt(5, getEndIdx());
			pst.setString(6, getFgColor());
			pst.setString(7, getBgColor());
			
			pst.executeUpdate();
		} finally {
			GenUtils.close(pst);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("LabelInfo::[");
		buf.append("fe=").append(fe);
		buf.append(",feType=").append(feType);
		buf.append(",start=").append(start);
		buf.append(",end=").append(end);
		buf.append(",fgColor=").append(fgColor);
		buf.append(",bgColor=").append(bgColor);
		buf.append(']');
		return buf.toString();
	}

	public String getFe() {
		return fe;
	}

	public String getFeType() {
		return feType;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getFgColor() {
		return fgColor;
	}

	public String getBgColor() {
		return bgColor;
	}

	/**
	 * Setters exist only for end and the colours; fe, feType and start are fixed once built.
	 */
	public void setEnd(String end) {
		this.end = end;
	}

	public void setFgColor(String fgColor) {
		this.fgColor = fgColor;
	}
	
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
}
