/*
 * Walks documents and their sentences in order, exposing the current document.
 */
package valsalin.common.index;

public interface IndexXmlIterable {
	public boolean hasNextDI();
	public boolean hasNextSI();
	public DocumentInfo nextDI();
	public SentenceInfo nextSI();
	public DocumentInfo getCurrentDocument();
}
