/*
 * Gives each row of the resolve columns its text, image, font and colours by passing the work to
 * the label provider of that row's contact field. Each call wraps the ItemPair in a new
 * LabelProviderInput, gets the field from it, and takes the label provider from that field's
 * editor factory. Font and colours come only from column 0 and only when that delegate also
 * implements the matching optional interface; otherwise null leaves the table's defaults.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.priv.sync.ItemPair;
import com.selroria.ui.common.widget.IContactItemWidgetFactory;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ContactItemLabelProvider extends LabelProvider implements ITableColorProvider, ITableFontProvider {

	public ContactItemLabelProvider() {
	}

	public Image getImage(Object element) {
		ItemPair mf = (ItemPair)element;
		return this.getDelegateProvider(mf).getImage(createInput(mf));
	}

	public String getText(Object element) {
		ItemPair mf = (ItemPair)element;
		return this.getDelegateProvider(mf).getText(createInput(mf));
	}

	public Font getFont(Object element, int columnIndex) {
		// Only column 0 is styled, and anything that is not an ItemPair gets the default font.
		if(columnIndex!=0)
			return null;
		if(!(element instanceof ItemPair))
			return null;
		ItemPair mf = (ItemPair)element;
		ILabelProvider provider = this.getDelegateProvider(mf); 
		if(provider instanceof IFontProvider)
			return ((IFontProvider)provider).getFont(this.createInput(mf));
		return null;
	}

	public Color getBackground(Object element, int columnIndex) {
		if(columnIndex!=0)
			return null;
		if(!(element instanceof ItemPair))
			return null;
		ItemPair mf = (ItemPair)element;
		ILabelProvider provider = this.getDelegateProvider(mf); 
		if(provider instanceof IColorProvider)
			return ((IColorProvider)provider).getBackground(this.createInput(mf));
		return null;
	}

	public Color getForeground(Object element, int columnIndex) {
		if(columnIndex!=0)
			return null;
		if(!(element instanceof ItemPair))
			return null;
		ItemPair mf = (ItemPair)element;
		ILabelProvider provider = this.getDelegateProvider(mf); 
		if(provider instanceof IColorProvider)
			return ((IColorProvider)provider).getForeground(this.createInput(mf));
		return null;
	}
	
	
	/**
	 * The field's editor factory must be an IContactItemWidgetFactory, or the cast throws;
	 * getImage and getText cast their element to ItemPair without a check.
	 */
	private ILabelProvider getDelegateProvider(ItemPair cdi) {
		return ((IContactItemWidgetFactory)createInput(cdi).getContactField().getEditorFactory()).getLabelProvider();
	}

	private IContactItemWidgetFactory.ILabelProviderInput createInput(final ItemPair item) {
		return new LabelProviderInput(this, item);
	}
		
	
}
