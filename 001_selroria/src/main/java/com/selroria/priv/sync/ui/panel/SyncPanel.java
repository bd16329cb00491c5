/*
 * Builds and runs the editing form for one external contact source, made of a header with action
 * buttons, a name field, a linking-level scale, an audience tree, a checklist of contact details
 * and an optional source-specific config pane. populate copies a source's stored settings into
 * these widgets, applyChanges copies them back, and saveSource stores the result. The source given
 * at construction fixes the scale range and the initial button states, while currentSource is
 * whatever populate last loaded and is the object that gets edited. createContents must run before
 * populate, because populate writes to the widgets it creates. Button states change through
 * asyncExec tasks queued after edits, saves and loads.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.core.audience.AudienceItem;
import com.selroria.core.audience.AudienceStorage;
import com.selroria.core.model.contactfield.IContactField;
import com.selroria.internal.sync.SyncSourceRegistry;
import com.selroria.internal.sync.ExternalContactSourceConfig;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.ContactFieldLookup;
import com.selroria.internal.sync.actions.ConnectionEditor;
import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.ui.viewers.FacetCheckTree;
import com.selroria.ui.common.IDataChangedEvent;
import com.selroria.ui.common.IDataChangedListener;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Panel for configuring an external contact source.
 */
public class SyncPanel implements IDataChangedListener {

	static final Logger logger = Logger.getLogger(SyncPanel.class);

	protected Combo typeCombo;
	protected String label;

	/**
	 * the existing sync source.
	 */
	protected ExternalContactSource currentSource;

	/**
	 * Fixed at construction; its canExport, canImport and stored inclusion mode decide the scale
	 * range and which header buttons get listeners, whichever source populate loads later.
	 */
	private final ExternalContactSource source;

	/**
	 * May be null; then no config group is built and no config data is loaded or saved, and every
	 * use below checks for this.
	 */
	final ISyncSourceConfigPanel configPanel;
	/**
	 * Editor title, used only in the caption of the config group.
	 */
	private final String sourceTypeName;

	private Text nameText;

	private FacetCheckTree facetTree;

	/**
	 * Its position is one of the LINK_ constants and is saved as the source's contacts inclusion
	 * mode.
	 */
	Scale linkScale;
	/**
	 * These buttons are package-visible so that the listener and task classes in this package can
	 * enable and disable them.
	 */
	Button saveButton;
	Button resetButton;
	Button fullSyncButton;
	Button importButton;
	Button exportButton;

	/**
	 * Set by createContents; populate, dataChanged and updateButtonStates all schedule work on
	 * this shell's display, so it must be set before any of them runs.
	 */
	Shell shell;

	/**
	 * Check-list whose rows are FacetLabel objects, one for each contact detail that can be
	 * synchronised.
	 */
	CheckboxTableViewer facetViewer;

	/**
	 * Constructor.
	 * 
	 * @param newSource
	 *            The source the header and linking options are built for.
	 * @param connEditor
	 *            Supplies the configuration panel and the source type name.
	 */
	SyncPanel(final ExternalContactSource newSource,
			final ConnectionEditor connEditor) {
		// Created once here; createContents later lays it out and registers this panel for its
		// change events.
		this.configPanel = connEditor.createConfigPanel();
		this.sourceTypeName = connEditor.getTitle();
		this.source=newSource;
	}

	/**
	 * Creates the contents of the editing panel.
	 * 
	 * @param parent
	 *            The parent control.
	 * @return The top level control.
	 */
	public Composite createContents(final Composite parent) {

		// Stored first because everything that later schedules button tasks uses this shell's
		// display.
		this.shell = parent.getShell();

		final FormToolkit toolkit = UIUtil.getToolkit();

		final Composite main = toolkit.createComposite(parent, SWT.BORDER);
		// Three columns: a label in the first, its input spanning the other two; the header,
		// separator and config group span all three, and the detail checklist and its Select
		// buttons take one column each.
		final GridLayout gl = new GridLayout(3, false);
		gl.verticalSpacing = 10;
		main.setLayout(gl);

		final Composite headerComp = this.createHeader(main, toolkit);
		final GridData gdHeader = new GridData(GridData.FILL_HORIZONTAL);
		gdHeader.horizontalSpan = 3;
		headerComp.setLayoutData(gdHeader);

		final Label sep = toolkit.createSeparator(main, SWT.HORIZONTAL);
		final GridData gdSep = new GridData(GridData.HORIZONTAL_ALIGN_CENTER
				| GridData.GRAB_HORIZONTAL);
		gdSep.horizontalSpan = 3;
		// The separator is centred with a 400 pixel width hint instead of filling the row.
		gdSep.widthHint = 400;
		sep.setLayoutData(gdSep);

		final Label nameLabel =
				toolkit.createLabel(main, "Your unique name for this external source:",
						SWT.NONE);
		final GridData gdName = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		nameLabel.setLayoutData(gdName);
		nameLabel
				.setToolTipText("A unique name meaningful to you e.g.: 'Work GMail', 'Personal Outlook Folder' etc.");

		this.nameText = toolkit.createText(main, "");
		final GridData gdNameText = new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
		gdNameText.widthHint = 408;
		gdNameText.horizontalSpan = 2;
		this.nameText.setLayoutData(gdNameText);
		this.nameText.addModifyListener(new TextModifiedListener(this));

		final Label linkLabel =
				toolkit.createLabel(main, "Type of linking with this external Source:",
						SWT.NONE);
		final GridData gdLink = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING);
		linkLabel.setLayoutData(gdLink);
		linkLabel
				.setToolTipText("The degree to which the Source will be changed by activities in Linkwise.");

		final Composite labelComp = toolkit.createComposite(main, SWT.BORDER);
		final GridData gdComposite = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.GRAB_HORIZONTAL);
		gdComposite.widthHint = 415;
		gdComposite.horizontalSpan = 2;
		labelComp.setLayoutData(gdComposite);
		// FormLayout lets the level labels be placed at percentages of the width underneath the
		// scale.
		labelComp.setLayout(new FormLayout());

		this.linkScale = new Scale(labelComp, SWT.HORIZONTAL);

		// The range starts at LINK_NONE (0) and ends at LINK_FULL_SYNC (3) for sources that can
		// export; other sources end at LINK_IMPORT (1), so they get only two positions.
		this.linkScale.setMinimum(SyncPanel.LINK_NONE);
		
		if (this.source.canExport()){
			this.linkScale.setMaximum(SyncPanel.LINK_FULL_SYNC);
		}
		else{
			this.linkScale.setMaximum(SyncPanel.LINK_IMPORT);
		}

		// A step of one for both arrow and page moves, so every position is a whole linking level.
		this.linkScale.setIncrement(1);
		this.linkScale.setPageIncrement(1);

		// The scale is created directly rather than through the toolkit, so its background is
		// copied from the composite.
		this.linkScale.setBackground(labelComp.getBackground());

		final FormData scaleLabel = new FormData();
		scaleLabel.top = new FormAttachment(0, 0);
		scaleLabel.left = new FormAttachment(0, 0);
		scaleLabel.right = new FormAttachment(100, 0);
		this.linkScale.setLayoutData(scaleLabel);

		this.linkScale.addSelectionListener(new SyncSelectionListener(this));

		final Label noneLevelLabel =
				toolkit.createLabel(labelComp, "No Linking", SWT.NONE);
		noneLevelLabel.setToolTipText("No linking will take place with this Source.");

		final Label importLevelLabel =
				toolkit.createLabel(labelComp, "Import Only", SWT.NONE);
		importLevelLabel
				.setToolTipText("Contact details will be imported into Linkwise.");

		// Each level label hangs just below the scale at a percentage of the composite's width: 2,
		// 30, 60 and 88 percent when there are four levels.
		final FormData scaleLabel1 = new FormData();
		scaleLabel1.top = new FormAttachment(this.linkScale, 0);
		scaleLabel1.left = new FormAttachment(2, 0);
		noneLevelLabel.setLayoutData(scaleLabel1);

		final FormData scaleLabel2 = new FormData();
		scaleLabel2.top = new FormAttachment(this.linkScale, 0);
		scaleLabel2.left = new FormAttachment(30, 0);
		importLevelLabel.setLayoutData(scaleLabel2);
		
		if (this.source.canExport()){

			final Label syncChangesLevelLabel =
					toolkit.createLabel(labelComp, "Sync changes", SWT.NONE);
			syncChangesLevelLabel
					.setToolTipText("As with 'Import Only', plus changes to contact details will be synchronised with the Source.");

			final Label fullSyncLevelLabel =
							toolkit.createLabel(labelComp, "Full Sync", SWT.NONE);
			fullSyncLevelLabel
			.setToolTipText("As with 'Sync changes', plus contact deletions will be synchronised with the Source.");

			final FormData scaleLabel3 = new FormData();
			scaleLabel3.top = new FormAttachment(this.linkScale, 0);
			scaleLabel3.left = new FormAttachment(60, 0);
			syncChangesLevelLabel.setLayoutData(scaleLabel3);

			final FormData scaleLabel4 = new FormData();
			scaleLabel4.top = new FormAttachment(this.linkScale, 0);
			scaleLabel4.left = new FormAttachment(88, 0);
			fullSyncLevelLabel.setLayoutData(scaleLabel4);
			
			final FormData scaleLabel5 = new FormData();
			scaleLabel5.top = new FormAttachment(this.linkScale, 0);
			scaleLabel5.left = new FormAttachment(30, 0);
			importLevelLabel.setLayoutData(scaleLabel5);
		}
		else{
			// With only two levels the Import label goes to 86 percent, near the right end of the
			// scale, replacing the 30 percent placement set above.
			final FormData scaleLabel4 = new FormData();
			scaleLabel4.top = new FormAttachment(this.linkScale, 0);
			scaleLabel4.left = new FormAttachment(86, 0);
			importLevelLabel.setLayoutData(scaleLabel4);
		}

		final Label groupLabel =
				toolkit.createLabel(main, "Audience(s) associated with this"
						+ " Source:\n\n(Contacts imported from this source will be placed in"
						+ " the selected Audience(s) and only contacts in the selected Audience(s)"
						+ " will be synchronised with this source.)", SWT.WRAP);
		final GridData gdGroupLabel = new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		// SWT.WRAP together with a 200 pixel width hint makes the long explanation break over
		// several lines.
		gdGroupLabel.widthHint = 200;
		groupLabel.setLayoutData(gdGroupLabel);
		groupLabel
				.setToolTipText("Contacts imported from this source will be placed in the selected Audience(s)"
						+ " and only contacts in selected Audience(s)"
						+ " will be synchronised with this Source.");

		final Group audienceGroup = new Group(main, SWT.NONE);
		audienceGroup.setLayout(new FillLayout());

		final GridData gdAudienceGroup = new GridData(GridData.FILL_HORIZONTAL);
		gdAudienceGroup.horizontalSpan = 2;
		gdAudienceGroup.heightHint = 100;
		audienceGroup.setLayoutData(gdAudienceGroup);
		toolkit.adapt(audienceGroup);

		this.facetTree = new FacetCheckTree(audienceGroup);
		// Checking or unchecking an audience is reported to SourceCheckStateListener.
		this.facetTree.addCheckStateListener(new SourceCheckStateListener(
				this));

		final Label selectLabel =
				toolkit.createLabel(main, "Choose details to synchronise:", SWT.NONE);
		final GridData gdSelectLabel = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING);
		selectLabel.setLayoutData(gdSelectLabel);
		selectLabel
				.setToolTipText("The contact details which will be synchronised with this Source.");

		// Creates facetViewer; its control is given a fixed 400 by 100 size hint in the middle
		// column.
		final Control c = this.createFacetTree(main);
		final GridData gd =
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);

		gd.widthHint = 400;
		gd.heightHint = 100;

		c.setLayoutData(gd);

		// Button strip in the third column, stacked vertically beside the detail checklist.
		final Composite bComp = toolkit.createComposite(main, SWT.NULL);
		bComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		final RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		bComp.setLayout(rowLayout);

		final Button selectAll =
				toolkit.createButton(bComp, "Select all", SWT.PUSH);
		// Select all and Select none act on the detail checklist through their own listener
		// classes.
		selectAll.addSelectionListener(new SelectAllAdapter(this));

		final Button deselectAll =
				toolkit.createButton(bComp, "Select none", SWT.PUSH);
		deselectAll.addSelectionListener(new ClearCheckedListener(this));

		// The config group exists only when the editor supplied a config panel.
		if (this.configPanel != null) {

			final Group configGroup = new Group(main, SWT.NONE);
			configGroup.setText(this.sourceTypeName
					+ " configuration details.");
			configGroup.setLayout(new FillLayout());

			final GridData gdConfigGroup = new GridData(GridData.FILL_HORIZONTAL);
			gdConfigGroup.horizontalSpan = 3;
			configGroup.setLayoutData(gdConfigGroup);
			toolkit.adapt(configGroup);

			this.configPanel.createConfigPane(toolkit, configGroup);

			// After this, edits in the config pane call dataChanged, which queues
			// EnableButtonsTask.
			this.configPanel.addDataChangedListener(this);
		}

		// Forces a layout pass now that every child exists.
		main.layout(true);

		return main;
	}

	/**
	 * Fills this panel from an external contact source.
	 * 
	 * @param object
	 *            The domain object.
	 */
	public void populate(final Object object) {

		// Anything other than an ExternalContactSource is ignored and leaves the panel as it was.
		if (object instanceof ExternalContactSource) {
			// Remembered so that applyChanges and the reset listener later work on the same
			// object.
			this.currentSource = (ExternalContactSource) object;

			// setText fires TextModifiedListener, so loading the name also queues an
			// EnableButtonsTask.
			this.nameText.setText(this.currentSource.getName());

			final ExternalContactSourceConfig props =
					this.currentSource.getSettings();

			// The audiences are read back from the source's group labels.
			final ArrayList<AudienceItem> sourceItems =
					new ArrayList<AudienceItem>();
			// The audience storage is found by name in the global storage registry, and the cast
			// assumes that this entry is an AudienceStorage.
			final AudienceStorage audiences = (AudienceStorage) StorageRegistry.lookup("AudienceStorage");
			// Labels with no matching audience are dropped; for example, the stored labels "A" and
			// "Gone" select only A when no audience named "Gone" exists.
			for (final Object groupLabel : props.getGroupLabels()) {
				final AudienceItem item = audiences.findAudience((String) groupLabel);
				if (item != null) {
					sourceItems.add(item);
				}
			}
			this.facetTree.setSelectedItems(sourceItems);

			// The factory is looked up by currentSource's type, not by the type of the source
			// given at construction.
			final IExternalContactSourceFactory fact =
					SyncSourceRegistry.getInstance()
							.getExternalContactSource(this.currentSource.getType()).getFactory();

			// Facets that the field lookup cannot map are left out here, so they never appear as
			// rows.
			final FacetLabel[] labels = this.toFacetLabels(fact.getKnownFacets());

			// Sorting relies on the natural ordering of FacetLabel.
			Arrays.sort(labels);

			this.facetViewer.setInput(labels);
			// A missing or empty stored selection falls back to the factory's default facets.
			QualifiedFacetId[] dbItems = props.getFacetsToSync();

			if (dbItems == null || dbItems.length == 0) {
				dbItems = fact.getDefaultFacetsToSynchronize();
			}

			// Each stored id is matched against the rows by facetId; the break stops at the first
			// match, and ids with no row are skipped.
			if (dbItems != null) {
				for (int i = 0; i < dbItems.length; i++) {
					for (int j = 0; j < labels.length; j++) {
						if (labels[j].facetId.equals(dbItems[i])) {
							this.facetViewer.setChecked(labels[j], true);
							break;
						}
					}
				}
			}
			
			// The stored inclusion mode is placed straight on the scale as its position.
			this.linkScale.setSelection(props.getContactsInclusionMode());

			if (this.configPanel != null) {
				this.configPanel.synchroniseFromData(this.currentSource
						.getConfigData());
			}

			// Queued after the EnableButtonsTask that setText queued above, so it runs later on
			// the UI thread and has the last word on button states for the freshly loaded data.
			this.shell.getDisplay().asyncExec(new ResetButtonsTask(this));
		}
	}

	/**
	 * convert for display.
	 * 
	 * @param identifiers
	 *            The facet identifiers.
	 * @return Labels for the identifiers whose field is known.
	 */
	private FacetLabel[] toFacetLabels(
			final QualifiedFacetId[] identifiers) {

		// Empty or null input gives an empty array, never null, so populate can sort the result
		// and loop over it.
		if (identifiers == null || identifiers.length == 0) {
			return new FacetLabel[0];
		}
		final Collection<FacetLabel> slc =
				new ArrayList<FacetLabel>(identifiers.length);

		final ContactFieldLookup lookup = new ContactFieldLookup();
		/*
		 * Convert identifiers to field names for servicing the UI.
		 */
		for (final QualifiedFacetId id : identifiers) {
			// Ids the lookup cannot map to a contact field are skipped, so the result can be
			// shorter than the input: three ids with one unknown give two labels.
			final IContactField field = lookup.toInternalItemType(id.getFacetId());
			if (field != null) {
				slc.add(new FacetLabel(id, field.getLabel()));
			}
		}

		return slc.toArray(new FacetLabel[slc.size()]);
	}

	/**
	 * Merges data entered into this panel with the associated object.
	 */
	public Object applyChanges() {
		// Requires an earlier populate; without one, currentSource is null.
		this.currentSource.setName(this.nameText.getText());
		final ExternalContactSourceConfig props =
				this.currentSource.getSettings();

		final Collection<AudienceItem> labels =
				this.facetTree.getSelectedItems();

		// Audiences are stored by label only, which matches how populate finds them again by
		// label.
		final List<String> listItems = new ArrayList<String>();

		for (final AudienceItem item : labels) {
			listItems.add(item.getLabel());
		}
		props.setGroupLabels(listItems);

		// Ids are stored in the order the viewer returns the checked rows.
		final Object[] checked = this.facetViewer.getCheckedElements();
		/*
		 * convert to identifiers.
		 */
		final QualifiedFacetId ids[] =
				new QualifiedFacetId[checked.length];

		for (int i = 0; i < checked.length; i++) {
			// Every row is a FacetLabel, since populate sets an array of them as input.
			final FacetLabel label = (FacetLabel) checked[i];
			ids[i] = label.facetId;

		}
		props.setFacetsToSync(ids);

		// Scale positions 0 to 3 fit in a byte, so the cast keeps the LINK_ value unchanged.
		props.setContactsInclusionMode((byte) this.linkScale.getSelection());

		if (this.configPanel != null) {
			this.currentSource.setConfigData(this.configPanel
					.synchroniseToData());
		}

		// Returns currentSource itself, now changed in place.
		return this.currentSource;
	}

	/**
	 * Linking levels, in increasing order of how much the external source is changed; scale
	 * positions, stored inclusion modes and the header button checks all use these values.
	 */
	public static final int LINK_NONE = 0;
	public static final int LINK_IMPORT = 1;
	public static final int LINK_SYNC_CHANGES = 2;
	public static final int LINK_FULL_SYNC = 3;
	
	/**
	 * Creates the checkbox list of facets.
	 * 
	 * @param parent
	 *            The parent control.
	 * @return The list control.
	 */
	private Control createFacetTree(final Composite parent) {
		// Rows come from FacetLabelContentProvider and every check change is reported to
		// DataChangedCheckListener.
		this.facetViewer =
				CheckboxTableViewer.newCheckList(parent, SWT.FULL_SELECTION
						| SWT.BORDER | SWT.CHECK);

		this.facetViewer
				.setContentProvider(new FacetLabelContentProvider(this));
		this.facetViewer.setLabelProvider(new FacetLabelProvider(this));

		this.facetViewer
				.addCheckStateListener(new DataChangedCheckListener(this));

		return this.facetViewer.getControl();
	}

	private Composite createHeader(final Composite control,
			final FormToolkit toolkit) {

		final Composite main = new Composite(control, SWT.NONE);
		main.setBackground(control.getBackground());
		final FormLayout fl = new FormLayout();
		main.setLayout(fl);

		final FormText info = UIUtil.createText(main);

		// The header names the type of the construction source, not of a source loaded later.
		final String sourceLabel=SyncUtils.getLabelForExternalSourceType(this.source.getType()); 

		final StringBuffer description = new StringBuffer();

		// With parseTags set, FormText expects the whole text wrapped in form and p elements.
		description.append("<form>");
		description.append("<p>");

		description.append(" <span font=\"medium\" >  ");
		description.append("Configure a synchronisation source of type: ");
		description.append("  </span> ");

		description
				.append("<span font=\"mediumBold\" color=\"header\"> ");
		// Escaped so that a type label containing angle brackets is not read as markup.
		description.append(UIUtil.escapeAngles(sourceLabel));
		description.append(" </span> ");

		description.append("</p>");
		description.append("</form>");

		// The two true flags turn on tag parsing and URL expansion.
		info.setText(description.toString(), true, true);

		this.saveButton = new Button(main, SWT.PUSH);
		// Save and Reset start disabled; the button tasks queued later change this.
		this.saveButton.setEnabled(false);
		this.saveButton.setFont(FontUtil.getDescriptionBoldFont());
		this.saveButton.setText("Save changed details");
		this.saveButton.setAlignment(SWT.CENTER);
		this.saveButton.addSelectionListener(new SaveSourceListener(this));

		this.resetButton = new Button(main, SWT.PUSH);
		this.resetButton.setEnabled(false);
		this.resetButton.setFont(FontUtil.getDescriptionBoldFont());
		this.resetButton.setText("Reset details");
		this.resetButton.setAlignment(SWT.CENTER);
		this.resetButton.addSelectionListener(new ResetSourceListener(this));

		final Label emptyLabel =
				toolkit.createLabel(main, "", SWT.VERTICAL | SWT.SEPARATOR);

		this.fullSyncButton = new Button(main, SWT.PUSH);
		this.fullSyncButton.setText("Full sync");
		this.fullSyncButton.setFont(FontUtil.getDescriptionFont());
		if (this.source.canExport()) {
			// Full sync and export need level 2 or more (Sync changes), import needs level 1 or
			// more. The buttons start from the level stored when the panel was built; the
			// listener is there for every level, since moving the scale enables the buttons.
			this.fullSyncButton.addSelectionListener(new FullSyncListener(
					this));
			if (this.source.getSettings().getContactsInclusionMode() > SyncPanel.LINK_IMPORT) {
				this.fullSyncButton
						.setToolTipText("Import and export your Contacts to/from this external source.");
			}
			else {
				this.fullSyncButton.setEnabled(false);
			}
		}
		else {
			this.fullSyncButton.setEnabled(false);
		}

		this.importButton = new Button(main, SWT.PUSH);
		this.importButton.setText("Import");
		this.importButton.setFont(FontUtil.getDescriptionFont());
		if (this.source.canImport()) {
			this.importButton.addSelectionListener(new ImportSourceListener(
					this));
			if (this.source.getSettings().getContactsInclusionMode() > SyncPanel.LINK_NONE) {
				this.importButton
						.setToolTipText("Import Contacts from this external source.");
			}
			else {
				this.importButton.setEnabled(false);
			}
		}
		else {
			// A source that cannot import gets no listener at all, so clicking this button does
			// nothing even if a task enables it later.
			this.importButton.setEnabled(false);
		}

		this.exportButton = new Button(main, SWT.PUSH);
		this.exportButton.setText("Export");
		this.exportButton.setFont(FontUtil.getDescriptionFont());
		if (this.source.canExport()) {
			this.exportButton.addSelectionListener(new ExportSourceListener(
					this));
			if (this.source.getSettings().getContactsInclusionMode() > SyncPanel.LINK_IMPORT) {
				this.exportButton
						.setToolTipText("Export your Contacts to this external source.");
			}
			else {
				this.exportButton.setEnabled(false);
			}
		}
		else {
			this.exportButton.setEnabled(false);
		}

		final FormData fdInfo = new FormData();
		fdInfo.top = new FormAttachment(0, 0);
		fdInfo.left = new FormAttachment(0, 0);
		info.setLayoutData(fdInfo);

		// The buttons are chained right to left from the right edge, 10 pixels apart and 5 pixels
		// below the description, giving Save, Reset, separator, Import, Export and Full sync from
		// left to right.
		final FormData fdSaveButton = new FormData();
		fdSaveButton.top = new FormAttachment(info, 5);
		fdSaveButton.right = new FormAttachment(this.resetButton, -10);
		this.saveButton.setLayoutData(fdSaveButton);

		final FormData fdResetButton = new FormData();
		fdResetButton.top = new FormAttachment(info, 5);
		fdResetButton.right = new FormAttachment(emptyLabel, -10);
		this.resetButton.setLayoutData(fdResetButton);

		final FormData fdEmptyLabel = new FormData();
		fdEmptyLabel.top = new FormAttachment(info, 5);
		fdEmptyLabel.right = new FormAttachment(this.importButton, -10);
		// A fixed height gives the vertical separator a visible length next to the buttons.
		fdEmptyLabel.height = 28;
		emptyLabel.setLayoutData(fdEmptyLabel);

		final FormData fdImportButton = new FormData();
		fdImportButton.top = new FormAttachment(info, 5);
		fdImportButton.right = new FormAttachment(this.exportButton, -10);
		this.importButton.setLayoutData(fdImportButton);

		final FormData fdExportButton = new FormData();
		fdExportButton.top = new FormAttachment(info, 5);
		fdExportButton.right = new FormAttachment(this.fullSyncButton, -10);
		this.exportButton.setLayoutData(fdExportButton);

		final FormData fdSyncButton = new FormData();
		fdSyncButton.top = new FormAttachment(info, 5);
		fdSyncButton.right = new FormAttachment(100, -10);
		this.fullSyncButton.setLayoutData(fdSyncButton);

		return main;
	}

	/**
	 * @return the shell
	 */
	final Shell getShell() {
		return this.shell;
	}

	/**
	 * Applies the entered data and stores the source.
	 */
	final void saveSource() {

		// A storage error on update is shown to the user; the changes stay in the in-memory source.
		final ExternalContactSource extSource =
				(ExternalContactSource) this.applyChanges();

		try {
			// Stored through the shared contact-source storage obtained from SyncUtils.
			SyncUtils.getExtContactSourceStorage().updateExtSource(extSource);
		} catch (final StorageException e) {
			MessageDialog.openError(this.shell, "Error Saving Contact Source", e.getMessage());
		}
	}

	/**
	 * Schedules enabling of the buttons after a data change.
	 */
	public void dataChanged(final IDataChangedEvent event) {

		// The event is never read, so TextModifiedListener can pass null.
		this.shell.getDisplay().asyncExec(new EnableButtonsTask(this));
	}

	/**
	 * Schedules an update of the button states on the UI thread.
	 */
	final void updateButtonStates() {
		// Queued with asyncExec like the other button tasks, so it runs after any task queued
		// before it.
		this.shell.getDisplay()
				.asyncExec(new ButtonStateUpdater(this));
	}
}
