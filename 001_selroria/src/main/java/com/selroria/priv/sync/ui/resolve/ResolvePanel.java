package com.selroria.priv.sync.ui.resolve;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.internal.sync.ContactSyncSession;
import com.selroria.internal.sync.ResolutionSelection;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

/**
 * Header composite for resolving a sync conflict: a bold title row spanning three equal columns,
 * with the column layout installed directly on the superclass.
 */
public class ResolvePanel extends Composite {

	private AspectViewerComposite leftPanel;
	private AspectViewerComposite rightPanel;
	private AspectViewerComposite resultPanel;
	private CheckedElementsSynchronizer selection;
	private Font boldFont;

	private final static int DEFAULT_HEIGHT = 25;
	private static final int DEFAULT_SPACING = 5;

	public ResolvePanel(Composite parent,ContactSyncSession session) {
		super(parent,SWT.BORDER);
		
		this.setFont(parent.getFont());
		GridLayout lm = new GridLayout(3,true);
		Label personLabel = new Label(this,SWT.CENTER);
		GridData lgd = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_CENTER);
		lgd.horizontalSpan = 3;
		personLabel.setLayoutData(lgd);
		personLabel.setFont(getBoldFont());
		personLabel.setText(session.getContact().getPersonalIdentifier());

		lm.horizontalSpacing = 35;

		new ContactItemLabelProvider();
		new ElementsContentProvider();

		// The layout goes through super because this class's own setLayout ignores every call, so
		// callers cannot replace the three-column grid.
		super.setLayout(lm);
	}

	private boolean isReadOnly(ContactSyncSession session,
			IContactDetailItem item) {
		if (item == null)
			return false;
		if (item.isIndelible())
			return true;

		if (item.getContactField().isInternalField())
			return true;

		if (item.getOwnedBy() == session.getContact().getOwner())
			return false;
		return true;
	}

	public ResolutionSelection getResolution() {
		return this.selection;
	}
	
	/**
	 * Deliberately does nothing, so outside code cannot swap out the grid layout set in the
	 * constructor.
	 */
	public void setLayout(Layout layout) {
		//suppress
	}

	/**
	 * Created once and cached: the same font as this panel at double height with bold added, for
	 * example a 9 point font becomes 18 point bold. Returns null if the panel has no font yet.
	 */
	Font getBoldFont() {
		if(this.boldFont==null) {
			Font font = this.getFont();
			if(font==null)
				return null;
			FontData[] fds = font.getFontData();
			FontData[] fdcopy = new FontData[fds.length];
			for (int i = 0; i < fds.length; i++) {
				fdcopy[i] = new FontData(fds[i].getName(),fds[i].getHeight()*2,fds[i].getStyle()|SWT.BOLD);
			}
			this.boldFont = new Font(UIUtil.getTheDisplay(),fdcopy);
		}
		return this.boldFont;
	}



	/**
	 * The bold font is created by this panel, so it is released here before the widget itself is
	 * disposed.
	 */
	public void dispose() {
		if(this.boldFont!=null)
			this.boldFont.dispose();
		super.dispose();
	}
	
	
	
}
