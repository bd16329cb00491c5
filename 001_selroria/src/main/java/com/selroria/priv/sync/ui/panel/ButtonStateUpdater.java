package com.selroria.priv.sync.ui.panel;

class ButtonStateUpdater
    implements Runnable
{

    /**
     * Selection 0 disables all three buttons, 1 enables only edit, 2 or 3 enable all; any other
     * value changes nothing.
     */
    public void run()
    {

    	switch(panel.actionCombo.getSelection())
        {
            case 0:
                panel.editButton.setEnabled(false);
                panel.removeButton.setEnabled(false);
                panel.unlinkButton.setEnabled(false);
                return;

            case 1:
                panel.editButton.setEnabled(true);
                panel.removeButton.setEnabled(false);
                panel.unlinkButton.setEnabled(false);
                return;

            case 2:
            case 3:
            	panel.editButton.setEnabled(true);
            	panel.removeButton.setEnabled(true);
            	panel.unlinkButton.setEnabled(true);
            	return;
        }
    }

    final SyncPanel panel;

    ButtonStateUpdater(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }
}
