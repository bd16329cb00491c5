package com.selroria.priv.sync.ui;

import com.selroria.core.model.Contact;
import com.selroria.internal.sync.LinkedContactPair;
import com.selroria.ui.contact.ContactDetailsTable;
import com.selroria.ui.contact.ContactLabelProvider;
import com.selroria.ui.contact.ContactTooltipLabelProvider;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;

/**
 * Shows the left and right side of the matches.
 * 
 */
public class ContactMatchTooltip extends DefaultToolTip {

	static Logger logger = Logger
			.getLogger(ContactMatchTooltip.class);

	/**
	 * The contact pair shown by the tooltip.
	 */
	private LinkedContactPair contact;

	public ContactMatchTooltip(Control control) {
		this(control, null);
	}

	public ContactMatchTooltip(Control control, LinkedContactPair contact) {
		super(control);
		this.contact = contact;
	}

	/**
	 * @see org.eclipse.jface.window.ToolTip#createToolTipContentArea(org.eclipse.swt.widgets.Event,
	 *      org.eclipse.swt.widgets.Composite)
	 */
	protected Composite createToolTipContentArea(Event event, Composite parent) {
		// Recreated on each show from the current pair, so setContact takes effect on the next
		// hover.
		return createContent(parent, contact, true);
	}

	/**
	 * Shows the details for the given contact pair.
	 * 
	 * @param parent the parent composite
	 * @param contactPair the contact listing (actually shown)
	 * @param showLabel true if we need to show the contact header, false
	 *            otherwise
	 * @return the Composite
	 */
	public static Composite createContent(Composite parent,
			LinkedContactPair contactPair, boolean showLabel) {
		logger.debug("Creating tooltip for contact match ");

		// adapt everything and make a group composite
		Composite returnVal = UIUtil.getToolkit().createComposite(parent,
				SWT.NONE);
		
		int cols = 2;
		// Each card gets an equal percentage of the width; with 2 columns the split is at 50
		// percent.
		int div = 100 / cols;
		FormLayout formLayout = new FormLayout();
		returnVal.setLayout(formLayout);

		CellLabelProvider contactLabelProvider = new ContactTooltipLabelProvider(
				null,  new ContactLabelProvider());

		// make a card for the left and right.
		Composite leftCard = createPersonPane(returnVal, contactPair.getLeft(), showLabel, contactLabelProvider);
		Composite rightCard = createPersonPane(returnVal, contactPair.getRight(), showLabel, contactLabelProvider);

		// position them left and right. (might be different widths)

		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 10);
		// The 2 pixel offsets on each side of the split leave a 4 pixel gap between the cards.
		data.right = new FormAttachment(div, -2);
		data.bottom = new FormAttachment(100, -10);
		// A preferred width of 300 per card makes the tooltip about 600 pixels wide plus margins.
		data.width = 300; // for the size
		leftCard.setLayoutData(data);

		data = new FormData();
		// The right card starts 1 pixel lower than the left one.
		data.top = new FormAttachment(0, 1);
		data.left = new FormAttachment(div, 2);
		data.right = new FormAttachment(100, -10);
		data.width = 300;
		data.bottom = new FormAttachment(100, -10);
		rightCard.setLayoutData(data);

		return returnVal;
	}

	/**
	 * A card representing the contact in question.
	 * 
	 * @param parent the parent composite which owns this new child.
	 * @param contact the contact we're showing details for.
	 * @param showHeaderLabel true to show the header label
	 * @param labelProvider provides the header image
	 * @return the card composite
	 */
	private static Composite createPersonPane(Composite parent,
			Contact contact, boolean showHeaderLabel, CellLabelProvider labelProvider) {
		Group returnVal = new Group(parent, SWT.NONE);
		UIUtil.getToolkit().adapt(returnVal);
		returnVal.setLayout(new FormLayout());

		FormData data = new FormData();

		// attach label and details.
		CLabel imageLabel = null;
		if (showHeaderLabel) {
			// Label
			imageLabel = new CLabel(returnVal, SWT.NONE);
			// The provider is asked with a contact, not a pair, so it must accept contacts.
			imageLabel.setImage(labelProvider.getToolTipImage(contact));
			imageLabel.setText(contact.getPersonalIdentifier());

			imageLabel.setFont(FontUtil.getBoldFont());
			imageLabel.setBackground(returnVal.getBackground());

			data = new FormData();
			data.top = new FormAttachment(0, 0);
			data.left = new FormAttachment(0, 10);
			imageLabel.setLayoutData(data);
		}

		// the contact pane.
		ContactDetailsTable detailsTable = new ContactDetailsTable(
				returnVal, SWT.NONE, contact, false);
		detailsTable.setEditable(false);
		
		detailsTable.setInput(contact);

		// attach to the header label and to the bottom of the page.
		data = new FormData();
		// Without a header the table attaches to the top, because imageLabel is null then.
		if (showHeaderLabel) {
			data.top = new FormAttachment(imageLabel, 10);
		} else {
			data.top = new FormAttachment(0, 10);
		}

		data.left = new FormAttachment(0, 10);
		data.right = new FormAttachment(100, -10);
		data.bottom = new FormAttachment(100, -10);
		detailsTable.setLayoutData(data);

		returnVal.layout();
		return returnVal;
	}

	/**
	 * @see org.eclipse.jface.window.ToolTip#shouldCreateToolTip(org.eclipse.swt.widgets.Event)
	 */
	protected boolean shouldCreateToolTip(Event event) {
		// No tooltip appears while no pair is set, which is also the state after the one-argument
		// constructor.
		if (contact != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return Returns the contact.
	 */
	public LinkedContactPair getContact() {
		return contact;
	}

	/**
	 * @param contact The contact to set.
	 */
	public void setContact(LinkedContactPair contact) {
		this.contact = contact;
	}
}
