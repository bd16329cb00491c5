package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExternalContactSource;

import org.eclipse.jface.viewers.LabelProvider;

class SourceLabelProvider extends LabelProvider {

	public String getText(Object element) {
		// Every element must be an ExternalContactSource; any other type throws ClassCastException.
		return ((ExternalContactSource) element).getName();
	}
}
