package valsalin.common.index;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Comment;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import valsalin.common.CharSetEncoding;
import valsalin.util.GenUtils;

/**
 * The documents of an index file: the "file" element under the root element.
 */
public class FileInfo {
	protected List<DocumentInfo> diList = new ArrayList<DocumentInfo>();

	/**
	 * Without loadSentences the documents are read with empty sentence lists.
	 */
	public FileInfo(Element fileEl, boolean loadSentences) {
		for (Element del : fileEl.getChildren("document")) {
			diList.add(new DocumentInfo(del, loadSentences));
		}
	}

	public FileInfo(String indexXmlFile) throws Exception {
		this(GenUtils.loadXML(indexXmlFile).getChild("file"), true);
	}

	public List<DocumentInfo> getDiList() {
		return diList;
	}

	/**
	 * Writes an "index" root holding the "file" element, after the comment. Texts that are not
	 * all white space are written exactly.
	 */
	public void saveAsXML(String file, Comment comment, CharSetEncoding enc) throws IOException {
		Element fileEl = new Element("file");
		for (DocumentInfo di : diList) {
			fileEl.addContent(di.toXML());
		}
		Document doc = new Document();
		if (comment != null) {
			doc.addContent(comment);
		}
		doc.addContent(new Element("index").addContent(fileEl));
		Format format = Format.getPrettyFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE)
				.setEncoding(enc == CharSetEncoding.LATIN1 ? "ISO-8859-1" : "UTF-8");
		try (OutputStream out = new FileOutputStream(file)) {
			new XMLOutputter(format).output(doc, out);
		}
	}
}
