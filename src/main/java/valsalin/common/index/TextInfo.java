package valsalin.common.index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jdom2.Element;

import valsalin.util.GenUtils;
import valsalin.util.NumberUtils;

/**
 * The text of a sentence, or its parse, with the sentence index. The text is kept exactly, since
 * entity offsets index into it.
 */
public class TextInfo {
	int idx = -1;
	protected String text;

	public TextInfo(int idx, String text) {
		this.idx = idx;
		this.text = text;
	}

	public TextInfo(TextInfo other) {
		this(other.idx, other.text);
	}

	public static TextInfo fromXML(Element el) {
		String idxStr = el.getAttributeValue("idx");
		return new TextInfo(idxStr != null ? NumberUtils.getInt(idxStr) : -1, el.getText());
	}

	public Element toXML() {
		return toXML("text");
	}

	public Element toXML(String elemName) {
		Element el = new Element(elemName);
		if (idx != -1) {
			el.setAttribute("idx", String.valueOf(idx));
		}
		el.setText(text);
		return el;
	}

	/**
	 * type tells the sentence's text ("text") from its parse ("pt").
	 */
	public void toDB(Connection con, int siId, String type) throws SQLException {
		PreparedStatement pst = null;
		try {
			pst = con.prepareStatement("insert into text_info (si_id, type, idx, text) values(?,?,?,?)");
			pst.setInt(1, siId);
			pst.setString(2, type);
			pst.setInt(3, idx);
			pst.setString(4, text);
			pst.executeUpdate();
		} finally {
			GenUtils.close(pst);
		}
	}

	public String getText() {
		return text;
	}

	public int getIdx() {
		return idx;
	}
}
