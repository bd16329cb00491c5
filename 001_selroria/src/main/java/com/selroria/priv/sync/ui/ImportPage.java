/*
 * Shows one external contact source as a group box: its icon, its escaped name, a row of Import,
 * Configure and Delete buttons, and a progress area with a task label, a bar and a cancel button
 * that stays hidden until a task begins. Progress calls such as beginTask, worked, setMessage and
 * done record state on the page and queue small runnables on the SWT display through runAsync,
 * which keeps widget changes on the UI thread. Those runnables reach the widgets through
 * package-visible fields. The import listener sets the operation byte before starting, and
 * getFinishedText turns it into the closing text.
 */
package com.selroria.priv.sync.ui;

import static com.selroria.priv.sync.ui.panel.SyncPanel.LINK_NONE;

import com.selroria.internal.common.ServiceLocator;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ProgressMonitor;
import com.selroria.priv.sync.ui.panel.CancelSyncListener;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.SyncUiPlugin;
import com.selroria.ui.common.util.ImageUtil;
import com.selroria.ui.common.util.UIUtil;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Panel for one external contact source: its name, import, configure
 * and delete buttons, and a progress area with a cancel button.
 */
public class ImportPage extends Composite
implements SyncView
{
	/**
	 * These widgets are package-visible so the queued runnables, such as BeginTaskRunnable, can
	 * reach them; they are set once, by the constructor and createProgressArea.
	 */
	Composite progressComposite;
	ProgressBar progressBar;
	Label taskLabel;
	private String currentTask;
	Button cancelButton;
    /**
     * Set by setCanceled and cleared by reset; isCanceled only reads it.
     */
    private boolean canceled;
    /**
     * Running total of the work reported through worked; reset sets it back to 0.
     */
    int workedAmount = 0;
	
    /**
     * 1 while importing and 2 while exporting, as set by setState; any other value gives an empty
     * finished text.
     */
    private byte operation;
	
	public ImportPage( final Composite parent, final ExternalContactSource source )
	{
		super( parent, SWT.SHADOW_NONE );
		
		final FormToolkit toolkit = UIUtil.getToolkit();
		toolkit.adapt( this );
		
		// FillLayout makes the single group fill the page, and the group's FormLayout places the
		// children below.
		setLayout( new FillLayout() );
		
		final Group group = new Group( this, SWT.SHADOW_NONE );
		group.setLayout( new FormLayout() );
		toolkit.adapt( group );
		
		final Label importIcon = toolkit.createLabel( group, "" );
		
		final Image image = ImageUtil.getIcon( SyncUtils.getIconForExternalSourceType( 
				source.getType() ) );
		
		importIcon.setImage( image );
		final FormData iconData = new FormData();
		// FormAttachment(3, 0) puts the icon's top at 3% of the group's height, and the left edge
		// sits 5 pixels in.
		iconData.top = new FormAttachment( 3, 0 );
		iconData.left = new FormAttachment( 0, 5 );

		importIcon.setLayoutData( iconData );
		
		
		final FormText summaryText = UIUtil.createText( group );
		final StringBuffer text = new StringBuffer();
		text.append( "<form>" );
		text.append( "<p>" );
		text.append( " <span font=\"bold\" color=\"header\"> " ) ;
		text.append( UIUtil.escapeAngles( source.getName() ) );
		text.append( " </span> " );
		text.append( "</p>" );
		text.append( "</form>" );
		// The name is escaped before it goes into the form markup; the two flags tell FormText to
		// parse the tags and expand URLs.
		summaryText.setText( text.toString(), true, true );
		
		final FormData summaryData = new FormData();
		summaryData.top = new FormAttachment( 0, 0 );
		summaryData.left = new FormAttachment( importIcon, 5 );

		summaryText.setLayoutData( summaryData );
		
		final Composite buttonComposite = createSourceRow( group, toolkit, source );
		final FormData buttonFormData = new FormData();
		buttonFormData.top = new FormAttachment( 0, 0 );
		buttonFormData.right = new FormAttachment( 100, -10 );
		
		buttonComposite.setLayoutData( buttonFormData );
		
		// Built hidden; BeginTaskRunnable shows the bar and the cancel button when a task begins.
		progressComposite = createProgressArea( toolkit, group, false );
		final FormData progressCompositeFD = new FormData();
		    // Placed 10 pixels below the button row and stretched across the group, with margins
		    // of 10 pixels on the left and 5 on the right.
		    progressCompositeFD.top = new FormAttachment( buttonComposite, 10 );
		progressCompositeFD.left = new FormAttachment( 0, 10 );
	    progressCompositeFD.right = new FormAttachment( 100, -5 );
	
		progressComposite.setLayoutData( progressCompositeFD );

		layout( true );
	}
	
	
    /**
     * Touches the widgets directly, so it must run on the display thread, as BeginTaskRunnable
     * does; with performLayout false, the caller decides when to lay out.
     */
    final void showProgress( final boolean performLayout ) {
    	progressBar.setVisible( true );
		cancelButton.setVisible( true );
		if( performLayout ) {
			layout( true );
		}
    }
    
    final void hideProgress( final boolean performLayout )
    {
    	progressBar.setVisible( false );   
    	
		cancelButton.setVisible( false );
		
		if( performLayout ) {
			layout( true );
		}
    }
	
	private Composite createProgressArea( final FormToolkit toolkit, 
										  final Composite parent,
										  final boolean visible )
	{
		final Composite progressContainer = toolkit.createComposite( parent, SWT.NONE );
		progressContainer.setLayout( new FormLayout() );
		
		// The task label spans the full width at the top. The bar sits 5 pixels under it at a
		// fixed width of 400 pixels, and the cancel button is 10 pixels to its right, top-aligned
		// with the bar and stretched down to 95% of the container's height.
		taskLabel = toolkit.createLabel( progressContainer, "" );
		
		final FormData labelData = new FormData();
		labelData.top = new FormAttachment( 0, 0 );
		labelData.left = new FormAttachment( 0, 1 );
		labelData.right = new FormAttachment( 100, -5 );
		taskLabel.setLayoutData( labelData );
		
		progressBar = new ProgressBar( progressContainer, SWT.HORIZONTAL );
		final FormData pbData = new FormData();
		pbData.top = new FormAttachment( taskLabel, 5 );
		pbData.left = new FormAttachment( 0, 5 );
		pbData.width = 400;
		progressBar.setLayoutData( pbData );
		progressBar.setVisible( visible );
		
		cancelButton = toolkit.createButton( progressContainer, "Cancel", SWT.PUSH );
		// Disabled until BeginTaskRunnable enables it, so it can't be pressed before a task has
		// begun.
		cancelButton.setEnabled( false );
		cancelButton.addSelectionListener( new CancelSyncListener( this ) );
		
		final FormData cancelData = new FormData();
		
		cancelData.top = new FormAttachment( progressBar, 0, SWT.TOP );
		cancelData.left = new FormAttachment( progressBar, 10 );
		cancelData.bottom = new FormAttachment( 95 );
		
		cancelButton.setLayoutData( cancelData );
		
		cancelButton.setVisible( visible );
		

		return progressContainer;
	}
	
	
	/**
	 * Messages and errors share the task label; only the error path passes mustShow true to the
	 * deferred update.
	 */
	public void setMessage( final String text )	{
		setLabelText( text );
	}
	
	public void setErrorMessage( final String text ) {
		updateLabel( text, true );
	}
	
	/**
	 * The name is stored at once for later subTask calls, while the widgets change only when the
	 * queued runnable runs.
	 */
	public void beginTask( final String name, final int totalWork ) {
		currentTask = name;
		runAsync( new BeginTaskRunnable( this, totalWork, name ) );
	}
    
	public void done() {
		runAsync( new SyncCompletionRunnable( this ) );
	}

	/**
	 * Example: after ImportSourceListener calls setState(1), the text is "Importing finished.";
	 * before any setState call, the byte is 0 and the text is empty.
	 */
	final String getFinishedText() 
	{
		String finished = "";
		
		switch( operation )
		{
		case 1 : // importing
			finished = "Importing finished."; 
			break;
			
		case 2 : // exporting
			finished = "Exporting finished.";
			break;
		}
		
		return finished;
	}

    /**
     * The cast truncates, so 2.7 counts as 2 and anything below 1 counts as nothing.
     */
    public void internalWorked( final double work ) {
    	worked( (int) work );
    }
    
    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean value) {
        this.canceled = value;
    }
    
    public void setTaskName( final String name )
	{
		currentTask = name;
		setLabelText( currentTask );
    }	
    
    /**
     * The label shows the current task, a dash and then the subtask name.
     */
    public void subTask( final String name ) {
		setLabelText( currentTask + " - " + name );
    }
    
    /** Indicate work has been done.
     * 
     */
	public void worked( final int work )
    {
		// The total is updated on the calling thread; only the progress bar change is queued.
		workedAmount += work;
		runAsync( new UpdateProgressBarTask( this ) );
    }
    
    
    
	/** Set the task name label.
	 * 
	 * @param text
	 */
	private void setLabelText( final String text )
	{
		updateLabel( text, false );
	}
    
    /**
     * Every label change goes through the display queue, so callers off the UI thread can use it;
     * mustShow is handed to DeferredUpdateRunnable.
     */
    private void updateLabel( final String text, final boolean mustShow )
    {
    	runAsync( new DeferredUpdateRunnable( this, text, mustShow ) );
    }
    
	/** Update the label of the task
	 * 
	 * @param text
	 * @param performLayout
	 */
    void applyLabel( final String text, final boolean mustShow, final boolean performLayout )
    {
		// A null text leaves the current label as it is.
		if( text == null ) return;
		
    	// The runnable may run after the page is gone, so a missing or disposed label is skipped.
    	if( taskLabel != null && !taskLabel.isDisposed() ) {
			taskLabel.setText( text );
			if( performLayout ) {
				layout( true );
			}
		}
    }    

	/**
	 * resetQuietly passes null and reset passes an empty name; the label runnable receives
	 * whichever one was given.
	 */
	public void resetQuietly()
	{
		reset( null );
	}
	public void reset()
	{
		reset( "" );
	}
	
    public void reset( final String name )
    {
    	// Returns early on a disposed page. Otherwise the cancel flag and the work total clear at
    	// once, and only the label change is queued.
    	if( isDisposed() ) return;
    	
		setCanceled( false );
		workedAmount = 0;
		runAsync( new SetTaskLabelRunnable( this, name ) );
    }
    
    public void setState( byte operation )
    {
    	this.operation = operation;
    }

    /**
     * Ends the display: the bar and the cancel button are hidden, the last message stays.
     */
    public void complete()
    {
    	runAsync( new HideProgressTask( this ) );
    }
    
    private Composite createSourceRow( final Composite parent, final FormToolkit toolkit, final ExternalContactSource source )
	{
		final Composite row = toolkit.createComposite( parent, SWT.NONE );
		// The row takes the group's background, and FillLayout gives its three buttons equal
		// widths, in the order Import, Configure, Delete.
		row.setBackground( parent.getBackground() );
		
		row.setLayout( new FillLayout() );
		
		createImportButton( toolkit, row, source );
		createConfigureButton( toolkit, row, source );
		createDeleteButton( toolkit, row, source );
		
		return row;
	}
	
	private Button createDeleteButton(	final FormToolkit toolkit,
										final Composite parent,
										final ExternalContactSource source )
	{
		final Button deleteButton = toolkit.createButton( parent, "Delete", SWT.PUSH );
		deleteButton.setImage( ImageUtil.getImage( "icons/delete.gif", SyncUiPlugin.getImageDescriptor( "icons/delete.gif" ) ) );
		deleteButton.setAlignment( SWT.CENTER );
		deleteButton.addSelectionListener( new DeleteSourceListener( this, source ) );
		return deleteButton;
	}
	
	private Button createConfigureButton( final FormToolkit toolkit,
										  final Composite parent, 
										  final ExternalContactSource source )
	{
		final Button configureButton = toolkit.createButton( parent, "Configure", SWT.PUSH );
		configureButton.setImage( ImageUtil.getImage( "icons/configure.gif", SyncUiPlugin.getImageDescriptor( "icons/configure.gif" ) ) );
				
		configureButton.setAlignment( SWT.CENTER );

		configureButton.addSelectionListener( new ShowDetailsListener( this, source ) );
		return configureButton;		
	}
	
	private Button createImportButton( final FormToolkit toolkit,
									   final Composite parent, 
									   final ExternalContactSource source )
	{
		final Button importButton = toolkit.createButton( parent, "Import", SWT.PUSH );
		importButton.setImage( ImageUtil.getImage( "icons/import.gif", SyncUiPlugin.getImageDescriptor( "icons/import.gif" ) ) );
		
		boolean supported = source.canImport();
		// Import is enabled only if supported and either without settings or with a link level above zero;
		// ImportSourceListener repeats this check on click.
		if( supported && source.getSettings() != null )
		{
			supported = source.getSettings().getContactsInclusionMode() > LINK_NONE;
		}
		
		// An unsupported source gets a disabled button with no tool tip and no listener.
		if( supported )
		{
			importButton.setToolTipText( "Import Contacts from this external source." );
			importButton.addSelectionListener( new ImportSourceListener( this, source ) );
		}
		else 
		{
			importButton.setEnabled( false );
		}
		
		return importButton;
	}
	
	
	final ProgressMonitor createProgressMonitor()
	{
		return new CancelableMonitor( this );
	}
	
	private ISelroriaSettings getSelroriaSettings()
	{
		// Looks up the settings service by the class name of its interface and casts the result.
		return (ISelroriaSettings)ServiceLocator.getService( ISelroriaSettings.class.getName() );
	}
	
	private final void runAsync( Runnable run )
	{
		try {
			// SWTException, which SWT throws when the widget or display is disposed, is logged as
			// a warning instead of reaching the caller.
			getDisplay().asyncExec( run );		
		} catch( SWTException e ) {
			Logger.getLogger( ImportPage.class ).warn( "Display disposed: " + e.getMessage() );
		}
	}
}
