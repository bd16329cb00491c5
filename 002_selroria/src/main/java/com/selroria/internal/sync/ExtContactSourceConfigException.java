/*
 * Signals a configuration problem with an external contact source, passing the message and
 * optional cause unchanged to ExternalContactSourceException.
 */
package com.selroria.internal.sync;

public class ExtContactSourceConfigException extends ExternalContactSourceException
{
	public ExtContactSourceConfigException( String message )
	{
		super( message );
	}

	public ExtContactSourceConfigException( String message,
											Exception ex )
	{
		super( message, ex );
	}

	private static final long serialVersionUID = -3165799184693467306L;
}
