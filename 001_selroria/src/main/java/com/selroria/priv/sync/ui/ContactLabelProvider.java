/*
 * Labels a tree of sync groups and their rows: groups show their name in the bold font, rows show
 * their contact's personal identifier in the default font.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.SyncGroup;
import com.selroria.internal.sync.SyncRow;
import com.selroria.ui.common.util.FontUtil;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Font;

class ContactLabelProvider extends LabelProvider 	implements IFontProvider {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getText(Object element) {
		// Elements that are neither a SyncGroup nor a SyncRow get an empty label and the default
		// font, never null.
		String rc = ""; //$NON-NLS-1$
		
		if (element instanceof SyncGroup) {
			rc = ((SyncGroup)element).getName();
		}
		else if (element instanceof SyncRow) {
			rc = ((SyncRow)element).getContact().getPersonalIdentifier();
		}
		
		return rc;
	}

	/**
	 * {@inheritDoc}
	 */
	public Font getFont(Object element) {
		Font rc = FontUtil.getDefaultFont();
		
		if (element instanceof SyncGroup) {
			rc = FontUtil.getBoldFont();
		}
		
		return rc;
	}
}
