package com.selroria.priv.sync.ui.panel;

import com.selroria.common.util.StringUtil;
import com.selroria.sync.QualifiedFacetId;

/**
 * Sorts by display label ignoring case. Its natural ordering is not consistent with equals.
 */
class FacetLabel implements Comparable {

    /**
     * Not final and visible to the package. getLabel reads it on every call.
     */
    QualifiedFacetId facetId;

    /**
     * May be null. With a qualifier, a null name gives "Work null".
     */
    private String name;

    /**
     * Constructor.
     */
    FacetLabel(QualifiedFacetId facetId, String n) {
        // Checked only when assertions are enabled. Without them a null facetId fails later, in
        // getLabel.
        assert facetId != null;

        this.facetId = facetId;
        this.name = n;
    }

    /**
     * Get the displayable label of this facet label.
     * 
     * @return Returns the label.
     */
    final String getLabel() {
        String toReturn;
        // An empty or null qualifier gives the bare name. Otherwise the qualifier is prefixed, for
        // example qualifier "Work" and name "Mail" give "Work Mail".
        if (StringUtil.isNull(facetId.getQualifier())) {
            toReturn = name;
        }
        else {
            toReturn = facetId.getQualifier() + " " + name;
        }

        return toReturn;
    }

    /**
     * Compare by label value, ignoring case.
     */
    public int compareByLabel(FacetLabel other) {
        // Throws NullPointerException if either label is null.
        return getLabel().compareToIgnoreCase(other.getLabel());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        // Throws ClassCastException for anything that is not a FacetLabel.
        return compareByLabel((FacetLabel) o);
    }

}
