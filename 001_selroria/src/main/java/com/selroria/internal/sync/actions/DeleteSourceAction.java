/*
 * Menu action that deletes one external source connection from storage after the user confirms.
 */
package com.selroria.internal.sync.actions;

import com.selroria.common.storage.StorageException;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.sync.SyncUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

public class DeleteSourceAction extends Action {

	private final ExternalContactSource source;

	public DeleteSourceAction(ExternalContactSource source) {
		super("&Delete", null);
		this.source = source;
		setToolTipText("Delete this connection");
	}

	public void run() {
		// With no source the action does nothing, and cancelling the confirm dialog leaves storage
		// untouched.
		if (source != null) {
			if (MessageDialog
					.openConfirm(
							null,
							"Delete Sync Source",
							"Are you sure you want to really delete the connection to '"
									+ source.getName() + "'?")) {
				try {
					SyncUtils.getExtContactSourceStorage().deleteExtSource(source);
				} catch (StorageException e) {
					// Storage failures surface as an unchecked exception, since run cannot throw
					// checked ones.
					throw new RuntimeException(e);
				}
			}
		}
	}
}
