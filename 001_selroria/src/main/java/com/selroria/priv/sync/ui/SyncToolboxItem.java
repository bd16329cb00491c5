/*
 * Registers the sync panel's toolbox entry with a fixed command id and the Ctrl+Shift+L shortcut.
 */
package com.selroria.priv.sync.ui;

import com.selroria.ui.common.ToolboxItem;

public class SyncToolboxItem extends ToolboxItem {
  public SyncToolboxItem() {
    panelId = "toolbox.SyncPanel";
  }

  public int getCommandId() {
    return 393324;
  }

  public String getKeyBinding() {
    return "Ctrl+Shift+L";
  }
}
