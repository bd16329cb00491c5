/*
 * Feeds a two-level tree. The input collection gives the top-level SyncGroup items, and each
 * group's children are its rows after owner.excludeIgnored filters them. Rows are leaves, and a
 * row's parent is found by scanning the owner's contacts.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.SyncGroup;
import com.selroria.internal.sync.SyncRow;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/** Merging contacts hierarchy content provider. Handles
 * {@link SyncRow} and {@link SyncGroup}
 * 
 */
class SourceTreeContentProvider
implements ITreeContentProvider
{
	final ContactImportDialog owner;
	
	SourceTreeContentProvider( ContactImportDialog owner ) 
	{
		this.owner = owner;
	}
	
	public Object[] getChildren( Object value ) 
	{
		Object[] children = null;
		if( value instanceof SyncGroup ) {
			SyncGroup group = (SyncGroup) value;
			children = owner.excludeIgnored( group.getRows() ).toArray();
		}
		return children;
	}
	public Object getParent( Object value ) 
	{
		Object parent = null;
		if( value instanceof SyncGroup ) {
			return parent;
		}
		else if( value instanceof SyncRow ) 
		{
			SyncRow row = (SyncRow) value;
			for( Iterator<SyncGroup> it = owner.contacts.iterator(); it.hasNext(); )
			{
				SyncGroup group = it.next();
				for( Iterator<SyncRow> it2 = group.getRows().iterator(); it2.hasNext(); ) 
				{
					// Rows are matched by identity, not by equals; a row that is in no group gets
					// null.
					if( it2.next() == row ) {
						return group;
					}
				}
			}
		}
		return parent;
	}
	public boolean hasChildren( Object value )
	{
		// A group never counts as a leaf here, even when all its rows are ignored, because an
		// empty array is not null.
		return getChildren( value ) != null;
	}
	
	public Object[] getElements( Object value ) {
		Collection syncGroups = (Collection) value;
		return syncGroups.toArray();
	}
	public void dispose() { }
	public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) { }
}
