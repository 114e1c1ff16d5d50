package valsalin.common.types;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A sentence with its named entities.
 */
public class NERSentence {
	protected String sentence;
	protected List<NamedEntity> neList = new ArrayList<NamedEntity>();

	public NERSentence(String sentence) {
		this.sentence = sentence;
	}

	public String getSentence() {
		return sentence;
	}

	public List<NamedEntity> getNeList() {
		return neList;
	}

	/** Orders the entities by start offset. */
	public void orderNamedEntities() {
		neList.sort(Comparator.comparingInt(NamedEntity::getStartIdx));
	}

	/** Adds the entity and sets its text from this sentence. */
	public void addNamedEntity(NamedEntity ne) {
		ne.entity = sentence.substring(ne.startIdx, ne.endIdx);
		neList.add(ne);
	}

	public void removeNE(NamedEntity ne) {
		neList.remove(ne);
	}

	public boolean hasEntityOfType(String neType) {
		for (NamedEntity ne : neList) {
			if (ne.getType().equals(neType)) {
				return true;
			}
		}
		return false;
	}
}
