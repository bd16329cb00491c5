package com.selroria.priv.sync.ui.resolve;

import com.selroria.internal.sync.ContactSyncSession;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies the matched fields, minus those the session removed, plus those it added.
 */
public class ElementsContentProvider implements IStructuredContentProvider {

	public ElementsContentProvider() {
	}

	public Object[] getElements(Object input) {
		return collectElements((ContactSyncSession)input);
	}

	public static Object[] collectElements(ContactSyncSession session) {
		// Removal happens before addition, so a field that is both removed and added still shows
		// up.
		Collection items = new ArrayList(session.getMatchResult().getMatchedFields());
		items.removeAll(session.getRemovedFields());
		items.addAll(session.getAddedFields());
		return items.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
