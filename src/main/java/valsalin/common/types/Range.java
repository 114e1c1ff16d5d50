package valsalin.common.types;

/**
 * A span of character offsets, end exclusive.
 */
public class Range {
	protected int startIdx;
	protected int endIdx;

	public Range(int startIdx, int endIdx) {
		this.startIdx = startIdx;
		this.endIdx = endIdx;
	}

	public int getStartIdx() {
		return startIdx;
	}

	public int getEndIdx() {
		return endIdx;
	}
}
