package com.selroria.priv.sync.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.matchers.TextMatcherEditor;

import com.selroria.ui.common.util.UIUtil;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Basic table content provider for pairs: sorts them with a custom
 * comparator and allows filtering using a {@link TextMatcherEditor}.
 * 
 */
public class ContactTableContentProvider
implements ILazyContentProvider
{
	Logger logger = Logger.getLogger( ContactTableContentProvider.class );
	
	private ContactTextComparator sortComparator = new ContactTextComparator( this );
	
	TableViewer viewer;
	
	private EventList baseList;
	private SortedList sortedList;
	FilterList filteredList;
	private TextMatcherEditor textMatcher;
	ILabelProvider labelProvider;

	// no updates during update
	private AtomicBoolean updating = new AtomicBoolean( false );

	private Collection input;
	
	public ContactTableContentProvider( final TableViewer viewer )
	{
		this.viewer = viewer;
    	labelProvider = new ContactPairLabelProvider( this.viewer );
    	
    	baseList = new BasicEventList();
    	
    	textMatcher = new TextMatcherEditor( new PairTextFilter( this ) );
    	textMatcher.setMode( TextMatcherEditor.CONTAINS );
		textMatcher.addMatcherEditorListener( new MatcherChangeListener( this ) );
		
		// Input is still null here, so this only refreshes the viewer.
		refreshContents();
	}

	
	public void updateElement( final int index )
	{
		// Requests during a rebuild or before any input are ignored.
		if( updating.get() || filteredList == null ) return;
		
		// The viewer can ask past the filtered size while the item count lags behind.
		if( index < filteredList.size() )
		{
			try {
				viewer.replace( filteredList.get( index ), index );
			}
			catch( RuntimeException e ) {
				logger.error( "FIXME: error with virtual content provider", e );
			}
		}
	}
	
	
	public void dispose() {
	}

	
	
	private void refreshContents()
	{
		// Flag to disable visual updates
		updating.set( true );
		
		// With no input only the viewer is refreshed.
		if( input != null && input instanceof Collection )
		{
			// The sorted and filtered views are replaced on each refresh, so references to the old
			// ones go stale; the old ones stop listening to the base list and the matcher first.
			if( filteredList != null ) {
				filteredList.dispose();
				sortedList.dispose();
			}
			baseList.clear();
			baseList.addAll( input );
			
			sortedList = new SortedList( baseList, sortComparator );
			
			filteredList = new FilterList( sortedList, textMatcher );
			
			// The item count is updated before the viewer refresh below.
			refreshOnUiThread( false );
		}
		viewer.refresh();
		// enable again
    	updating.set( false );
	}
	

	public void inputChanged( Viewer viewer, Object oldInput, Object newInput  )
	{
		this.viewer = (TableViewer) viewer;
		if( newInput != null ) {
			// A null new input keeps the previous collection.
			input = (Collection) newInput;
		}
		
		refreshContents();
	}

	 public void setFilterText( final String filterText ) {
		// One term, matched in CONTAINS mode.
		textMatcher.setFilterText( new String[]{ filterText } );
	}
	 
    final void refreshOnUiThread( final boolean refreshItems )
    {
    	// syncExec blocks the caller until the update has run.
    	UIUtil.getTheDisplay().syncExec( new ItemCountUpdater( this, refreshItems ) );
    }
}
