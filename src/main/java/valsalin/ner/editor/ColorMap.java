/*
 * Keeps two static lookup tables that map a named-entity label string to an AWT text colour and a
 * background colour. Both tables are filled once, in the static initializer, when the class is
 * first initialized. Callers pass the same label to getColor and getBgColor to get a matching
 * pair. Every label added to one table is also added to the other, so the two lookups know the
 * same 66 labels.
 */
package valsalin.ner.editor;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class ColorMap {

	/**
	 * Holds the foreground (text) colour for each label. It is a plain mutable HashMap shared by
	 * every caller, so any change made from this package or from a subclass shows up in all later
	 * lookups.
	 */
	protected static Map<String, Color> colorMap;
	/**
	 * Holds the background colour for each label, keyed by the same strings as colorMap.
	 */
	protected static Map<String, Color> bgColorMap;

	static {
		// The capacity of 17 is only a starting size. The static block adds 66 labels, so HashMap
		// resizes itself as entries go in.
		colorMap = new HashMap<String, Color>(17);
		bgColorMap = new HashMap<String, Color>(17);

		// Keys are matched exactly and case-sensitively. Most labels use lowercase with
		// underscores, but the groupSelection labels use camel case, so callers must pass each
		// spelling exactly as written here.
		colorMap.put("person", Color.yellow);
		colorMap.put("time", Color.yellow);
		colorMap.put("place", Color.black);
		colorMap.put("org", Color.yellow);
		colorMap.put("disease", Color.yellow);
		colorMap.put("percent", Color.yellow);
		colorMap.put("nationality", Color.yellow);
		colorMap.put("drug", Color.red);
		colorMap.put("duration", Color.yellow);
		colorMap.put("age", Color.yellow);
		colorMap.put("assessment", Color.yellow);
		colorMap.put("dosage", Color.yellow);
		colorMap.put("protein", Color.blue);
		colorMap.put("dna", Color.yellow);
		colorMap.put("rna", Color.blue);
		colorMap.put("cell_type", Color.white);
		colorMap.put("cell_line", Color.yellow);

		// Background colours for the first seventeen labels are set in a block separate from their
		// text colours. When adding or renaming one of these labels, change both blocks, or one of
		// the two getters will return null for it.
		bgColorMap.put("person", Color.red);
		bgColorMap.put("time", new Color(219, 112, 147));
		bgColorMap.put("place", Color.yellow);
		bgColorMap.put("org", Color.green);
		bgColorMap.put("disease", Color.blue);
		bgColorMap.put("percent", Color.magenta);
		bgColorMap.put("nationality", Color.GRAY);
		bgColorMap.put("drug", new Color(176, 224, 230));
		bgColorMap.put("duration", new Color(0, 153, 102));
		bgColorMap.put("age", new Color(255, 127, 80));
		bgColorMap.put("assessment", new Color(32, 178, 170));
		bgColorMap.put("dosage", new Color(128, 0, 128));
		bgColorMap.put("protein", Color.orange);
		bgColorMap.put("dna", new Color(159, 121, 238));
		bgColorMap.put("rna", new Color(255, 105, 180));
		bgColorMap.put("cell_type", new Color(148, 0, 211));
		bgColorMap.put("cell_line", new Color(165, 42, 42));

		// From here on, each label sets its text colour and its background colour on adjacent
		// lines, which keeps the two tables in step.
		colorMap.put("antibody", Color.yellow);
		bgColorMap.put("antibody", new Color(128, 0, 128));
		colorMap.put("vendor", Color.yellow);
		bgColorMap.put("vendor", Color.green);
		colorMap.put("clonality", Color.yellow);
		bgColorMap.put("clonality", Color.blue);
		colorMap.put("cloneid", Color.yellow);
		bgColorMap.put("cloneid", Color.gray);
		colorMap.put("source_organism", Color.white);
		bgColorMap.put("source_organism", new Color(32, 178, 170));
		colorMap.put("target", Color.black);
		bgColorMap.put("target", new Color(64, 224, 208));
		colorMap.put("target_organism", Color.black);
		bgColorMap.put("target_organism", new Color(189, 183, 107));
		colorMap.put("catnum", Color.black);
		bgColorMap.put("catnum", Color.pink);
		colorMap.put("organism", Color.black);
		bgColorMap.put("organism", Color.orange);
		colorMap.put("knockdown_reagent", Color.white);
		bgColorMap.put("knockdown_reagent", new Color(147, 112, 219));
		colorMap.put("construct", Color.black);
		bgColorMap.put("construct", new Color(0, 255, 127));
		colorMap.put("resource", Color.white);
		bgColorMap.put("resource", new Color(60, 179, 113));
		colorMap.put("plasmid", Color.white);
		bgColorMap.put("plasmid", new Color(0, 139, 139));
		colorMap.put("chemical", Color.black);
		bgColorMap.put("chemical", new Color(255, 215, 0));
		colorMap.put("oligonucleotide", Color.black);
		bgColorMap.put("oligonucleotide", new Color(127, 255, 212));
		// This label reverses the usual scheme: its text is coloured and its background is plain
		// white.
		colorMap.put("blinding", new Color(240, 128, 128));
		bgColorMap.put("blinding", Color.white);
		// The four groupSelection labels share one background colour and differ only in text
		// colour, so text colour is what tells them apart.
		colorMap.put("groupSelectionSex", Color.black);
		bgColorMap.put("groupSelectionSex", new Color(210, 180, 140));
		colorMap.put("groupSelectionRandom", Color.blue);
		bgColorMap.put("groupSelectionRandom", new Color(210, 180, 140));
		colorMap.put("groupSelectionSize", Color.red);
		bgColorMap.put("groupSelectionSize", new Color(210, 180, 140));
		colorMap.put("groupSelectionPower", Color.magenta);
		bgColorMap.put("groupSelectionPower", new Color(210, 180, 140));
		colorMap.put("committee", new Color(0, 128, 128));
		bgColorMap.put("committee", Color.black);
		colorMap.put("str", new Color(51, 102, 0));
		bgColorMap.put("str", new Color(255, 255, 204));
		colorMap.put("mycoplasma_contamination", new Color(60, 36, 65));
		bgColorMap.put("mycoplasma_contamination", new Color(93, 196, 179));
		colorMap.put("irb", new Color(255, 255, 255));
		bgColorMap.put("irb", new Color(128, 189, 158));
		colorMap.put("iacuc", new Color(255, 255, 255));
		bgColorMap.put("iacuc", new Color(249, 136, 102));
		colorMap.put("human_consent", new Color(255, 255, 255));
		bgColorMap.put("human_consent", new Color(51, 107, 135));

		colorMap.put("antibody_application", Color.black);
		bgColorMap.put("antibody_application", Color.yellow);
		colorMap.put("bacterial_strain", new Color(255, 255, 255));
		bgColorMap.put("bacterial_strain", new Color(105, 61, 61));
		colorMap.put("viral_strain", new Color(255, 255, 255));
		bgColorMap.put("viral_strain", new Color(7, 87, 91));
		colorMap.put("biological_sample", new Color(255, 255, 255));
		bgColorMap.put("biological_sample", new Color(201, 158, 16));
		colorMap.put("critical_commercial_assays", new Color(255, 255, 255));
		bgColorMap.put("critical_commercial_assays", new Color(25, 149, 173));
		colorMap.put("protein_structure", new Color(255, 255, 255));
		bgColorMap.put("protein_structure", new Color(236, 150, 164));
		colorMap.put("rrid", new Color(192, 192, 192));
		bgColorMap.put("rrid", new Color(0, 128, 128));

		colorMap.put("plasmid_cat", Color.black);
		bgColorMap.put("plasmid_cat", new Color(161, 190, 149));
		colorMap.put("exclusion", new Color(252, 231, 125));
		bgColorMap.put("exclusion", new Color(249, 97, 103));
		colorMap.put("replication", new Color(249, 211, 66));
		bgColorMap.put("replication", new Color(41, 40, 38));
		// Several labels here reuse one pair of colours with the roles swapped. For example,
		// replication has text (249, 211, 66) on (41, 40, 38), while statistical_test uses (41,
		// 40, 38) on (249, 211, 66).
		colorMap.put("field_sample_permit", new Color(41, 40, 38));
		bgColorMap.put("field_sample_permit", new Color(249, 97, 103));
		colorMap.put("statistical_test", new Color(41, 40, 38));
		bgColorMap.put("statistical_test", new Color(249, 211, 66));
		colorMap.put("euthanasia_agent", new Color(223, 103, 140));
		bgColorMap.put("euthanasia_agent", new Color(61, 21, 95));
		colorMap.put("data_availability", new Color(61, 21, 95));
		bgColorMap.put("data_availability", new Color(223, 103, 140));
		colorMap.put("data_id", new Color(204, 243, 129));
		bgColorMap.put("data_id", new Color(72, 49, 212));
		colorMap.put("code_availability", new Color(72, 49, 212));
		bgColorMap.put("code_availability", new Color(204, 243, 129));
		colorMap.put("code_id", new Color(74, 39, 79));
		bgColorMap.put("code_id", new Color(240, 160, 124));
		colorMap.put("weight", new Color(240, 160, 124));
		bgColorMap.put("weight", new Color(74, 39, 79));
		colorMap.put("replicant_type", new Color(236, 77, 55));
		bgColorMap.put("replicant_type", new Color(29, 27, 27));
		colorMap.put("replicant_num", new Color(29, 27, 27));
		bgColorMap.put("replicant_num", new Color(236, 77, 55));
		colorMap.put("vague_euthanasia", new Color(36, 54, 101));
		bgColorMap.put("vague_euthanasia", new Color(139, 216, 189));
		colorMap.put("exclusion_criteria", new Color(46, 56, 48));
		bgColorMap.put("exclusion_criteria", new Color(230, 219, 201));

		// This is a new key, distinct from protein_structure, so it adds an entry. Calling put
		// again with an existing key would silently replace that label's earlier colour.
		colorMap.put("structure", new Color(165, 42, 42));
		bgColorMap.put("structure", Color.yellow);

	}

	/**
	 * Returns whatever HashMap.get finds, which is null for an unknown label. For example,
	 * getColor("Person") returns null because only "person" is stored. A null argument also
	 * returns null, since no null key is ever stored. Callers must handle null.
	 */
	public static Color getColor(String namedEntityLabel) {
		return colorMap.get(namedEntityLabel);
	}

	/**
	 * Counterpart of getColor for the background. While neither table has been changed after
	 * initialization, both getters return null, or both return a colour, for the same label.
	 */
	public static Color getBgColor(String namedEntityLabel) {
		return bgColorMap.get(namedEntityLabel);
	}
}
