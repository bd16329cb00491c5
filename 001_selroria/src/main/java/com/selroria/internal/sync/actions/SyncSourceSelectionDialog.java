package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.ui.common.FormLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Lists the stored external sources and records the chosen ones; in single-select mode a
 * double-click confirms as OK.
 */
public class SyncSourceSelectionDialog extends Dialog implements IDoubleClickListener, ISelectionChangedListener {

    /**
     * The source list viewer.
     */
    private ListViewer sourceViewer;
    
    /**
     * The currently selected sources. This collection gets updated
     * on every selection change.
     */
    private Collection selectedSources = new ArrayList();
    
    /**
     * If <code>true</code> the source list allows the selection
     * of more than one source, otherwise just one source can be
     * selected.
     */
    private boolean multiSelect;

    private static final int DEFAULT_HEIGHT = 300;

    private static final int DEFAULT_WIDTH = 250;

    /**
     * Creates a new sync source selection dialog.
     * @param parent the parent shell
     * @param multiSelect If <code>true</code> more than one source can be selected.
     */
    public SyncSourceSelectionDialog(Shell parent, boolean multiSelect) {
        super(parent);
        this.multiSelect = multiSelect;
        // RESIZE lets the user enlarge the list beyond its 250x300 size hint.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);

        shell.setText("Synchronize With");
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        final Composite workArea = (Composite) super.createDialogArea(parent);
        workArea.setFont(parent.getFont());

        new FormLabel(workArea, "selroria_screens:my_contacts:link_contacts_from_external_sources").getControl()
                .setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
        
        createSourceList(workArea);
        
        // Initialises selectedSources from the viewer's starting selection before any selection
        // event arrives.
        IStructuredSelection selection = (IStructuredSelection) sourceViewer.getSelection();
        updateButtons(selection);
        updateSelection(selection);
        applyLayout(sourceViewer.getControl());

        return workArea;
    }

    /**
     * The button bar is built after the dialog area, so OK starts here as the selection allows.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        updateButtons((IStructuredSelection) sourceViewer.getSelection());
    }

    /**
     * Creates the data source list.
     *
     * @param parent the composite to create the list in
     */
    private void createSourceList(final Composite parent) {
        sourceViewer = multiSelect
            ? new ListViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER)
            : new ListViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        sourceViewer.setLabelProvider(new SourceLabelProvider());
        sourceViewer.setContentProvider(new ExtSourceContentProvider());
        // The default ViewerSorter orders entries by their label text, which is the source name.
        sourceViewer.setSorter(new ViewerSorter());
        sourceViewer.addSelectionChangedListener(this);
        // Double-click confirms only in single mode, where one click fully decides the choice.
        if (!multiSelect) {
            sourceViewer.addDoubleClickListener(this);
        }
        sourceViewer.getControl().setFont(parent.getFont());
        // The input is only a marker; the content provider ignores it and loads all stored
        // sources.
        sourceViewer.setInput(ExternalContactSource.class);
    }

    /**
     * Called with the list control; FILL_BOTH makes it take all spare space in the dialog.
     */
    private void applyLayout(Control listControl) {
       final GridData data = new GridData(GridData.FILL_BOTH);
       data.widthHint = DEFAULT_WIDTH;
       data.heightHint = DEFAULT_HEIGHT;
       listControl.setLayoutData(data);
    }

    /**
     * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
     */
    public void doubleClick(DoubleClickEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // A double-click on empty space gives an empty selection and must not close the dialog.
        if (selection.isEmpty()) {
            return;
        }

        // close() alone bypasses okPressed, so the return code is set here for open() to report
        // OK.
        setReturnCode(OK);
        close();
    }

    /**
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
     */
    public void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // selectedSources is updated on every change, so it is current whenever OK is pressed.
        updateSelection(selection);
        updateButtons(selection);
    }

    /**
     * Updates the dialog buttons' enable state.
     */
    protected void updateButtons(IStructuredSelection selection) {
        // Null while the dialog area is still being built, since the button bar is created after
        // it.
        Button okButton = getButton(OK);
        if (okButton != null) {
            okButton.setEnabled(!selection.isEmpty());
        }
    }    
    
    /**
     * Updates the internal selection of the object.
     */
    protected void updateSelection(IStructuredSelection selection) {
        // Rebuilt from scratch on each change so it mirrors the viewer; the casts assume the
        // viewer holds only ExternalContactSource objects.
        selectedSources.clear();
        if (multiSelect) {
            Iterator selIter = selection.iterator();
            while (selIter.hasNext()) {
                ExternalContactSource next = (ExternalContactSource) selIter.next();
                selectedSources.add(next);
            }
        } else {
            // In single mode the collection holds the one selected entry, or none.
            ExternalContactSource source = (ExternalContactSource) selection.getFirstElement();
            if (source != null) {
                selectedSources.add(source);
            }
        }
    }

    /**
     * Returns the selected sources.
     * @return The selected sources, never <code>null</code>.
     */
    public Collection getSelectedSources() {
        // This is the live collection, which later selection changes clear and refill.
        return selectedSources;
    }
}
