package valsalin.common.index;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

import valsalin.util.NumberUtils;

/**
 * A document of an index file: a "document" element with the attributes idx and PMID, holding
 * its "sentence" elements.
 */
public class DocumentInfo {
	protected int idx;
	protected String pmid;
	protected List<SentenceInfo> siList = new ArrayList<SentenceInfo>();

	/**
	 * Without loadSentences the document is read with an empty sentence list.
	 */
	public DocumentInfo(Element el, boolean loadSentences) {
		idx = NumberUtils.getInt(el.getAttributeValue("idx"));
		pmid = el.getAttributeValue("PMID");
		if (loadSentences) {
			for (Element sel : el.getChildren("sentence")) {
				SentenceInfo si = SentenceInfo.fromXML(sel);
				si.docIdx = idx;
				siList.add(si);
			}
		}
	}

	public Element toXML() {
		Element el = new Element("document");
		el.setAttribute("idx", String.valueOf(idx));
		if (pmid != null) {
			el.setAttribute("PMID", pmid);
		}
		for (SentenceInfo si : siList) {
			el.addContent(si.toXML());
		}
		return el;
	}

	public List<SentenceInfo> getSiList() {
		return siList;
	}

	public String getPMID() {
		return pmid;
	}
}
