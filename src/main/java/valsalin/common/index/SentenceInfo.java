/*
 * Holds one annotated sentence: its text and parsed text, indices placing it in a document, a
 * lexical unit and frame, and optional lists of labels, named entities, PAS labels, IE frames,
 * acronyms and parse trees. Instances come from the constructors, from fromXML, or from another
 * instance through the copy constructor, and are written out by toXML or toDB. List fields stay
 * null until they are assigned, added to, or filled from matching XML children, and toXML and toDB
 * skip null lists. sentIdx, placeIdx, startIdx and endIdx use -1 for not set, and getSentIdx fills
 * sentIdx from the text's index on first use.
 */
package valsalin.common.index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

import valsalin.util.Assertion;
import valsalin.util.GenUtils;
import valsalin.util.NumberUtils;

public class SentenceInfo {
	
    // enable to find the original sentence tag in the xml file
    protected Element stElem;

	/**
	 * Stays 0 unless a constructor sets it; fromXML and the lu/frame constructor never do.
	 */
	protected int docIdx;    

	protected int sentIdx = -1;
    protected String lu;
    protected String frame;
    /**
     * pointer to some position within the text.
     */
    protected int placeIdx = -1;
    /**
     * Must be non-null before toXML, toDB, toString or setSentIdx, and before getSentIdx while
     * sentIdx is -1, since each of these dereferences it.
     */
    protected TextInfo text;
    // parsed text
    protected TextInfo pt;
    /**
     * The lu/frame constructor stores the caller's list itself; mergeSentenceAnnotations requires
     * this list to be non-null.
     */
    protected List<LabelInfo> labelList;
    protected List<NEInfo> neList;
    protected String description;
    protected String luID; 
    protected List<IEFrameInfo> ieFrameList;
    protected String annotationLabel; 

    protected List<PASLabelInfo> pasLabelList;
    protected int startIdx = -1;
    protected int endIdx = -1;
    protected List<NomSRGroupInfo> nsrgiList;
    protected String pasDescription;
    protected DependencyTreeInfo dti;
    protected List<AcronymInfo> acronymList;
    protected SyntacticParseTreeInfo spt;
    protected List<BaseIEFrameInfo> baseFrameList;
    protected String type; 
    
    public SentenceInfo() {
    }
    
    // XML constructor
    public SentenceInfo(Element stElem) {
    	this.stElem = stElem;
    	// The document index comes from the parent element's idx attribute and the sentence index
    	// from the text child's idx attribute, so stElem must have both a parent and a text child.
    	docIdx = NumberUtils.getInt(stElem.getParentElement().getAttributeValue("idx"));
    	sentIdx = NumberUtils.getInt(stElem.getChild("text").getAttributeValue("idx"));
    }

    public SentenceInfo(String lu, String frame, TextInfo text,
            List<LabelInfo> labelList) {
        super();
        this.lu = lu;
        this.frame = frame;
        this.text = text;
        this.labelList = labelList;
    }

    public SentenceInfo(int docIdx, int sentIdx, TextInfo text, TextInfo pt) {
    	this.docIdx = docIdx;
        this.sentIdx = sentIdx;
        // Builds new TextInfo objects from the arguments instead of keeping them, unlike setPt,
        // which stores its argument directly.
        this.text = new TextInfo(text);
        this.pt = new TextInfo(pt);
    }
    
    public SentenceInfo(int docIdx, int sentIdx, String lu, String frame, int placeIdx, TextInfo text, TextInfo pt, int startIdx, int endIdx) {
    	this.docIdx = docIdx;
        this.sentIdx = sentIdx;
        this.lu = lu;
        this.frame = frame;
        this.placeIdx = placeIdx;
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.text = new TextInfo(text);
        this.pt = new TextInfo(pt);
    }

    public SentenceInfo(SentenceInfo siToCopy) {
    	this(siToCopy, null);
    }    
    
    /**
     * "Copy" constructor; if aDocIdx is given it replaces the copied document index.
     *
     */
    public SentenceInfo(SentenceInfo siToCopy, Integer aDocIdx) {
    	
    	// stElem is not carried over, so getStElem returns null on the copy.
    	super();
    	
    	if (aDocIdx != null) {
    		this.docIdx = aDocIdx;
    	} else {
    		this.docIdx = siToCopy.docIdx;	
    	}
    	this.sentIdx = siToCopy.sentIdx;
    	this.lu = siToCopy.lu;
    	this.frame = siToCopy.frame;
    	this.placeIdx = siToCopy.placeIdx;
    	this.description = siToCopy.description;
    	this.luID = siToCopy.luID;
    	this.startIdx = siToCopy.startIdx;
    	this.endIdx = siToCopy.endIdx;
    	this.text = new TextInfo(siToCopy.text);
		this.pt = new TextInfo(siToCopy.pt);
		this.type = siToCopy.type;
		this.pasDescription = siToCopy.pasDescription;
		this.annotationLabel = siToCopy.annotationLabel;
		
		
		// Labels and named entities are rebuilt through their copy constructors; PAS labels,
		// NomSRGroupInfo entries, acronyms, IE frames and base frames below are added as the same
		// instances, so the two sentences share those objects.
		if (siToCopy.labelList != null) {
			for (LabelInfo li : siToCopy.labelList) {				
				this.addLabelInfo(new LabelInfo(li));

			}
		}
		if (siToCopy.neList != null) {
			for (NEInfo nei : siToCopy.neList) {
				
				this.addNEInfo(new NEInfo(nei));
			}
		}
		
		if (siToCopy.pasLabelList != null) {
			for (PASLabelInfo pli : siToCopy.pasLabelList) {
				this.addPASLabelInfo(pli);
			}
		}
		
		// The dependency tree gets a new object, while the syntactic parse tree below is shared by
		// reference.
		if (siToCopy.dti != null) {
			this.dti = new DependencyTreeInfo(siToCopy.dti);
		}
		
		if (siToCopy.nsrgiList != null) {
			for (NomSRGroupInfo nsrgi : siToCopy.nsrgiList) {
				this.addNomSRGroupInfo(nsrgi);

			}
		}
		
		if (siToCopy.acronymList != null) {
			for (AcronymInfo acri : siToCopy.acronymList) {
				this.addAcronymInfo(acri);
			}
		}
		
		if (siToCopy.spt != null) {
			this.spt = siToCopy.spt;
		}
		
		// Going through addIEFrameInfo drops any frame that matches one already added, so the copy
		// can hold fewer IE frames than siToCopy.
		if (siToCopy.ieFrameList != null) {
			for (IEFrameInfo iefi : siToCopy.ieFrameList) {
				this.addIEFrameInfo(iefi);
			}
		}
		
		if (siToCopy.baseFrameList != null) {
			for (BaseIEFrameInfo bfi : siToCopy.baseFrameList) {
				this.addBaseIEFrameInfo(bfi);
			}
		}
    }
    
    /**
     * Reads the same attribute names toXML writes; absent place, start and end leave the -1
     * defaults, and docIdx and sentIdx are not read, so getSentIdx later falls back to the text
     * element's index.
     */
    public static SentenceInfo fromXML(Element el) {
        SentenceInfo si = new SentenceInfo();
        si.lu = el.getAttributeValue("lu");
        if (el.getAttribute("frame") != null) {
            si.frame = el.getAttributeValue("frame");
        }
        if (el.getAttributeValue("place") != null) {
            si.placeIdx = NumberUtils.getInt(el.getAttributeValue("place"));
        }
        if (el.getAttributeValue("start") != null) {
            si.startIdx = NumberUtils.getInt(el.getAttributeValue("start"));
        }
        if (el.getAttributeValue("end") != null) {
            si.endIdx = NumberUtils.getInt(el.getAttributeValue("end"));
        }
        
        if (el.getAttributeValue("type") != null) {
            si.type = el.getAttributeValue("type");
        }
        
        si.luID = el.getAttributeValue("luID");
        if (el.getAttribute("label") != null) {
            si.annotationLabel = el.getAttributeValue("label");
        }
        
        // Both children are handed over even when absent, in which case JDOM's getChild passes
        // null.
        si.text = TextInfo.fromXML(el.getChild("text"));
        si.pt = TextInfo.fromXML(el.getChild("pt"));

        List<Element> labelElems = el.getChildren("label");
        // Each list is created only when at least one child of that name exists, so it otherwise
        // stays null, as toXML and the has... checks expect for absent data.
        if (!labelElems.isEmpty()) {
            si.labelList = new ArrayList<>(labelElems.size());
            for (Element labelEl : labelElems) {
                si.labelList.add(LabelInfo.fromXML(labelEl));
            }
        }
        
        List<Element> pasLabelElems = el.getChildren("pasLabel");
        if (!pasLabelElems.isEmpty()) {
            si.pasLabelList = new ArrayList<>(pasLabelElems.size());
            for (Element plEl : pasLabelElems) {
				si.pasLabelList.add(PASLabelInfo.fromXML(plEl));
			}
        }

        List<Element> nsrgiElems = el.getChildren("nom-srg");
        if (!nsrgiElems.isEmpty()) {
        	si.nsrgiList = new ArrayList<>(nsrgiElems.size());
            for (Element nsrgEl : nsrgiElems) {
				si.nsrgiList.add(NomSRGroupInfo.fromXML(nsrgEl));
			}
        }
        
        List<Element> neElems = el.getChildren("ne");
        if (!neElems.isEmpty()) {
            si.neList = new ArrayList<>(neElems.size());
            for (Element neEl : neElems) {
				si.neList.add(NEInfo.fromXML(neEl));
			}
        }
        
        if (el.getChild("description") != null) {
            // getChildTextTrim strips surrounding whitespace, so padding in the description is not
            // kept.
            si.description = el.getChildTextTrim("description");
        }
        
        if (el.getChild("pasDescription") != null) {
            si.pasDescription = el.getChildTextTrim("pasDescription");
        }
        
        List<Element> iefElems = el.getChildren("ie-frame");
        if (!iefElems.isEmpty()) {
			si.ieFrameList = new ArrayList<>(iefElems.size());
			for (Element iefEl : iefElems) {
				si.ieFrameList.add(IEFrameInfo.fromXML(iefEl));
			}
		}
        
        List<Element> bfElems = el.getChildren("base-frame");
        
        if (!bfElems.isEmpty()) {
			si.baseFrameList = new ArrayList<>(bfElems.size());
			for (Element bfEl : bfElems) {
				si.baseFrameList.add(BaseIEFrameInfo.fromXML(bfEl));
			}
		}
        
    	Element dtel = el.getChild("dep-tree");
    	if (dtel != null) {
    		si.dti = DependencyTreeInfo.fromXml(dtel);        		
    	}
        
    	List<Element> acrElems = el.getChildren("acronym");
    	if (!acrElems.isEmpty()) {
    		si.acronymList = new ArrayList<>(acrElems.size());
    		for (Element ae : acrElems) {
				si.acronymList.add(AcronymInfo.fromXML(ae));
			}
    	}
    	
    	Element sptEl;
    	if ((sptEl = el.getChild("spt")) != null) {
    		si.spt = SyntacticParseTreeInfo.fromXml(sptEl);
    	}
    	
    	return si;  
    }

    /**
     * Omits -1 indices and null strings, so fromXML restores the same defaults; docIdx and sentIdx
     * are not written as attributes.
     */
    public Element toXML() {
    	Element el = new Element("sentence");
    	if (lu != null) {
    		el.setAttribute("lu", lu);
    	}
    	if (luID != null) {
            el.setAttribute("luID", luID);
    	}
    	if (frame != null) {
    		el.setAttribute("frame", frame);
    	}    	
    	if (placeIdx != -1) {
    		el.setAttribute("place", String.valueOf(placeIdx));
    	}
    	if (startIdx != -1) {
    		el.setAttribute("start", String.valueOf(startIdx));
    	}
    	if (endIdx != -1) {
    		el.setAttribute("end", String.valueOf(endIdx));
    	}
    	if (annotationLabel != null) {
    		el.setAttribute("label", annotationLabel);
        }
    	if (type != null) {
    		el.setAttribute("type", type);
        }
    	
    	// text and pt are written unconditionally, so both must be set; pt is written under the
    	// element name pt.
    	el.addContent(text.toXML());
    	el.addContent(pt.toXML("pt"));
    	
    	if (spt != null) {
    		el.addContent(spt.toXml());
    	}
    	
    	if (labelList != null) {
    		for (LabelInfo li : labelList) {
    			el.addContent(li.toXML());
    		}
    	}
    	
    	if (pasLabelList != null) {
    		for (PASLabelInfo pli : pasLabelList) {
    			el.addContent(pli.toXML());				
			}
    	}
    	
    	if (nsrgiList != null) {
    		for (NomSRGroupInfo nsrgi : nsrgiList) {
    			el.addContent(nsrgi.toXML());
    		}
    	}
    	
    	if (description != null) {
    		Element del = new Element("description");
    		del.addContent(description);
    		el.addContent(del);
    	}
    	
    	if (pasDescription != null) {
    		Element pdel = new Element("pasDescription");
    		pdel.addContent(pasDescription);
    		el.addContent(pdel);
    	}
    	
    	if (neList != null) {
    		for (NEInfo ne : neList) {
				el.addContent(ne.toXML());
			}
    	}
    	
    	if (ieFrameList != null) {
    		for (IEFrameInfo iefi : ieFrameList) {
				el.addContent(iefi.toXML());
			}	
    	}
    	
    	if (baseFrameList != null) {
    		for (BaseIEFrameInfo bfi : baseFrameList) {
				el.addContent(bfi.toXML());
			}
    	}
    	
    	if (acronymList != null) {
    		for (AcronymInfo acri : acronymList) {
				el.addContent(acri.toXML());
			}
    	}
    	
    	if (dti != null) {
				el.addContent(dti.toXML());			
		}
    	
    	return el;
    }

    /**
     * Two entries count as the same sentence when sentence index and lu agree and then frame,
     * place and text are compatible; si.lu must be non-null because its equals is called.
     */
    public boolean isSameSentence(SentenceInfo si) {
    	if (si.getSentIdx() != getSentIdx() || !si.lu.equals(lu)) {
    		return false;
    	} if (frame != null && si.frame != null && si.frame.equals(frame)) {
    		// Place is compared only when this sentence has one: with this placeIdx -1 and si's 3
    		// the check is skipped and the texts decide.
    		if (placeIdx != -1 && placeIdx != si.placeIdx) {
    			return false;
    		}
    		return si.text.getText().equals(text.getText());
    	} if ((si.frame != null && frame == null) || (si.frame == null && frame != null)) {
    		return false;
    	} else {
    		if (placeIdx != -1 && placeIdx != si.placeIdx) {
    			return false;
    		}
    		return si.text.getText().equals(text.getText());
    	}
    }

    /**
     * Adds labels whose FE is not yet present and, when this sentence has no entity list, all of
     * siToCompare's entities; returns true if anything was added. An empty label list in
     * siToCompare returns false before entities are looked at.
     */
    public boolean mergeSentenceAnnotations(SentenceInfo siToCompare) {
		// this assumes the two sentences are the same
		Map<String, LabelInfo> labelMap = new HashMap<>(7);
		for (LabelInfo li : labelList) {
			labelMap.put(li.getFe(), li);
		}
		boolean needsMerge = false;
		List<LabelInfo> oliList = siToCompare.labelList;
		if (oliList.isEmpty()) {
			return false;
		}
		// Added labels are the same objects, not copies; labelMap is not updated in this loop, so
		// two incoming labels with the same new FE are both added.
		for (LabelInfo li : oliList) {
			if (!labelMap.containsKey(li.getFe())) {
				needsMerge = true;
				labelList.add(li);
			}
		}
		Map<String, NEInfo> neMap = new HashMap<>(7);
		if (neList != null) {
			for (NEInfo ne : neList) {
				// The key joins start, end and type, e.g. start 3, end 7, type X gives 3_7_X.
				String key = ne.getStart() + "_" + ne.getEnd() + "_" + ne.getType();
				neMap.put(key, ne);
			}
			if (siToCompare.neList != null && neList == null) {
				neList = new ArrayList<>(3);
			}
		} if (neList != null && siToCompare.neList != null) {
			System.err.println("Skipping merge of new NE list with existing NE list of sentence " + this);			
		} else if (siToCompare.neList != null) {
			for (NEInfo ne : siToCompare.neList) {
				String key = ne.getStart() + "_" + ne.getEnd() + "_" + ne.getType();
				if (!neMap.containsKey(key)) {
					needsMerge = true;
					addNEInfo(ne);
				}
			}
		}
		return needsMerge;
	}
    
    public boolean hasNamedEntities() {
    	return neList != null && !neList.isEmpty();
    }
    
    /**
     * Matches on start index and type only; end positions are ignored.
     */
    public boolean hasNamedEntity(NEInfo anei) {
    	if (neList == null || neList.isEmpty()) {
    		return false;
    	}
    	for (NEInfo nei : neList) {
			if (nei.getStartIdx() == anei.getStartIdx() && anei.getType().equals(nei.getType())) {
				return true; 
			}
		}
    	return false;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(200);
        buf.append("SentenceInfo::[");
        // Prints the text's index rather than the sentIdx field.
        buf.append("sentIdx=").append(text.getIdx());
        buf.append("\n,text=").append(text.getText());
        if (labelList != null) {
            for (LabelInfo li: labelList) {
                buf.append('\n').append(li.toString());
            }
        }
        if (lu != null) {
            buf.append(",lu=").append(this.lu);
        }
        buf.append(",placeIdx=").append(placeIdx).append(']');
        return buf.toString();
    }
    
    public Element getStElem() {
		return stElem;
	}

	public int getDocIdx() {
		return docIdx;
	}
    
    public int getSentIdx() {
        // fall back to the index of the sentence text when not set
        if (sentIdx == -1) {
            // The fallback is cached, so later changes to the text's index are not seen here; if
            // that index is also -1, it is read again on the next call.
            sentIdx = getText().getIdx();
        }
        return sentIdx;
    }

    public String getLu() {
        return lu;
    }

    public String getFrame() {
    	return frame;
    }

    public int getPlaceIdx() {
        return placeIdx;
    }
    
    public int getZeroBasedPlaceIdx() {
    	// Any negative value, including the -1 unset marker, maps to 0; 5 stays 5.
    	if (placeIdx < 0) {
    		return 0;
    	} else {
    		return placeIdx;
    	}
    }

    public TextInfo getText() {
        return text;
    }

    public TextInfo getPt() {
        return pt;
    }

    public List<LabelInfo> getLabelList() {
        return labelList;
    }

    public List<NEInfo> getNeList() {
        return neList;
    }
    
    public void addNEInfo(NEInfo nei) {
        if (neList == null) {
            neList = new ArrayList<>(1);
        }
        neList.add(nei);
    }

    public void addLabelInfo(LabelInfo li) {
        if (labelList == null) {
            labelList = new ArrayList<>(2);
        }
        labelList.add(li);
    }
    
    public void replaceLabelInfo(LabelInfo li, int idx) {
    	// Needs an existing label list and 0 <= idx < size; List.set throws
    	// IndexOutOfBoundsException otherwise.
    	labelList.set(idx, li);
    }
    
    public void addPASLabelInfo(PASLabelInfo pli) {
    	if (pasLabelList == null) {
    		pasLabelList = new ArrayList<>(2);
    	}
    	pasLabelList.add(pli);
    }
    
    public void addNomSRGroupInfo(NomSRGroupInfo nsrgi) {
    	if (nsrgiList == null) {
    		nsrgiList = new ArrayList<>(2);
    	}
    	nsrgiList.add(nsrgi);
    }
    
    public String getDescription() {
    	return description;
    }

	public void orderNamedEntities() {
		if (neList != null && !neList.isEmpty()) {
			// Sorts in place by numeric start, ascending; starts 12 and 4 give 12 - 4 = 8 > 0, so
			// the entity at 4 goes first. Collections.sort is stable, so equal starts keep their
			// order.
			Collections.sort(neList, new Comparator<NEInfo>() {
				@Override
				public int compare(NEInfo ne1, NEInfo ne2) {
					return NumberUtils.getInt(ne1.getStart()) - NumberUtils.getInt(ne2.getStart());
				}
			});
		}
	}

	public void removeNE(NEInfo ne2Remove) {
		if (neList != null) {
			// Removes only the first element equal to ne2Remove under NEInfo.equals, and does
			// nothing if there is none.
			neList.remove(ne2Remove);
		}
	}

	public void clearNEs() {
		// Setting null rather than emptying makes hasNamedEntities false and lets
		// mergeSentenceAnnotations take in another sentence's entities.
		neList = null;
	}

	/**
	 * Checks whether the sentence has a named entity of exactly the given type.
	 * 
	 * @param neType the entity type to look for
	 * @return true if such an entity exists
	 */
	public boolean hasEntityOfType(String neType) {
		if (neList == null) {
			return false;
		}
		for (NEInfo ne : neList) {
			if (ne.getType().equals(neType)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks whether the sentence has a named entity of the given type, ignoring case.
	 * 
	 * @param neType the entity type to look for
	 * @return true if such an entity exists
	 */
	public boolean hasEntityOfTypeCaseInsensitive(String neType) {
		if (neList == null) {
			return false;
		}
		for (NEInfo ne : neList) {
			if (ne.getType().equalsIgnoreCase(neType)) {
				return true;
			}
		}
		return false;
	}
	
	public void setFrame(String frame) {
		this.frame = frame;
	}
	
	public void setLu(String lu) {
		this.lu = lu;
	}
	
	public void setPlaceIdx(int placeIdx) {
		this.placeIdx = placeIdx;
	}
	
	public boolean addIEFrameInfo(IEFrameInfo frameInfo) {
		if (this.ieFrameList == null) {
			this.ieFrameList = new ArrayList<>(1);
		} if (!ieFrameList.isEmpty()) {
			for (IEFrameInfo fi : ieFrameList) {
				// A frame that matches any stored frame is rejected with false, so adding a frame
				// equivalent under matches to one already stored leaves the list unchanged.
				if (fi.matches(frameInfo)) {
					return false;
				}
			}
			ieFrameList.add(frameInfo);
		} else {
			ieFrameList.add(frameInfo);
		}
		return true;
	}

	public List<IEFrameInfo> getIeFrameList() {
		return ieFrameList;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAnnotationLabel() {
		return annotationLabel;
	}

	public void setAnnotationLabel(String annotationLabel) {
		this.annotationLabel = annotationLabel;
	}

	/**
	 * Inserts the sentence row, reads its id back, then writes pt, text, labels, IE frames and
	 * named entities as rows tied to that id; the other fields, such as PAS labels, trees,
	 * acronyms, type and annotationLabel, are not stored.
	 */
	public void toDB(Connection con, int fileInfoId) throws SQLException {
		PreparedStatement pst = null;
		try {
			pst = con.prepareStatement("insert into sentence_info (doc_idx, file_info_id, sent_idx, place_idx, frame, " + 
					"lu, lu_id, descr) values(?,?,?,?,?,?,?,?)");
			pst.setInt(1, getDocIdx());
			pst.setInt(2, fileInfoId);
			pst.setInt(3, getSentIdx());
			// An unset place is stored as -1, and getId must then match -1.
			pst.setInt(4, getPlaceIdx());
			pst.setString(5, getFrame());
			pst.setString(6, getLu());
			pst.setString(7, luID);
			pst.setString(8, getDescription());
			pst.executeUpdate();
		} finally {
			// Closing in finally releases the statement even if the insert throws; the exception
			// still propagates and no child rows are written.
			GenUtils.close(pst);
		}
		// The new row's id is looked up by document, file, sentence and place index rather than
		// taken from the insert, so these four values need to identify one row; with several
		// matches, getId takes the first the query returns.
		int siId = getId(con, fileInfoId);
		Assertion.assertTrue(siId != -1);
		// Child rows refer to siId, so they can only be written once the sentence row exists.
		pt.toDB(con, siId, "pt");
		text.toDB(con, siId, "text");
		if (labelList != null) {
			for (LabelInfo li : labelList) {
				li.toDB(con, siId);
			}
		} if (ieFrameList != null ) {
			for (IEFrameInfo fi : ieFrameList) {
				fi.toDB(con, siId);
			}
		} if (neList != null) {
			for (NEInfo nei : neList) {
				nei.toDB(con, siId);
			}
		}
	}
	
	/**
	 * Returns the id of the first matching sentence_info row, or -1 if there is none.
	 */
	public int getId(Connection con, int fileInfoId) throws SQLException {
		PreparedStatement pst  = null;
		try {
			pst = con.prepareStatement("select id from sentence_info where doc_idx = ? and file_info_id = ? and sent_idx = ? and place_idx = ?");
			pst.setInt(1, getDocIdx());
			pst.setInt(2, fileInfoId);
			pst.setInt(3, getSentIdx());
			pst.setInt(4, getPlaceIdx());
			int id = -1;
			ResultSet rs = pst.executeQuery();
			if (rs.next()) {
				id = rs.getInt(1);
			}
			rs.close();
			return id;
		} finally {
			// Under JDBC, closing the statement also closes its result set, which covers the path
			// where executeQuery or getInt throws.
			GenUtils.close(pst);
		}
	}
	
	public String getPredicate() {
		// A null lu gives null; bind.v becomes bind, while bind.n or bind.vb come back unchanged
		// because the pattern is anchored at the end.
		if (lu == null) {
			return null;
		}
		// strip a trailing ".v" verb suffix
		return lu.replaceFirst("\\.v$", "");
	}

	public List<PASLabelInfo> getPasLabelList() {
		return pasLabelList;
	}

	public int getStartIdx() {
		return startIdx;
	}

	public int getEndIdx() {
		return endIdx;
	}

	public void setStartIdx(int startIdx) {
		this.startIdx = startIdx;
	}

	public void setEndIdx(int endIdx) {
		this.endIdx = endIdx;
	}

	public List<NomSRGroupInfo> getNsrgiList() {
		return nsrgiList;
	}

	public void setSentIdx(int sentIdx) {
		this.sentIdx = sentIdx;
		// Keeps the text's index in step with sentIdx, since toString prints the text's index;
		// text must be non-null.
		text.idx = sentIdx;
	}

	public String getPasDescription() {
		return pasDescription;
	}

	public void setPasDescription(String pasDescription) {
		this.pasDescription = pasDescription;
	}

	public DependencyTreeInfo getDti() {
		return dti;
	}

	public void setDti(DependencyTreeInfo dti) {
		this.dti = dti;
	}

	public void addAcronymInfo(AcronymInfo acri) {
		if (acronymList == null) {
			acronymList = new ArrayList<>(1);
		}
		acronymList.add(acri);
	}

	public List<AcronymInfo> getAcronymList() {
		return acronymList;
	}

	public void setPt(TextInfo pt) {
		// Stores the given object itself, unlike the constructors, which build a new TextInfo.
		this.pt = pt;
	}

	public SyntacticParseTreeInfo getSpt() {
		return spt;
	}

	public void setSpt(SyntacticParseTreeInfo spt) {
		this.spt = spt;
	}

	public List<BaseIEFrameInfo> getBaseFrameList() {
		return baseFrameList;
	}

	public void addBaseIEFrameInfo(BaseIEFrameInfo bfi) {
		// Unlike addIEFrameInfo, no duplicate check is made.
		if (baseFrameList == null) {
			baseFrameList = new ArrayList<>(2);
		}
		baseFrameList.add(bfi);
	}

	public boolean hasAnyBaseFrames() {
		return baseFrameList != null && !baseFrameList.isEmpty();
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;		
	}
	
}
