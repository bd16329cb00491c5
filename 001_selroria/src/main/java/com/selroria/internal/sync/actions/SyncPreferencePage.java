/*
 * An empty preference page: it has no Default or Apply buttons and always accepts OK.
 */
package com.selroria.internal.sync.actions;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SyncPreferencePage extends PreferencePage 
{
	public SyncPreferencePage() {}
	public SyncPreferencePage( String title, ImageDescriptor image ) {
		super( title, image );
	}
	
	public SyncPreferencePage( String title ) {
		super( title );
	}
	
	protected Control createContents( final Composite parent )
	{
		// JFace checks this flag after createContents returns, when it decides whether to add the
		// two buttons, so calling it here still removes them.
		noDefaultAndApplyButton();
		return new Composite( parent, SWT.NONE );
	}
	
	public boolean performOk()
	{
		return true;
	}
}
