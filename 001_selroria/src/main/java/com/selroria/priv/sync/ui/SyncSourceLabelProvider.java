package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ConnectionType;

import org.eclipse.jface.viewers.LabelProvider;

class SyncSourceLabelProvider extends LabelProvider {

  @Override
  public String getText(Object element) {
    // The cast fails fast with ClassCastException if the viewer is fed anything other than a
    // ConnectionType.
    ConnectionType type = (ConnectionType) element;
    if (type == null) {
      return "<none>";
    }

    return type.getLabel();
  }

}
