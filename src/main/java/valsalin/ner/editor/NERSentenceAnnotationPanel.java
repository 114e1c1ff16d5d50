/*
 * Shows one sentence in a Swing panel with its named entities highlighted, one colored style per
 * entity type, above a legend of those types and a button that opens the PubMed page of the
 * sentence's document. It accepts either an NERSentence (NamedEntity spans) or a SentenceInfo
 * (NEInfo items with string offsets and a status), and each set or edit call rebuilds both the
 * sentence document and the legend. Adding an entity is a two-step transaction: addNewNE arms
 * curNE, and the next text selection in the sentence pane reaches caretUpdate. caretUpdate queues
 * a CaretSelectionHandler, which turns the selection into a new entity, re-renders, and on the
 * SentenceInfo path fires a "newNE" property change. The styleNames list is shared by both
 * documents and is refilled on every style rebuild.
 */
package valsalin.ner.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import valsalin.common.index.NEInfo;
import valsalin.common.index.SentenceInfo;
import valsalin.common.types.NERSentence;
import valsalin.common.types.NamedEntity;
import valsalin.util.NumberUtils;
import valsalin.util.StringUtils;

public class NERSentenceAnnotationPanel extends JPanel implements CaretListener,
		ActionListener {
	private static final long serialVersionUID = 2834539873147979832L;

	protected JTextPane legendPane;
	protected JPanel controlPanel;
	protected JButton showURLButton;

	protected JTextPane sentencePane;
	/**
	 * Names of the styles most recently registered by addStyles2Document4Sentence; the next
	 * rebuild of either pane removes these names from its document first.
	 */
	protected List<String> styleNames = new ArrayList<String>(5);

	/**
	 * Zero-based; the legend title shows it plus one.
	 */
	protected int curSentenceIdx = -1;
	protected NERSentence curNS = null;
	protected SentenceInfo curSI = null;
	/**
	 * Entity awaiting a text selection; null when no add is in progress, and reset to null once
	 * the add completes.
	 */
	protected MutableNE curNE = null;
	protected String opType = null;
	protected boolean snap2Boundaries = true;
	/**
	 * Maps each SentenceInfo to a document identifier, used for the legend title and the PubMed
	 * URL.
	 */
	protected Map<SentenceInfo, String> si2DocIdentifierMap;

	protected PropertyChangeSupport pcs;

	/**
	 * Null when the current sentence has no identifier, in which case the button does nothing.
	 */
	protected String pubmedURL;

	public NERSentenceAnnotationPanel() {
		this(200, 14);
	}

	/**
	 * The height sets the scroll pane's preferred height, with the width fixed at 500. Registering
	 * this panel as caret listener is what lets text selections create entities.
	 */
	public NERSentenceAnnotationPanel(int height, int fontSize) {
		super();

		setLayout(new BorderLayout(5, 5));

		sentencePane = new JTextPane();
		sentencePane.setEditable(false);
		sentencePane.setFont(new Font("Sans-Serif", Font.PLAIN, fontSize));
		sentencePane.addCaretListener(this);

		JScrollPane sp = new JScrollPane(sentencePane);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setPreferredSize(new Dimension(500, height));
		sp.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("NER Annotation"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		add(sp, BorderLayout.CENTER);

		controlPanel = new JPanel(new BorderLayout(5, 5));
		showURLButton = new JButton("Go to paper");
		showURLButton.addActionListener(this);
		controlPanel.add(showURLButton, BorderLayout.EAST);

		legendPane = new JTextPane();
		legendPane.setEditable(false);
		legendPane.setFont(new Font("Sans-Serif", Font.PLAIN, fontSize));
		legendPane.setBorder(BorderFactory.createTitledBorder("Legend"));
		controlPanel.add(legendPane, BorderLayout.CENTER);

		add(controlPanel, BorderLayout.SOUTH);

		pcs = new PropertyChangeSupport(this);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	/**
	 * curNS is assigned only after rendering, so a failure in prepareAnnotatedSentence leaves the
	 * previous sentence as the edit target.
	 */
	public void setNewSentence(NERSentence ns, int curSentenceIdx)
			throws Exception {
		this.curSentenceIdx = curSentenceIdx;
		prepareAnnotatedSentence(ns);

		prepareLegend(ns.getNeList());

		curNS = ns;
	}

	/**
	 * curSI must be set before prepareLegend4Sentence, because the legend title and PubMed URL
	 * look curSI up in si2DocIdentifierMap. This legend lists every type, including entities whose
	 * status is "incorrect".
	 */
	public void setNewSentenceInfo(SentenceInfo si, int curSentenceIdx)
			throws Exception {
		this.curSentenceIdx = curSentenceIdx;
		prepareAnnotatedSentenceInfo(si);

		List<String> neTypes = new ArrayList<String>(10);
		if (si.getNeList() != null) {
			for (NEInfo nei : si.getNeList()) {
				neTypes.add(nei.getType());
			}
		}

		curSI = si;
		prepareLegend4Sentence(neTypes);
	}

	public void setSi2DocIdentifierMap(
			Map<SentenceInfo, String> si2DocIdentifierMap) {
		this.si2DocIdentifierMap = si2DocIdentifierMap;
	}

	/**
	 * Compares every ordered pair of entities and returns one OverlapInfo for each entity that
	 * contains at least one other. Example: spans [0,10) and [2,5) give a single OverlapInfo for
	 * [0,10) holding [2,5). A null list gives an empty result.
	 */
	public static List<OverlapInfo> getOverlappingInfos(List<NEInfo> neList) {
		if (neList == null)
			return new ArrayList<OverlapInfo>(0);

		List<OverlapInfo> oiList = new ArrayList<OverlapInfo>(1);
		int len = neList.size();
		for (int i = 0; i < len; i++) {
			NEInfo ne = neList.get(i);
			OverlapInfo oi = null;
			for (int j = 0; j < len; j++) {
				if (j != i) {
					NEInfo otherNE = neList.get(j);
					if (contains(ne, otherNE)) {
						if (oi == null)
							oi = new OverlapInfo(ne);

						oi.containedList.add(otherNE);
					}
				}
			}

			if (oi != null)
				oiList.add(oi);
		}

		return oiList;
	}

	/**
	 * Both bounds are inclusive, so two entities with identical spans each contain the other.
	 */
	public static boolean contains(NEInfo ref, NEInfo other) {
		return ref.getStartIdx() <= other.getStartIdx()
				&& ref.getEndIdx() >= other.getEndIdx();
	}

	/**
	 * Any failure, including a malformed URL, is only printed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.showURLButton && pubmedURL != null) {
			try {
				URL url = new URL(this.pubmedURL);
				openWebpage(url);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Pairs a containing entity with the entities that lie inside its span.
	 */
	public static class OverlapInfo {
		NEInfo ne;
		List<NEInfo> containedList = new ArrayList<NEInfo>(1);

		public OverlapInfo(NEInfo ne) {
			this.ne = ne;
		}

		public NEInfo getNe() {
			return ne;
		}

		public List<NEInfo> getContainedList() {
			return containedList;
		}
	}

	/**
	 * Builds the text by walking the ordered entities and appending, in sequence, the gap before
	 * each entity in style "D" and then the entity text in its type's style. lastOffset is the end
	 * of the last emitted entity. Example: "aspirin reduces pain" with [0,7) and [16,20) emits "",
	 * "aspirin", " reduces ", "pain", and no tail because lastOffset reaches 20.
	 */
	public void prepareAnnotatedSentence(NERSentence ns) throws Exception {
		StyledDocument doc = sentencePane.getStyledDocument();

		// clean up styles
		for (String styleName : styleNames)
			doc.removeStyle(styleName);

		// set new styles
		ns.orderNamedEntities();
		List<NamedEntity> neList = ns.getNeList();
		addStyles2Document(doc, neList);

		// remove old text
		doc.remove(0, doc.getLength());

		// create new one
		boolean first = true;
		int lastOffset = -1;
		String sentence = ns.getSentence();
		if (neList != null) {
			for (NamedEntity ne : neList) {
				if (first) {
					doc.insertString(doc.getLength(),
							sentence.substring(0, ne.getStartIdx()),
							doc.getStyle("D"));
					first = false;
				} else {
					// possible mistake in annotations
					if (lastOffset < 0 || ne.getStartIdx() < 0
							|| lastOffset > ne.getStartIdx()) {
						System.out.println(">> " + ne + " lastOffset:"
								+ lastOffset);
					}

					if (ne.getStartIdx() > lastOffset) {
						doc.insertString(
								doc.getLength(),
								sentence.substring(lastOffset, ne.getStartIdx()),
								doc.getStyle("D"));
					}
				}

				// An entity starting at or before the end of the previous one overlaps it and is
				// skipped, leaving lastOffset unchanged.
				if (ne.getStartIdx() > lastOffset) { // some annotations are
														// improper
					doc.insertString(doc.getLength(),
							sentence.substring(ne.getStartIdx(), ne.getEndIdx()),
							doc.getStyle(ne.getType()));
					lastOffset = ne.getEndIdx();
				}
			}
		}
		// When no entity was emitted, lastOffset is still -1 and the whole sentence is written
		// from offset 0.
		if (lastOffset < sentence.length()) {
			int startOffset = lastOffset >= 0 ? lastOffset : 0;
			doc.insertString(doc.getLength(),
					sentence.substring(startOffset), doc.getStyle("D"));
		}
	}

	/**
	 * Same rendering as prepareAnnotatedSentence, with filtering first. Any entity that contains
	 * another is dropped so that the inner entity shows; identical spans drop each other. Entities
	 * marked "incorrect" are also dropped. Styles are still made for every type gathered before
	 * filtering.
	 */
	public void prepareAnnotatedSentenceInfo(SentenceInfo si) throws Exception {
		StyledDocument doc = sentencePane.getStyledDocument();

		// clean up styles
		for (String styleName : styleNames)
			doc.removeStyle(styleName);

		// set new styles
		si.orderNamedEntities();
		List<NEInfo> neList = si.getNeList();
		List<String> neTypes = new ArrayList<String>(10);
		if (neList != null) {
			for (NEInfo nei : neList) {
				neTypes.add(nei.getType());
			}
			// Works on a copy so that removeAll and iterator removal do not modify the
			// SentenceInfo's own list.
			neList = new ArrayList<NEInfo>(si.getNeList());
		}

		List<OverlapInfo> oiList = getOverlappingInfos(neList);
		if (!oiList.isEmpty()) {
			List<NEInfo> overlapList = new ArrayList<NEInfo>(oiList.size());
			for (OverlapInfo oi : oiList) {
				overlapList.add(oi.getNe());
			}

			if (neList != null) {
				neList.removeAll(overlapList);
			}
		}

		// filter out bad NEs
		if (neList != null) {
			Iterator<NEInfo> it = neList.iterator();
			while (it.hasNext()) {
				NEInfo ne = it.next();
				if (ne.getStatus() != null
						&& ne.getStatus().equals("incorrect"))
					it.remove();
			}
		}

		addStyles2Document4Sentence(doc, neTypes);

		// remove old text
		doc.remove(0, doc.getLength());

		// create new one
		boolean first = true;
		int lastOffset = -1;
		String sentence = si.getText().getText();
		if (neList != null) {
			for (NEInfo nei : neList) {
				// Offsets are clamped before use. Example: with sentence length 20, start 25 and
				// end 30 become end 20 and start 19, showing one character.
				int startIdx = NumberUtils.getInt(nei.getStart());
				int endIdx = NumberUtils.getInt(nei.getEnd());
				if (endIdx > sentence.length()) {
					System.err.println("Bad NE endIdx!:" + nei);
					endIdx = Math.min(endIdx, sentence.length());
				}
				if (startIdx > endIdx) {
					System.err.println("Bad NE startIdx!:" + nei);
					startIdx = endIdx - 1;
				}

				if (first) {
					doc.insertString(doc.getLength(),
							sentence.substring(0, startIdx), doc.getStyle("D"));
					first = false;
				} else {
					// possible mistake in annotations
					if (lastOffset < 0 || startIdx < 0
							|| lastOffset > startIdx) {
						System.out.println(">> " + nei + " lastOffset:"
								+ lastOffset);
					}

					if (startIdx > lastOffset) {
						doc.insertString(
								doc.getLength(),
								sentence.substring(lastOffset,
										startIdx),
								doc.getStyle("D"));
					}
				}

				if (startIdx > lastOffset) { // some annotations are improper
					doc.insertString(doc.getLength(),
							sentence.substring(startIdx, endIdx),
							doc.getStyle(nei.getType()));
					lastOffset = endIdx;
				}
			}
		}
		if (lastOffset < sentence.length()) {
			int startOffset = lastOffset >= 0 ? lastOffset : 0;
			doc.insertString(doc.getLength(),
					sentence.substring(startOffset), doc.getStyle("D"));
		}
	}

	protected void addStyles2Document(StyledDocument doc,
			List<NamedEntity> neList) {
		List<String> neTypes = new ArrayList<String>(10);
		if (neList != null) {
			for (NamedEntity ne : neList) {
				neTypes.add(ne.getType());
			}
		}

		addStyles2Document4Sentence(doc, neTypes);
	}

	/**
	 * Clears styleNames, derives "D" from the default style, then derives one style from "D" per
	 * distinct type, with ColorMap colors where present.
	 */
	protected void addStyles2Document4Sentence(StyledDocument doc,
			List<String> neTypes) {
		styleNames.clear();
		Style def = StyleContext.getDefaultStyleContext()
				.getStyle(StyleContext.DEFAULT_STYLE);

		Style regular = doc.addStyle("D", def); // default style
		styleNames.add("D");

		if (neTypes == null)
			return;

		for (String type : neTypes) {
			Color fgColor = ColorMap.getColor(type);
			Color bgColor = ColorMap.getBgColor(type);
			// A missing color entry is only logged, and the type keeps the default color.
			if (fgColor == null || bgColor == null) {
				System.out.println("No color map entry for NE type:" + type);
			}
			// Types repeat when several entities share one, so each style is created only once.
			if (!styleNames.contains(type)) {
				Style s = doc.addStyle(type, regular);
				styleNames.add(type);
				if (bgColor != null)
					StyleConstants.setBackground(s, bgColor);
				if (fgColor != null)
					StyleConstants.setForeground(s, fgColor);
			}
		}
	}

	protected void prepareLegend(List<NamedEntity> neList) throws Exception {
		List<String> neTypes = new ArrayList<String>(10);
		if (neList != null) {
			for (NamedEntity ne : neList) {
				neTypes.add(ne.getType());
			}
		}

		prepareLegend4Sentence(neTypes);
	}

	/**
	 * Unlike prepareLegend, leaves out the types of entities marked "incorrect".
	 */
	protected void prepareLegend4SI(List<NEInfo> neList) throws Exception {
		List<String> neTypes = new ArrayList<String>(10);
		if (neList != null) {
			for (NEInfo nei : neList) {
				if (nei.getStatus() == null
						|| !nei.getStatus().equals("incorrect"))
					neTypes.add(nei.getType());
			}
		}

		prepareLegend4Sentence(neTypes);
	}

	/**
	 * Writes a leading space, then each distinct type once in its own style, in first-seen order
	 * and separated by spaces. It also sets the border title and pubmedURL. Example: index 0 with
	 * identifier 123 gives the title "Legend - Named Entities for Sentence 1 (123)" and a PubMed
	 * URL ending in 123.
	 */
	protected void prepareLegend4Sentence(List<String> neTypes)
			throws Exception {
		StyledDocument doc = legendPane.getStyledDocument();

		// clean up styles
		for (String styleName : styleNames)
			doc.removeStyle(styleName);

		// set new styles
		addStyles2Document4Sentence(doc, neTypes);
		// remove old text
		doc.remove(0, doc.getLength());
		doc.insertString(doc.getLength(), " ", doc.getStyle("D"));

		Set<String> uniqSet = new HashSet<String>(7);

		// change title if necessary
		TitledBorder tb = (TitledBorder) legendPane.getBorder();
		if (this.curSI != null && si2DocIdentifierMap != null
				&& si2DocIdentifierMap.containsKey(curSI)) {
			tb.setTitle("Legend - Named Entities for Sentence "
					+ (curSentenceIdx + 1) + " ("
					+ si2DocIdentifierMap.get(curSI) + ")");

			pubmedURL = "http://www.ncbi.nlm.nih.gov/pubmed/"
					+ si2DocIdentifierMap.get(curSI);
		} else {
			tb.setTitle("Legend - Named Entities for Sentence "
					+ (curSentenceIdx + 1));

			pubmedURL = null;
		}
		if (neTypes != null) {
			for (String label : neTypes) {
				if (!uniqSet.contains(label)) {
					uniqSet.add(label);
					doc.insertString(doc.getLength(), label, doc.getStyle(label));
					doc.insertString(doc.getLength(), " ", doc.getStyle("D"));
				}
			}
		}
	}

	/**
	 * Nothing is added here; the entity is created when the user next selects text in the sentence
	 * pane.
	 */
	public void addNewNE(String type) {
		curNE = new MutableNE(type);
		opType = "add";
	}

	/**
	 * Requires curNS to be set; re-renders the text and legend after the removal.
	 */
	public void removeNE(NamedEntity ne2Remove) {
		curNS.removeNE(ne2Remove);
		try {
			prepareAnnotatedSentence(curNS);
			prepareLegend(curNS.getNeList());
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * The entity stays in the SentenceInfo but disappears from the text and legend because its
	 * status is now "incorrect".
	 */
	public void markNEInfoAsIncorrect(NEInfo ne2Remove) {
		ne2Remove.setStatus("incorrect");
		try {
			prepareAnnotatedSentenceInfo(curSI);
			prepareLegend4SI(curSI.getNeList());
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	public void removeNEInfo(NEInfo ne2Remove) {
		curSI.removeNE(ne2Remove);
		try {
			prepareAnnotatedSentenceInfo(curSI);
			prepareLegend4SI(curSI.getNeList());
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Ignored unless an add is pending and a sentence of either kind is loaded (&& binds tighter
	 * than ||). The work is deferred with invokeLater, so the handler reads the panel fields when
	 * it runs.
	 */
	public void caretUpdate(CaretEvent ce) {
		if (curNE == null || curNS == null && curSI == null)
			return;

		CaretSelectionHandler handler = new CaretSelectionHandler(ce.getDot(),
				ce.getMark(), sentencePane);
		SwingUtilities.invokeLater(handler);
	}

	/**
	 * Copies the panel fields into locals when run, not when the caret event occurred.
	 */
	class CaretSelectionHandler implements Runnable {
		int dot, mark;
		JTextPane sp;

		public CaretSelectionHandler(int dot, int mark, JTextPane sp) {
			this.dot = dot;
			this.mark = mark;
			this.sp = sp;
		}

		public void run() {
			NERSentence ns = curNS;
			SentenceInfo si = curSI;
			MutableNE mne = curNE;

			// A caret move without a selection, such as a click, leaves the add pending.
			if (mne == null || dot == mark)
				return; // no new info

			// Orders the offsets whichever way the user dragged. Example: dot 12, mark 4 gives
			// [4,12).
			if (dot < mark) {
				mne.startIdx = dot;
				mne.endIdx = mark;
			} else if (dot > mark) {
				mne.startIdx = mark;
				mne.endIdx = dot;
			}

			// An NERSentence takes precedence when both kinds are set.
			String sentence = null;
			if (ns != null)
				sentence = ns.getSentence();
			else
				sentence = si.getText().getText();
			if (snap2Boundaries) {
				int alignedStartIdx = StringUtils
						.align2LeftBoundaryOfMatchingToken(mne.startIdx,
								sentence);
				int alignedEndIdx = StringUtils
						.align2RightBoundaryOfMatchingToken(mne.endIdx, sentence);
				if (alignedStartIdx != mne.startIdx
						|| alignedEndIdx != mne.endIdx) {
					mne.startIdx = alignedStartIdx;
					mne.endIdx = alignedEndIdx;
				}
			}

			// Clearing opType and curNE ends the transaction, so later caret moves are ignored
			// until addNewNE is called again.
			if (opType.equals("add")) {
				if (ns != null) {
					NamedEntity newNE = new NamedEntity(mne.startIdx,
							mne.endIdx, mne.type, "human");
					ns.addNamedEntity(newNE);
					updateLabels(ns);
				} else {
					NEInfo newNEI = new NEInfo(mne.type,
							String.valueOf(mne.startIdx),
							String.valueOf(mne.endIdx), "human");
					si.addNEInfo(newNEI);
					updateLabels4SI(si);
					pcs.firePropertyChange("newNE", null, newNEI);
				}
				opType = "";
				curNE = null; // END of TRANS
			}
		}

		protected void updateLabels(NERSentence ns) {
			try {
				prepareAnnotatedSentence(ns);
				prepareLegend(ns.getNeList());
			} catch (Exception x) {
				x.printStackTrace();
			}
		}

		protected void updateLabels4SI(SentenceInfo si) {
			try {
				prepareAnnotatedSentenceInfo(si);
				prepareLegend4SI(si.getNeList());
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
	}

	/**
	 * Holds the pending entity's type and the offsets filled in from the selection.
	 */
	static class MutableNE {
		String type;
		int startIdx, endIdx;

		public MutableNE(String type) {
			this.type = type;
		}
	}

	public boolean isSnap2Boundaries() {
		return snap2Boundaries;
	}

	public void setSnap2Boundaries(boolean snap2Boundaries) {
		this.snap2Boundaries = snap2Boundaries;
	}

	/**
	 * Returns true only when the desktop browse action is supported and browse throws nothing;
	 * otherwise it returns false.
	 */
	public static boolean openWebpage(URI uri) {
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(uri);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * A URL that cannot be converted to a URI is printed and gives false.
	 */
	public static boolean openWebpage(URL url) {
		try {
			return openWebpage(url.toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return false;
	}
}
