/*
 * Holds one information extraction frame: a nominalization, the pattern that fired, the text it
 * matched, and an ordered list of slots. toXML and fromXML map it to and from an ie-frame element,
 * which has a nom attribute, pattern and matched children, then one child per slot. toDB stores
 * the frame in ie_frame and reads its id back through getId by matching all four column values. It
 * then has each slot write its own row under that id, so the frame row must exist before any slot
 * is written.
 */
package valsalin.common.index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

import valsalin.util.Assertion;
import valsalin.util.GenUtils;

public class IEFrameInfo {
	
	protected String nominalization;
	protected String pattern;
	protected String matchedText;
	/**
	 * Kept in insertion order. matches pairs slots by index, so the order is significant. getSlots
	 * hands out this same list, so changes made by callers change the frame.
	 */
	protected List<SlotInfo> slots;
	
	public IEFrameInfo(String nominalization, String pattern, String matchedText) {
		this.nominalization = nominalization;
		this.pattern = pattern;
		this.matchedText = matchedText;
		// The capacity of 2 is only the starting size; the list grows as slots are added.
		slots = new ArrayList<SlotInfo>(2);
	}
	
	public void addSlot(SlotInfo si) {
		slots.add(si);
	}
	
	/**
	 * Returns false at the first slot without a range; a frame with no slots returns true.
	 */
	public boolean hasRange() {
		for (SlotInfo si : slots) {
			if (si.getRange() == null)
				return false;
		}
		return true;
	}
	
	/**
	 * Do these two information extraction frames correspond to the same part of the text?
	 */
	public boolean matches(IEFrameInfo anFI) {
		// Compares slot i with slot i by start and end offset only; slot names, pattern and text
		// are ignored. For example, slots [3,7],[10,15] against [3,7],[10,16] give false at the
		// second pair.
		if (anFI.getSlots().size() != slots.size()) {
			return false;
		}
		for (int i=0;i<slots.size();i++) {
			SlotInfo si = slots.get(i);
			SlotInfo osi = anFI.getSlots().get(i);
			if (osi.getRange().getStartIdx() != si.getRange().getStartIdx() ||
					osi.getRange().getEndIdx() != si.getRange().getEndIdx()) {
				return false;
			}
		}
		return true;
	}
	
	public Element toXML() {
		Element el = new Element("ie-frame");
		// The attribute and child names here must match the names fromXML reads.
		el.setAttribute("nom", nominalization);
		
		Element pel = new Element("pattern");
		pel.setText(pattern);
		el.addContent(pel);
		
		Element mtel = new Element("matched");
		mtel.setText(matchedText);
		el.addContent(mtel);
		
		// Slot elements follow pattern and matched; fromXML reads back only children named slot.
		for (SlotInfo si : slots) {
			el.addContent(si.toXML());
		}
		
		return el;
	}

	/**
	 * Re-creates a IEFrameInfo object from XML. This method is very closely coupled with
	 * the toXML(...) method and thus the two must be updated in sync. The format or structure
	 * of the XML should really be defined as DTD.
	 */
	public static IEFrameInfo fromXML(Element el) {
		String nom = el.getAttributeValue("nom");
		
		// getChildText gives null when the child is absent, so a frame without a pattern element
		// gets a null pattern.
		String pattern = el.getChildText("pattern");
		String matchedText = el.getChildText("matched");
		
		IEFrameInfo fi = new IEFrameInfo(nom, pattern, matchedText);
		
		List<Element> children = el.getChildren("slot");
		for (Element cel : children) {
			// Appends straight to the field, with the same effect as addSlot.
			fi.slots.add(SlotInfo.fromXML(cel));
		}
		
		return fi;
	}

	public void toDB(Connection con, int siId) throws SQLException {
		
		PreparedStatement pst = null;
		try {
			// The generated id is not taken from the insert; getId queries for it afterwards.
			pst = con.prepareStatement("insert into ie_frame (si_id, nom, pattern, matched) values(?,?,?,?)");
			pst.setInt(1, siId);
			pst.setString(2, getNominalization());
			pst.setString(3, getPattern());
			pst.setString(4, getMatchedText());
			
			pst.executeUpdate();
		} finally {
			GenUtils.close(pst);
		}
		
		// get IE frame id
		int ieID = getId(con, siId);
		// getId returns -1 when no row matches, and the slots below need a real frame id.
		Assertion.assertTrue(ieID!=-1);
		
		// output slots
		for (SlotInfo si : slots) {
			si.toDB(con, ieID);
		}
	}
	
	/**
	 * Get the ID assigned to this IE frame when stored to the database (<i>useful only after toDB</i>)
	 */
	public int getId(Connection con, int siId) throws SQLException {
		PreparedStatement pst = null;
		try {
			// Finds the row by all four values; if the same frame was stored twice for one
			// sentence, the first row the query returns is used.
			pst = con.prepareStatement("select id from ie_frame where si_id = ? and nom = ? and pattern = ? and matched = ?");
			pst.setInt(1, siId);
			pst.setString(2, getNominalization());
			pst.setString(3, getPattern());
			pst.setString(4, getMatchedText());
			
			ResultSet rs = pst.executeQuery();
			// Stays -1 when the query yields no row.
			int ieId = -1;
			if (rs.next()) {
				ieId = rs.getInt(1);
			}
			rs.close();
			return ieId;
		}
		finally {
			GenUtils.close(pst);
		}
	}

	public String getNominalization() {
		return nominalization;
	}

	public String getPattern() {
		return pattern;
	}

	public String getMatchedText() {
		return matchedText;
	}

	public List<SlotInfo> getSlots() {
		return slots;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("IEFrameInfo::[");
		sb.append("nom=").append(nominalization);
		sb.append(",matchedText=").append(matchedText);
		sb.append(",pattern=").append(pattern);
		// Each slot goes on its own tab-indented line after the frame fields.
		for (SlotInfo si : slots) {
			sb.append("\n\t").append(si.toString());
		}
		sb.append(']');
		return sb.toString();
	}
}
