package valsalin.common.index;

import org.jdom2.Element;

/**
 * The dependency tree of a sentence ("dep-tree" element), kept as read and written back unchanged.
 */
public class DependencyTreeInfo {
	protected Element el;

	protected DependencyTreeInfo(Element el) {
		this.el = el.clone();
	}

	public DependencyTreeInfo(DependencyTreeInfo other) {
		this(other.el);
	}

	public static DependencyTreeInfo fromXml(Element el) {
		return new DependencyTreeInfo(el);
	}

	public Element toXML() {
		return el.clone();
	}
}
