package com.selroria.priv.sync.ui;

import com.selroria.core.contact.UnmergeableContact;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.StrategyCallback;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.actions.SyncAction;
import com.selroria.sync.ui.Messages;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * An action to merge all to one contact selected in the sync viewer.
 */
public class MergeAllToOneContactAction extends SyncAction {
	static final Logger logger = Logger.getLogger(
			MergeAllToOneContactAction.class);
	
	final ListViewer listViewer;
    final StrategyCallback mergeContext;
    
    /**
     * Creates a merge all to one action.
     * @param parentShell the shell from which the action was created.
     */
    public MergeAllToOneContactAction(
            Shell parentShell, ListViewer viewer, StrategyCallback mergeContext) {
        super(Messages.getString("MergeAllToOneContactAction.ActionName"), //$NON-NLS-1$
                parentShell);
        setToolTipText(Messages.getString(
                "MergeAllToOneContactAction.ActionToolTipText")); //$NON-NLS-1$
        listViewer = viewer;
        this.mergeContext = mergeContext;
    }
    
	/**
	 * Enabled only when the selection is non-empty, contains no unmergeable source, and every
	 * session refers to the same contact, either the same instance or an equal id.
	 */
	public void updateSelection(IStructuredSelection selection) {
		boolean enableAction = true;
		SyncContact previousValue = null;
		
		if (selection.isEmpty()) {
			enableAction = false;
		}
		else {
	        /* Make sure the user has actually selected contacts and that
	         * all contacts are the same
	         */
			for (Iterator iterator = selection.iterator(); 
					enableAction && iterator.hasNext(); ) {
			    MergeContact session = (MergeContact)iterator.next();

			    // A single unmergeable source disables the action for the whole selection.
			    if (session.getInternalContact() instanceof UnmergeableContact) {
			    	enableAction = false;
			    	break;
			    }
			    
			    SyncContact row = session.getExternalContact();
			    
			    if (previousValue == null) {
			    	previousValue = row;
			    }
			    else {
			    	// Ids are compared with ==. Once this is false, the loop condition stops
			    	// further iteration.
			    	enableAction = 
			    		(previousValue == row|| 
			    		 previousValue.getId() == row.getId());
			    }
			}
		}

		setEnabled(enableAction);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IRunnableWithProgress createRunnable() {
		return new MergeAllRunnable(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getProgressTitle() {
		return "All-to-One Contact Merge Progress";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getErrorTitle() {
		return "Error Merging Contacts";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getSuccessMessage() {
		return "Merge finished"; //$NON-NLS-1$
	}
}
