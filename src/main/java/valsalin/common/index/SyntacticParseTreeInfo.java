/*
 * Wraps a root PTNodeInfo and converts it to and from an spt element whose node child holds that
 * root.
 */
package valsalin.common.index;

import org.jdom2.Element;

public class SyntacticParseTreeInfo {

	protected PTNodeInfo rootNode;

	public SyntacticParseTreeInfo(PTNodeInfo rootNode) {
		this.rootNode = rootNode;
	}

	public PTNodeInfo getRootNode() {
		return rootNode;
	}
	
	public Element toXml() {
		Element el = new Element("spt");
		el.addContent(rootNode.toXml());
		return el;
	}
	
	public static SyntacticParseTreeInfo fromXml(Element el) {
		// getChild returns the first node child; any others are ignored.
		Element child = el.getChild("node");
		PTNodeInfo ni = PTNodeInfo.fromXml(child);
		return new SyntacticParseTreeInfo(ni);
		
	}
}
