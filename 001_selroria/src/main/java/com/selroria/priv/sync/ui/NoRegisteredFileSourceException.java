/*
 * A checked exception that carries no message or cause of its own.
 */
package com.selroria.priv.sync.ui;

public class NoRegisteredFileSourceException
extends Exception 
{
	private static final long serialVersionUID = 9127756529035357542L;
}
