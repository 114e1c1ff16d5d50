/*
 * A dialog that lists a sentence's named entities so the user can pick one or more to remove, with
 * a check box for marking the choice as incorrectly labeled instead. It is built from either a
 * SentenceInfo, cutting each entity's text from the sentence by its offsets, or an NERSentence,
 * using each entity's text. On OK, the selected list indices are mapped back to the entity objects
 * in that same list, and callers read the result through the getters.
 */
package valsalin.ner.editor;

import telvabex.common.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import valsalin.common.index.NEInfo;
import valsalin.common.index.SentenceInfo;
import valsalin.common.types.NERSentence;
import valsalin.common.types.NamedEntity;
import valsalin.util.NumberUtils;

public class NERemoveDialog extends BaseDialog {
	private static final long serialVersionUID = 1L;

	NERSentence ns;
	SentenceInfo si;
	JList entitiesList;
	JCheckBox incorrectCB;
	NamedEntity[] selectedNEs = null;
	NEInfo[] selectedNEInfos = null;

	public NERemoveDialog(Frame owner, String title, SentenceInfo si) {
		super(owner, title, new String[] { "OK", "Cancel" });
		this.si = si;
		// A null entity list gives an empty dialog.
		int size = si.getNeList() != null ? si.getNeList().size() : 0; 			
		String[] entities = new String[size];
		List<NEInfo> neiList = si.getNeList();
		String sentence = si.getText().getText();
		
		for (int i = 0; i < entities.length; i++){
			NEInfo nei = neiList.get(i);
			int startIdx = NumberUtils.getInt(nei.getStart());
			int endIdx = NumberUtils.getInt(nei.getEnd());
			// Clamping differs from the annotation panel. Example: with length 20, start 25 and
			// end 30 become end 20 and start 18, so up to two characters show.
			if (endIdx > sentence.length()){
				System.err.println("Bad endIdx: " + nei);
				endIdx = Math.min(endIdx, sentence.length());
			}

			if (startIdx > endIdx) {
				System.err.println("Bad startIdx: " + nei);
				startIdx = Math.max(0, endIdx - 2);
			}
			
			entities[i] = sentence.substring(startIdx, endIdx);
		}
		
		init(entities);
	}

	public NERemoveDialog(Frame owner, String title, NERSentence ns) {
		super(owner, title, new String[] { "OK", "Cancel" });
		this.ns = ns;
		int size = ns.getNeList() != null ? ns.getNeList().size() : 0; 			
		String[] entities = new String[size];
		List<NamedEntity> neList = ns.getNeList();
		
		for (int i = 0; i < entities.length; i++)
			entities[i] = neList.get(i).getEntity();
		
		init(entities);
	}
	
	/**
	 * List positions match the entity list order, which is what lets actionPerformed map indices
	 * back to entities. A single entry is preselected.
	 */
	protected void init(String[] entities) {		
		entitiesList = new JList<String>(entities);
		entitiesList.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // for multiple selection
		
		if(entities.length == 1) // select 1st element if there is only one
			entitiesList.setSelectedIndex(0);

		JScrollPane sp = new JScrollPane(entitiesList);

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createTitledBorder("Select entity to remove"));
		mainPanel.add(sp);
		incorrectCB = new JCheckBox("Incorrectly Labeled");
		incorrectCB.setSelected(false);
		mainPanel.add(incorrectCB, BorderLayout.SOUTH);
		getContentPane().add(mainPanel);

		pack();
	}

	public boolean isIncorrectlyLabeled() {
		return this.incorrectCB.isSelected();
	}

	/**
	 * Any command other than OK only hides the dialog. OK with nothing selected shows an error and
	 * keeps the dialog open. Indices are looked up in getNeList() at this moment, so the list must
	 * not have changed since construction.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equalsIgnoreCase("ok")){
			int[] selIdxs= entitiesList.getSelectedIndices();
			
			if (selIdxs.length <= 0 || ns == null && si == null){
				JOptionPane.showMessageDialog(this,
				"You need to select a named entity from the list\n",
				"Selection required", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if (ns != null) {
				selectedNEs = new NamedEntity[selIdxs.length];
				for(int i = 0; i < selIdxs.length; i++)
					selectedNEs[i] = ns.getNeList().get(selIdxs[i]);
			} else {
				selectedNEInfos = new NEInfo[selIdxs.length];
				for(int i = 0; i < selIdxs.length; i++)				
					selectedNEInfos[i] = si.getNeList().get(selIdxs[i]);
			}
			
			returnCode = OK_PRESSED;
		}
		
		setVisible(false);
	}

	/**
	 * Null unless OK was pressed on a dialog built from an NERSentence.
	 */
	public NamedEntity[] getSelectedNEs() {
		return selectedNEs;
	}

	/**
	 * Null unless OK was pressed on a dialog built from a SentenceInfo.
	 */
	public NEInfo[] getSelectedNEInfos() {
		return this.selectedNEInfos;
	}
}
