/*
 * Queued by ImportPage.beginTask to run on the display thread; it arms the cancel button, sets the
 * bar's maximum to the total work and shows the task name.
 */
package com.selroria.priv.sync.ui;

class BeginTaskRunnable implements Runnable
{
	final ImportPage owner;
	private final int total;
	private final String name;
	
	BeginTaskRunnable( ImportPage owner, int totalWork, String name )
	{
		this.owner = owner;
		this.total = totalWork;
		this.name = name;
	}

	public void run()
	{
		// the progress area may already have been disposed
		if( owner.progressComposite != null && !owner.progressComposite.isDisposed() ) 
		{
			owner.cancelButton.setEnabled( true );
			owner.progressBar.setMaximum( total );
			// set name without layout
			owner.applyLabel( name,
							   false,
							   false );
			
			// The single layout here covers both the new label text and the bar and button that
			// have just been revealed.
			owner.showProgress( true );
		}
	}
}
