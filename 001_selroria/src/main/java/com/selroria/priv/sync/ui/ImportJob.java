package com.selroria.priv.sync.ui;

import com.selroria.core.contact.harvest.impl.ContactHarvester;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ContactImporter;

import org.apache.log4j.Logger;

class ImportJob implements Runnable
{
    final ImportWizard wizard;
    private final ExternalContactSource source;

    ImportJob(ImportWizard wizard, ExternalContactSource source)
    {
        this.wizard = wizard;
        this.source = source;
    }

    public void run()
    {
        // Resets the page before the import so earlier progress and messages are cleared.
        this.wizard.panel.reset();

        try
        {
            new ContactImporter(this.source, this.wizard.panel.createProgressMonitor()).run();
        }
        catch (Exception e)
        {
            // On failure the error is logged and shown on the page; the finally block still runs
            // after the return.
            Logger.getLogger(ImportPage.class).error("Import error", e);
            this.wizard.panel.setErrorMessage("Import Error: " + e.getMessage());
            return;
        }
        finally
        {
            // Runs on success and failure alike, so the page always leaves its import state and
            // contacts are harvested again.
            this.wizard.panel.complete();
            ContactHarvester.getInstance().run(true);
        }
    }
}
