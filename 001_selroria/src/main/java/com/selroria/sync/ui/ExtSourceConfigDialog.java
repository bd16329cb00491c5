/*
 * Builds the dialog that edits one external contact source. setContent lays out a two-column
 * scrolled form: a name field, optional sync-mode radio buttons, and the source type's own config
 * panel. It then calls loadSource to fill these controls from the source. While the user types,
 * NameValidationListener reads nameText and source and sets finishable, which canFinish reports.
 * On OK, finish calls persistSource, which runs applyChanges to copy the controls back into the
 * same source object and its settings and then stores it; only a successful store lets the
 * superclass close the dialog.
 */
package com.selroria.sync.ui;

import com.selroria.common.storage.StorageException;
import com.selroria.core.contact.group.ContactGroupStore;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.internal.sync.ExternalContactSourceConfig;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ConnectionEditor;
import com.selroria.sync.SyncUtils;
import com.selroria.ui.common.dialog.AbstractSelroriaDialog;
import com.selroria.ui.common.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Dialog that is used to specify the parameters of an external contact source that can be used to provide 
 * synchronization with Selroria.
 * 
 *
 */
public class ExtSourceConfigDialog extends AbstractSelroriaDialog {

    /** The source to be edited, if any.*/
    ExternalContactSource source;
    
    /**
     * Null when no connection editor was given; every use below checks for null first, so such a
     * dialog shows and saves only the common fields.
     */
    private final ISyncSourceConfigPanel configPanel;
    
    /** 
     *  Whether the UI has determined that the user has set valid parameters that will enable the dialog
     *  to finish successfully. */
    boolean finishable = true;
    
    /** Text box that holds the user-determined 'friendly' name of the contact source. */
    Text nameText;
    
    /**
     * Gates the linking scale in setContent, loadSource and applyChanges; the constructor sets it
     * to false.
     */
    private final boolean showLinkingOptions;

    /**
     * These radio buttons exist only when the source supports incremental sync, and loadSource and
     * applyChanges touch them only under that same test, so they are never used while null.
     */
    private Button syncAllButton;
    private Button syncChangedButton;
    
    /** Level the use might set compared to Selroria as master / slave. */
    private Scale linkScale;
    
    protected Combo groupCombo;
    
    /**
     * Constructor.
     * 
     * @param display
     * @param source Source to configure.
     * @param editor Editor of the source's connection, can be null.
     */
    public ExtSourceConfigDialog(Display display, ExternalContactSource source,
            ConnectionEditor editor) {
        // The dialog offers only OK and Cancel; OK leads to finish, which is gated by canFinish.
        super(display, OK_BUTTON | CANCEL_BUTTON);
        this.source = source;
        // Each dialog gets a fresh panel from the editor, so its widgets belong to this dialog
        // alone.
        this.configPanel = editor == null ? null : editor.createConfigPanel();
        this.showLinkingOptions = false;
    }

    /*
     * @see com.selroria.ui.common.dialog.AbstractSelroriaDialog#getHelpId()
     */
    protected String getHelpId() {
        return null;
    }

    /*
     * @see com.selroria.ui.common.dialog.AbstractSelroriaDialog#setContent(org.eclipse.swt.widgets.Composite)
     */
    public void setContent(Composite dialogArea) {
        FormToolkit toolkit = UIUtil.getToolkit();
        // The content is scrollable vertically only; ScrolledComposite does not size its content
        // by itself, hence the explicit setSize further down.
        ScrolledComposite form = new ScrolledComposite(dialogArea, SWT.V_SCROLL);
        toolkit.adapt(form);
        Composite contentComposite = toolkit.createComposite(form, SWT.NONE);
        // Two columns: a label on the left and its control on the right, with full-width rows such
        // as the warning spanning both.
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 10;
        layout.verticalSpacing = 10;
        contentComposite.setLayout(layout);
        
        // set content into scrolled composite
        form.setContent(contentComposite);
        
        // The back-up warning appears only for sources that can export, that is, sources that may
        // change the user's external contacts.
        if (source.canExport()) {
            Label warnLabel = toolkit.createLabel(contentComposite, "Warning: If you can, you should make a back-up of your contacts prior to connecting to Selroria for the first time.");
            GridData warnLabelData = new GridData(SWT.FILL, SWT.TOP, true, false);
            warnLabelData.horizontalSpan = 2;
            warnLabel.setLayoutData(warnLabelData);
        }
        Label nameLabel = toolkit.createLabel(contentComposite, "Name:", SWT.NONE);
        nameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        nameLabel.setToolTipText(
                "A unique name meaningful to you e.g.: 'Work Mailbox at GMail.com', 'Personal Outlook Folder' etc.");
        nameText = toolkit.createText(contentComposite, "");
        GridData nameTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        nameTextData.widthHint = 308;
        nameText.setLayoutData(nameTextData);
        // The listener checks the name on every edit, including the setText that loadSource makes.
        nameText.addModifyListener(new NameValidationListener(this));
        if (showLinkingOptions) {
            createLinkingControls(toolkit, contentComposite, source);
        }
        if (configPanel != null) {
            // The panel supplies its own label text, so the row reads, for example, "Folder:"
            // beside a file-path panel.
            Label cfgLabel = toolkit.createLabel(contentComposite, configPanel.getLabel(), SWT.WRAP);
            cfgLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
            Composite panel = configPanel.createConfigPane(toolkit, contentComposite);
            panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        }
        if (source.supportsIncrementalSync()) {
            createSyncModeControls(toolkit, contentComposite);
        }
        
        // fill form with saved values
        loadSource(source);
        
        // size the content to fit its controls
        contentComposite.layout(true);
        // Sizes the content to its preferred size so the scrolled composite can tell when a
        // vertical scrollbar is needed.
        contentComposite.setSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
        // Set default size of dialog to a reasonable default.
        setSize(700, 350);
    }
    
    /**
     * Builds a label row and a GroupSelectionComposite tied to this dialog, laid out to fill the
     * second column.
     */
    @SuppressWarnings("unused")
    private GroupSelectionComposite createGroupControls(Composite parent) {
        FormToolkit toolkit = UIUtil.getToolkit();
        Label grpLabel = toolkit.createLabel(parent, "Place imported contacts in Group(s):", SWT.NONE);
        grpLabel.setToolTipText("Contacts imported from this connection will be placed in the selected Group(s).");
        grpLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
        GroupSelectionComposite comp = new GroupSelectionComposite(this, parent);
        comp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        return comp;
    }

    /**
     * Creates the radio buttons choosing which contacts are synchronized.
     * 
     * @param toolkit
     * @param contentComposite
     */
    private void createSyncModeControls(FormToolkit toolkit, Composite contentComposite) {
        toolkit.createLabel(contentComposite, "Contacts to synchronize", SWT.NONE)
            .setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
        // A vertical FillLayout stacks the two radio buttons; being siblings in one composite, SWT
        // lets only one of them be selected at a time.
        Composite radioComposite = toolkit.createComposite(contentComposite, SWT.NONE);
        radioComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
        radioComposite.setLayout(fillLayout);
        syncAllButton = toolkit.createButton(radioComposite,
            "Synchronize all contacts in this source", SWT.RADIO);
        syncChangedButton = toolkit.createButton(radioComposite,
            "Synchronize only contacts created/modified since the last synchronization", SWT.RADIO);
    }
    
    /**
     * Creates the scale choosing the type of linking with the connection.
     * 
     * @param toolkit
     * @param contentComposite
     * @param source
     * @return the created scale
     */
    private Scale createLinkingControls(FormToolkit toolkit, Composite contentComposite,
            ExternalContactSource source) {
        Label linkLabel = toolkit.createLabel(contentComposite, "Type of linking with this connection:", SWT.NONE);
        linkLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
        linkLabel.setToolTipText("The degree to which the connection will be updated by activities in Selroria.");
        // The scale and its tick labels share a bordered composite with a FormLayout that spans
        // both grid columns.
        Composite linkGroup = toolkit.createComposite(contentComposite, SWT.BORDER);
        GridData comboData = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        comboData.widthHint = 415;
        comboData.horizontalSpan = 2;
        linkGroup.setLayoutData(comboData);
        FormLayout formLayout = new FormLayout();
        linkGroup.setLayout(formLayout);
        Scale linkScale = new Scale(linkGroup, SWT.HORIZONTAL);
        linkScale.setMinimum(0);
        // Exporting sources get five positions (0 to 4), one for each label below. Others get two
        // (0 and 1): no linking or import only.
        if (source.canExport()) {
            linkScale.setMaximum(4);
        } else {
            linkScale.setMaximum(1);
        }
        linkScale.setIncrement(1);
        linkScale.setPageIncrement(1);
        linkScale.setBackground(linkGroup.getBackground());
        FormData scaleData = new FormData();
        scaleData.top = new FormAttachment(0,0);
        scaleData.left = new FormAttachment(0,0);
        scaleData.right = new FormAttachment(100,0);
        linkScale.setLayoutData(scaleData);
        Label noLinkLabel = toolkit.createLabel(linkGroup, "No Linking", SWT.NONE);
        noLinkLabel.setToolTipText("No linking will take place with this connection.");
        Label importOnlyLabel = toolkit.createLabel(linkGroup, "Import Only", SWT.NONE);
        importOnlyLabel.setToolTipText("Contact details will be imported into Selroria.");
        // Labels are pinned under the scale at percentages of the group width. With five positions
        // they sit at 2, 20, 42, 64 and 88 percent, near each tick. With two positions they sit at
        // 2 and 86 percent, near both ends.
        FormData noLinkLabelData = new FormData();
        noLinkLabelData.top = new FormAttachment(linkScale,0);
        noLinkLabelData.left = new FormAttachment(2,0);
        noLinkLabel.setLayoutData(noLinkLabelData);
        if (source.canExport()) {
            Label syncChangesLabel = toolkit.createLabel(linkGroup, "Sync Changes", SWT.NONE);
            syncChangesLabel.setToolTipText("As with 'Import Only', plus changes to contact details will be synchronised with the connection.");
            Label warnDeletionsLabel = toolkit.createLabel(linkGroup, "Warn Deletion", SWT.NONE);
            warnDeletionsLabel.setToolTipText("As with 'Sync Changes', plus contact deletions will be synchronised with the connection after giving appropriate warnings.");
            Label syncAllLabel = toolkit.createLabel(linkGroup, "Full Sync", SWT.NONE);
            syncAllLabel.setToolTipText("As with 'Sync Changes', plus contact deletions will be synchronised with the connection with no warning.");
            FormData syncChangesLabelData = new FormData();
            syncChangesLabelData.top = new FormAttachment(linkScale,0);
            syncChangesLabelData.left = new FormAttachment(42,0);
            syncChangesLabel.setLayoutData(syncChangesLabelData);
            FormData warnDeletionsLabelData = new FormData();
            warnDeletionsLabelData.top = new FormAttachment(linkScale,0);
            warnDeletionsLabelData.left = new FormAttachment(64,0);
            warnDeletionsLabel.setLayoutData(warnDeletionsLabelData);
            FormData syncAllLabelData = new FormData();
            syncAllLabelData.top = new FormAttachment(linkScale,0);
            syncAllLabelData.left = new FormAttachment(88,0);
            syncAllLabel.setLayoutData(syncAllLabelData);
            FormData importOnlyLabelData = new FormData();
            importOnlyLabelData.top = new FormAttachment(linkScale,0);
            importOnlyLabelData.left = new FormAttachment(20,0);
            importOnlyLabel.setLayoutData(importOnlyLabelData);
        } else {
            FormData importOnlyLabelData = new FormData();
            importOnlyLabelData.top = new FormAttachment(linkScale, 0);
            importOnlyLabelData.left = new FormAttachment(86, 0);
            importOnlyLabel.setLayoutData(importOnlyLabelData);
        }
        return linkScale;
    }
    
    /*
     * @see com.selroria.ui.common.dialog.AbstractSelroriaDialog#getDescription()
     */
    public String getDescription() {
        // The description is Eclipse Forms markup: a form root holding paragraphs, with bold for
        // the button names.
        StringBuilder text = new StringBuilder();
        text.append("<form>");
            text.append("<p>");
            text.append("This dialog is used to set or change the configuration of a contact connection.");
            text.append("</p>");
            text.append("<p>");
            text.append("Make any changes and click <b>OK</b> save or <b>Cancel</b> to quit.");
            text.append("</p>");
        text.append("</form>");
        return text.toString();
    }

    /*
     * @see com.selroria.ui.common.dialog.AbstractSelroriaDialog#getImage()
     */
    public Image getImage() {
        return null;
    }

    /*
     * @see com.selroria.ui.common.dialog.AbstractSelroriaDialog#getModel()
     */
    public Object getModel() {
        return null;
    }

    /*
     * @see com.selroria.ui.common.dialog.AbstractSelroriaDialog#getTitle()
     */
    public String getTitle() {
        // The title is read from the source at call time, so it reflects the name currently set on
        // the source object.
        return "Configure " + source.getName();
    }

    /*
     * @see com.selroria.ui.common.dialog.AbstractSelroriaDialog#getShellTitle()
     */
    public String getShellTitle() {
        return "Configure " + source.getName();
    }

    /*
     * @see com.selroria.ui.common.dialog.AbstractSelroriaDialog#finish()
     */
    @Override
    public void finish() {
        // Changes are applied and stored before the superclass closes the dialog; if storing
        // fails the dialog stays open with the error.
        if (persistSource()) {
            super.finish();
        }
    }

    /**
     * Loads a source and fills the dialog with the saved settings.
     * 
     * @param source
     */
    public void loadSource(Object source) {
        // Anything other than an ExternalContactSource, null included, leaves the dialog
        // unchanged.
        if (source instanceof ExternalContactSource) {
            this.source = (ExternalContactSource)source;
            ExternalContactSourceConfig settings = this.source.getSettings();
            // setText fires NameValidationListener at once, and that listener may flag the stored
            // name as taken. The next three lines then reset the error and finishable so that a
            // freshly loaded source always starts out finishable.
            nameText.setText(this.source.getName());
            setErrorMessage(null);
            finishable = true;
            refreshButtons();
            if (showLinkingOptions) {
                if (settings != null) {
                    linkScale.setSelection(settings.getContactsInclusionMode());
                }
            }
            if (this.source.supportsIncrementalSync()) {
                // select the saved sync mode
                if (settings != null && settings.getSyncMode() == 1) {
                    syncChangedButton.setSelection(true);
                } else {
                    syncAllButton.setSelection(true);
                }
            }
            if (configPanel != null) {
                configPanel.synchroniseFromData(this.source.getConfigData());
            }
        }
    }

    /**
     * Applies the changes made by the user in the dialog to the source.
     * 
     * @return the edited source
     */
    public Object applyChanges() {
        // The name is written first because assignToGroup reads it from the source.
        source.setName(nameText.getText());
        ExternalContactSourceConfig settings = source.getSettings();
        if (settings != null) {
            // For example, a name of "Work" gives the source the group label list ["Work"],
            // replacing any earlier labels.
            assignToGroup(settings);
        }
        if (settings != null && source.supportsIncrementalSync()) {
            // assign sync changes flag
            if (syncChangedButton.getSelection()) {
                // The selected radio button becomes the stored mode byte: 1 for changed-only, 0
                // for all.
                settings.setSyncMode((byte)1);
            } else {
                settings.setSyncMode((byte)0);
            }
        }
        if (showLinkingOptions && settings != null) {
            settings.setContactsInclusionMode((byte)linkScale.getSelection());
        }
        if (configPanel != null) {
            // The panel's persisted string, such as a file path, replaces the source's config
            // data.
            source.setConfigData(configPanel.synchroniseToData());
        }
        // The same source object is returned, now changed in place.
        return source;
    }

    /**
     * Assigns the source to the group named like the source, creating the group if needed.
     * 
     * @param settings
     */
    private void assignToGroup(ExternalContactSourceConfig settings) {
        String name = source.getName();
        List groupNameList = new ArrayList();
        groupNameList.add(name);
        ContactGroupStore groupStore = ContactRegistry.getGroupStore();
        // The group is looked up by name and created only when missing, so saving again under the
        // same name adds no second group; flush writes the new group to storage straight away.
        if (groupStore.getGroup(name) == null) {
            // persist the new group in the DB
            groupStore.createGroup(name);
            groupStore.flush();
        }
        settings.setGroupLabels(groupNameList);
    }

    /**
     * Persists the source. Creates a new source record if it doesn't exist or updates values of an existing
     * one.
     * 
     * @return whether the source was stored
     */
    private boolean persistSource() {
        // applyChanges changes the source before storage is tried.
        ExternalContactSource newSource = (ExternalContactSource)applyChanges();
        try {
            SyncUtils.getExtContactSourceStorage().updateExtSource(newSource);
            return true;
        } catch (StorageException e) {
            // A storage failure is shown in the dialog, which stays open; the edits stay in
            // memory only.
            setErrorMessage(e.getMessage());
            return false;
        }
    }

    /*
     * @see com.selroria.ui.common.dialog.AbstractSelroriaDialog#canFinish()
     */
    protected boolean canFinish() {
        // The flag is set by NameValidationListener on each name edit and reset to true by
        // loadSource.
        return finishable;
    }
}
