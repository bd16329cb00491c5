/*
 * Rebuilds the contents of a connections panel through fields it shares with that panel. It first
 * disposes the old children of contentComposite. It then creates a label and a hyperlink
 * describing the configured imports, and below them a row of source icons. Next it updates the
 * text, font and colour of the establish, invite and confirm links from the counts stored on the
 * panel. Finally it attaches the new widgets with FormData and lays out every level up to the
 * group's parent. It touches SWT widgets, so it has to run on the display thread.
 */
package com.selroria.priv.sync.ui;

import com.selroria.common.storage.StorageException;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.ContactSourceType;
import com.selroria.internal.sync.SyncSourceRegistry;
import com.selroria.sync.SyncUtils;
import com.selroria.ui.common.util.ColourUtil;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.ImageUtil;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class RefreshRelationsTask implements Runnable
{
    final ConnectionsPanel relations;

    RefreshRelationsTask(ConnectionsPanel relations)
    {
        this.relations = relations;
    }

    public void run()
    {
        // The content may not be built yet, or may already be disposed, for example when the panel
        // closed before this task ran.
        if ((this.relations.contentComposite == null) || (this.relations.contentComposite.isDisposed()))
            return;

        // This also disposes the label, link and icon row from an earlier run, so repeated
        // refreshes replace those widgets rather than stacking them. Nulling the entries only
        // clears this local array.
        Control[] oldControls = this.relations.contentComposite.getChildren();

        for (int i = 0; i < oldControls.length; i++)
        {
            oldControls[i].dispose();
            oldControls[i] = null;
        }

        // With this empty default, a storage failure falls into the no-sources branches below.
        ExternalContactSource[] configuredSources = new ExternalContactSource[0];
        try
        {
            configuredSources = SyncUtils.getExtContactSourceStorage().getAllExtSources();
        }
        catch (StorageException e)
        {
            // Shown as if no source were set up.
            e.printStackTrace();
        }
        // Registered types serve two purposes: they are all shown when nothing is configured, and
        // otherwise they map each configured source's type id to an icon.
        ContactSourceType[] types = SyncSourceRegistry.getInstance().getExternalContactSources();

        this.relations.detailLabel = UIUtil.getToolkit().createLabel(this.relations.contentComposite, "");
        this.relations.harvestLink = UIUtil.getToolkit().createHyperlink(this.relations.contentComposite, "", SWT.NONE);
        this.relations.harvestLink.addHyperlinkListener(new OpenSyncPanelLink(this));

        if (configuredSources.length == 0)
        {
            this.relations.detailLabel.setText("");
            this.relations.harvestLink.setText("Set up import connections...");
        }
        else
        {
            this.relations.detailLabel.setText("Contacts ");
            this.relations.harvestLink.setText("imported from...");
        }

        Composite labelComp = UIUtil.getToolkit().createComposite(this.relations.contentComposite);
        labelComp.setLayout(new RowLayout());
        // Only a limited number of icons is shown, followed by "..."
        int num = 6;

        if (configuredSources.length == 0)
        {
            // This loop runs one step past the end, and that extra step becomes "...", so this
            // branch always ends with "...". With 3 types, i = 0..2 show icons and i = 3 shows
            // "...". With 8 types, i = 0..5 show icons and at i = 6 num is 0, so "..." replaces
            // the seventh icon.
            for (int i = 0; i < types.length + 1; i++)
            {
                Label icon = UIUtil.getToolkit().createLabel(labelComp, "");

                if ((num-- != 0) && (i != types.length))
                {
                    icon.setImage(ImageUtil.getIcon(types[i].getIconName()));
                }
                else
                {
                    icon.setForeground(ColourUtil.getSelroriaPurple());
                    icon.setFont(FontUtil.getBoldFont());
                    icon.setImage(null);
                    icon.setText("...");
                    break;
                }
            }
        }
        else
        {
            for (int i = 0; i < configuredSources.length; i++)
            {
                Label icon = UIUtil.getToolkit().createLabel(labelComp, "");

                // A source whose type id matches no registered type gets a blank label.
                for (int j = 0; j < types.length; j++)
                {
                    if (types[j].getId().equals(configuredSources[i].getType()))
                    {
                        icon.setImage(ImageUtil.getIcon(types[j].getIconName()));
                        break;
                    }
                }

                // This check comes after the icon is set, so with seven or more sources the
                // seventh label (i = 6) is turned into "..." and the loop stops. Six or fewer
                // sources show no "...".
                if (num-- == 0)
                {
                    icon.setForeground(ColourUtil.getSelroriaPurple());
                    icon.setFont(FontUtil.getBoldFont());
                    icon.setImage(null);
                    icon.setText("...");
                    break;
                }
            }
        }

        // Each count picks among gray dialog-font "none" text and bold blue text with a singular
        // or plural wording. The link is enabled in every case.
        if (this.relations.establishCount == 0L)
        {
            this.relations.establishLink.setText("No relationships to establish");
            this.relations.establishLink.setFont(FontUtil.getDialogFont());
            this.relations.establishLink.setEnabled(true);
            this.relations.establishLink.setForeground(ColourUtil.getSystemColour(SWT.COLOR_DARK_GRAY));
        }
        else if (this.relations.establishCount == 1L)
        {
            this.relations.establishLink.setText("Establish 1 relationship");
            this.relations.establishLink.setFont(FontUtil.getBoldFont());
            this.relations.establishLink.setEnabled(true);
            this.relations.establishLink.setForeground(ColourUtil.getSystemColour(SWT.COLOR_BLUE));
        }
        else
        {
            this.relations.establishLink.setText("Establish " + this.relations.establishCount + " relationships");
            this.relations.establishLink.setFont(FontUtil.getBoldFont());
            this.relations.establishLink.setEnabled(true);
            this.relations.establishLink.setForeground(ColourUtil.getSystemColour(SWT.COLOR_BLUE));
        }

        if (this.relations.inviteCount == 0L)
        {
            this.relations.inviteLink.setText("No one to invite to Selroria");
            this.relations.inviteLink.setFont(FontUtil.getDialogFont());
            this.relations.inviteLink.setEnabled(true);
            this.relations.inviteLink.setForeground(ColourUtil.getSystemColour(SWT.COLOR_DARK_GRAY));
        }
        else
        {
            this.relations.inviteLink.setText("Invite " + this.relations.inviteCount + " to join Selroria");
            this.relations.inviteLink.setFont(FontUtil.getBoldFont());
            this.relations.inviteLink.setEnabled(true);
            this.relations.inviteLink.setForeground(ColourUtil.getSystemColour(SWT.COLOR_BLUE));
        }

        if (this.relations.confirmCount == 0L)
        {
            this.relations.confirmLink.setText("No IDs to confirm");
            this.relations.confirmLink.setFont(FontUtil.getDialogFont());
            this.relations.confirmLink.setEnabled(true);
            this.relations.confirmLink.setForeground(ColourUtil.getSystemColour(SWT.COLOR_DARK_GRAY));
        }
        else if (this.relations.confirmCount == 1L)
        {
            this.relations.confirmLink.setText("Confirm ID of 1 contact");
            this.relations.confirmLink.setFont(FontUtil.getBoldFont());
            this.relations.confirmLink.setEnabled(true);
            this.relations.confirmLink.setForeground(ColourUtil.getSystemColour(SWT.COLOR_BLUE));
        }
        else
        {
            this.relations.confirmLink.setText("Confirm ID of " + this.relations.confirmCount + " contacts");
            this.relations.confirmLink.setFont(FontUtil.getBoldFont());
            this.relations.confirmLink.setEnabled(true);
            this.relations.confirmLink.setForeground(ColourUtil.getSystemColour(SWT.COLOR_BLUE));
        }

        // detailLabel sits 2 pixels lower than harvestLink so their text lines up on the same
        // row, and the icon row goes below the link.
        FormData detailLabelData = new FormData();
        detailLabelData.top = new FormAttachment(0, 2);
        detailLabelData.left = new FormAttachment(0, 0);
        this.relations.detailLabel.setLayoutData(detailLabelData);

        FormData harvestLinkData = new FormData();
        harvestLinkData.top = new FormAttachment(0, 0);
        // Attaching to the label makes the link start at the label's right edge, so the two read
        // as one sentence.
        harvestLinkData.left = new FormAttachment(this.relations.detailLabel, 0);
        this.relations.harvestLink.setLayoutData(harvestLinkData);

        FormData iconRowData = new FormData();
        iconRowData.top = new FormAttachment(this.relations.harvestLink, 0);
        iconRowData.left = new FormAttachment(0, 0);
        labelComp.setLayoutData(iconRowData);

        // Passing true flushes cached sizes. Laying out from the innermost composite outward lets
        // the new widget sizes reach the group and its parent.
        labelComp.layout(true);
        this.relations.contentComposite.layout(true);
        this.relations.group.layout(true);
        this.relations.group.getParent().layout(true);
    }
}
