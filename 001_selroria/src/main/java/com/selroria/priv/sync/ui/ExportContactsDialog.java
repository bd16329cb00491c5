/*
 * Dialog that exports every stored contact to a file. At construction it keeps only the registered
 * external contact source types that support export, and refuses to open if there are none.
 * setContent builds a format combo, a path field with a Browse button and a help line. The combo
 * and path listeners call back into the dialog so that canFinish can gate OK. On OK, finish reads
 * the contacts, builds an ExternalContactSource for the chosen format and path, and runs the
 * export under a busy cursor.
 */
package com.selroria.priv.sync.ui;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.common.util.StringUtil;
import com.selroria.core.contact.ContactStorage;
import com.selroria.internal.sync.ContactSourceType;
import com.selroria.internal.sync.SyncSourceRegistry;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.ui.common.dialog.AbstractSelroriaDialog;
import com.selroria.ui.common.util.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Dialog for settting export-related parameters
 *
 */
public class ExportContactsDialog extends AbstractSelroriaDialog {
	
	private static final boolean DEBUG = false;
	
	/**
	 * Registry of connection source types. Note that currently, the SyncSourceRegistry contains
	 * all source types, not just those that are file sources. Therefore, we filter the list of
	 * connection sources to include only those source types that support exporting
	 */
	private final List fileSources = getRegisteredFileSources();
	
	private ComboViewer formatViewer;
	Text filePathText;

	/**
	 * Gets a list of file sources
	 * @return the list
	 */
	private List getRegisteredFileSources() {
		// Null entries and types whose supportsExport is false are dropped. A null array from the
		// registry yields an empty list, which the constructor then rejects.
		ContactSourceType[] allSources = SyncSourceRegistry.getInstance().getExternalContactSources();
		List rc;
		
		if (allSources == null) {
			rc = Collections.emptyList();
		}
		else {
			rc = new ArrayList(allSources.length);
			for (ContactSourceType type : allSources) {
				if (type != null && type.supportsExport()) {
					rc.add(type);
				}
			}
		}
		
		return rc;
	}

	/**
	 * Creates a dialog in the given top-level display
	 * @param iDisplay the display object
	 */
	public ExportContactsDialog(Display iDisplay) {
		// The fileSources field initializer runs after this super call returns, so the list is
		// already filled when the isEmpty check below reads it.
		super(iDisplay, OK_BUTTON | CANCEL_BUTTON);

		if (fileSources.isEmpty()) {
			MessageDialog.openInformation(iDisplay.getActiveShell(), getTitle(),
					"None of the installed connection types can export contacts to a file.");
			// sneakyThrow always throws by itself; the throw keyword lets the compiler see the
			// constructor end here. The exception leaves the constructor without a throws clause,
			// so callers creating the dialog must expect it after the message box.
			throw sneakyThrow(new NoRegisteredFileSourceException());
		}
	}

	protected String getHelpId() {
		return "selroria_screens:connections:exporting_contacts";
	}

	public void setContent(Composite content) {
		FormToolkit toolkit = UIUtil.getToolkit();

		Composite mainComposite = toolkit.createComposite(content);
		// The grid has three columns: the label, the combo and the status text fill the first
		// column, and the combo and the status text span two.
		mainComposite.setLayout(new GridLayout(3, false));
		
		GridData formContentGridData;
		
		toolkit.createLabel(mainComposite, "File type:").setLayoutData(
				new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		
		formatViewer = new ComboViewer(mainComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
		formatViewer.setContentProvider(new ArrayContentProvider());
		formatViewer.setLabelProvider(new SyncSourceLabelProvider());
		toolkit.adapt(formatViewer.getCombo());
		formatViewer.setInput(fileSources);
		// Preselecting the first format works because the constructor guarantees at least one
		// entry, so canFinish then only waits on the path.
		formatViewer.getCombo().select(0);
		formatViewer.getCombo().setToolTipText("Choose an export file format.");
		
		formContentGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		formContentGridData.horizontalSpan = 2;
		formatViewer.getControl().setLayoutData(formContentGridData);
		formatViewer.addSelectionChangedListener(new SelectionRefreshListener(this));
		
		toolkit.createLabel(mainComposite, "File path:").setLayoutData(
				new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		filePathText = toolkit.createText(mainComposite, ""); //$NON-NLS-1$
		GridData filePathGridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		filePathGridData.widthHint = 300;
		filePathText.setLayoutData(filePathGridData);
		// Each edit of the path calls back into the dialog to refresh the buttons, so OK tracks
		// canFinish as the user types.
		filePathText.addModifyListener(new DialogModifyListener(this));
		
		Button filePathButton = toolkit.createButton(mainComposite, "Browse...", SWT.PUSH); //$NON-NLS-1$
		filePathButton.setLayoutData(
				new GridData(SWT.END, SWT.CENTER, false, false));		
		filePathButton.addSelectionListener(new BrowseFileListener(this, filePathButton));
		
		FormText statusLabel = UIUtil.createText(mainComposite);
		StringBuffer labelText = new StringBuffer();
		labelText.append("<form>"); //$NON-NLS-1$
		labelText.append("<p>"); //$NON-NLS-1$
		labelText.append("<span font=\"description\" > "); //$NON-NLS-1$
		labelText.append("Select a file format and path, then click ");
		labelText.append(" </span> "); //$NON-NLS-1$
		labelText.append("<span font=\"descriptionBold\"> "); //$NON-NLS-1$
		labelText.append(" OK "); //$NON-NLS-1$
		labelText.append(" </span> "); //$NON-NLS-1$
		labelText.append("<span font=\"description\" > "); //$NON-NLS-1$
		labelText.append(" to export or ");
		labelText.append(" </span> "); //$NON-NLS-1$
		labelText.append("<span font=\"descriptionBold\"> "); //$NON-NLS-1$
		labelText.append(" Cancel "); //$NON-NLS-1$
		labelText.append(" </span> "); //$NON-NLS-1$
		labelText.append("<span font=\"description\" > "); //$NON-NLS-1$
		labelText.append(" to go back.");
		labelText.append(" </span> "); //$NON-NLS-1$
		labelText.append("</p>"); //$NON-NLS-1$
		labelText.append("</form>"); //$NON-NLS-1$
		// The two true flags tell FormText to parse the markup tags and expand URLs; the
		// description and descriptionBold span fonts must be known to the FormText widget to
		// render.
		statusLabel.setText(labelText.toString(), true, true);
		
		formContentGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		formContentGridData.horizontalSpan = 2;
		statusLabel.setLayoutData(formContentGridData);		
		filePathText.setFocus();
		setSize(500, 200);
	}

	protected boolean canFinish() {
		// OK stays disabled while StringUtil.isNull, with its second flag set, reports the path
		// text as null.
		if (StringUtil.isNull(filePathText.getText(), true)) {
			return false;
		}
		
		IStructuredSelection selection = (IStructuredSelection)formatViewer.getSelection();
		if (selection == null) {
			return false;
		}
		
		// The combo is read-only and single-select, so a non-empty selection means exactly one
		// format is chosen.
		if (selection.size() > 0) {
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void finish() {
		try {
			// Passing false leaves the user's own contact out, so only the contacts from
			// getAllContacts are exported.
			Collection contacts = getContactsToExport(false);
			
			IStructuredSelection selection = (IStructuredSelection)formatViewer.getSelection();
			
			// Only the first selected element is used; canFinish has already ensured the selection
			// is not empty.
			ContactSourceType type = (ContactSourceType)selection.iterator().next();
			ExternalContactSource target = new ExternalContactSource(
					-120, 
					type.getId(), type.getLabel(), filePathText.getText());
			
			// showWhile runs the export on the UI thread and returns only after it finishes. The
			// dialog is closed through super.finish only after that.
			BusyIndicator.showWhile(display, 
					new StartExportRunnable(this, target, contacts));
			super.finish();
		}
		catch (StorageException se) {
			// Nothing is exported when the contacts cannot be read; the dialog stays open and
			// shows the error.
			Logger.getLogger(ExportContactsDialog.class).error(
					"Storage error", se); //$NON-NLS-1$
			setErrorMessage("Storage error: " + se.getMessage());
			return;
		}
	}

	/**
	 * Looks up the contact storage by name and copies its contacts into a new list; when
	 * includeMyContact is true, the user's own contact comes first.
	 */
	private Collection getContactsToExport(boolean includeMyContact) {
		ContactStorage cs = (ContactStorage)StorageRegistry.lookup(
				"ContactStorage");
		
		Collection all = cs.getAllContacts();
		Collection rc = new ArrayList();
		
		if (includeMyContact) {
			rc.add(cs.getMyContact());
		}
		rc.addAll(all);
		
		return rc;
	}
	
	public String getDescription() {
		return "<form>Export all Selroria contacts to a file</form>";
	}

	public Image getImage() {
		return null;
	}

	public Object getModel() {
		return null;
	}

	public String getTitle() {
		return "Export contacts to a file";
	}

	/**
	 * Throws the given throwable without the compiler requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T has no effect at run time, so the same throwable object propagates
		// unchanged; the RuntimeException return type only lets callers write throw in front of
		// the call.
		throw (T) thrown;
	}

}
