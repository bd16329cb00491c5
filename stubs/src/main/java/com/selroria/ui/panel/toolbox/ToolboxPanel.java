// Stands in for the host program's UI framework: a tile of the toolbox.
package com.selroria.ui.panel.toolbox;

import com.selroria.core.contact.harvest.HarvestChangeListener;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.ui.common.Tool;
import com.selroria.ui.common.ToolEntry;
import com.selroria.ui.common.ToolInfo;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * A tile of the toolbox: a summary line (detail text as its tool tip), a description in form text
 * markup with the links the subclass embeds, and one row per tool that runs the tile's tool entry.
 * The subclass's links are made before the description is set, as the markup refers to them.
 */
public abstract class ToolboxPanel extends Composite {

	protected FormText descriptionText;

	private final Label summaryLabel;

	private final Composite toolArea;

	private ToolEntry toolEntry;

	public ToolboxPanel(Composite parent) {
		super(parent, SWT.NONE);
		FormToolkit toolkit = getToolkit();
		toolkit.adapt(this);
		setLayout(new GridLayout(1, false));

		summaryLabel = toolkit.createLabel(this, "");
		summaryLabel.setFont(FontUtil.getDescriptionBoldFont());
		summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		descriptionText = UIUtil.createText(this);
		GridData textData = new GridData(SWT.FILL, SWT.TOP, true, false);
		textData.widthHint = 250;
		descriptionText.setLayoutData(textData);
		createLinks();

		toolArea = toolkit.createComposite(this);
		toolArea.setLayout(new GridLayout(1, false));
		toolArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		toolEntry = createTool();
		for (int i = 0; i < getToolCount(); i++) {
			ToolInfo info = createToolInfo(i);
			if (info != null) {
				createToolRow(info, i);
			}
		}
		refresh();
		// the host rebuilds its tiles when the harvest of the contact store changes, as it does at
		// the end of an import
		HarvestChangeListener rebuild = e -> refreshLater();
		ContactRegistry.getInstance().addHarvestListener(rebuild);
		addDisposeListener(e -> ContactRegistry.getInstance().removeHarvestListener(rebuild));
	}

	protected FormToolkit getToolkit() {
		return UIUtil.getToolkit();
	}

	/**
	 * The entry that runs the tool from this tile; the tool may be null.
	 */
	protected ToolEntry createToolEntry(Tool tool) {
		return new ToolEntry(tool, this);
	}

	/**
	 * Brings summary, detail and description up to date, and lays the toolbox out again for the
	 * tile's new size.
	 */
	public void refresh() {
		summaryLabel.setText(getSummaryText());
		summaryLabel.setToolTipText(getDetailText());
		descriptionText.setText(buildDescriptionHtml(), true, false);
		getParent().layout(true, true);
	}

	/**
	 * Brings the tile up to date on the UI thread, if it is still there; from any thread.
	 */
	public void refreshLater() {
		UIUtil.getTheDisplay().asyncExec(() -> {
			if (!isDisposed()) {
				refresh();
			}
		});
	}

	private void createToolRow(ToolInfo info, int index) {
		ImageHyperlink row = getToolkit().createImageHyperlink(toolArea, SWT.WRAP);
		row.setText(info.getLabel());
		if (info.getIcon() != null) {
			final Image image = info.getIcon().createImage();
			row.setImage(image);
			row.addDisposeListener(e -> image.dispose());
		}
		row.setToolTipText(getToolTip(index));
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.heightHint = getPreferredHeight(index);
		row.setLayoutData(data);
		row.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				if (toolEntry != null) {
					toolEntry.run();
				}
			}
		});
	}

	/** Makes the controls the description's markup embeds (descriptionText.setControl). */
	public abstract void createLinks();

	/** The description in form text markup. */
	public abstract String buildDescriptionHtml();

	/** The entry that runs the tile's tool (see {@link #createToolEntry(Tool)}). */
	public abstract ToolEntry createTool();

	protected abstract String getSummaryText();

	protected abstract String getDetailText();

	protected abstract int getToolCount();

	/** What to show of the tool with the index; null to leave it out. */
	protected abstract ToolInfo createToolInfo(int index);

	protected abstract int getPreferredHeight(int index);

	protected abstract String getToolTip(int index);
}
