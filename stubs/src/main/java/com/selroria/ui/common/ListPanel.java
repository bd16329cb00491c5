// Stands in for the host program's UI framework: a panel listing items to pick from.
package com.selroria.ui.common;

import com.selroria.ui.common.util.UIUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * A header link (the "add" text) over a list of items. Selectable items show as links that call
 * {@link #onItemSelected(Object)}; the others as plain labels. A collapsible panel shows its items
 * only after the header link is clicked, and hides them again on the next click.
 */
public abstract class ListPanel extends Composite {

	private final Header header;

	private final Composite itemArea;

	private final boolean collapsible;

	public ListPanel(Composite parent, boolean collapsible) {
		super(parent, SWT.NONE);
		this.collapsible = collapsible;
		FormToolkit toolkit = UIUtil.getToolkit();
		toolkit.adapt(this);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		setLayout(layout);

		header = new Header(this);
		header.getTitle().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		itemArea = toolkit.createComposite(this);
		GridLayout itemLayout = new GridLayout(1, false);
		itemLayout.marginLeft = 10;
		itemArea.setLayout(itemLayout);
		itemArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		if (collapsible) {
			setExpanded(false);
		} else {
			fillItems();
		}
	}

	public Header getHeader() {
		return header;
	}

	/** The items to list for the input (the panel passes null). */
	protected abstract List getItems(Object input);

	protected abstract ILabelProvider createItemLabelProvider();

	protected abstract String getAddLinkText();

	protected abstract void onItemSelected(Object item);

	protected abstract boolean isSelectable(Object item);

	/** The height of an item row in pixels; 0 for the natural height. */
	protected abstract int getRowHeight();

	private void setExpanded(boolean expanded) {
		if (expanded) {
			fillItems();
		} else {
			clearItems();
		}
		((GridData)itemArea.getLayoutData()).exclude = !expanded;
		itemArea.setVisible(expanded);
	}

	private void clearItems() {
		Control[] children = itemArea.getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i].dispose();
		}
	}

	/**
	 * Lists the items afresh.
	 */
	private void fillItems() {
		clearItems();
		FormToolkit toolkit = UIUtil.getToolkit();
		ILabelProvider labels = createItemLabelProvider();
		for (Iterator it = getItems(null).iterator(); it.hasNext();) {
			final Object item = it.next();
			Control row;
			if (isSelectable(item)) {
				ImageHyperlink link = toolkit.createImageHyperlink(itemArea, SWT.NONE);
				link.setText(labels.getText(item));
				link.setImage(labels.getImage(item));
				link.addHyperlinkListener(new HyperlinkAdapter() {
					public void linkActivated(HyperlinkEvent e) {
						onItemSelected(item);
					}
				});
				row = link;
			} else {
				Label label = toolkit.createLabel(itemArea, labels.getText(item));
				label.setImage(labels.getImage(item));
				row = label;
			}
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			if (getRowHeight() > 0) {
				data.heightHint = getRowHeight();
			}
			row.setLayoutData(data);
		}
		labels.dispose();
	}

	/**
	 * Lays out the panel's ancestors anew; content of a scrolled composite is given its new size.
	 */
	private void relayout() {
		Control child = this;
		Composite parent = getParent();
		while (parent != null) {
			if (parent instanceof ScrolledComposite && ((ScrolledComposite)parent).getContent() == child) {
				child.setSize(child.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
			parent.layout(true, true);
			child = parent;
			parent = parent instanceof Shell ? null : parent.getParent();
		}
	}

	/**
	 * The header of the list: its add link.
	 */
	public class Header {

		private final ImageHyperlink title;

		Header(Composite parent) {
			title = UIUtil.getToolkit().createImageHyperlink(parent, SWT.NONE);
			title.setText(getAddLinkText());
			title.addHyperlinkListener(new HyperlinkAdapter() {
				public void linkActivated(HyperlinkEvent e) {
					if (collapsible) {
						setExpanded(!itemArea.getVisible());
					} else {
						fillItems();
					}
					relayout();
				}
			});
		}

		public ImageHyperlink getTitle() {
			return title;
		}
	}
}
