/*
 * Toolbox entry for contact sync. It builds FormText markup describing the external contact
 * sources, then registers two hyperlinks that the markup places: one handled by
 * OpenSyncPanelLinkListener, the other by RunSyncLinkAdapter. The summary, detail and description
 * texts each call loadSyncState first, so they reflect storage and the last sync timestamp at the
 * moment they are built. The panel exposes exactly one tool, looked up in ToolRegistry under
 * toolbox.SyncTool.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.StringUtil;
import com.selroria.common.util.TimeUtil;
import com.selroria.sync.SyncUtils;
import com.selroria.ui.common.IToolRegistry.IToolRegistryNotFoundException;
import com.selroria.ui.common.Tool;
import com.selroria.ui.common.ToolEntry;
import com.selroria.ui.common.ToolInfo;
import com.selroria.ui.common.ToolRegistry;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.panel.toolbox.ToolboxPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class SyncToolPanel extends ToolboxPanel {

    /**
     * Count from the latest loadSyncState; it keeps its previous value, 0 at first, when storage
     * fails.
     */
    int contactSourceCount = 0;

    /**
     * Formatted last sync time, or null when the stored timestamp is not positive.
     */
    private String lastSyncTime;

    public SyncToolPanel(Composite parent) {
        super(parent);
    }

    /**
     * descriptionText comes from ToolboxPanel; the keys addLink and refreshLink must match the
     * control tags in buildDescriptionHtml.
     */
    public void createLinks() {
        FormToolkit toolkit = getToolkit();

        // All sources
        Hyperlink addLinkHyperlink = toolkit.createHyperlink(descriptionText, "creating links", SWT.NONE);
        addLinkHyperlink.setFont(FontUtil.getDescriptionFont());
        addLinkHyperlink.addHyperlinkListener(new OpenSyncPanelLinkListener(this));

        descriptionText.setControl("addLink", addLinkHyperlink);

        Hyperlink hyperlink = toolkit.createHyperlink(descriptionText, "refreshing your links", SWT.NONE);
        hyperlink.setFont(FontUtil.getDescriptionFont());
        hyperlink.addHyperlinkListener(new RunSyncLinkAdapter(this));

        descriptionText.setControl("refreshLink", hyperlink);
    }

    /**
     * Example: with 2 sources the first paragraph reads "You have 2 external Contact sources with
     * which you can link."
     */
    public String buildDescriptionHtml() {
        loadSyncState();

        StringBuffer buffy = new StringBuffer();
        buffy.append("<form>");
        buffy.append("<p>");
        buffy.append("<span font=\"descriptionBold\">");
        switch (contactSourceCount) {
        case 0: {
            buffy.append("You have no external Contact sources defined.");
            break;
        }
        case 1: {
            buffy.append("You have only one external Contact source with which you can link.");
            break;
        }
        default: {
            buffy.append("You have " + contactSourceCount
                    + " external Contact sources with which you can link.");
            break;
        }
        }
        buffy.append(" </span> ");
        buffy.append("</p>");

        // Link paragraph
        buffy.append("<p>");
        buffy.append("<span font=\"description\">");
        buffy.append("Organise your online world by ");
        buffy.append(" </span> ");

        // Placeholder filled by the hyperlink registered under addLink.
        buffy.append("<control href=\"addLink\"/>");

        buffy.append(" <span font=\"description\"> ");
        buffy.append(" to all of your Contact sources and ");
        // With sources present, the span is closed so the refresh hyperlink sits inline, and a new
        // span reopens for the rest of the sentence. Otherwise plain text stands in its place and
        // the registered refresh hyperlink is not placed.
        if (contactSourceCount > 0) {
            // Add the refresh hyperlink text
            buffy.append(" </span> ");

            buffy.append("<control href=\"refreshLink\"/>");

            buffy.append(" <span font=\"description\"> ");
        }
        else {
            // Add the refresh text
            buffy.append(" refreshing your links ");
        }
        buffy.append(" regularly. ");
        // Closes whichever description span is open at this point: the one opened before the
        // addLink control, or the one reopened after the refreshLink control.
        buffy.append("</span>");
        buffy.append("</p>");

        buffy.append("</form>");

        return buffy.toString();
    }

    /**
     * Passes the tool found under toolbox.SyncTool, which is null when the registry lookup failed.
     */
    public ToolEntry createTool() {
        return createToolEntry(findSyncTool());
    }

    /**
     * Example: 3 sources and a recorded sync give "3 (time)"; with no sync recorded it is just
     * "3".
     */
    protected String getSummaryText() {
        loadSyncState();

        String result = "";

        if (!StringUtil.isNull(lastSyncTime)) {
            result += " (" + lastSyncTime + ")";
        }
        return contactSourceCount + result;
    }

    /**
     * Example: one source and no recorded sync give the one-source sentence, then the not-linked
     * sentence on the same line, then a blank line and the closing advice.
     */
    protected String getDetailText() {
        loadSyncState();

        StringBuffer detail = new StringBuffer();
        // Introduction
        switch (contactSourceCount) {
        case 0: {
            detail.append("You have no external Contact sources defined.");
            break;
        }
        case 1: {
            detail.append("You have only one external Contact source with which you can link.");
            break;
        }
        default: {
            detail.append("You have " + contactSourceCount
                    + " external Contact sources with which you can link.");
            break;
        }
        }

        // Get the last sync time
        if (!StringUtil.isNull(lastSyncTime)) {
            detail.append("\n\nYou last linked with your external contact sources at " + lastSyncTime + ".");
        }
        else {
            detail.append(" You have not linked with any extnal contact sources.");
        }

        detail.append("\n\nOrganise your online world by linking your Contact sources and refreshing them regularly. ");

        return detail.toString();
    }

    /**
     * Storage failures are only printed; the count then keeps its previous value.
     */
    private void loadSyncState() {
        // Get the number of contact sources
        try {
            contactSourceCount = SyncUtils.getExtContactSourceStorage().getAllExtSources().length;
        }
        catch (StorageException e) {
            e.printStackTrace();
        }

        // Get the last sync time
        if (SyncUtils.getLastSyncTimestamp() > 0) {
            lastSyncTime = TimeUtil.getTime(SyncUtils.getLastSyncTimestamp());
        }
        else {
            lastSyncTime = null;
        }
    }

    /**
     * With a single tool, the idx arguments of the methods below are not consulted.
     */
    protected int getToolCount() {
        return 1;
    }

    /**
     * Returns null when the sync tool could not be found.
     */
    protected ToolInfo createToolInfo(int idx) {
        ToolInfo info = null;

        Tool t = findSyncTool();
        if (t != null) {
            info = t.getToolInfo();
        }

        return info;
    }

    /**
     * Every index gets the same preferred height of 60.
     */
    protected int getPreferredHeight(int idx) {
        return 60;
    }

    protected String getToolTip(int idx) {
        return "Refresh the links to your contacts";
    }

    /*
     * Find the sync tool definition.
     */
    private Tool findSyncTool() {
        // Stays null when the registry throws; the stack trace is printed and callers receive
        // null.
        Tool tool = null;
        try {
            tool = ToolRegistry.getInstance().getTool("toolbox.SyncTool");
        }
        catch (IToolRegistryNotFoundException e) {
            e.printStackTrace();
        }

        return tool;
    }

}
