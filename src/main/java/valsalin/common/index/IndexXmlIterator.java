package valsalin.common.index;

import valsalin.util.FileUtils;

/**
 * Cursor over a FileInfo. An index of -1 means iteration has not started; curDI stays null until
 * the first document is taken.
 */
public class IndexXmlIterator implements IndexXmlIterable {
	
	protected FileInfo fi;
	protected int curDIIdx = -1;
	protected int curSIIdx = -1;
	protected DocumentInfo curDI = null;
	protected SentenceInfo curSI = null;
	
	public IndexXmlIterator(String indexXmlFile) throws Exception {
		indexXmlFile = FileUtils.adjustPath(indexXmlFile);
		fi = new FileInfo(indexXmlFile);
	}
	
	public IndexXmlIterator(FileInfo fi) {
		this.fi = fi;
	}
	
	public boolean hasNextDI() {
		// Only documents with sentences count, as nextDI skips the others.
		for (int idx = curDIIdx+1; idx < fi.getDiList().size(); idx++) {
			if (!fi.getDiList().get(idx).getSiList().isEmpty())
				return true;
		}
		return false;
	}

	public boolean hasNextSI() {
		if (curDI == null) {
			return hasNextDI();
		}
		// After the current document is used up, the next sentence is in the next document that
		// has sentences.
		int len = curDI.getSiList().size();
		if (len <= curSIIdx+1) {
			return hasNextDI();
		}
		return true;
	}

	/**
	 * Documents without sentences are skipped. Past the last document with sentences this throws
	 * IndexOutOfBoundsException; check hasNextDI() first.
	 */
	public DocumentInfo nextDI() {
		do {
			curDIIdx++;
			curDI = fi.getDiList().get(curDIIdx);
		} while (curDI.getSiList().isEmpty());
		return curDI;
	}
	
	public SentenceInfo nextSI() {
		curSI = null;
		// The first call also moves to the first document.
		if (curDI == null) {
			nextDI();
			curSIIdx = 0;
			curSI = curDI.getSiList().get(curSIIdx);
		}
		else {
			curSIIdx++;
			if (curDI.getSiList().size() <= curSIIdx) {
				if (hasNextDI()) {
					nextDI();
					curSIIdx = 0;
					curSI = curDI.getSiList().get(curSIIdx);
				}
				// else let's keep curSI = null;
			}
			else {
				curSI = curDI.getSiList().get(curSIIdx);
			}
		}
		// Null once the last sentence of the last document has been returned.
		return curSI;
	}
	
	public DocumentInfo getCurrentDocument() {
		return curDI;
	}
}
