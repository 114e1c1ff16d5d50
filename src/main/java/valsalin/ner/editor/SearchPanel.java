/*
 * Provides a toolbar that narrows a sentence list by named-entity type or by substring. Each
 * result reaches listeners as an "spChange" property event whose new value is a list of
 * SentenceLocInfo. The owner first calls updateModel or updateModel2 to supply the sentences, a
 * parallel list of their locations, and the type names for the filter box. The button handlers
 * then walk both lists in step and publish the matching locations. An "NE Stats" button opens
 * NERStatsDialog, which tallies entity types across the SentenceInfo list.
 */
package valsalin.ner.editor;

import telvabex.common.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import valsalin.common.index.NEInfo;
import valsalin.common.index.SentenceInfo;
import valsalin.common.types.NERSentence;

public class SearchPanel extends JPanel implements ActionListener {
	protected JComboBox searchByBox;
	protected JTextField queryField;
	protected JButton searchButton;
	protected JButton fullSetButton;
	protected JComboBox filterByBox;
	protected JButton filterButton;
	protected JButton nerStatsButton;

	/**
	 * nsList and siList are alternative sentence sources; when both are set, filtering and
	 * searching use nsList.
	 */
	protected List<NERSentence> nsList;
	protected List<SentenceInfo> siList;
	/**
	 * Must hold one entry per sentence, in the same order as nsList or siList, because the filters
	 * advance its iterator once per sentence; a shorter list makes next() throw.
	 */
	protected List<SentenceLocInfo> fullSentenceList;
	protected PropertyChangeSupport pcs;

	private static final long serialVersionUID = 1L;

	public SearchPanel() {
		BoxLayout bl = new BoxLayout(this, BoxLayout.X_AXIS);
		setLayout(bl);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		searchByBox = new JComboBox(new String[] { "contains",
				"contains (case insensitive)" });
		queryField = new JTextField(15);
		searchButton = new JButton("Search");
		fullSetButton = new JButton("Full Set");
		filterButton = new JButton("Filter");
		DefaultComboBoxModel cbModel = new DefaultComboBoxModel(
				new String[] { "All" });
		filterByBox = new JComboBox(cbModel);
		add(Box.createHorizontalStrut(4));
		add(filterByBox);
		add(Box.createHorizontalStrut(4));
		add(filterButton);
		add(Box.createHorizontalStrut(15));
		add(new JLabel("Sentence"));
		add(Box.createHorizontalStrut(4));
		add(searchByBox);
		add(Box.createHorizontalStrut(4));
		add(queryField);
		add(Box.createHorizontalStrut(4));
		add(searchButton);
		add(Box.createHorizontalStrut(4));
		add(fullSetButton);
		add(Box.createHorizontalStrut(4));
		add(nerStatsButton = new JButton("NE Stats"));
		add(Box.createHorizontalStrut(4));
		searchButton.addActionListener(this);
		fullSetButton.addActionListener(this);
		filterButton.addActionListener(this);
		nerStatsButton.addActionListener(this);
		pcs = new PropertyChangeSupport(this);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void updateModel(List<NERSentence> nsList,
			List<SentenceLocInfo> sliList, List<String> neTypes) {
		DefaultComboBoxModel cbModel = (DefaultComboBoxModel) filterByBox
				.getModel();
		// Rebuilds the filter box so "All" is always its first item, followed by the given types
		// in order.
		cbModel.removeAllElements();
		cbModel.addElement("All");
		for (String neType : neTypes) {
			cbModel.addElement(neType);
		}
		fullSentenceList = sliList;
		this.nsList = nsList;
	}

	/**
	 * Same as updateModel but stores a SentenceInfo list, which is also what the NE Stats button
	 * needs.
	 */
	public void updateModel2(List<SentenceInfo> siList,
			List<SentenceLocInfo> sliList, List<String> neTypes) {
		DefaultComboBoxModel cbModel = (DefaultComboBoxModel) filterByBox
				.getModel();
		cbModel.removeAllElements();
		cbModel.addElement("All");
		for (String neType : neTypes) {
			cbModel.addElement(neType);
		}
		fullSentenceList = sliList;
		this.siList = siList;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == filterButton) {
			String neType = (String) filterByBox.getSelectedItem();
			if (neType.equals("All")) {
				// The old value is null, so PropertyChangeSupport fires even if the same list was
				// published before; listeners get the unfiltered list.
				pcs.firePropertyChange("spChange", null, fullSentenceList);
				return;
			}
			filterByNEType(neType);
		} else if (e.getSource() == searchButton) {
			String searchType = (String) searchByBox.getSelectedItem();
			if (searchType.startsWith("contains")) {
				handleSearch(searchType);
			}
		} else if (e.getSource() == fullSetButton) {
			pcs.firePropertyChange("spChange", null, fullSentenceList);
		} else if (e.getSource() == nerStatsButton && siList != null) {
			NERStatsDialog dlg = new NERStatsDialog(null,
					"Named Entity Stats", siList);
			dlg.showDialog();
			dlg.dispose();
		}
	}

	/**
	 * Keeps the location of each sentence that has an entity of neType. NERSentence matching uses
	 * hasEntityOfType, while SentenceInfo matching is case-insensitive.
	 */
	protected void filterByNEType(String neType) {
		List<SentenceLocInfo> filteredList = new ArrayList<SentenceLocInfo>();
		Iterator<SentenceLocInfo> sliIter = fullSentenceList.iterator();
		if (nsList != null) {
			Iterator<NERSentence> iter = nsList.iterator();
			while (iter.hasNext()) {
				NERSentence ns = iter.next();
				// Advances in lockstep with iter so that sli stays the location of ns.
				SentenceLocInfo sli = sliIter.next();
				if (ns.hasEntityOfType(neType)) {
					filteredList.add(sli);
				}
			}
		} else if (siList != null) {
			for (SentenceInfo si : siList) {
				SentenceLocInfo sli = sliIter.next();
				if (si.hasEntityOfTypeCaseInsensitive(neType)) {
					filteredList.add(sli);
				}
			}
		}
		System.out.println("# sentences passing the filter:"
				+ filteredList.size());
		pcs.firePropertyChange("spChange", null, filteredList);
	}

	protected void handleSearch(String searchType) {
		String query = queryField.getText();
		List<SentenceLocInfo> filteredList = new ArrayList<SentenceLocInfo>();
		// The mode comes from the combo label: "contains (case insensitive)" lowercases both the
		// query and each sentence, so "Paris" matches "in paris today".
		boolean caseInsensitive = searchType.indexOf("insensitive") != -1;
		if (caseInsensitive) {
			System.out.println("caseInsensitive:" + caseInsensitive);
			query = query.toLowerCase();
		}
		Iterator<SentenceLocInfo> sliIter = fullSentenceList.iterator();
		if (nsList != null) {
			for (NERSentence ns : nsList) {
				SentenceLocInfo sli = sliIter.next();
				String s = ns.getSentence();
				if (caseInsensitive) {
					s = s.toLowerCase();
				}
				// An empty query is found at index 0 in every string, so every sentence passes.
				if (s.indexOf(query) != -1) {
					filteredList.add(sli);
				}
			}
		} else if (siList != null) {
			for (SentenceInfo si : siList) {
				SentenceLocInfo sli = sliIter.next();
				String s = si.getText().getText();
				if (caseInsensitive) {
					s = s.toLowerCase();
				}
				if (s.indexOf(query) != -1) {
					filteredList.add(sli);
				}
			}
		}
		pcs.firePropertyChange("spChange", null, filteredList);
	}

	public static class NERStatsDialog extends BaseDialog {
		private JTable table;

		private static final long serialVersionUID = 1L;

		public NERStatsDialog(Frame owner, String title,
				List<SentenceInfo> siList) {
			super(owner, title, new String[] { "OK" });
			Map<String, LabelFreq> freqMap = new HashMap<String, LabelFreq>();
			for (SentenceInfo si : siList) {
				if (si.getNeList() != null) {
					for (NEInfo nei : si.getNeList()) {
						// Entities marked "incorrect" are counted neither in the rows nor in the
						// total.
						if (nei.getStatus().equals("incorrect")) {
							continue;
						}
						// The first time a type appears, its counter is created with count 0, and
						// incr then brings it to 1.
						LabelFreq lf = freqMap.get(nei.getType());
						if (lf == null) {
							lf = new LabelFreq(nei.getType());
							freqMap.put(nei.getType(), lf);
						}
						lf.incr();
					}
				}
			}
			List<LabelFreq> ffList = new ArrayList<LabelFreq>(freqMap.values());
			Collections.sort(ffList, new Comparator<LabelFreq>() {
				public int compare(LabelFreq o1, LabelFreq o2) {
					// Sorts in descending order of count; for example, LOC 5 and PER 3 give rows
					// LOC, PER and a total label of 8.
					return o2.count - o1.count;
				}
			});
			int i = 0;
			int sum = 0;
			// Zero counted types give an empty table and a total of 0.
			Object[][] data = new Object[ffList.size()][2];
			for (LabelFreq lf : ffList) {
				data[i][0] = lf.getLabel();
				data[i][1] = lf.getCount();
				sum += lf.getCount();
				i++;
			}
			String[] columnNames = { "Named Entity", "# of Annotations" };
			table = new JTable(data, columnNames);
			JScrollPane sp = new JScrollPane(table);
			JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			mainPanel.add(sp);
			mainPanel.add(new JLabel("Total # of annotated named entities:"
					+ sum), BorderLayout.NORTH);
			getContentPane().add(mainPanel);
			pack();
		}
	}

	/**
	 * Mutable tally of annotations for one entity type, used as the per-type counter in
	 * NERStatsDialog.
	 */
	public static class LabelFreq {
		final String label;
		int count = 0;

		public LabelFreq(String label) {
			this.label = label;
		}

		public void incr() {
			++count;
		}

		public String getLabel() {
			return label;
		}

		public int getCount() {
			return count;
		}

	}

}
