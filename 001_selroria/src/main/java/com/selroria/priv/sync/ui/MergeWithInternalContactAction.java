/*
 * Passes each selected MergeContact to the strategy callback, then removes the external contacts
 * of the successful ones from the MergeConflict model in a second pass, unlike KeepSeparateAction,
 * which removes each at once.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.MergeConflict;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.StrategyCallback;
import com.selroria.internal.sync.SyncContact;
import com.selroria.sync.ui.Messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;

/**
 * Merge the selected entries with the internal contacts.
 */
public class MergeWithInternalContactAction extends Action {
	private static final Logger logger = Logger.getLogger(MergeWithInternalContactAction.class);

	private final ListViewer listViewer;
	private final StrategyCallback merger;

	public MergeWithInternalContactAction(ListViewer listViewer, StrategyCallback merger) {
		super(Messages.getString("MergeWithEachInternalContactAction.ActionName"));
        setToolTipText(Messages.getString("MergeWithEachInternalContactAction.ActionToolTipText"));

		this.listViewer = listViewer;
		this.merger = merger;
	}

	/**
	 * Run the merge for the selected candidates
	 */
	public void run() {
		MergeConflict model = (MergeConflict) listViewer.getInput();
		IStructuredSelection sel = (IStructuredSelection) listViewer.getSelection();

		Set counterparts = new HashSet();

		for (Iterator it = sel.iterator(); it.hasNext();) {
			MergeContact session = (MergeContact) it.next();

			// Only the first successful entry per external contact is handled; later entries with
			// an already merged contact are skipped.
			if (!counterparts.contains(session.getExternalContact())) {
				try {
					merger.handle(session);
					counterparts.add(session.getExternalContact());
				} catch (MergeException e) {

					// A failed entry is not recorded, so it stays in the model and another entry
					// with the same contact can still be tried.
					logger.error("Error merging contacts", e);
				}
			}
		}

		for (Iterator it = counterparts.iterator(); it.hasNext();) {
			// The set holds values of getExternalContact, cast here, so they must be SyncContact
			// instances.
			SyncContact scon = (SyncContact) it.next();

			model.remove(scon);
		}
	}

}
