package valsalin.relation.annotator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import valsalin.common.index.BaseIEFrameInfo;
import valsalin.common.index.BaseSlotInfo;
import valsalin.common.index.NEInfo;
import valsalin.common.index.SentenceInfo;
import valsalin.ner.editor.ColorMap;
import valsalin.util.Assertion;
import valsalin.util.NumberUtils;

public class RelationAnnotationPanel
        extends JPanel
        implements ActionListener {
  private static final long serialVersionUID = 1L;
  /**
   * Contains the list of actions for available relations
   */
  protected JComboBox relationCombo;

  /**
   * The text pane showing the current sentence and highlighted entities
   */
  protected JTextPane sentencePane;

  /**
   * Styles used for the document
   */
  protected List<String> styleNames = new ArrayList<String>(5);

  /**
   * The index of the current sentence
   */
  protected int curSentenceIdx = -1;
  /**
   * The current sentence info
   */
  protected SentenceInfo curSI = null;

  /**
   * The pair this row edits; its insertion order becomes the slot order of frames built by
   * createRelation, and it is null until setNewSentenceInfo runs.
   */
  protected LinkedHashSet<NEInfo> curAllowedEntities = null;

  /**
   * One instance per document
   */
  protected Map<SentenceInfo, String> si2DocIdentifierMap;

  /**
   *
   * @param relationCBLabels labels of the relation combo box
   */
  public RelationAnnotationPanel(String[] relationCBLabels) {
    setLayout(new BorderLayout(5, 5));
    sentencePane = new JTextPane();
    sentencePane.setEditable(false);
    sentencePane.setFont(new Font("Sans-Serif", Font.PLAIN, 12));
    // The listener is added after the combo has selected its first label, so that initial
    // selection touches no frame.
    relationCombo = new JComboBox(relationCBLabels);
    relationCombo.addActionListener(this);
    JPanel cbPanel = new JPanel();
    BoxLayout bl = new BoxLayout(cbPanel, BoxLayout.X_AXIS);
    cbPanel.setLayout(bl);
    JLabel cbLabel = new JLabel("Relation:");
    cbLabel.add(Box.createHorizontalStrut(5));
    cbPanel.add(cbLabel);
    cbPanel.add(Box.createHorizontalStrut(5));
    cbPanel.add(relationCombo);
    cbPanel.add(Box.createHorizontalGlue());
    JScrollPane sp = new JScrollPane(sentencePane);
    sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    sp.setPreferredSize(new Dimension(500, 60));
    sp.setMaximumSize(new Dimension(500, 60));
    add(sp, BorderLayout.CENTER);
    add(cbPanel, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEmptyBorder(5,5, 5, 5));
  }

  /**
   *
   * @param si
   * @throws Exception
   */
  public void setNewSentenceInfo(SentenceInfo si, int curSentenceIdx,
                                 LinkedHashSet<NEInfo> allowedEntities) throws Exception {
    this.curSentenceIdx = curSentenceIdx;
    curSI = si;
    prepareAnnotatedSentenceInfo(si, allowedEntities);
    // The pair must be stored before the combo changes, because setSelectedItem notifies
    // actionPerformed, which reads curSI and curAllowedEntities; for a matching frame this
    // replaces it with a new frame of the same type and spans. When no frame matches, the combo
    // keeps its current selection.
    curAllowedEntities = allowedEntities;
    List<NEInfo> neList = new ArrayList<NEInfo>(curAllowedEntities);
    BaseIEFrameInfo relation = findRelation(curSI, neList);
    if (relation != null) {
      relationCombo.setSelectedItem(relation.getType());
    }
  }

  public String getSelectedRelationType() {
    // Before any frame is loaded, this is the combo's first label.
    return (String) relationCombo.getSelectedItem();
  }

  /**
   *
   * @param si2DocIdentifierMap
   */
  public void setSi2DocIdentifierMap(Map<SentenceInfo,String> si2DocIdentifierMap) {
    this.si2DocIdentifierMap = si2DocIdentifierMap;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == relationCombo) {
      String selectedRelType = (String) relationCombo.getSelectedItem();
      if (selectedRelType.equals("<none>")) {
        // Choosing <none> clears the pair's frame, if it has one.
        BaseIEFrameInfo relation = findRelation(curSI, new ArrayList<NEInfo>(curAllowedEntities));
        if (relation != null) {
          curSI.getBaseFrameList().remove(relation);
        }
      } else {
        List<NEInfo> neList = new ArrayList<NEInfo>(curAllowedEntities);
        // Any frame already matching the pair is dropped before the new one is added, so switching
        // from one type to another replaces the frame instead of adding a second.
        BaseIEFrameInfo relation = findRelation(curSI, neList);
        if (relation == null) {
          createRelation(curSI, neList, selectedRelType);
        } else {
          curSI.getBaseFrameList().remove(relation);
          createRelation(curSI, neList, selectedRelType);
        }
      }
    }
  }

  /*
   * We don't actually make changes to this document this is just to show
   * the user.
   */
  public void prepareAnnotatedSentenceInfo(SentenceInfo si,
          Set<NEInfo> allowedEntities) throws Exception {
    // Styles from the previous call are removed by the names still in styleNames, before
    // addStyles2Document4Sentence clears and refills that list.
    StyledDocument doc = sentencePane.getStyledDocument();
    Iterator<String> it = styleNames.iterator();
    while (it.hasNext()) {
      String styleName = it.next();
      doc.removeStyle(styleName);
    }
    //make sure these are correctly ordered first
    si.orderNamedEntities();
    // Keeps only the allowed entities, in sorted sentence order, together with their types for
    // style creation.
    List<NEInfo> neList = new ArrayList<NEInfo>(2);
    List<String> neTypes = new ArrayList<String>(2);
    if (si.hasNamedEntities()) {
      for (NEInfo nei : si.getNeList()) {
        if (allowedEntities.contains(nei)) {
          neList.add(nei);
          neTypes.add(nei.getType());
        }
      }
    }
    addStyles2Document4Sentence(doc, neTypes);
    doc.remove(0, doc.getLength());
    boolean first = true;
    // lastOffset is the end of the last highlighted span, -1 before any; a span starting at or
    // before it overlaps an earlier one and is not highlighted.
    int lastOffset = -1;
    String sentence = si.getText().getText();
    if (neList != null) {
      for (NEInfo nei : neList) {
        int startIdx = NumberUtils.getInt(nei.getStart());
        int endIdx = NumberUtils.getInt(nei.getEnd());
        // Ends past the sentence are clamped so that substring does not throw.
        if (endIdx > sentence.length()) {
          System.err.println("Bad NE endIdx!:" + nei);
          endIdx = Math.min(endIdx, sentence.length());
        }
        if (startIdx > endIdx) {
          System.err.println("Bad NE startIdx!:" + nei);
          startIdx = endIdx - 1;
        }
        // With a 20-character sentence and spans [0,5) and [10,15): the first entity adds an empty
        // plain run and highlights 0 to 5, the second adds plain 5 to 10 and highlights 10 to 15,
        // and the tail adds plain 15 to 20.
        if (first) {
          doc.insertString(doc.getLength(), sentence.substring(0, startIdx),
                  doc.getStyle("D"));
          first = false;
        } else {
          if (lastOffset < 0 || startIdx < 0 || lastOffset > startIdx) {
            System.out.println(">> " + nei + " lastOffset:" + lastOffset);
          }
          if (startIdx > lastOffset) {
            doc.insertString(doc.getLength(), sentence.substring(lastOffset,
                    startIdx), doc.getStyle("D"));
          }
        }
        // only for non-overlapping segments!
        if (startIdx > lastOffset) {
          doc.insertString(doc.getLength(), sentence.substring(startIdx,
                  endIdx), doc.getStyle(nei.getType()));
          lastOffset = endIdx;
        }
      } // for NEs
    }
    // With no allowed entities lastOffset is still -1, so the whole sentence is written in the
    // plain style.
    if (lastOffset < sentence.length()) {
      int startOffset = lastOffset >= 0 ? lastOffset : 0;
      doc.insertString(doc.getLength(), sentence.substring(
              startOffset), doc.getStyle("D"));
    }
  }

  void createRelation(SentenceInfo si,
          List<NEInfo> neiList,
          String relationType) {
    // Each slot copies one entity's type, start, end and status, in the list's order.
    Assertion.assertTrue(neiList.size() == 2);
    BaseIEFrameInfo relation = new BaseIEFrameInfo(relationType);
    for(NEInfo nei: neiList) {
      BaseSlotInfo slot = new BaseSlotInfo(nei.getType(),
                                             nei.getStart(), nei.getEnd(),
                                             nei.getStatus());
      relation.addSlot(slot);
    }
    si.addBaseIEFrameInfo(relation);
  }

  /**
   * Returns the first frame with exactly two slots whose spans each match a different entity of
   * the list by start and end index, in either slot order and regardless of type; returns null
   * when the list or frame list is null or empty, or when nothing matches.
   */
  public BaseIEFrameInfo findRelation(SentenceInfo si, List<NEInfo> neiList) {
    if (neiList == null || neiList.isEmpty() ||
            si.getBaseFrameList() == null  || si.getBaseFrameList().isEmpty()) {
      /* nothing to do */
    } else {
      for (BaseIEFrameInfo relation : si.getBaseFrameList()) {
        if (relation.getSlots().size() == 2) {
          // seenSet stops one entity from matching both slots: slots (0,5),(0,5) against entities
          // (0,5),(10,15) match only the first entity, so the size stays 1 and the frame is
          // skipped, while slots (10,15),(0,5) match both.
          Set<NEInfo> seenSet = new HashSet<NEInfo>(7);
          for (BaseSlotInfo slot : relation.getSlots()) {
            for (NEInfo nei : neiList) {
              if (seenSet.contains(nei)) {
                // nothing to do
              } else {
                if(slot.getStartIdx() == nei.getStartIdx() &&
                        slot.getEndIdx() == nei.getEndIdx()) {
                  seenSet.add(nei);
                  break;
                }
              }
            }
          }
          if (seenSet.size() == 2) {
            return relation;
          }
        }
      }
    }
    return null;
  }

  /**
   *
   * @param doc
   * @param neTypes
   */
  protected void addStyles2Document4Sentence(StyledDocument doc,
                                             List<String> neTypes) {
    // "D" is the plain style for text between entities and the parent of each entity style; each
    // style is named by its entity type, so getStyle(nei.getType()) finds it.
    styleNames.clear();
    // Initialize some styles.
    Style def = StyleContext.getDefaultStyleContext().getStyle(
            StyleContext.DEFAULT_STYLE);
    Style regular = doc.addStyle("D", def);
    styleNames.add("D");

    if(neTypes == null) {
      return;
    }
    for(String type: neTypes) {
      Color fgColor = ColorMap.getColor(type);
      Color bgColor = ColorMap.getBgColor(type);
      // A missing color entry is only logged, and the type keeps the default color.
      if(fgColor == null || bgColor == null) {
        System.out.println("No color map entry for NE type:" + type);
      }
      // A type listed twice gets one style, and only the colors found in ColorMap are set on it.
      if(!styleNames.contains(type)) {
        Style s = doc.addStyle(type, regular);
        styleNames.add(type);
        if (bgColor != null)
          StyleConstants.setBackground(s, bgColor);
        if (fgColor != null)
          StyleConstants.setForeground(s, fgColor);
      }
    }
  }
}
