package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExtContactSource;

import org.eclipse.jface.viewers.LabelProvider;

class SourceLabelProvider extends LabelProvider {

	public String getText(Object element) {
		// Every element must be an ExtContactSource; any other type throws ClassCastException.
		return ((ExtContactSource) element).getName();
	}
}
