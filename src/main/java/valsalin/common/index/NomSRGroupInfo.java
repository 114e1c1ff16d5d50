/*
 * Groups a nominal with its arguments and optional notes. Per the field comment, the nominal's
 * terminal offsets are relative to the sentence. toXML writes a nom-srg element holding one arg
 * child per argument in list order, followed by a notes child only when notes are set. fromXML
 * rebuilds the group through the same element names, trimming the notes text. Arguments are added
 * one at a time through add, and getArgList returns the live list.
 */
package valsalin.common.index;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

import valsalin.util.NumberUtils;

public class NomSRGroupInfo implements Serializable {
	
	private static final long serialVersionUID = 1L; 
	
	// a nominal is a nominalized verb or noun/noun phrase describing an occurrence/event/plan/regulation
	protected String nominal;
	
	// offsets relative to the sentence
	protected int terminalStartIdx;
	protected int terminalEndIdx;
	
	/**
	 * Kept in the order add was called; getArgList exposes this same list.
	 */
	protected List<NomArgInfo> argList;
	
	protected String notes;
	
	/**
	 * Leaves nominal null and both offsets at 0 until they are set some other way.
	 */
	public NomSRGroupInfo() {
		argList = new ArrayList<NomArgInfo>(1);
	}
	
	public NomSRGroupInfo(String nominal, int terminalStartIdx, int terminalEndIdx) {
		argList = new ArrayList<NomArgInfo>(1);
		this.nominal = nominal;
		this.terminalStartIdx = terminalStartIdx;
		this.terminalEndIdx = terminalEndIdx;
	}
	
	public void add(NomArgInfo nai) {
		argList.add(nai);
	}

	public String getNominal() {
		return nominal;
	}

	public List<NomArgInfo> getArgList() {
		return argList;
	}

	public Element toXML() {
		Element el = new Element("nom-srg");
		el.setAttribute("nominal", nominal);
		el.setAttribute("tstart", String.valueOf(terminalStartIdx));
		el.setAttribute("tend",String.valueOf(terminalEndIdx));
		for (NomArgInfo nai : argList) {
			el.addContent(nai.toXML());
		}
		// With no notes the element is omitted, and fromXML then leaves notes null.
		if (notes != null) {
			Element ne = new Element("notes");
			ne.setText(notes);
			el.addContent(ne);
		}
		return el;
	}
	
	public static NomSRGroupInfo fromXML(Element el) {
		String nominal = el.getAttributeValue("nominal");
		int startIdx = NumberUtils.getInt(el.getAttributeValue("tstart"));
		int endIdx = NumberUtils.getInt(el.getAttributeValue("tend"));
		
		NomSRGroupInfo nsrgi = new NomSRGroupInfo(nominal, startIdx, endIdx);
		for (Element ce : el.getChildren("arg")) {
			nsrgi.add(NomArgInfo.fromXML(ce));
		}
		Element ne = el.getChild("notes");
		if (ne != null) {
			// getTextTrim drops surrounding whitespace, so notes set as "  a b  " read back as "a
			// b".
			nsrgi.setNotes(ne.getTextTrim());
		}
		return nsrgi;
	}

	public int getTerminalStartIdx() {
		return terminalStartIdx;
	}

	public int getTerminalEndIdx() {
		return terminalEndIdx;
	}
	
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
