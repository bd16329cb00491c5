/*
 * Keeps the checks of the left, right and result columns consistent and answers which fields were
 * chosen from the result column's checks. Single clicks come in through checkStateChanged and bulk
 * changes through synchronizeChecks. A change in the result column is copied to the sources; a
 * change in a source sets the result from the union of both sources. The updating flag stops the
 * checks set here from being handled again. After each change the result's checked elements are
 * cached, and isChecked and getCheckedItems read that cache.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.priv.sync.ItemPair;
import com.selroria.internal.sync.ResolutionSelection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;

public class CheckedElementsSynchronizer implements
		ResolutionSelection, CheckSynchronizeListener {

	private AspectViewerComposite leftPanel;
	private AspectViewerComposite rightPanel;
	private AspectViewerComposite resultPanel;
	private Object[] checkedElements;
	/**
	 * True while this class is itself setting checks; any event or bulk call that arrives
	 * meanwhile is dropped.
	 */
	private boolean updating;
	private Collection lockedItems;

	public CheckedElementsSynchronizer(
			AspectViewerComposite left,
			AspectViewerComposite right, 
			AspectViewerComposite resultPanel,Collection lockedItems) {
		super();
		this.leftPanel = left;
		this.rightPanel = right;
		this.resultPanel = resultPanel;
		this.lockedItems = lockedItems;
		this.leftPanel.addCheckListener(this);
		this.rightPanel.addCheckListener(this);
		this.resultPanel.addCheckListener(this);
		// Sets the cache from whatever the result column has checked when this object is built,
		// before any event.
		this.refreshChecked();
	}


	private void refreshChecked() {
		this.checkedElements = resultPanel.getViewer().getCheckedElements();
	}

	/**
	 * Compares with equals against the cached array, so it reflects the result column as of the
	 * last change handled here.
	 */
	public boolean isChecked(ItemPair f) {
		if(this.checkedElements==null)
			return false;
		for (int i = 0; i < this.checkedElements.length; i++) {
			if(this.checkedElements[i].equals(f))
					return true;
		}
		return false;
	}

	public Collection getCheckedItems() {
		if(this.checkedElements==null)
			return Collections.EMPTY_LIST;
		return Arrays.asList(this.checkedElements);
	}

	
	//a change in the result panel is pushed to the source panels,
	//a change in a source panel updates the result panel; locked items keep their state
	public void checkStateChanged(CheckStateChangedEvent event) {
		if(updating)
			return;
		updating = true;
		try {
			// A locked element gets back the state it had before the click, and the other columns
			// are left as they are.
			if(this.lockedItems.contains(event.getElement())) {
				event.getCheckable().setChecked(event.getElement(),!event.getChecked());
				return;
			}
			if(event.getCheckable().equals(this.resultPanel.getViewer()))
				this.propagateCheck(event);
			else
				this.syncCheckState(event);
		} finally {
			updating = false;
			this.refreshChecked();
		}
	}
	
	private void syncCheckState(CheckStateChangedEvent event) {
		ItemPair mf = (ItemPair)event.getElement();
		// The result stays checked if either source still checks the field; for example,
		// unchecking a field on the left while it is checked on the right leaves it checked in the
		// result.
		this.setResultChecked(mf,isCheckedInEither(mf));
	}

	private void propagateCheck(CheckStateChangedEvent event) {
		this.setSourceChecked((ItemPair)event.getElement(),event.getChecked());
	}

	private boolean isCheckedInEither(ItemPair mf) {
		if(this.isCheckedLeft(mf) || this.isCheckedRight(mf))
			return true;
		else
			return false;
	}

	private boolean isCheckedLeft(ItemPair mf) {
		return this.leftPanel.getViewer().getChecked(mf);		
	}


	private boolean isCheckedRight(ItemPair mf) {
		return this.rightPanel.getViewer().getChecked(mf);		
	}

	
	private void setResultChecked(ItemPair element,boolean ischecked) {
		this.resultPanel.getViewer().setChecked(element,ischecked);
	}

	/**
	 * A field is set only in the columns where it has an item: the external item on the right and
	 * the contact's item on the left.
	 */
	private void setSourceChecked(ItemPair mf,boolean ischecked) {
		if(mf.getExternalItem()!=null)		
			this.rightPanel.getViewer().setChecked(mf,ischecked);
		if(mf.getDetailItem()!=null)		
			this.leftPanel.getViewer().setChecked(mf,ischecked);
	}

	
	public void synchronizeChecks(CheckboxTableViewer viewer) {
		if(updating)
			return;
		updating = true;
		try {
			if(viewer.equals(this.resultPanel.getViewer()))
				this.copyResultToPanels();
			else
				this.mergeIntoResult();
		} finally {
			updating = false;
			this.refreshChecked();
		}
	}

	
	/**
	 * setCheckedElements also unchecks every element not in the array, so both sources end up with
	 * exactly the result's checks.
	 */
	private void copyResultToPanels() {
		Object[] checked = resultPanel.getViewer().getCheckedElements();
		this.leftPanel.getViewer().setCheckedElements(checked);
		this.rightPanel.getViewer().setCheckedElements(checked);
	}

	/**
	 * The result gets the union of both sources; left {A} and right {B} give a result of {A, B},
	 * and anything else is unchecked.
	 */
	private void mergeIntoResult() {
		HashSet checked = new HashSet();
		checked.addAll(Arrays.asList(this.leftPanel.getViewer().getCheckedElements()));
		checked.addAll(Arrays.asList(this.rightPanel.getViewer().getCheckedElements()));
		this.resultPanel.getViewer().setCheckedElements(checked.toArray());
	}

	
	
}
