// Stands in for the host program: one field of its fixed field set.
package com.selroria.core.contact.contactfield.impl;

import com.selroria.core.model.contactfield.IContactField;

/**
 * A contact field with its identifier, label and identity significance.
 */
public class ContactField implements IContactField {

	private final String identifier;
	private final String label;
	private final short idSignificance;
	private final boolean caseSensitive;
	private final boolean internalField;
	private Object editorFactory;

	ContactField(String identifier, String label, int idSignificance, boolean caseSensitive, boolean internalField) {
		this.identifier = identifier;
		this.label = label;
		this.idSignificance = (short) idSignificance;
		this.caseSensitive = caseSensitive;
		this.internalField = internalField;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getLabel() {
		return label;
	}

	public short getIdSignificance() {
		return idSignificance;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isInternalField() {
		return internalField;
	}

	public Object getEditorFactory() {
		return editorFactory;
	}

	/** Set by the UI that edits values of this field. */
	public void setEditorFactory(Object editorFactory) {
		this.editorFactory = editorFactory;
	}

	public String toString() {
		return identifier;
	}
}
