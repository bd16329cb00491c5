package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExportException;
import com.selroria.internal.sync.MergeException;

/** Callbacks for errors during synchronisation that may need a user response.
 * 
 * <p/>Each method reports back whether processing should continue or not.
 */
public interface ExceptionHandler 
{
	/**
	 * Called for each failed merge; the result decides whether synchronisation goes on.
	 */
	boolean handleMergeException( MergeException exception );
	/**
	 * Called for each failed export; the result decides whether synchronisation goes on.
	 */
	boolean handleExportException( ExportException exception );
}
