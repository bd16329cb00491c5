/*
 * Selection listener for the source combo that does not act at once. Each selection, default
 * selection included, schedules a new RefreshTimerTask on the owner's timer to run after
 * SCHEDULE_DELAY_MS, which is 200 ms.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ComboSelectionListener implements SelectionListener
{

	public void widgetDefaultSelected(SelectionEvent selectionevent)
	{
		widgetSelected(selectionevent);
	}

	public void widgetSelected(SelectionEvent selectionevent)
	{
		owner.timer.schedule(new RefreshTimerTask(owner), ContactSourcesComposite.SCHEDULE_DELAY_MS);
	}

	final ContactSourcesComposite owner;

	ComboSelectionListener(ContactSourcesComposite contactsourcescomposite)
	{
		super();
		owner = contactsourcescomposite;
	}
}
