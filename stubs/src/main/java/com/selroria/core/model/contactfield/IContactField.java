// Stands in for the host program: a kind of contact detail (name, e-mail, phone, ...).
package com.selroria.core.model.contactfield;

/**
 * A contact field of the host's field registry.
 */
public interface IContactField {

	/** The field's identifier, e.g. "email"; stored as contactFieldId. */
	String getIdentifier();

	String getLabel();

	/**
	 * How much a matching value of this field tells that two contacts are the same person, 0..100.
	 */
	short getIdSignificance();

	/** Whether values of the field keep their case in their identity. */
	boolean isCaseSensitive();

	/** Whether the field is kept by the program itself and not shown to the user. */
	boolean isInternalField();

	/** The UI's editor factory for values of this field, if the UI registered one. */
	Object getEditorFactory();
}
