package valsalin.common.index;

import org.jdom2.Element;

/**
 * A node of a syntactic parse tree ("node" element), kept as read and written back unchanged.
 */
public class PTNodeInfo {
	protected Element el;

	protected PTNodeInfo(Element el) {
		this.el = el.clone();
	}

	public static PTNodeInfo fromXml(Element el) {
		return new PTNodeInfo(el);
	}

	public Element toXml() {
		return el.clone();
	}
}
