/*
 * Passes each selected MergeContact to the strategy callback and, on success, removes its external
 * contact from the MergeConflict model at once. The casts need a MergeConflict input and
 * MergeContact selections.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.MergeConflict;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.StrategyCallback;
import com.selroria.sync.ui.Messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;

/**
 * Mark the selected entries as kept separate.
 */
public class KeepSeparateAction extends Action {
	private static final Logger logger = Logger.getLogger(KeepSeparateAction.class);

	private final ListViewer listViewer;
	private final StrategyCallback merger;

	public KeepSeparateAction(ListViewer listViewer, StrategyCallback merger) {
		super(Messages.getString("KeepAsSeparateContactAction.ActionName"));
        setToolTipText(Messages.getString("KeepAsSeparateContactAction.ActionToolTipText"));

		this.listViewer = listViewer;
		this.merger = merger;
	}

	/**
	 * Run the action for the selected candidates
	 */
	public void run() {
		MergeConflict model = (MergeConflict) listViewer.getInput();
		IStructuredSelection sel = (IStructuredSelection) listViewer.getSelection();

		Set counterparts = new HashSet();

		for (Iterator it = sel.iterator(); it.hasNext();) {
			MergeContact session = (MergeContact) it.next();

			// Entries sharing one external contact are handled once: for external contacts A, A,
			// B, only the first and third reach the callback.
			if (!counterparts.contains(session.getExternalContact())) {
				try {
					merger.handle(session);

					counterparts.add(session.getExternalContact());

					model.remove(session.getExternalContact());
				} catch (MergeException e) {

					// On failure the contact stays in the model and out of the set, so a later
					// entry with the same contact is still tried.
					logger.error(Messages.getString("KeepAsSeparateContactAction.Failed_LogMsg"), e);
				}
			}
		}
	}

}
