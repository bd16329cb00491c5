/*
 * Imports one external contact source and reports its progress through the panel held by the
 * listener. It resets the panel, then runs a ContactImporter with a progress monitor the panel
 * creates. A failure is logged and shown as the panel's error message.
 */
package com.selroria.priv.sync.ui;

import com.selroria.core.contact.harvest.impl.ContactHarvester;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ContactImporter;

import org.apache.log4j.Logger;

class ImportJob implements Runnable
{
    final ImportSourceListener listener;
    private final ExternalContactSource source;

    ImportJob(ImportSourceListener listener, ExternalContactSource source)
    {
        this.listener = listener;
        this.source = source;
    }

    public void run()
    {
        this.listener.panel.reset();

        try
        {
            new ContactImporter(this.source, this.listener.panel.createProgressMonitor()).run();
        }
        catch (Exception e)
        {
            Logger.getLogger(ImportPage.class).error("Import error", e);
            this.listener.panel.setErrorMessage("Import Error: " + e.getMessage());
            // The finally block still runs after this return, so the panel completes and a harvest
            // starts even when the import fails.
            return;
        }
        finally
        {
            this.listener.panel.complete();
            ContactHarvester.getInstance().run(true);
        }
    }
}
