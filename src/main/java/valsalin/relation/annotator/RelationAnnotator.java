/*
 * Provides a Swing frame for annotating named entities and relations in sentences from an index
 * XML file. Opening a file loads a FileInfo and flattens every document's sentences into siList.
 * The sentence list is filled with SentenceLocInfo entries, each holding its sentence's position
 * in siList. Selecting an entry sets curSentenceIdx and passes the sentence to the sentence view
 * and the relation panel; the toolbar and menu actions then act on curSentenceIdx. SearchPanel
 * sends filtered entry lists that replace the list contents, while the stored indexes still point
 * into siList. Save copies the file to a .bak file, then writes theFI back to the same path.
 */
package valsalin.relation.annotator;

import telvabex.AppFrame;
import telvabex.common.BaseDialog;
import telvabex.common.ImageLabel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.FontUIResource;

import org.jdom2.Comment;
import org.jdom2.Element;

import valsalin.common.CharSetEncoding;
import valsalin.common.index.DocumentInfo;
import valsalin.common.index.FileInfo;
import valsalin.common.index.NEInfo;
import valsalin.common.index.SentenceInfo;
import valsalin.ner.editor.NERSentenceAnnotationPanel;
import valsalin.ner.editor.NERemoveDialog;
import valsalin.ner.editor.NETypeDialog;
import valsalin.ner.editor.NotesDialog;
import valsalin.ner.editor.SearchPanel;
import valsalin.ner.editor.SentenceLocInfo;
import valsalin.util.FileUtils;
import valsalin.util.GenUtils;
import valsalin.util.NumberUtils;
import valsalin.util.SuffixFileFilter;

/**
 * Listens to selection changes in the sentence list and to property changes from the search panel,
 * so both interfaces are implemented here rather than in separate listener objects.
 */
public class RelationAnnotator extends AppFrame implements ListSelectionListener, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	protected JFileChooser chooser = new JFileChooser();
	protected NERSentenceAnnotationPanel sentenceView;
	protected RelationAnnotationGroupPanel rapgPanel;
	protected JPanel listView;
	protected JList list;

	protected List<SentenceInfo> siList;  // all sentence infos at the beginning.
	/**
	 * Sentences whose document has a null PMID get no entry in this map.
	 */
	protected Map<SentenceInfo, String> si2DocIdentifierMap; //maps sentence info to PMID
	protected FileInfo theFI;
	protected List<String> neTypes;
	
	/**
	 * A value of -1 means no sentence is chosen; every sentence action checks for a value of at
	 * least zero before doing anything.
	 */
	protected int curSentenceIdx = -1;
	/**
	 * Absolute path of the file on screen; it stays null until a file opens, and while it is null
	 * onSave does nothing.
	 */
	protected String currentFile;
	protected JToolBar toolBar;
	
	protected SearchPanel searchPanel;
	
	protected ImageLabel hasNotesLabel;
	
	// Actions for toolbar and menus.
	protected AnnotateNamedEntityAction addNEAction;
	protected RemoveNamedEntityAction reNEAction;
	protected EditNotesAction enAction;
	
	/**
	 * Only the "structure" type is passed to the relation panel; it is given to
	 * RelationAnnotationGroupPanel together with relationCBLabels.
	 */
	protected Set<String> includedNETypeSet = new HashSet<>(Arrays.asList(new String[] {"structure"}));
	protected String[] relationCBLabels = {"<none>", "no-relation", "functional-connectivity", "anatomical-connectivity", 
			"structural-connectivity", "topological-connectivity", "general-connectivity"};
	
	protected static final String HOME_DIR = System.getProperty("user.home");
	/**
	 * init creates this directory when it does not already exist.
	 */
	protected static final String WORK_DIR  = HOME_DIR + "/.ner_annotator";
	protected static final String DEF_DIR   = HOME_DIR + "/dev/java/valsalin-tools/test/data";
	
	public final static String VERSION = "1.0.18";

	public RelationAnnotator(int width, int height) {
		super(width, height, new FontUIResource("Dialog", Font.PLAIN, 12));
		this.setTitle("Relation Annotator Tool");
		init();
	}
	
	protected void init() {
		// setup work dir
		File workDir = new File(WORK_DIR);
		if (!workDir.isDirectory()) workDir.mkdir();

		// The chooser starts in DEF_DIR after FileUtils.adjustPath has processed it.
		File curDir = new File(FileUtils.adjustPath(DEF_DIR));
		chooser.setCurrentDirectory(curDir);
		
		SuffixFileFilter idxFF = new SuffixFileFilter("Index XML Files (*.xml)", ".xml");
		chooser.addChoosableFileFilter(idxFF);
		// With the accept-all filter turned off, the chooser offers only the .xml filter.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(idxFF);
		
		sentenceView = new NERSentenceAnnotationPanel(100, 12);
		
		listView = createListPanel();
		
		// Create panel for search on top and list view of sentences.
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		
		searchPanel = new SearchPanel();
		mainPanel.add(searchPanel, BorderLayout.NORTH);
		
		// Registers the frame so that the search panel's "spChange" events reach propertyChange.
		searchPanel.addPropertyChangeListener(this);
		
		mainPanel.add(listView);
		
		rapgPanel = new RelationAnnotationGroupPanel(includedNETypeSet, relationCBLabels);
		// Property changes from the sentence view go straight to the relation panel, so the frame
		// does not pass them on.
		sentenceView.addPropertyChangeListener(rapgPanel);
		
		// Add sentence view and annotation panel to a panel with border layout.
		JPanel annotPanel = new JPanel(new BorderLayout(5, 5));
		annotPanel.add(sentenceView, BorderLayout.NORTH);
		annotPanel.add(rapgPanel, BorderLayout.CENTER);
		
		// Split main panel and annotation panel vertically with a draggable divider.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainPanel, annotPanel);
		// Places the divider 350 pixels from the top of the split pane.
		splitPane.setDividerLocation(350);
		splitPane.setOneTouchExpandable(true);
		
		// Create toolbar
		toolBar = new JToolBar("");
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		// This call must come after toolBar is created, because createToolsMenu adds its actions
		// to toolBar.
		JMenu toolsMenu = createToolsMenu();
		// Add toolBar and split pane into a panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(toolBar, BorderLayout.PAGE_START);
		panel.add(splitPane);
		
		super.addMenu(toolsMenu);
		
		// add status bar icons
		ImageIcon icon = makeButtonIcon("icon_notes.gif");
		// The label is created once here and is added to or removed from status slot 0 by
		// valueChanged.
		hasNotesLabel = new ImageLabel(icon);
		
		this.getContentPane().add(panel);
	}
	
	protected JPanel createListPanel() {
		JPanel p = new JPanel(new BorderLayout(5, 5));
		p.setBorder(BorderFactory.createTitledBorder("Sentences"));
		
		// Add list view of all items user might be interested in.
		list = new JList(new DefaultListModel());
		// Single selection lets valueChanged read exactly one selected entry.
		list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);

		JScrollPane sp = new JScrollPane(list);
		p.add(sp);
		
		return p;
	}
	
	protected JMenu createToolsMenu() {
		// Create tools items under Tools.
		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.setMnemonic(KeyEvent.VK_T);
		
		ImageIcon icon = makeButtonIcon("add2.png");
		addNEAction = new AnnotateNamedEntityAction(icon);
		JMenuItem item = new JMenuItem(addNEAction);
		toolsMenu.add(item);
		// Clearing the icon on the menu item leaves the image on the toolbar button only; the
		// remove and notes items are handled the same way.
		item.setIcon(null);
		toolBar.add(addNEAction);
		
		icon = makeButtonIcon("remove.gif");
		reNEAction = new RemoveNamedEntityAction(icon);
		item = new JMenuItem(reNEAction);
		item.setIcon(null);
		toolBar.add(reNEAction);
		toolsMenu.add(item);
		
		// Add goto line tool
		GotoLineAction glAction = new GotoLineAction();
		// Goto Line goes into the menu only and has no toolbar button.
		toolsMenu.add(glAction);
		
		icon = makeButtonIcon("note_pinned_small.gif");
		enAction = new EditNotesAction(icon);
		item = new JMenuItem(enAction);
		item.setIcon(null);
		toolsMenu.add(item);
		toolBar.add(enAction);
		
		return toolsMenu;
	}
	
	// Returns the image Icon
	public static ImageIcon makeButtonIcon(String imageName) {
		
		// The leading slash makes getResource look up the path from the classpath root rather than
		// from this class's package.
		String imgLocation = "/images/" + imageName;
		URL imageURL = RelationAnnotator.class.getResource(imgLocation);

		if (imageURL == null) {
			// A missing image yields null, and the caller's action or label then has no icon.
			return null;
		}
		
		return new ImageIcon(imageURL);
	}
	
	@Override
	public void onAbout() {
		String message = getTitle() + " (" + VERSION + ")";
		JOptionPane.showMessageDialog(this, message, "About", JOptionPane.PLAIN_MESSAGE);
	}
	
	@Override
	public void onClose() {
		super.onClose();
	}
	
	@Override
	public void onSave() {
		if (currentFile != null) {
			File backupFile = new File(currentFile + ".bak");
			try {
				// The copy runs first, so if it throws, saveAsXML is skipped and the file on disk
				// is left as it was.
				FileUtils.copyFile(currentFile, backupFile.getAbsolutePath());
				Comment comment = new Comment(GenUtils.prepCreatorComment(RelationAnnotator.class.getName()));
				theFI.saveAsXML(currentFile, comment, CharSetEncoding.UTF8);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure is printed and shown in a dialog, and currentFile keeps its value.
				JOptionPane.showMessageDialog(this, "Could not save " + currentFile + ":\n" + e,
						"Save", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	@Override
	public void onOpen() {
		int rv = chooser.showOpenDialog(this);
		if (rv == JFileChooser.APPROVE_OPTION) {
			// The path follows the data: a file that cannot be read leaves both as they were, so
			// Save still writes the shown data to the file it came from.
			FileInfo shownFI = theFI;
			String chosenFile = chooser.getSelectedFile().getAbsolutePath();
			loadFromIndexXML(chosenFile);
			// The check compares references; theFI is replaced as soon as the FileInfo is built,
			// so a failure after that point still counts as an opened file.
			if (theFI != shownFI) {
				currentFile = chosenFile;
				super.getStatusBar().setText(currentFile);
			}
		}
	}
	
	protected void loadFromIndexXML(String indexXMLFile) {
		try {
			Element rootElem = GenUtils.loadXML(indexXMLFile);
			theFI = new FileInfo(rootElem.getChild("file"), true);
			// No sentence of the new file is chosen yet.
			curSentenceIdx = -1;
			siList = new ArrayList<>();
			si2DocIdentifierMap = new HashMap<>();
			
			for (DocumentInfo di : theFI.getDiList()) {
				for (SentenceInfo si : di.getSiList()) {
					siList.add(si);
					// Example: documents with PMIDs "1" and null, each with two sentences, add
					// four sentences to siList but only two entries to the map.
					if (di.getPMID() != null) si2DocIdentifierMap.put(si, di.getPMID());
				}
			}
			
			// The sentence view receives the new map before any sentence of the new file is
			// selected.
			sentenceView.setSi2DocIdentifierMap(si2DocIdentifierMap);
			
			neTypes = getNETypes(siList);
			
			// Load model to be displayed in the list.
			DefaultListModel lm = (DefaultListModel)list.getModel();
			lm.clear();
			
			int idx = 0;
			List<SentenceLocInfo> sliList = new ArrayList<>();
			for (SentenceInfo si : siList) {

				// The running idx matches each sentence's position in siList; with documents of
				// three and two sentences, the first sentence of the second document gets index 3.
				SentenceLocInfo sli = new SentenceLocInfo(si.getText().getText(), idx++);
				lm.addElement(sli);
				sliList.add(sli);
			}
			
			// The search panel gets the same SentenceLocInfo objects, so the filtered lists it
			// sends back carry the original siList indexes.
			searchPanel.updateModel2(siList, sliList, neTypes);
		}
		catch (Exception x) {
			// A failure partway through can leave some fields already replaced and others not.
			x.printStackTrace();
			JOptionPane.showMessageDialog(this, "Could not open " + indexXMLFile + ":\n" + x,
					"Open", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Returns the sorted union of the types found in the sentences and the types listed in the
	 * properties file; for example, sentences with "organ" and a property "structure, organ" give
	 * [organ, structure].
	 */
	protected List<String> getNETypes(List<SentenceInfo> siList) {
		
		Set<String> uniqTypes = new HashSet<>(); // populate this ...
		
		// First check neList for any exiting ne records
		for (SentenceInfo si : siList) {
			if (si.getNeList() != null && !si.getNeList().isEmpty()) {
				for (NEInfo nei : si.getNeList()) {
					if (!uniqTypes.contains(nei.getType())) uniqTypes.add(nei.getType());
				}
			}
		}
		
		// Then update this list with any types listed in the NER types properties
		try {
			// If the properties cannot be read, the error is printed and the types taken from the
			// sentences are still returned.
			Properties props = FileUtils.loadProperties("ner/ner_types.properties");
			if (props != null) {
				String nerTypeStr = props.getProperty("ner.types");
				if (nerTypeStr != null) {
					// Each comma-separated entry is trimmed, so "a, b" adds "a" and "b".
					String[] toks = nerTypeStr.split(",");
					for (String tok : toks) {
						uniqTypes.add(tok.trim());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Convert to an array list and sort
		List<String> typeList = new ArrayList<>(uniqTypes);
		Collections.sort(typeList);
		
		return typeList;
	}
	
	//--------------------------------------
	//    Implementation of Interfaces ...
	//--------------------------------------
	
	@Override
	public void valueChanged(ListSelectionEvent lse) {
		// Events fired while the selection is still moving are skipped, so each final choice is
		// handled only once.
		if (!lse.getValueIsAdjusting()) {
			JList aList = (JList)lse.getSource();
			int idx = aList.getSelectedIndex();
			// A cleared selection reports -1, for example after the model is cleared.
			// curSentenceIdx then keeps the last chosen sentence, and the toolbar actions still
			// act on it; only opening a file resets it.
			if (idx >= 0) {
				SentenceLocInfo sli = (SentenceLocInfo)aList.getSelectedValue();
				// The stored index is used rather than the list position because a filtered list
				// puts sentences at different positions.
				curSentenceIdx = sli.getIdx();
				SentenceInfo si = siList.get(sli.getIdx());
				
				// Status slot 0 shows the notes icon, with the notes as its tooltip, only when the
				// sentence has a non-empty description.
				if (si.getDescription() != null && si.getDescription().length() > 0) {
					hasNotesLabel.setToolTipText(si.getDescription());
					addStatusLabel(0, hasNotesLabel);
				}
				else {
					removeStatusLabel(0);
				}
				
				// A failure here is only printed; curSentenceIdx and the status label have already
				// been updated.
				try {
					sentenceView.setNewSentenceInfo(si, sli.getIdx());
					rapgPanel.setNewSentenceInfo(si, sli.getIdx());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * This property change (listener) method for SearchPanel updates the list.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	
		// Any other property name is ignored.
		if (evt.getPropertyName().equals("spChange")) {
			
			List<SentenceLocInfo> list = (List<SentenceLocInfo>)evt.getNewValue();
			updateList(list);
		}
	}
	
	public void updateList(List<SentenceLocInfo> filteredList) {
		DefaultListModel lm = (DefaultListModel)list.getModel();
		lm.clear();
		
		// Entries are added in the order of the filtered list; clearing the model first also drops
		// the current selection.
		filteredList.forEach(lm::addElement);
	}
	
	//---------------------------
	// Some Inner Classes ...
	//---------------------------
	class AnnotateNamedEntityAction extends AbstractAction {

		private static final long serialVersionUID = 1L;
		/**
		 * Holds the type picked last, so it can be offered as the default the next time the dialog
		 * opens; it lives as long as this action.
		 */
		private String lastNETypeSelected = null;
		
		public AnnotateNamedEntityAction(ImageIcon icon) {
			super("Add Named Entity", icon);
			putValue(MNEMONIC_KEY, new Integer('A'));
		}

		public void actionPerformed(ActionEvent e) {
			int selIdx = curSentenceIdx;
			if (selIdx >= 0) {
				NETypeDialog dlg = new NETypeDialog(RelationAnnotator.this,"Annotation", neTypes, lastNETypeSelected);
				int rc = dlg.showDialog();
				if (rc == BaseDialog.OK_PRESSED) {
					String selType = dlg.getSelectedNEType();
					lastNETypeSelected = selType;
					
					sentenceView.addNewNE(selType);
					// The checkbox value is passed to the sentence view after the new entity has
					// been added.
					sentenceView.setSnap2Boundaries(dlg.getSnap2BoundariesCB().isSelected());
				}
				
				dlg.dispose();
			}
		}
		
	}
	
	class RemoveNamedEntityAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		public RemoveNamedEntityAction(ImageIcon icon) {
			super("Remove Named Entity", icon);
			putValue(MNEMONIC_KEY, new Integer('R'));
		}

		public void actionPerformed(ActionEvent e) {
			int selIdx = curSentenceIdx;
			if (selIdx >= 0) {
				// The dialog lists the entities of the sentence chosen last, even when that
				// sentence is no longer shown in a filtered list.
				SentenceInfo si = siList.get(selIdx); 
				NERemoveDialog dlg = new NERemoveDialog(RelationAnnotator.this,"Annotation", si);
				int rc = dlg.showDialog();
				if (rc == BaseDialog.OK_PRESSED) {
					NEInfo[] ne2Remove = dlg.getSelectedNEInfos();
					for (int i = 0; i < ne2Remove.length; i++) {
						// The dialog's single flag applies to all selected entities, so they are
						// either all marked incorrect or all removed.
						if (dlg.isIncorrectlyLabeled()) {
							sentenceView.markNEInfoAsIncorrect(ne2Remove[i]);
						}
						else {
							sentenceView.removeNEInfo(ne2Remove[i]);
						}	
					}
				}
				
				dlg.dispose();
			}
		}
		
	}
	
	class GotoLineAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public GotoLineAction() {
			super("Goto Line");
			putValue(MNEMONIC_KEY, new Integer('L'));
		}

		public void actionPerformed(ActionEvent e) {
			String input = (String)JOptionPane.showInputDialog(RelationAnnotator.this,
					"Goto Sentence: ", "Goto Sentence", JOptionPane.PLAIN_MESSAGE, null, null, null);
			if (input != null) {
				// Text that cannot be parsed falls back to 1; for example, "abc", "0" and "-3" all
				// go to the first entry.
				int line = NumberUtils.toInt(input.trim(), 1);
				line = (line <= 0 ? 1 : line);
				
				// The number is a position in the current list, which may be filtered, not an
				// index into siList; "7" selects position 6, and a number beyond the list size
				// does nothing.
				if (list.getModel().getSize() >= line) {
					// Changing the selection triggers valueChanged, which loads that sentence.
					list.setSelectedIndex(line-1);
					list.ensureIndexIsVisible(line-1);
				}
			}
		}
	}
	
	class EditNotesAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		public EditNotesAction(ImageIcon icon) {
			super("Edit Notes", icon);
			putValue(MNEMONIC_KEY, new Integer('N'));
		}

		public void actionPerformed(ActionEvent e) {
			int selIdx = curSentenceIdx;
			if (selIdx >= 0) {
				SentenceInfo si = siList.get(selIdx); 
				NotesDialog dlg = new NotesDialog(RelationAnnotator.this,"Edit Notes");
				String desc = si.getDescription();
				// A sentence without notes opens the dialog with its default text.
				if (desc != null) dlg.setDescription(desc); 
				
				int rc = dlg.showDialog();
				if (rc == BaseDialog.OK_PRESSED) {
					desc = dlg.getDescription().trim();
					// A blank entry keeps the earlier description unchanged.
					if (desc.length() > 0) si.setDescription(desc);
				}
				
				dlg.dispose();
			}
		}
		
	}
	
	//-----------------------------------------------------------
	// Main runner for the app.
	//-----------------------------------------------------------
	public static void main(String[] args) {
		
		try {
			// Creates a 1100 by 980 frame and hands it to AppFrame's startup; any exception during
			// construction or startup is printed.
			RelationAnnotator annotator = new RelationAnnotator(1100, 980);
			annotator.startup();
		}
		catch (Exception x) {
			x.printStackTrace();
		}
	}

}
