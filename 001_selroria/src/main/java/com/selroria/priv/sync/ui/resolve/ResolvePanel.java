/*
 * Builds three columns over one session: the contact's fields, the external contact's fields and
 * the result. They share one label provider and one content provider. Fields whose contact item
 * may not change are gathered into a locked list, which is given to all three columns and to the
 * synchronizer. Every field starts checked in the result, and a first synchronizeChecks copies
 * that to the two sources. getResolution returns the synchronizer, so the caller reads the result
 * column's checks from it.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.ResolutionSelection;
import com.selroria.priv.sync.ItemPair;
import com.selroria.ui.common.util.UIUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

/**
 * Resolves a sync conflict field by field: a bold title row over three equal columns, the
 * contact's fields (left), the external contact's (right) and the fields to keep (result).
 */
public class ResolvePanel extends Composite {

	private AspectViewerComposite leftPanel;
	private AspectViewerComposite rightPanel;
	private AspectViewerComposite resultPanel;
	private CheckedElementsSynchronizer selection;
	Font boldFont;

	private final static int DEFAULT_HEIGHT = 25;
	private static final int DEFAULT_SPACING = 5;

	public ResolvePanel(Composite parent,MergeContact session) {
		super(parent,SWT.BORDER);
		
		this.setFont(parent.getFont());
		// The true argument makes the three columns the same width; the title label below spans
		// all three.
		GridLayout lm = new GridLayout(3,true);
		Label personLabel = new Label(this,SWT.CENTER);
		GridData lgd = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_CENTER);
		lgd.horizontalSpan = 3;
		personLabel.setLayoutData(lgd);
		personLabel.setFont(getBoldFont());
		personLabel.setText(session.getInternalContact().getPersonalIdentifier());

		lm.horizontalSpacing = 35;

		ContactItemLabelProvider labelProvider = new ContactItemLabelProvider();
		// The content provider caches its array per input, so the three columns and the locked
		// list below hold the same field objects.
		ElementsContentProvider contentProvider = new ElementsContentProvider();

		super.setLayout(lm);

		// Fields whose contact item may not change keep their check.
		Object[] fields = contentProvider.getElements(session);
		Collection locked = new ArrayList();
		for (int i = 0; i < fields.length; i++) {
			if (isReadOnly(session, ((ItemPair) fields[i]).getDetailItem()))
				locked.add(fields[i]);
		}
		this.leftPanel = createColumn(new AspectViewerComposite(this, locked), session.getInternalContact().getPersonalIdentifier(),
				labelProvider, contentProvider, session);
		this.leftPanel.addFilter(new SideFilter(true));
		this.rightPanel = createColumn(new AspectViewerComposite(this, locked), session.getExternalContact().getPersonalIdentifier(),
				labelProvider, contentProvider, session);
		this.rightPanel.addFilter(new SideFilter(false));
		this.resultPanel = createColumn(new ExtendedAspectViewerComposite(this, locked), "Result", labelProvider,
				contentProvider, session);
		// Every field is kept at first.
		this.resultPanel.getViewer().setAllChecked(true);
		// The result must be fully checked before this point: the constructor caches its checks,
		// and the call below copies them to the left and right columns.
		this.selection = new CheckedElementsSynchronizer(leftPanel, rightPanel, resultPanel, locked);
		this.selection.synchronizeChecks(this.resultPanel.getViewer());
		// Closing the shell disposes this panel without calling dispose(), so the bold font is
		// released on the dispose event as well.
		this.addDisposeListener(new BoldFontDisposeListener(this));
	}

	private AspectViewerComposite createColumn(AspectViewerComposite column, String label,
			ContactItemLabelProvider labelProvider, ElementsContentProvider contentProvider, MergeContact session) {
		column.setLayoutData(new GridData(GridData.FILL_BOTH));
		column.setLabel(label);
		column.setLabelProvider(labelProvider);
		column.setContentProvider(contentProvider);
		column.setInput(session);
		return column;
	}

	/**
	 * A field with no contact item, which is a new external item, is never locked. An indelible
	 * item or an internal field is always locked. Otherwise the item may change only when
	 * getOwnedBy equals the external contact's source id.
	 */
	private boolean isReadOnly(MergeContact session,
			IContactDetailItem item) {
		if (item == null)
			return false;
		if (item.isIndelible())
			return true;

		if (item.getContactField().isInternalField())
			return true;

		// an item owned by the session's source may change
		if (item.getOwnedBy() == session.getExternalContact().getExtSourceId())
			return false;
		return true;
	}

	public ResolutionSelection getResolution() {
		return this.selection;
	}
	
	/**
	 * Empty on purpose, so the three-column grid set in the constructor through super.setLayout
	 * cannot be replaced.
	 */
	public void setLayout(Layout layout) {
		//suppress
	}

	/**
	 * Built on first use and cached; the same font is used by the title and by each column header.
	 */
	Font getBoldFont() {
		if(this.boldFont==null) {
			Font font = this.getFont();
			if(font==null)
				return null;
			FontData[] fds = font.getFontData();
			FontData[] fdcopy = new FontData[fds.length];
			for (int i = 0; i < fds.length; i++) {
				// Twice the height and bold; for example, a 9-point font gives an 18-point bold
				// one.
				fdcopy[i] = new FontData(fds[i].getName(),fds[i].getHeight()*2,fds[i].getStyle()|SWT.BOLD);
			}
			this.boldFont = new Font(UIUtil.getTheDisplay(),fdcopy);
		}
		return this.boldFont;
	}



	/**
	 * The bold font was created here with new Font, so it is released here along with the panel.
	 */
	public void dispose() {
		if(this.boldFont!=null)
			this.boldFont.dispose();
		super.dispose();
	}
	
	
	
}
