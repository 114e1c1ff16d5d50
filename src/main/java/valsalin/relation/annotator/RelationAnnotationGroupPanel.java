/*
 * Shows one annotation row for each allowed pair of named entities in the current sentence, inside
 * a scrolling list with a titled border. setNewSentenceInfo stores the sentence and its index and
 * rebuilds the rows, and a "newNE" property change rebuilds them from the stored sentence. A
 * rebuild removes every row, keeps the entities of the included types, pairs them, and gives each
 * pair a RelationAnnotationPanel. It then sets the border title to how many of the shown pairs
 * carry a relation.
 */
package valsalin.relation.annotator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import valsalin.common.index.NEInfo;
import valsalin.common.index.SentenceInfo;

public class RelationAnnotationGroupPanel extends JPanel implements PropertyChangeListener {

  /**
   * Holds the rows in a GridBagLayout, one component per row; the constructor's empty filler panel
   * is dropped on the first rebuild, because that rebuild removes every child.
   */
  protected JPanel mainList;
  /**
   * Rows of the current sentence, filled by preparePanel in pair order and kept index-aligned with
   * that method's list of allowed pairs.
   */
  protected List<RelationAnnotationPanel> annotationPanels = new ArrayList<RelationAnnotationPanel>(2);
  /**
   * Entity types kept for pairing; when it holds more than one type, pairs of the same type are
   * skipped.
   */
  protected Set<String> includedNETypeSet;
  /**
   * Last sentence and index given to setNewSentenceInfo, kept so that a "newNE" event can rebuild
   * without new arguments.
   */
  protected SentenceInfo curSI;
  protected int curSentenceIdx;
  protected String[] relationCBLabels;

  public RelationAnnotationGroupPanel(Set<String> includedNETypeSet, String[] relationCBLabels) {
    this.includedNETypeSet = includedNETypeSet;
    this.relationCBLabels = relationCBLabels;
    setLayout(new BorderLayout());
    mainList = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    mainList.add(new JPanel(), gbc);
    mainList.setBorder(BorderFactory.createTitledBorder("Relation Candidates"));
    JScrollPane sp = new JScrollPane(mainList);
    sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    sp.setPreferredSize(new Dimension(500, 150));
    sp.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Relation Annotation"),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    add(sp, BorderLayout.CENTER);
  }

  public void setNewSentenceInfo(SentenceInfo si,
          int curSentenceIdx) {
    curSI = si;
    this.curSentenceIdx = curSentenceIdx;
    preparePanel(si, curSentenceIdx);
  }

  /**
   * Removes children from the end until none remain and clears the row list; the list stays empty
   * when fewer than two entities exist before or after type filtering.
   */
  private void preparePanel(SentenceInfo si, int curSentenceIdx) {
    TitledBorder tb = (TitledBorder) mainList.getBorder();
    tb.setTitle("Relation Candidates");    // remove existing annotation panels
    int numComponents = mainList.getComponentCount();
    if (numComponents >= 0) {
      for (int i = 0; i < numComponents; ++i) {
        mainList.remove(mainList.getComponentCount() - 1);
      }
    }
    annotationPanels.clear();

    if (!si.hasNamedEntities() || si.getNeList().size() <= 1) {
      // nothing to do
    } else {
      // Sorting first makes the pair order, and the entity order inside each pair, follow the
      // sentence's sorted entity order.
      si.orderNamedEntities();
      // only use the enitities that fit in the specified groups
      List<NEInfo> filteredList = new ArrayList<NEInfo>(si.getNeList().size());
      {
        filteredList.addAll(
                si.getNeList().stream()
                        .filter(nei -> includedNETypeSet.contains(nei.getType()))
                        .collect(Collectors.toList()));
      }
      int neCount = filteredList.size();
      if (neCount <= 1) {
        // nothing to do
      } else {
        // figure out allowed combinations of entities
        // based on type
        // for instance, do not allow entities of the same type to be relations of
        // each other (e.g. two <mmean>)
        List<LinkedHashSet<NEInfo>> allowedSetList = new ArrayList<LinkedHashSet<NEInfo>>(5);
        for (int i = 0; i < neCount; ++i) {
          for (int j = i + 1; j < neCount; ++j) {
            LinkedHashSet<NEInfo> allowedSet = new LinkedHashSet<NEInfo>();
            // A pair is kept when only one type is included or the two types differ; with types
            // {A,B} and filtered entities A1, A2, B1 this keeps (A1,B1) and (A2,B1), while with
            // {A} and A1, A2, A3 all three pairs are kept.
            if (includedNETypeSet.size() <= 1 ||
                    !filteredList.get(i).getType().equals(filteredList.get(j).getType())) {
              allowedSet.add(filteredList.get(i));
              allowedSet.add(filteredList.get(j));
              RelationAnnotationPanel rap = new RelationAnnotationPanel(relationCBLabels);
              annotationPanels.add(rap);
              allowedSetList.add(allowedSet);
            }
          }
        }
        int annotatedCount = 0;
        for (int i = 0; i < annotationPanels.size(); ++i) {
          RelationAnnotationPanel rap = annotationPanels.get(i);
          LinkedHashSet<NEInfo> allowedSet = allowedSetList.get(i);
          GridBagConstraints gbc = new GridBagConstraints();
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          gbc.weightx = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          try {
            // Inserting at index 0 puts each row above the previous one, so rows show in reverse
            // pair order; a row whose setup throws is only logged, never added, and not counted.
            rap.setNewSentenceInfo(si, curSentenceIdx, allowedSet);
            mainList.add(rap, gbc, 0);
            if (!rap.getSelectedRelationType().equals("<none>")) {
              ++ annotatedCount;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Only the panels that were built and shown are counted.
        tb.setTitle(String.format("Relation Candidates (%d annotated out of %d)", annotatedCount, mainList.getComponentCount()));
      }
    }
    // Children were removed and added after the panel was shown, so layout and painting are redone
    // here.
    validate();
    repaint();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Other property names are ignored, as is "newNE" before any sentence has been set.
    if (evt.getPropertyName().equals("newNE")) {
      if (curSI != null) {
        preparePanel(curSI, curSentenceIdx);
      }
    }
  }
}
