package com.selroria.priv.sync.ui;

/**
 * Hides the bar and the cancel button of an import page when its import has ended.
 */
class HideProgressTask implements Runnable
{
	final ImportPage page;

	HideProgressTask( ImportPage page )
	{
		this.page = page;
	}

	public void run()
	{
		// the page may already have been disposed
		if( page.progressBar != null && !page.progressBar.isDisposed() )
		{
			// Cancel is disabled before the progress is hidden. Only the bar is checked for
			// disposal.
			page.cancelButton.setEnabled( false );
			page.hideProgress( true );
		}
	}
}
