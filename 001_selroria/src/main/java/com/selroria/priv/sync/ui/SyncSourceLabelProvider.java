package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ContactSourceType;

import org.eclipse.jface.viewers.LabelProvider;

class SyncSourceLabelProvider extends LabelProvider {

  @Override
  public String getText(Object element) {
    // The cast fails fast with ClassCastException if the viewer is fed anything other than a
    // ContactSourceType.
    ContactSourceType type = (ContactSourceType) element;
    if (type == null) {
      return "<none>";
    }

    return type.getLabel();
  }

}
