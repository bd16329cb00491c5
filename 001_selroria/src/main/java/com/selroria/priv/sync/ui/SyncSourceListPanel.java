/*
 * Lists the registered external contact source types. When one is picked, it creates a new
 * connection of that type under a label not yet used by another source of the same type and opens
 * its configuration dialog. If the dialog is cancelled, the connection is deleted again. A
 * per-type counter in settings, under "synchronise.count.<type id>", records how far the numbering
 * has gone.
 */
package com.selroria.priv.sync.ui;

import com.selroria.common.storage.StorageException;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.internal.sync.ContactSourceType;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ConnectionEditor;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.ExtSourceConfigDialog;
import com.selroria.sync.ui.SyncSourceRegistry;
import com.selroria.ui.common.ListPanel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

public class SyncSourceListPanel extends ListPanel {
  public SyncSourceListPanel(Composite aParentComposite) {
    super(aParentComposite, true);
  }

  protected List getItems(Object anObject) {
    // Copies the registry's source types into a list in registry order.
    List mRetVal = new ArrayList();
    ContactSourceType[] aTypes =
        com.selroria.internal.sync.SyncSourceRegistry.getInstance().getExternalContactSources();
    for (int i = 0; i < aTypes.length; i++) {
      mRetVal.add(aTypes[i]);
    }
    return mRetVal;
  }

  protected ILabelProvider createItemLabelProvider() {
    return new SourceTypeLabelProvider(this);
  }

  protected String getAddLinkText() {
    return "Add a new connection";
  }

  // creates a new connection of the chosen type with a unique label and opens its configuration
  protected void onItemSelected(Object anItem) {
    ContactSourceType type = (ContactSourceType) anItem;
    try {
      int newCount;
      ISelroriaSettings aSettings = getSelroriaSettings();
      StringBuilder aStrBuf = new StringBuilder();
      aStrBuf.append("synchronise.count");
      aStrBuf.append(".");
      aStrBuf.append(type.getId());
      // The plain type label is tried first; numbering only starts if it is taken. With the
      // counter at 2 and "Mail" taken, the next try is "Mail (3)"; if that is free, the counter is
      // stored as 3.
      newCount = aSettings.getInt(aStrBuf.toString());

      final int oldCount = newCount;

      String label = type.getLabel();
      String labelStr = label;
      ExternalContactSource extSource =
          SyncUtils.getExtContactSourceStorage().getExtSource(type.getId(), labelStr);
      while (extSource != null) {
        newCount++;
        aStrBuf = new StringBuilder();
        aStrBuf.append(label).append(" ").append("(").append(newCount).append(")");
        labelStr = aStrBuf.toString();
        extSource =
            SyncUtils.getExtContactSourceStorage().getExtSource(type.getId(), labelStr);
      }

      // The counter is written back only when at least one label was found taken.
      if (newCount > oldCount) {
        aStrBuf = new StringBuilder();
        aStrBuf.append("synchronise.count");
        aStrBuf.append(".");
        aStrBuf.append(type.getId());
        aSettings.setValue(aStrBuf.toString(), newCount);
      }

      ExternalContactSource source =
          SyncUtils.getExtContactSourceStorage().createExtSourceRep(type.getId(), labelStr);
      ConnectionEditor editor = SyncSourceRegistry.getSource(source.getType());
      ExtSourceConfigDialog dlg = new ExtSourceConfigDialog(getDisplay(), source, editor);
      int retValue = dlg.open();
      // Only CANCEL deletes the new source; any other return value keeps it.
      if (retValue == Window.CANCEL) {
        SyncUtils.getExtContactSourceStorage().deleteExtSource(source);
      }
    } catch (StorageException e) {
      logger.error("Unable to select external sync source repository", e);
    }
  }

  /**
   * Only ContactSourceType items can be selected; every other item returns false.
   */
  protected boolean isSelectable(Object anObject) {
    boolean mRetVal = false;

    if (anObject instanceof ContactSourceType) {
      mRetVal = true;
    }
    return mRetVal;
  }

  protected int getRowHeight() {
    return 0;
  }

  private ISelroriaSettings getSelroriaSettings() {
    return (ISelroriaSettings) ServiceLocator.getService(ISelroriaSettings.class.getName());
  }

  /**
   * An instance logger; StorageException from creating or deleting a connection is logged here.
   */
  Logger logger = Logger.getLogger(SyncSourceListPanel.class);
}
