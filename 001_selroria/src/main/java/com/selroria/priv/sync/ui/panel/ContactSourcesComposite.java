/*
 * Panel content that lists the stored external contact sources in a tree and lets the user add one
 * by picking a source type from a read-only combo. A pick reaches onSourceComboSelected either on
 * mouse release or through a selection event, which schedules a RefreshTimerTask on the timer.
 * That method creates a source under a free label, puts the combo back on its prompt and selects
 * the new source in the tree. The composite listens to the source storage, so each change reloads
 * the tree through onChange. Tree selections go out through a SelectionNotifier, and the composite
 * registers itself in SyncPanelRegistry as the active panel.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.StringUtil;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.internal.sync.ContactSourceType;
import com.selroria.internal.sync.SyncSourceRegistry;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.source.ExtSourceHolder;
import com.selroria.internal.sync.source.SourceChangeListener;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.SyncUiPlugin;
import com.selroria.ui.common.IPanelContent;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ContactSourcesComposite extends Composite implements
		SourceChangeListener, SyncSelectionProvider, IPanelContent {
	
	public ContactSourcesComposite(Composite parent) {
		super(parent, SWT.NONE);
		// Registering first means the most recently built composite replaces any earlier one in
		// SyncPanelRegistry.
		SyncPanelRegistry.setActivePanel(this);
		setBackground(parent.getBackground());
		// Each composite has its own Timer, and ComboSelectionListener schedules its delayed tasks
		// on it.
		timer = new Timer();
		FormToolkit factory = UIUtil.getToolkit();
		setLayout(new FormLayout());

		// Top row: a RowLayout strip holding the refresh button, stretched across the width with
		// 10-pixel margins on each side.
		Composite composite = factory.createComposite(this, SWT.NONE);
		composite.setLayout(new RowLayout());
		buildRefreshButton(composite);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 10);
		data.right = new FormAttachment(100, -10);
		composite.setLayoutData(data);
		
		// A horizontal separator line between the button row and the tree.
		Label spacer = factory.createLabel(this, "", SWT.SEPARATOR | SWT.HORIZONTAL);
        data = new FormData();
        data.top = new FormAttachment(composite, 10);
        // The separator spans the middle half of the width, from 25% to 75%.
        data.left = new FormAttachment(25, 0);
        data.right = new FormAttachment(75, 0);
        spacer.setLayoutData(data);

		Composite sourceTreeComposite = buildSourcesSection(this);

		// The sources section fills the rest of the space, from 10 pixels below the separator to
		// 10 pixels above the bottom edge.
		FormData data1 = new FormData();
		data1.top = new FormAttachment(spacer, 10);
		data1.left = new FormAttachment(0, 10);
		data1.right = new FormAttachment(100, -10);
		data1.bottom = new FormAttachment(100, -10);
		sourceTreeComposite.setLayoutData(data1);
		
		// From here on, every change in the external contact source storage calls onChange on this
		// composite.
		SyncUtils.getExtContactSourceStorage().addExtContactSourceChangedListener(
				this);
		addDisposeListener(new SourcesDisposeListener(this));

	}

	private Composite buildSourcesSection(Composite parent) {
		FormToolkit factory = UIUtil.getToolkit();
		Composite composite = factory.createComposite(parent);
		composite.setLayout(new FormLayout());

		Label textLabel = factory.createLabel(composite,
				"Manage sources");
		textLabel.setFont(FontUtil.getDescriptionBoldFont());

		// sourceList must exist before populateSourceCombo fills it. Its index i matches combo
		// entry i+1, because entry 0 is the prompt.
		sourceList = new ArrayList();
		sourceCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		populateSourceCombo();
		// Index 0 is the prompt, so a new panel starts with no source type chosen.
		sourceCombo.select(0);
		sourceCombo.addSelectionListener(new ComboSelectionListener(this));
		sourceCombo.addKeyListener(new SourceKeyListener(this));
		// Mouse down clears selectedSource and mouse up handles the pick, so choosing the same
		// type twice still creates a source each time.
		sourceCombo.addMouseListener(new ComboMouseListener(this));

		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, -10);
		textLabel.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(textLabel, 10);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, -10);
		sourceCombo.setLayoutData(data);

		Label lblContactListLabel = factory.createLabel(composite,
				"Current external Contact sources:", SWT.WRAP);

		data = new FormData();
		data.top = new FormAttachment(sourceCombo, 10);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, -10);
		lblContactListLabel.setLayoutData(data);

		// The tree sits in a bordered, vertically scrolling container at least 180 by 300 pixels.
		// The container has no bottom attachment.
		ScrolledComposite scrolledComposite = new ScrolledComposite(composite,
				SWT.BORDER | SWT.V_SCROLL);
		data = new FormData();
		data.top = new FormAttachment(lblContactListLabel, 10);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, -10);
		scrolledComposite.setLayoutData(data);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setMinWidth(180);
		scrolledComposite.setMinHeight(300);

		treeViewer = new TreeViewer(scrolledComposite, SWT.NONE);
		treeViewer.setContentProvider(new SourceContentProvider(this));
		treeViewer.setLabelProvider(new SourceNameLabelProvider(this));
		sourceTree = treeViewer.getTree();
		// Clicks on tree items go through TreeItemSelectionListener, which notifies the selection
		// listeners and shows the sync panel.
		sourceTree.addSelectionListener(new TreeItemSelectionListener(this));

		scrolledComposite.setContent(sourceTree);

		// The context menu is attached before the first load, and refreshSourceTree then fills the
		// tree from storage.
		attachContextMenu(sourceTree);
		refreshSourceTree();

		return composite;
	}

	/**
	 * Setting the storage object as input makes the viewer rebuild its items. This runs once when
	 * the section is built and again after each source change.
	 */
	private void refreshSourceTree() {
		treeViewer.setInput(SyncUtils.getExtContactSourceStorage());
	}

	private void buildRefreshButton(Composite composite) {
		FormToolkit factory = UIUtil.getToolkit();
		Button refreshLinksButton = factory.createButton(composite, 
				"Refresh links now", SWT.PUSH);
		refreshLinksButton.setImage(SyncUiPlugin
				.getImage("icons/tool_icons/sync_16x16.gif"));
		refreshLinksButton.setToolTipText("Refresh links with all contact sources "
				+ " now.");

		refreshLinksButton.addSelectionListener(new RefreshLinksListener(this));
	}

	public void addSelectionChangedListener(
			ISelectionChangedListener selectionchangedlistener) {
		selectionNotifier.addSelectionChangedListener(selectionchangedlistener);
	}

	public void removeSelectionChangedListener(
			ISelectionChangedListener selectionchangedlistener) {
		selectionNotifier.removeSelectionChangedListener(selectionchangedlistener);
	}

	public void setSelection(ISelection iselection) {
	}

	/**
	 * Returns the viewer's own selection, whose elements are the ExternalContactSource objects
	 * that the tree items carry as data.
	 */
	public ISelection getSelection() {
		return treeViewer.getSelection();
	}

	/**
	 * After a source change the tree is reloaded and the combo goes back to its prompt. Events can
	 * come from worker threads, so this runs on the UI thread (at once when the event comes on it,
	 * so a new source is in the tree before it is selected).
	 */
	public void onChange(ExtSourceHolder event) {
		getDisplay().syncExec(new SourcesChangedTask(this));
	}

	/**
	 * Package-level so that tasks in this package can call it. select(0) is a programmatic change
	 * that puts the combo back on its prompt, which onSourceComboSelected ignores.
	 */
	final void sourcesChanged() {
		refreshSourceTree();
		sourceCombo.select(0);
	}

	private void populateSourceCombo() {
		// The prompt goes in first, at index 0, which is why every lookup into sourceList
		// subtracts one from the combo index.
		sourceCombo.add("-- Add a Contact source --");
		ContactSourceType connectionTypes[] = SyncSourceRegistry.getInstance()
				.getExternalContactSources();

		// Types are added in registry order. With two types A and B, the combo holds prompt, A, B,
		// and sourceList holds A, B.
		for(ContactSourceType connectiontype : connectionTypes)
		{
			sourceList.add(connectiontype);
			sourceCombo.add(connectiontype.getLabel());
		}
	}

	private void attachContextMenu(Composite composite) {
		MenuManager menumanager = new MenuManager();
		menumanager.setRemoveAllWhenShown(true);
		Menu menu = menumanager.createContextMenu(composite);
		composite.setMenu(menu);
		menumanager.addMenuListener(new ContextMenuListener(this));
	}

	/**
	 * The same pick can arrive from both mouse-up and the timer path. The busy flag and the
	 * comparison with selectedSource stop a repeated call for the same type from creating a second
	 * source.
	 */
	final void onSourceComboSelected() {
		// Ignore re-entrant calls while a selection is being handled
		if(busy != Boolean.FALSE)
			return;

		busy = Boolean.TRUE;
		// Picking the prompt gives 0 - 1 = -1, and no selection gives -1 - 1 = -2. In both cases
		// the method clears busy and returns early.
		int selection = sourceCombo.getSelectionIndex() - 1;
		if (selection < 0) {
			busy = Boolean.FALSE;
			return;
		}

		ContactSourceType connectionType = (ContactSourceType) sourceList
				.get(selection);
		// Example: picking the second type gives selection 1. If selectedSource is already that
		// type, nothing is created; otherwise the type is remembered and a source is made for it.
		if (selectedSource == null || connectionType != selectedSource) {
			selectedSource = connectionType;
			selectSourceAt(selection);
		}
		busy = Boolean.FALSE;
	}

	private void selectSourceAt(int selection) {
		if (selection > -1) {
			ContactSourceType connectiontype = (ContactSourceType) sourceList
					.get(selection);
			try {
				ISelroriaSettings selroriaSettings = getSelroriaSettings();
				// The counter is stored per type under synchronise.count. followed by the type id,
				// so numbering carries on from the last suffix used for that type.
				int originalCounter = selroriaSettings
						.getInt("synchronise.count." + connectiontype.getId());
				int modCounter = originalCounter;
				String originalSourceLabel = connectiontype.getLabel();
				String modifiedSourceLabel = originalSourceLabel;
				
				// Append a counter until the name is free for this connection type
				for (ExternalContactSource source = SyncUtils
						.getExtContactSourceStorage().getExtSource(
								connectiontype.getId(), modifiedSourceLabel);
						source != null; source = SyncUtils
								.getExtContactSourceStorage().getExtSource(
										connectiontype.getId(),
										modifiedSourceLabel)) {
					modCounter++;
					modifiedSourceLabel = originalSourceLabel + " (" + modCounter + ")";
				}

				// The counter is written back only when a suffix was needed, so a free plain label
				// leaves the setting unchanged.
				if (modCounter > originalCounter) {
					selroriaSettings.setValue("synchronise.count."
							+ connectiontype.getId(), modCounter);
				}

				ExternalContactSource extsource = SyncUtils
						.getExtContactSourceStorage().createExtSourceRep(
								connectiontype.getId(), modifiedSourceLabel);
				// Putting the combo back on its prompt makes a later call to onSourceComboSelected
				// ignore the same pick.
				sourceCombo.select(0);
				selectSourceNamed(extsource.getName());
			} catch (StorageException storageexception) {
				MessageDialog.openError(getShell(), "Error Creating Contact Source",
						storageexception.getMessage());
			}
		}
	}

	/**
	 * Only top-level tree items are searched, and only the first one whose source name equals s
	 * exactly is selected. A name that StringUtil.isNull rejects does nothing.
	 */
	public void selectSourceNamed(String s) {
		if (StringUtil.isNull(s))
			return;

		TreeItem treeItems[] = sourceTree.getItems();

		for(TreeItem treeitem : treeItems)
		{
			ExternalContactSource extcontactsource = (ExternalContactSource) treeitem
					.getData();
			if (extcontactsource.getName().equals(s)) {
				// The viewer selection holds the source object, while the event sent to listeners
				// carries the TreeItem, as TreeItemSelectionListener also does.
				treeViewer.setSelection(new StructuredSelection(
						extcontactsource));
				onSelectionChanged(new SelectionChangedEvent(treeViewer,
						new StructuredSelection(treeitem)));
				break;
			}
		}
	}

	/**
	 * Forwards the event to every registered selection listener through selectionNotifier.
	 */
	public void onSelectionChanged(SelectionChangedEvent selectionchangedevent) {
		selectionNotifier.selectionChanged(selectionchangedevent);
	}

	/**
	 * Reports the flag that RefreshLinksListener sets; setShouldRun below overwrites it.
	 */
	public boolean shouldRun() {
		return syncRequested;
	}

	public void setShouldRun(boolean flag) {
		syncRequested = flag;
	}

	private ISelroriaSettings getSelroriaSettings() {
		return (ISelroriaSettings) ServiceLocator.getService(ISelroriaSettings.class
				.getName());
	}

	private Combo sourceCombo;
	private List sourceList;
	/**
	 * Package-level so that listeners in this package can reach the tree.
	 */
	Tree sourceTree;
	private TreeViewer treeViewer;
	Timer timer;
	/**
	 * Set true by SourceKeyListener on each key release in the combo.
	 */
	boolean dirty = false;
	/**
	 * Static, so a single flag is shared by every instance of this composite rather than held per
	 * panel.
	 */
	private static Boolean busy = Boolean.FALSE;
	/**
	 * The last source type acted on. ComboMouseListener clears it on mouse down.
	 */
	ContactSourceType selectedSource;
	SelectionNotifier selectionNotifier = new SelectionNotifier(this);
	boolean syncRequested;
	/**
	 * Delay in milliseconds before a combo selection is handled by the timer task.
	 */
	static final long SCHEDULE_DELAY_MS = 200L;
}
