package com.selroria.priv.sync.ui;

import com.selroria.core.contact.harvest.HarvestChangeEvent;
import com.selroria.core.contact.harvest.HarvestChangeListener;
import com.selroria.core.contact.harvest.IHarvestEntry.HarvestType;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.internal.sync.source.ExtSourceHolder;
import com.selroria.internal.sync.source.SourceChangeListener;
import com.selroria.sync.SyncUtils;
import com.selroria.ui.common.IHintManager.HintStatus;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;
import com.selroria.ui.panel.PanelContribution;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * This is the panel which displays the connection links together with
 * the counts of pending harvest entries.
 */
public class ConnectionsPanel implements HarvestChangeListener,
		SourceChangeListener,PanelContribution {

	public String id;
	/**
	 * The parent composite of all others.
	 */
	Group group;

	protected Hyperlink headerLink;

	/**
	 * Contains the statistics segment.
	 */
	Composite contentComposite;

	/**
	 * The link used as the anchor for the connections hint.
	 */
	protected Hyperlink harvestLink;

	protected Hyperlink invitationsLink;

	protected Hyperlink confirmationsLink;

	protected Hyperlink settingsLink;

	/**
	 * The number of apparent relationships.
	 */
	long establishCount = 0;

	/**
	 * The number of invitations
	 */
	long inviteCount = 0;
	/**
	 * The number of confirmations which have been unconfirmed.
	 */
	long confirmCount = 0;

	protected Hyperlink establishLink;

	protected Hyperlink inviteLink;

	protected Hyperlink confirmLink;

	/**
	 * Create a panel.
	 */
	public ConnectionsPanel() {
		// turn on the change notice
		SyncUtils.getExtContactSourceStorage().addExtContactSourceChangedListener(this);
		// react to registry changes as well 
		ContactRegistry.getInstance().addHarvestListener(this);
	}
	
	/**
	 * @see com.selroria.ui.panel.PanelContribution#dispose()
	 */
	public void dispose() {
		// The group is disposed before the listeners are removed; a change event arriving in
		// between still runs refresh, whose async task runs later on the UI thread.
		group.dispose();
		// Both registrations made in the constructor must be undone here, or the storage and the
		// registry keep this panel reachable after disposal.
		SyncUtils.getExtContactSourceStorage().removeExtContactSourceChangedListener(this);
		ContactRegistry.getInstance().removeHarvestListener(this);
	}

	/**
	 * @see com.selroria.ui.panel.PanelContribution#createContents(org.eclipse.swt.widgets.Composite)
	 */
	public Composite createContents(Composite parent) {
		group = new Group(parent, SWT.SHADOW_NONE);
		FormLayout layout = new FormLayout();
		group.setLayout(layout);

		// make my group
		FormToolkit toolkit = UIUtil.getToolkit();

		// Adapting gives the group the toolkit's colours so it blends with the forms around it.
		toolkit.adapt(group);

		connectionsLabel = toolkit.createLabel(group, "Connections");
		connectionsLabel.setFont(FontUtil.getDescriptionBoldFont());

		// statistics listing composite
		contentComposite = toolkit.createComposite(group);
		contentComposite.setLayout(new FormLayout());

		//
		// The bottom row
		//

		// the link for the relationship establishment
		establishLink = toolkit.createHyperlink(group,
				"Establish relationships", SWT.NONE);
		establishLink
				.addHyperlinkListener(new OpenInvitationPanelLink(this));

		// the link for inviting other contacts
		inviteLink = toolkit.createHyperlink(group,
				"Invite contacts to Selroria", SWT.NONE);
		inviteLink.addHyperlinkListener(new HarvestLinkListener(this));

		// the link to go and confirm them.
		confirmLink = toolkit.createHyperlink(group,
				"Confirm ID of contacts", SWT.NONE);

		confirmLink.addHyperlinkListener(new OpenConfirmationPanelLink(this));


		// Rows are stacked top to bottom: header label, statistics composite, then the establish,
		// confirm and invite links, each attached below the previous one.
		FormData data = new FormData();

		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		connectionsLabel.setLayoutData(data);

		// Contents
		data = new FormData();
		data.top = new FormAttachment(connectionsLabel, 5);
		data.left = new FormAttachment(0, 5);
		contentComposite.setLayoutData(data);

		// First link
		data = new FormData();
		// The first link sits flush under the statistics composite, while the later links keep a 5
		// pixel gap from the one above.
		data.top = new FormAttachment(contentComposite, 0);
		data.left = new FormAttachment(0, 5);
		establishLink.setLayoutData(data);

		// second link
		data = new FormData();
		data.top = new FormAttachment(establishLink, 5);
		data.left = new FormAttachment(0, 5);
		confirmLink.setLayoutData(data);

		// third link
		data = new FormData();
		data.top = new FormAttachment(confirmLink, 5);
		data.left = new FormAttachment(0, 5);
		inviteLink.setLayoutData(data);

		// The first refresh runs after every widget exists, because the queued task reads the
		// links and the composite.
		refresh();

		return group;
	}

	/**
	 * @see com.selroria.ui.panel.PanelContribution#getId()
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Sets the id for this panel.
	 * 
	 * @param panelId the panel id
	 */
	public void setId(String panelId) {
		this.id = panelId;
	}

	/**
	 * Refresh contents.
	 */
	private void refresh() {

		// calculate the statistic info
		updateCounts();

		// Counts are read on the calling thread, which may be a listener thread, but widgets are
		// only touched later on the UI thread through asyncExec.
		UIUtil.getTheDisplay().asyncExec(new RefreshRelationsTask(this));
	}
	
	/**
	 * Re-count the pending harvest entries.
	 */
	private void updateCounts() {
		// establishment counts
		establishCount = ContactRegistry.getInstance()
				.getCount(HarvestType.TO_ESTABLISH);

		// counts
		inviteCount = ContactRegistry.getInstance().getCount(
				HarvestType.TO_INVITE);

		// confirmation counts
		confirmCount = ContactRegistry.getInstance().getCount(
				HarvestType.TO_CONFIRM);
	}

	
	private Label connectionsLabel;

	protected Label detailLabel;

	/**
	 * This is the refresh point.
	 * 
     * @see com.selroria.internal.sync.source.SourceChangeListener#onChange(com.selroria.internal.sync.source.ExtSourceHolder)
	 */
	public void onChange(ExtSourceHolder event) {
		refresh();
	}

	/**
	 * @see com.selroria.ui.panel.PanelContribution#getPriority()
	 */
	public int getPriority() {
		// Panel ordering value reported to the panel framework.
		return 15;
	}

	/**
	 * Receiving notice of harvest changes.
	 * 
	 * @see com.selroria.core.contact.harvest.HarvestChangeListener#onHarvestChanged(com.selroria.core.contact.harvest.HarvestChangeEvent)
	 */
	public void onHarvestChanged(HarvestChangeEvent changeEvent) {
		// Any harvest change recounts all three types rather than only the one that changed.
		refresh();
	}

	/**
	 * @see com.selroria.ui.panel.PanelContribution#getHintPoint(com.selroria.ui.common.IHintManager.HintStatus)
	 */
	public Point getHintPoint(HintStatus hintState) {
		// Fallback point used when the hint state is neither connections nor confirmations.
		Point pt = new Point(100, 100);
		Rectangle r = group.getBounds();
		// Mapping to a null control converts the group's origin into display coordinates.
		Point groupPt = UIUtil.getTheDisplay().map(group.getParent(), null,
				r.x, r.y);

		if (hintState == HintStatus.CONNECTIONS) {
			// harvestLink is the import link that RefreshRelationsTask makes.
			Rectangle linkBounds = harvestLink.getBounds();
			Point linkPt = UIUtil.getTheDisplay().map(harvestLink.getParent(), null,
					linkBounds.x, linkBounds.y);
			// The hint points 15 pixels in from the group's right edge, vertically at the link's
			// middle plus 2; for a link at y 200 with height 16 that gives y 210.
			int x = groupPt.x + r.width - 15;
			int y = linkPt.y + linkBounds.height / 2 + 2;
			pt = new Point(x, y);
		}

		if (hintState == HintStatus.CONFIRMATIONS) {
			Rectangle linkBounds = confirmLink.getBounds();
			Point linkPt = UIUtil.getTheDisplay().map(confirmLink.getParent(),
					null, linkBounds.x, linkBounds.y);
			int x = groupPt.x + r.width - 15;
			int y = linkPt.y + linkBounds.height / 2 + 2;
			pt = new Point(x, y);
		}

		return pt;
	}

}
