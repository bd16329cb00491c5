package com.selroria.sync;

/**
 * A contact field id with an optional qualifier (for example "phone" and "work"). Two ids are
 * equal when both parts are.
 */
public class QualifiedFacetId {

	private final String facetId;
	private final String qualifier;

	/**
	 * A null qualifier stands for the field whatever its qualifier.
	 */
	public QualifiedFacetId(String facetId, String qualifier) {
		this.facetId = facetId;
		this.qualifier = qualifier;
	}

	public String getFacetId() {
		return facetId;
	}

	public String getQualifier() {
		return qualifier;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so equals(null) is false.
		if (!(obj instanceof QualifiedFacetId))
			return false;
		QualifiedFacetId other = (QualifiedFacetId) obj;
		return (facetId == null ? other.facetId == null : facetId.equals(other.facetId))
				&& (qualifier == null ? other.qualifier == null : qualifier.equals(other.qualifier));
	}

	@Override
	public int hashCode() {
		// Hashes the same two parts that equals compares, so equal ids hash alike. A null part
		// counts as 0, and both null give 0.
		return (facetId == null ? 0 : facetId.hashCode() * 31) + (qualifier == null ? 0 : qualifier.hashCode());
	}

	@Override
	public String toString() {
		// A null qualifier prints the field alone, for example phone; otherwise the result is
		// phone/work.
		return qualifier == null ? facetId : facetId + "/" + qualifier;
	}
}
