package valsalin.ner.editor;

/**
 * An entry of the sentence list: the sentence text, shown in the list, and the sentence's index.
 */
public class SentenceLocInfo {
	protected String text;
	protected int idx;

	public SentenceLocInfo(String text, int idx) {
		this.text = text;
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}

	public String toString() {
		return text;
	}
}
