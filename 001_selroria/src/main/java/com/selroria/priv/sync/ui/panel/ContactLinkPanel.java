/*
 * Shows a panel that first presents an intro page, with the number of external contact sources and
 * the last sync time, and switches to a stacked content area on the first selection change from
 * the active SyncSelectionProvider. From then on the stack shows one of two things. One is a
 * detail composite, rebuilt with a new SyncPanel for each selected source. The other is an
 * ImportContactsPanel, whose import of all sources runs on the thread pool. handleAction maps
 * SYNC_SHOW and SYNC_RUN onto these two views. firstTime and contentLayout record whether the
 * content area exists, and ensureInitialized builds it before any code touches contentComposite.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.StringUtil;
import com.selroria.common.util.ThreadUtil;
import com.selroria.common.util.TimeUtil;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ConnectionEditor;
import com.selroria.priv.sync.ui.ImportContactsPanel;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.SyncSourceRegistry;
import com.selroria.ui.common.IActionHandler;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class ContactLinkPanel extends Composite implements IActionHandler, ISelectionChangedListener {

    /**
     * Shown until the first selectionChanged call, which disposes it.
     */
    private Composite introComposite;

    private Composite contentComposite;

    /**
     * Null until createContentArea runs; ensureInitialized treats null as meaning the content area
     * has not been built yet.
     */
    private StackLayout contentLayout;

    private CTabFolder tabFolder;

    /**
     * Cleared by the first selectionChanged call, so the intro is disposed and the content area
     * built only once.
     */
    private boolean firstTime = true;

    /**
     * Parent of the current SyncPanel contents; its children are disposed and replaced on each
     * source selection.
     */
    private Composite detailComposite;

    private SyncPanel detailPanel;

    /**
     * Action names accepted by handleAction: SYNC_SHOW brings the detail composite to the top,
     * SYNC_RUN shows the run panel and starts an import.
     */
    public static final String SYNC_SHOW = "syncShow";

    public static final String SYNC_RUN = "syncRun";

    /**
     * Import panel reused between runs and replaced only when the provider's shouldRun flag was
     * set.
     */
    private Composite runPanel;

    /**
     * Read by createIntroContent to pick its wording; keeps its previous value when loading fails.
     */
    int contactSourceCount = 0;

    /**
     * Formatted last sync time, or null when the stored timestamp is not positive; null leaves out
     * the "last synchronised" paragraph.
     */
    private String lastSyncTime;

    public ContactLinkPanel(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(1, false));
        setBackground(parent.getBackground());
        createIntroContent(this);
        // The intro is built before listening starts, because the first selection event disposes
        // introComposite.
        addSelectionListener(this);
        layout(true);
    }

    /**
     * Registers with whichever SyncSelectionProvider SyncPanelRegistry reports as active at the
     * time of the call.
     */
    public void addSelectionListener(ISelectionChangedListener al) {
        SyncSelectionProvider p = SyncPanelRegistry.getActivePanel();
        p.addSelectionChangedListener(al);
    }

    /**
     * Handle a selection change in our master
     */
    public void selectionChanged(SelectionChangedEvent event) {
        // Only the first call swaps the intro for the content area; later calls find the stack
        // already in place.
        if (firstTime) {
            introComposite.dispose();
            createContentArea();
            firstTime = false;
        }

        // A null event, as passed by handleAction and ensureInitialized, only brings the detail
        // composite to the top without rebuilding it.
        contentLayout.topControl = detailComposite;

        if (event != null) {
            // Selection elements are TreeItems whose data holds the ExternalContactSource; only
            // the first element is used.
            TreeItem selectedItem = (TreeItem) ((IStructuredSelection) event.getSelection()).getFirstElement();
            ExternalContactSource source = (ExternalContactSource) selectedItem.getData();

            // A tree item without a source leaves the current detail contents in place.
            if (source == null)
                return;

            // Dispose any existing content in the panel.
            Control[] kids = detailComposite.getChildren();
            // Old contents go before the new SyncPanel creates its own, because FillLayout would
            // otherwise split the space among all children.
            for (int i = 0; i < kids.length; i++) {
                kids[i].dispose();
                kids[i] = null;
            }

            // Look up the handler for the type of the selected source.
            ConnectionEditor p = SyncSourceRegistry.getSource(source.getType());

            // Create a new detail panel for the selected source.
            detailPanel = new SyncPanel(source, p);
            // Contents must exist before populate fills them in.
            detailPanel.createContents(detailComposite);

            // And populate it
            detailPanel.populate(source);
        }
        // Layout any changed controls in this page.
        layout(true, true);
    }

    /**
     * Scans the tabs in order and returns the first one whose text equals the argument exactly
     * (case-sensitive), or null when none matches; text must not be null, since equals is called
     * on it.
     */
    protected CTabItem findTabItem(String text) {
        CTabItem toReturn = null;

        CTabItem[] items = tabFolder.getItems();

        for (int t = 0; t < items.length; t++) {
            // Look for the tab with the same text
            CTabItem current = items[t];
            if (text.equals(current.getText())) {
                // Got it so move on.
                toReturn = current;
                break;
            }
        }

        return toReturn;
    }

    /**
     * Loads the sync state first, because the paragraph choices below read contactSourceCount and
     * lastSyncTime.
     */
    private void createIntroContent(Composite parent) {
        // Get the Sync State.
        loadSyncState();

        introComposite = UIUtil.getToolkit().createComposite(parent);
        introComposite.setLayout(new FormLayout());
        introComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        FormText title = UIUtil.createText(introComposite);
        title.setBackground(introComposite.getBackground());

        StringBuffer buffy = new StringBuffer();
        buffy.append("<form>");
        buffy.append("<p><span font=\"large\" color=\"header\">");
        buffy.append("Link to your contact sources");
        buffy.append("</span></p>");
        buffy.append("</form>");
        title.setText(buffy.toString(), true, true);

        // The title sits at the top, 10 pixels in from the left edge and 5 pixels short of the
        // right edge.
        FormData tData = new FormData();
        tData.top = new FormAttachment(0, 0);
        tData.left = new FormAttachment(0, 10);
        tData.right = new FormAttachment(100, -5);

        title.setLayoutData(tData);

        FormText introduction = UIUtil.createText(introComposite);
        introduction.setBackground(introComposite.getBackground());

        StringBuffer info = new StringBuffer();
        info.append("<form>");

        // Introduction
        info.append("<p>");
        // First paragraph
        info.append("<span font=\"descriptionBold\">");
        // Example: a count of 3 gives "You have 3 external contact sources with which you can
        // link."
        switch (contactSourceCount) {
        case 0: {
            info.append("You have no external contact sources defined.");
            break;
        }
        case 1: {
            info.append("You have only one external contact source with which you can link.");
            break;
        }
        default: {
            info.append("You have " + contactSourceCount
                    + " external contact sources with which you can link.");
            break;
        }
        }
        info.append(" </span> ");
        info.append("</p>");

        // Second paragraph
        info.append("<p>");
        info.append("<span font=\"description\">");
        info.append("Create new contact sources by selecting from the drop-down list in the left sidebar.  ");
        info.append("Change a source configuration by selecting a source from the list in the left sidebar.  ");
        info.append(" </span> ");
        info.append("</p>");

        // Paragraphs three and four, including the inline refresh hyperlink, appear only when at
        // least one source exists.
        if (contactSourceCount > 0) {
            // Third paragraph
            if (lastSyncTime != null) {
                info.append("<p>");
                info.append("<span font=\"descriptionBold\">");
                info.append("You last synchronised at " + lastSyncTime + ".");
                info.append(" </span> ");
                info.append("</p>");
            }

            // Fourth paragraph
            info.append("<p>");
            info.append("<span font=\"description\">");
            info.append("Synchronise your contacts now by clicking the  ");
            info.append(" </span> ");

            // Placeholder that FormText fills with the control registered under the key
            // refreshLink.
            info.append(" <control href=\"refreshLink\"/> ");

            info.append(" <span font=\"description\"> ");
            info.append(" button in the left sidebar. ");

            info.append(" </span> ");
            info.append("</p>");
        }
        info.append("</form>");

        // Create the refresh hyperlink
        Hyperlink refreshHyperlink = UIUtil.getToolkit().createHyperlink(introduction, "Refesh links now",
                SWT.NONE);
        refreshHyperlink.setFont(FontUtil.getDescriptionFont());
        refreshHyperlink.addHyperlinkListener(new SyncLinkListener(this));

        // Registers the hyperlink under the same key that the control tag in the markup names.
        introduction.setControl("refreshLink", refreshHyperlink);

        // Tag parsing is on (second argument true), so the span and control elements take effect
        // instead of showing as text.
        introduction.setText(info.toString(), true, true);

        FormData introData = new FormData();
        // The introduction is attached 20 pixels below the title.
        introData.top = new FormAttachment(title, 20);
        introData.left = new FormAttachment(0, 10);
        introData.right = new FormAttachment(100, -5);

        introduction.setLayoutData(introData);
    }

    /**
     * Create the composite content area.
     */
    protected void createContentArea() {
        // Two-column grid holding the stacked area; it fills horizontally on a white background.
        Composite contentArea = new Composite(this, SWT.NONE);
        contentArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        contentArea.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        contentArea.setLayout(new GridLayout(2, false));

        contentComposite = UIUtil.getToolkit().createComposite(contentArea, SWT.NULL);
        contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // StackLayout shows only its topControl, which selectionChanged and showRunPanel switch
        // between the detail composite and the run panel.
        contentLayout = new StackLayout();
        contentComposite.setLayout(contentLayout);

        detailComposite = new Composite(contentComposite, SWT.NULL);
        GridData cData = new GridData(GridData.FILL_BOTH);
        detailComposite.setLayoutData(cData);
        // FillLayout stretches the single SyncPanel contents over the whole detail area.
        detailComposite.setLayout(new FillLayout());

        // contentLayout is already set at this point, so this call returns at once and does not
        // re-enter selectionChanged while firstTime is still true.
        ensureInitialized();
    }

    /**
     * Shows the import panel and starts the import of all sources. When the provider flags
     * shouldRun, the flag is cleared and any old run panel is discarded, so a fresh
     * ImportContactsPanel is created. Otherwise the existing one is reused.
     */
    public void showRunPanel() {
        // Builds the content area through selectionChanged(null) when nothing has been selected
        // yet, since contentComposite and contentLayout are null until then.
        ensureInitialized();

        SyncSelectionProvider provider = SyncPanelRegistry.getActivePanel();
        if (provider.shouldRun()) {
            provider.setShouldRun(false);

            if (runPanel != null) {
                if (!runPanel.isDisposed()) {
                    runPanel.dispose();
                }
                runPanel = null;
            }

        }
        // Reached with a null runPanel on the first run or right after a shouldRun reset.
        if (runPanel == null) {
            // Create the run/details panel
            runPanel = new ImportContactsPanel(contentComposite, SWT.NONE);
        }

        // The stack is laid out to apply the new top control, then this panel is laid out as well.
        contentLayout.topControl = runPanel;
        contentComposite.layout(true);
        layout(true);

        // The import of all sources runs in the thread pool; the run panel shows its progress.
        ThreadUtil.submitToThreadPool(new StartImportTask((ImportContactsPanel) runPanel));
    }

    /**
     * Uses the null contentLayout as the sign that the content area does not exist yet.
     */
    private void ensureInitialized() {
        if (contentLayout == null) {
            selectionChanged(null);
        }
    }

    public void handleAction(String action) {
        // Actions that StringUtil.isNull reports on are ignored, as is any name other than the two
        // constants.
        if (StringUtil.isNull(action)) {
            return;
        }
        if (action.equals(SYNC_SHOW)) {
            selectionChanged(null);
        }
        else if (action.equals(SYNC_RUN)) {
            showRunPanel();
        }
    }

    private void loadSyncState() {
        // Get the number of contact sources
        try {
            // On a storage failure the previous count stays, which is 0 on the first load, and
            // the user is told.
            contactSourceCount = SyncUtils.getExtContactSourceStorage().getAllExtSources().length;
        }
        catch (StorageException e) {
            // The error dialog is modal and opens on this panel's shell, so loading resumes only
            // after the user closes it.
            MessageDialog.openError(getShell(), "Error Loading Contact Sources", e.getMessage());
        }

        // Get the last sync time
        if (SyncUtils.getLastSyncTimestamp() > 0) {
            lastSyncTime = TimeUtil.getTime(SyncUtils.getLastSyncTimestamp());
        }
        else {
            // A stored timestamp of zero or less counts as no sync yet.
            lastSyncTime = null;
        }

    }

}
