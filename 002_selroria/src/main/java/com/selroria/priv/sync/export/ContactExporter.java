/*
 * Runs one export of a batch of contacts to an external source. It loads the source's export
 * strategy, sets its deletion flags from the source's sync mode, and asks the exporter to confirm
 * when the strategy requires it. It then picks a detail-item filter and wraps each contact as an
 * ExportedContact. The wrapped contacts, the strategy and an ExtEntryIdRecorder go to the
 * exporter's deposit. Helper classes in this package read the storage, source and logger fields
 * directly.
 */
package com.selroria.priv.sync.export;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.model.SelroriaContact;
import com.selroria.internal.sync.ExportException;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.IContactExporter;
import com.selroria.internal.sync.SyncPlugin;
import com.selroria.priv.sync.DetailItemFilter;
import com.selroria.priv.sync.store.ExtEntryStore;
import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.SimpleExportStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Default implementation for the exporter. {@link ContactExporter} is
 * responsible of collecting the contacts to export and delegating exporting to
 * the {@link IExportStrategy}.
 */
@SuppressWarnings("unchecked")
public class ContactExporter implements IContactExporter {
	/**
	 * Package-visible so the helper classes of this package log through the same logger.
	 */
	static final Logger logger = Logger.getLogger(ContactExporter.class);

	/**
	 * Read directly by ExtEntryIdRecorder and the filters to reach the store and the source id.
	 */
	final ExtEntryStore storage;
	final ExternalContactSource source;

	public ContactExporter(ExtEntryStore storage, ExternalContactSource source) {
		this.storage = storage;
		this.source = source;
	}

	public IStatus exportContacts(Collection contacts, IExternalContactsExporter exporter, IProgressPresenter monitor) {
		// A null or empty collection returns an INFO status before the monitor is replaced or
		// begun, so no task is started or ended.
		if (contacts == null || contacts.isEmpty())
			return new Status(IStatus.INFO, SyncPlugin.getDefault().getBundle().getSymbolicName(), 0,
					"No contacts to export - " + source.getName(), null);
		if (monitor == null)
			monitor = new NullProgressPresenter();
		IStatus result = null;
		// Sixteen units in total: one is reported once the filter is built, and the remaining
		// fifteen go to the deposit's sub-presenter.
		monitor.beginTask("Exporting Acme contacts", 10 + 6);
		try {
			monitor.subTask("Initializing...");

			// retrieve the export strategy
			if (logger.isDebugEnabled())
				logger.debug(source + " - loading export strategy");
			IExportStrategy exporterStrategy = null;
			try {
				// Any failure here, including a ClassCastException when the source is not
				// exportable, is wrapped as an initialization error.
				exporterStrategy = ((IExportableExternalContactSource) source.getSource()).getExportStrategy();
			} catch (Exception e) {
				logger.error("CHECKME", e);
				throw new ExportException("sync.error.initialize", "Unable to load the external source: "
						+ source.getName(), e);
			}
			if (exporterStrategy == null)
				throw new ExportException("sync.error.initialize", "Export not supported: " + source.getType());
			// A strategy without the internal interface is wrapped, so the deletion flags below
			// can still be set on it.
			IExportStrategy.IInternal internalStrategy = (exporterStrategy instanceof IExportStrategy.IInternal ? ((IExportStrategy.IInternal) exporterStrategy)
					: new SimpleExportStrategy(exporterStrategy));
			// the sync mode decides how contact deletions are handled
			if (source.getSettings().getSyncMode() == 2) {
				// Any mode other than 2, 3 or 4 leaves the strategy's own deletion settings
				// untouched.
				internalStrategy.setShouldPropagateContactDeletion(false);

			} else if (source.getSettings().getSyncMode() == 3) {
				internalStrategy.setShouldPropagateContactDeletion(true);
				internalStrategy.setShouldWarnDeleteContacts(true);

			} else if (source.getSettings().getSyncMode() == 4) {
				internalStrategy.setShouldPropagateContactDeletion(true);
				internalStrategy.setShouldWarnDeleteContacts(false);
			}
			exporterStrategy = internalStrategy;

			if (logger.isDebugEnabled())
				logger.debug(source + " - exporting contacts");
			// If the strategy asks for a warning, the exporter's confirmation decides; when it
			// declines, nothing is deposited and null is returned.
			boolean okToExport = (exporterStrategy.shouldWarnWhenExport() ? exporter.confirmExport(exporterStrategy)
					: true);
			if (okToExport) {
				DetailItemFilter mergeFilter;
				// With no facet list, items are accepted or rejected by source id alone; with one,
				// an item must match an allowed facet.
				if (source.getSettings().getFacetsToSync() == null)
					mergeFilter = new UnlinkedContactFilter(this);
				else {
					Set<QualifiedFacetId> allowedFacets = new HashSet(
							Arrays.asList(source.getSettings().getFacetsToSync()));
					mergeFilter = new FacetIdFilter(this, allowedFacets);
				}
				if (monitor.isCanceled())
					throw new ExportException("sync.operation.cancelled", "contact export");
				monitor.worked(1);
				// Wrapping looks up each contact's stored external entry id, so it reads the store
				// once per contact before deposit starts.
				Collection wrappedContacts = wrapContacts(storage, contacts, source.getId(), mergeFilter);
				result = exporter.deposit(wrappedContacts, exporterStrategy, new ExtEntryIdRecorder(this),
						monitor.createSubProgressPresenter(15));
			}
		} catch (ExportException e) {
			// Rethrown unchanged, so the generic branch below does not wrap it a second time.
			throw e;

		} catch (Throwable t) {
			logger.error("Export error", t);
			throw new ExportException("sync.error.export", "Export error", t);

		} finally {
			// Runs after a deposit, a declined confirmation or any failure.
			monitor.done();
		}
		return result;
	}

	/**
	 * Each element is cast to SelroriaContact, so an element of another type fails here and
	 * exportContacts wraps the failure as an export error.
	 */
	private Collection wrapContacts(ExtEntryStore storage, Collection contacts, int sourceId, DetailItemFilter filter) {
		Collection result = new ArrayList(contacts.size());
		for (Iterator iter = contacts.iterator(); iter.hasNext();) {
			SelroriaContact c = (SelroriaContact) iter.next();
			result.add(new ExportedContact(storage, c, sourceId, filter));
		}
		return result;
	}
}
