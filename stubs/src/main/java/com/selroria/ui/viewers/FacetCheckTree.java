// Stands in for the host program's UI framework: a check tree of the user's audiences.
package com.selroria.ui.viewers;

import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.core.audience.Audience;
import com.selroria.core.audience.AudienceItem;
import com.selroria.core.audience.AudienceStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The user's visible audiences (from the "AudienceStorage") by label, each with a check box.
 */
public class FacetCheckTree {

	private final CheckboxTreeViewer viewer;

	public FacetCheckTree(Composite parent) {
		if (parent.getLayout() == null) {
			parent.setLayout(new FillLayout());
		}
		viewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL);
		viewer.setContentProvider(new AudienceContentProvider());
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((AudienceItem)element).getLabel();
			}
		});
		viewer.setComparator(new ViewerComparator());
		viewer.setInput(StorageRegistry.lookup("AudienceStorage"));
	}

	public void addCheckStateListener(ICheckStateListener listener) {
		viewer.addCheckStateListener(listener);
	}

	/**
	 * Checks exactly the given audiences.
	 */
	public void setSelectedItems(Collection<AudienceItem> items) {
		viewer.setCheckedElements(items.toArray());
	}

	public Collection<AudienceItem> getSelectedItems() {
		List<AudienceItem> result = new ArrayList<AudienceItem>();
		for (Object checked : viewer.getCheckedElements()) {
			result.add((AudienceItem)checked);
		}
		return result;
	}

	/**
	 * The visible audiences of the storage, as roots without children.
	 */
	private static class AudienceContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object input) {
			List<Audience> visible = new ArrayList<Audience>();
			for (Audience audience : ((AudienceStorage)input).getAudiences()) {
				if (audience.isVisible()) {
					visible.add(audience);
				}
			}
			return visible.toArray();
		}

		public Object[] getChildren(Object parent) {
			return new Object[0];
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return false;
		}
	}
}
