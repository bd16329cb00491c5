package com.selroria.sync.ui;

import com.selroria.ui.list.ListPaneComposite;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * A UI composite that allows the user to select or modify the groups to which a contact source 
 * assigns contacts it imports. 
 * 
 *
 */
class GroupSelectionComposite extends ListPaneComposite {
    /** The dialog the composite belongs to. */
    final ExtSourceConfigDialog dialog;

    /**
     * Constructor.
     * 
     * @param dialog the dialog the composite belongs to.
     * @param parent it's parent composite.
     */
    public GroupSelectionComposite(ExtSourceConfigDialog dialog, Composite parent) {
        super(parent);
        this.dialog = dialog;
    }

    /**
     * Removes the margins of the default layout.
     * 
     * @return FillLayout, horizontal and vertical.
     */
    @Override
    protected Layout createLayout() {
        // This cast assumes the superclass layout is a FillLayout and throws ClassCastException
        // otherwise.
        FillLayout layout = (FillLayout) super.createLayout();
        layout.marginHeight = 0;
        // Zero margins let the list line up with the other controls in the form grid.
        layout.marginWidth = 0;
        return layout;
    }

    /*
     * @see com.selroria.ui.list.ListPaneComposite#createControl(org.eclipse.swt.widgets.Composite)
     */
    protected Composite createControl(Composite parent) {
        return createListPane(parent);
    }
}
