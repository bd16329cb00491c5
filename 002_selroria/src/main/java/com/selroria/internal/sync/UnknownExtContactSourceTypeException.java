/*
 * Raised for an unrecognized source type id; the message is "Unknown external source type: "
 * followed by the id.
 */
package com.selroria.internal.sync;

public class UnknownExtContactSourceTypeException extends ExternalContactSourceException {
	public UnknownExtContactSourceTypeException( String sourceTypeId ) {
		super( "Unknown external source type: " + sourceTypeId );
	}

	private static final long serialVersionUID = -4455852096515243697L;
}
