package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.LinkedContactPair;
import com.selroria.ui.common.tooltip.ViewerToolTip;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The Class ToolTipSupport.
 */
class ToolTipSupport extends ViewerToolTip
{
   final CheckableContactPanel checkTable;

   /**
    * Instantiates a new tool tip support.
    * 
    * @param checkableContactPanel
    *           the checkable contact panel
    */
   public ToolTipSupport(CheckableContactPanel checkableContactPanel, ColumnViewer viewer, int eventType, boolean manualActivation)
   {
      super(viewer, eventType, manualActivation);
      this.checkTable = checkableContactPanel;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.selroria.ui.common.tooltip.ViewerToolTip#createToolTipContentArea
    * (org.eclipse.swt.widgets.Event, org.eclipse.swt.widgets.Composite)
    */
   protected Composite createToolTipContentArea(Event event, Composite parent)
   {
      // The cell under the pointer is assumed to exist and to hold a LinkedContactPair.
      LinkedContactPair pair = (LinkedContactPair)viewer.getCell(new Point(event.x, event.y)).getElement();
      return ContactMatchTooltip.createContent(parent, pair, true);
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.selroria.ui.common.tooltip.ViewerToolTip#getLocation(org.eclipse.swt.graphics.Point,
    * org.eclipse.swt.widgets.Event)
    */
   @Override
   public Point getLocation(Point tipSize, Event event)
   {
      Point point = super.getLocation(tipSize, event);
      // Moves the tooltip 10 pixels lower than the default spot.
      point.y = point.y + 10;
      return point;
   }
}
