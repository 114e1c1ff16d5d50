package valsalin.common.types;

/**
 * A named entity of a NERSentence: its span (end exclusive), type, source and text, which the
 * sentence sets when the entity is added to it.
 */
public class NamedEntity {
	protected int startIdx;
	protected int endIdx;
	protected String type;
	protected String source;
	protected String entity;

	public NamedEntity(int startIdx, int endIdx, String type, String source) {
		this.startIdx = startIdx;
		this.endIdx = endIdx;
		this.type = type;
		this.source = source;
	}

	public int getStartIdx() {
		return startIdx;
	}

	public int getEndIdx() {
		return endIdx;
	}

	public String getType() {
		return type;
	}

	public String getEntity() {
		return entity;
	}

	public String toString() {
		return "NamedEntity::[" + entity + "," + type + "," + startIdx + "," + endIdx + "," + source + "]";
	}
}
