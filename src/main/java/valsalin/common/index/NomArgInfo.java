/*
 * Records one argument of a nominal: its name, its text, terminal start and end indices, and
 * foreground and background colours. toXML writes an arg element with the short attribute names
 * tstart, tend, fg and bg, and fromXML reads the same names back into a new instance. No setters
 * are declared, so the constructor fixes every value.
 */
package valsalin.common.index;

import java.io.Serializable;

import org.jdom2.Element;

import valsalin.util.NumberUtils;

public class NomArgInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	protected int terminalStartIdx;
	protected int terminalEndIdx;
	protected String fgColor;
	protected String bgColor;
	protected String text;
	protected String argName;
	
	public NomArgInfo(String argName, String text, int terminalStartIdx, int terminalEndIdx, 
			String fgColor, String bgColor) {
		this.argName = argName;
		this.text = text;
		this.terminalStartIdx = terminalStartIdx;
		this.terminalEndIdx = terminalEndIdx;
		this.fgColor = fgColor;
		this.bgColor = bgColor;
	}
	
	public Element toXML() {
		Element el = new Element("arg");
		
		el.setAttribute("name", argName);
		el.setAttribute("text", text);
		// Indices are written as decimal strings and parsed back with NumberUtils.getInt in
		// fromXML.
		el.setAttribute("tstart",String.valueOf(terminalStartIdx));
		el.setAttribute("tend", String.valueOf(terminalEndIdx));
		el.setAttribute("fg",fgColor);
		el.setAttribute("bg",bgColor);
		return el;
	}
	
	public static NomArgInfo fromXML(Element el) {
		// These attribute names must match the ones written by toXML.
		String name = el.getAttributeValue("name");
		String text = el.getAttributeValue("text");
		int terminalStartIdx = NumberUtils.getInt(el.getAttributeValue("tstart"));
		int terminalEndIdx = NumberUtils.getInt(el.getAttributeValue("tend"));
		String fg = el.getAttributeValue("fg");
		String bg = el.getAttributeValue("bg");
		
		return new NomArgInfo(name, text, terminalStartIdx, terminalEndIdx, fg, bg);
	}
	
	public int getTerminalStartIdx() {
		return terminalStartIdx;
	}

	public int getTerminalEndIdx() {
		return terminalEndIdx;
	}

	public String getFgColor() {
		return fgColor;
	}

	public String getBgColor() {
		return bgColor;
	}

	public String getText() {
		return text;
	}

	public String getArgName() {
		return argName;
	}
	
	/**
	 * The colours are left out of the string form.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder(128);
		sb.append("NomArgInfo::[");
		sb.append("arg:").append(argName);
		sb.append(",text:").append(text);
		sb.append(",tstart:").append(terminalStartIdx);
		sb.append(",tend:").append(terminalEndIdx);
		sb.append(']');
		return sb.toString();
	}
}
