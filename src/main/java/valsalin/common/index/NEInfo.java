/*
 * Represents a named entity span in a sentence: a type, start and end offsets kept as strings, a
 * status, and optionally a confidence, term offsets and free-form extra fields. fromXML splits the
 * attributes of an ne element into the known fields and puts every other attribute in a name-value
 * map. toXML writes the known fields back, skipping optional ones that are unset (null or
 * negative), and adds the map entries in sorted name order. toDB stores only type, offsets and
 * status. equals and hashCode look at start, end and type only.
 */
package valsalin.common.index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

import valsalin.util.GenUtils;
import valsalin.util.NumberUtils;

public class NEInfo {
	
	protected String type;
	protected String start;
	protected String end;
	protected String status;
	/**
	 * -1 means unset; toXML and toString include it only when it is at least 0.
	 */
	protected double confidence = -1; // actually a positive number
	/**
	 * termStart and termEnd use -1 for unset and are written only when they are 0 or more.
	 */
	protected int termStart = -1;
	protected int termEnd = -1;
	/**
	 * Holds attributes other than the seven known ones; stays null until the first field is added.
	 */
	protected Map<String,String> nameValueMap;
	
	public NEInfo() {}
	
	public NEInfo(String type, String start, String end, String status) {
		this.type = type;
		this.start = start;
		this.end = end;
		this.status = status;
	}
	
	public NEInfo(NEInfo other) {
		this.type = other.type;
		this.start = other.start;
		this.end = other.end;
		this.status = other.status;
		this.termStart = other.termStart;
		this.termEnd = other.termEnd;
		this.confidence = other.confidence;
		// Builds a new map, so addField on the copy does not affect the original; the keys and
		// values themselves are shared.
		if (other.nameValueMap != null) {
			nameValueMap = new HashMap<String,String>(11);
			for (String name : other.nameValueMap.keySet()) {
				nameValueMap.put(name, other.nameValueMap.get(name));
			}
		}
	}
	
	public int getStartIdx() {
		return NumberUtils.getInt(start);
	}
	
	public int getEndIdx() {
		return NumberUtils.getInt(end);
	}
	
	/**
	 * Creates the map lazily; adding an existing name replaces its value.
	 */
	public void addField(String name, String value) {
		if (nameValueMap == null)
			nameValueMap = new HashMap<String,String>(7);
		nameValueMap.put(name,value);
	}
	
	/**
	 * Returns null both when no fields exist and when the name is absent.
	 */
	public String getFieldValue(String name) {
		if (nameValueMap == null)
			return null;
		return nameValueMap.get(name);
	}
	
	public static NEInfo fromXML(Element el) {
		NEInfo ni = new NEInfo();
		ni.type = el.getAttributeValue("type");
		// start and end stay null when their attributes are absent.
		if (el.getAttribute("start") != null)
			ni.start = el.getAttributeValue("start");
		if (el.getAttribute("end") != null)
			ni.end = el.getAttributeValue("end");
		ni.status = el.getAttributeValue("status");
		if (el.getAttribute("termStart") != null)
			ni.termStart = NumberUtils.getInt(el.getAttributeValue("termStart"));
		if (el.getAttribute("termEnd") != null)
			ni.termEnd = NumberUtils.getInt(el.getAttributeValue("termEnd"));
		if (el.getAttribute("confidence") != null)
			ni.confidence = NumberUtils.getDouble(el.getAttributeValue("confidence"));
		// Every attribute outside the seven known names goes into the map. For example, an element
		// with type, start, end, status and source="x" yields a map of {source=x}.
		for (Attribute attr : el.getAttributes()) {
			String attrName = attr.getName();
			if (!attrName.equals("type") && 
				!attrName.equals("end") && 
				!attrName.equals("start") && 
				!attrName.equals("status") &&
				!attrName.equals("termStart") &&
				!attrName.equals("termEnd") &&
				!attrName.equals("confidence")) {
				if (ni.nameValueMap == null)
					ni.nameValueMap = new HashMap<String,String>(7);
				ni.nameValueMap.put(attrName, attr.getValue());
			}
		}
		
		return ni;
	}
	
	public Element toXML() {
		Element el = new Element("ne");
		if (start != null)
			el.setAttribute("start", start);
		if (end != null)
			el.setAttribute("end", end);
		if (termStart >= 0)
			el.setAttribute("termStart", String.valueOf(termStart));
		if (termEnd >= 0)
			el.setAttribute("termEnd", String.valueOf(termEnd));
		// A confidence of 0.0 is written, because the test is >= 0.
		if (confidence >= 0.0)
			el.setAttribute("confidence", String.valueOf(confidence));
		// type and status are set unconditionally, unlike the optional fields above.
		el.setAttribute("type", type);
		el.setAttribute("status", status);
		
		if (nameValueMap != null) {
			// Sorting the names gives the same attribute order on each call, whatever the HashMap
			// iteration order; entries with a null name or null value are skipped.
			List<String> names = new ArrayList<String>(nameValueMap.keySet());
			Collections.sort(names);
			for (String name : names) {
				if (name != null && (nameValueMap.get(name)!=null))
					el.setAttribute(name, nameValueMap.get(name));
			}
		}
		
		return el;
	}
	
	public void toDB(Connection con, int siId) throws SQLException {
		PreparedStatement pst = null;
		try {
			// Confidence, term offsets and extra fields are not stored; only these five columns
			// are.
			pst = con.prepareStatement("insert into named_entity (si_id, type, start, end, status) values(?,?,?,?,?)");
			pst.setInt(1, siId);
			pst.setString(2, getType());
			pst.setInt(3, getStartIdx());
			pst.setInt(4, getEndIdx());
			pst.setString(5, getStatus());
			
			pst.executeUpdate();
		} finally {
			GenUtils.close(pst);
		}
	}
	
	public double getConfidence() {
		return confidence;
	}

	public void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	public String getType() {
		return type;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getStatus() {
		return status;
	}
	
	public String extractNE(String sentence) {
		int startIdx = NumberUtils.getInt(start);
		int endIdx = NumberUtils.getInt(end);
		int len = sentence.length();
		// Prints diagnostics only. substring still runs afterwards, so an offset beyond the length
		// throws StringIndexOutOfBoundsException after the printout.
		if (startIdx >= len || endIdx >= len) {
			System.out.println(sentence);
			System.out.println(this);
			System.out.println("====================");
		}
		return sentence.substring(startIdx, endIdx);
	}
	
	public String extractNELenient(String sentence) {
		int startIdx = NumberUtils.getInt(start);
		int endIdx = NumberUtils.getInt(end);
		int len = sentence.length();
		// Only the end is clamped. For a sentence of length 10 and an end of 14, the end becomes
		// 10; the start is used as given.
		if (endIdx > len)
			endIdx = len;
		return sentence.substring(startIdx, endIdx);
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(80);
		buf.append("NEInfo::[");
		buf.append("type=").append(type);
		
		if (start != null)
			buf.append(",start=").append(start);
		if (end != null) 
			buf.append(",end=").append(end);
		if (termStart >= 0)
			buf.append(",termStart=").append(termStart);
		if (termEnd >= 0)
			buf.append(",termEnd=").append(termEnd);
		if (confidence >= 0.0)
			buf.append(",confidence=").append(confidence);
		
		if (nameValueMap != null) {
			// Iterates in HashMap order, unsorted, unlike toXML.
			for (String name : nameValueMap.keySet()) {
				buf.append(",").append(name).append('=').append(nameValueMap.get(name));
			}
		}
		
		buf.append(']');
		return buf.toString();
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals, so equal objects hash alike; status, confidence,
		// term offsets and extra fields play no part.
		result = prime * result + ((end == null) ? 0 : end.hashCode());
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Compares exact classes, so an instance of a subclass never equals an NEInfo.
		if (getClass() != obj.getClass()) return false;
		NEInfo other = (NEInfo) obj;
		if (end == null) {
			if (other.end != null) return false;
		}
		else if (!end.equals(other.end)) return false;
		if (start == null) {
			if (other.start != null) return false;
		}
		else if (!start.equals(other.start)) return false;
		if (type == null) {
			if (other.type != null) return false;
		}
		else if (!type.equals(other.type)) return false;
		return true;
	}

	public int getTermStart() {
		return termStart;
	}

	public void setTermStart(int termStart) {
		this.termStart = termStart;
	}

	public int getTermEnd() {
		return termEnd;
	}

	public void setTermEnd(int termEnd) {
		this.termEnd = termEnd;
	}
}
