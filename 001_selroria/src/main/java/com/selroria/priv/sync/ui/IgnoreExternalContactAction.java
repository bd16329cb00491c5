package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.MergeConflict;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.SyncContact;
import com.selroria.sync.ui.Messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;

public class IgnoreExternalContactAction extends Action
{
	private final ListViewer viewer;

	public IgnoreExternalContactAction(ListViewer viewer)
	{
		// Names and tooltip come from the message bundle under these keys.
		super(Messages.getString("IgnoreExternalContactAction.ActionName")); //$NON-NLS-1$

		setToolTipText(Messages.getString("IgnoreExternalContactAction.ActionToolTipText")); //$NON-NLS-1$

		this.viewer = viewer;
	}

	public void run()
	{
		// The viewer's input must be a MergeConflict, and each selected element a MergeContact, or
		// the cast fails. An ignored external contact leaves the conflict unmerged.
		MergeConflict input = (MergeConflict) viewer.getInput();
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

		// Entries are collected into a set so that a contact selected through several entries is
		// ignored only once. Contacts are gathered before any ignore call, so the viewer's
		// selection is not used while the list changes.
		Set<SyncContact> contacts = new HashSet<SyncContact>();
		for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
		{
			MergeContact session = (MergeContact) iterator.next();
			contacts.add(session.getExternalContact());
		}

		for (SyncContact contact : contacts)
			input.remove(contact);
	}
}
