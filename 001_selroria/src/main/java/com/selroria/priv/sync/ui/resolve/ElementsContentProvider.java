package com.selroria.priv.sync.ui.resolve;

import com.selroria.internal.sync.MergeContact;
import com.selroria.priv.sync.ItemPair;
import com.selroria.sync.IExternalContactItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies the matched fields, minus those the session removed, plus those it added.
 */
public class ElementsContentProvider implements IStructuredContentProvider {

	private Object lastInput;

	private Object[] elements;

	public ElementsContentProvider() {
	}

	public Object[] getElements(Object input) {
		// The panels of one dialog share this provider, so they show the same field objects.
		if (input != lastInput) {
			lastInput = input;
			elements = collectElements((MergeContact)input);
		}
		return elements;
	}

	public static Object[] collectElements(MergeContact session) {
		// The matched pairs, then the new external items as pairs of their own; the orphaned
		// internal items are not among the fields.
		Collection items = new ArrayList(session.getMatchedItems());
		for (Iterator it = session.getNewExternalItems().iterator(); it.hasNext();) {
			items.add(new ItemPair((IExternalContactItem) it.next(), null));
		}
		return items.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
