package valsalin.common.index;

import org.jdom2.Element;

/**
 * A predicate-argument label ("pasLabel" element), kept as read and written back unchanged.
 */
public class PASLabelInfo {
	protected Element el;

	protected PASLabelInfo(Element el) {
		this.el = el.clone();
	}

	public static PASLabelInfo fromXML(Element el) {
		return new PASLabelInfo(el);
	}

	public Element toXML() {
		return el.clone();
	}
}
