package com.selroria.priv.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.common.util.StringUtil;
import com.selroria.common.util.ThreadUtil;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.ContactLookup;
import com.selroria.core.model.OwnerContact;
import com.selroria.core.model.SelroriaContact;
import com.selroria.core.model.LocalContact;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncRecords;
import com.selroria.priv.sync.ContactFilter;
import com.selroria.priv.sync.ContactMatch;
import com.selroria.priv.sync.DiscardPolicy;
import com.selroria.priv.sync.DetailItemFilter;
import com.selroria.priv.sync.OwnedItemFilter;
import com.selroria.priv.sync.MergeSource;
import com.selroria.priv.sync.MergeStrategy;
import com.selroria.priv.sync.StorageMatchQuery;
import com.selroria.priv.sync.store.ExtSyncQuery;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Imports changed external contacts into the internal store in up to five passes: entry id,
 * personal id, contact items, creation of the rest, then conflicts. Each pass skips ids already
 * recorded in the matched sets, so pass order decides which match wins.
 */
public class ContactMergeImporter implements ContactSyncTask {
	static final Logger logger = Logger.getLogger(ContactMergeImporter.class);

	/**
	 * One shared instance is thrown on every cancellation, so its stack trace reflects where it
	 * was built, not where the cancel was seen.
	 */
	private static final MergeException cancelledException = new MergeException("sync.operation.cancelled", //$NON-NLS-1$
			"Import cancelled.");

	private static final boolean strictMode = true;

	private static final int progressSteps = 6;

	private static final ContactCreateMerger contactCreator = new ContactCreateMerger();

	private final ContactFlushTarget internalContacts;
	private final ExtSyncQuery syncStore;
	// the currently connected user contact
	private final OwnerContact ownContact;
	private final SyncRecords syncRecords;
	final ExternalContactSource connection;

	public ContactMergeImporter(ContactFlushTarget internalContacts, OwnerContact ownContact, ExtSyncQuery manager, SyncRecords syncRecords, ExternalContactSource connection) {
		this.internalContacts = internalContacts;
		this.ownContact = ownContact;
		this.syncStore = manager;
		this.syncRecords = syncRecords;
		this.connection = connection;
	}

	@SneakyThrows
	public void runSync(IExternalContactsImporter importer, MergeStrategy mergeStrategy, long minModifiedAt, IProgressPresenter progress) {
		// Only checked with assertions on; with them off, a null presenter fails at the first
		// progress call.
		assert progress != null;

		if (logger.isDebugEnabled())
			logger.debug(connection + " - Setting import strategy"); //$NON-NLS-1$

		IImportStrategy importStrategy;
		try {
			// The cast requires the connection source to implement
			// IImportableExternalContactSource; any other source ends up in the catch and becomes
			// an initialize error.
			importStrategy = ((IImportableExternalContactSource) connection.getSource()).getImportStrategy();
		} catch (Exception e) {
			logger.error("CHECKME", e);
			throw new MergeException("sync.error.initialize", "Unable to load the external source: " //$NON-NLS-1$ //$NON-NLS-2$
					+ connection.getName() + " - " + e.getMessage()); //$NON-NLS-1$
		}

		progress.beginTask(MessageFormat.format("Reading contacts from {0}", connection.getName()), progressSteps); //$NON-NLS-1$
		try {
			if (progress.isCanceled()) {
				throw cancelledException;
			}

			if (logger.isDebugEnabled())
				logger.debug(connection + "(id=" + connection.getId() + ") - storing external contacts"); //$NON-NLS-1$ //$NON-NLS-2$
			String status = null;

			// total number of contacts to read
			int totalFound = fetchExternalContacts(importer, minModifiedAt, syncRecords, syncStore, progress, 2);

			// A negative count only comes from a fetch failure after cancellation, so this returns
			// quietly instead of throwing.
			if (totalFound < 0) {
				// canceled
				return;
			}

			if (totalFound == 0) {
				if (logger.isDebugEnabled())
					logger.debug(connection + "No contacts found."); //$NON-NLS-1$
				progress.subTask("No contacts found in " + connection.getName()); //$NON-NLS-1$
				return;
			}

			if (progress.isCanceled()) {
				throw cancelledException;
			}

			int count = totalFound;

			if (logger.isDebugEnabled())
				logger.debug(connection + " - start processing " + count + " contacts"); //$NON-NLS-1$ //$NON-NLS-2$

			progress.subTask(MessageFormat.format("Merging {0} {1} contacts into Addrix", count, connection.getName())); //$NON-NLS-1$

			DetailItemFilter orphanFilter = new OwnedItemFilter(connection.getId());

			// The discard policy is only installed for positive connection ids; otherwise the
			// strategy keeps whatever policy it already had.
			if (connection.getId() > 0) {
				mergeStrategy.setListener(new DiscardPolicy(syncStore));
			}

			MergeSource matchSource = new StorageMatchQuery(syncStore);

			ContactFilter itemFilter;
			// Without configured facets every external contact goes through the unsaved-contact
			// filter; with facets, only the listed facets are considered.
			if (connection.getSettings().getFacetsToSync() == null) {
				itemFilter = new UnsavedContactFilter(this);
			} else {
				HashSet<Object> facets = new HashSet<Object>(
						Arrays.asList(connection.getSettings().getFacetsToSync()));
				itemFilter = new FacetFilter(this, facets);
			}

			Set<Integer> externalMatchedIds = new HashSet<Integer>();
			Set<Integer> internalMatchedIds = new HashSet<Integer>();

			if (progress.isCanceled()) {
				throw cancelledException;
			}

			// The matching passes share one sub-presenter of 3 units, scaled to count ticks, one
			// per merged or created contact.
			IProgressPresenter subProgress = progress.createSubProgressPresenter(3);
			try {

				status = MessageFormat.format("Merging {0} {1} contacts into Addrix", count, connection.getName()); //$NON-NLS-1$
				subProgress.beginTask(status, count);
				subProgress.setTaskName(status);

				// step 1: match by entry id
				matchByEntryId(ownContact, internalContacts, mergeStrategy,
						matchSource, itemFilter,
						orphanFilter, count, externalMatchedIds,
						internalMatchedIds, minModifiedAt, subProgress);

				logStats(count, externalMatchedIds.size(), 0);

				if (progress.isCanceled()) {
					throw cancelledException;
				}

				// Each later pass runs only while some external contacts are still unmatched;
				// conflicts gathered in passes 2 and 3 are kept aside and resolved together in
				// step 5.
				if (externalMatchedIds.size() < count) {
					// step 2: match by personal id
					// cached the detected conflicts so that we can
					// concentrate them at the end of the matching process.
					Set<Integer> conflictExternalIds = new HashSet<Integer>();
					Set<Integer> conflictInternalIds = new HashSet<Integer>();
					List<MergeContact> conflictMatches = new ArrayList<MergeContact>();

					// The import strategy can switch off personal-id matching; the pass is then
					// skipped but the conflict sets still feed the later steps.
					if (importStrategy.matchContactByPersonalIdentifier()) {
						matchByPersonalId(ownContact, internalContacts,
								mergeStrategy, matchSource,
								itemFilter, orphanFilter,
								count, externalMatchedIds, internalMatchedIds,
								conflictExternalIds, conflictInternalIds,
								conflictMatches, minModifiedAt, subProgress);
					}

					logStats(count, externalMatchedIds.size(),
							conflictExternalIds.size());

					if (progress.isCanceled()) {
						throw cancelledException;
					}

					if (externalMatchedIds.size() < count) {
						// step 3: match by contact items
						if (importStrategy.matchContactByContactItems()) {
							matchByItems(ownContact, internalContacts,
									mergeStrategy, matchSource,
									itemFilter, orphanFilter,
									count, externalMatchedIds,
									internalMatchedIds, conflictExternalIds,
									conflictInternalIds, conflictMatches,
									minModifiedAt, subProgress);
						}

						logStats(count, externalMatchedIds.size(),
								conflictExternalIds.size());

						if (progress.isCanceled()) {
							throw cancelledException;
						}

						// Creation comes after all matching so that an external contact is never
						// created when a later pass could still have merged it into an existing
						// one.
						if (externalMatchedIds.size() < count) {
							// step 4: create unmatched external contacts
							createUnmatched(mergeStrategy,
									matchSource, orphanFilter, count,
									externalMatchedIds,
									conflictExternalIds, subProgress);

							if (progress.isCanceled()) {
								throw cancelledException;
							}

							logStats(count, externalMatchedIds.size(),
									conflictExternalIds.size());
						}
					}

					// Conflicts are merged last, after every unambiguous match has been applied.
					if (conflictMatches.size() > 0) {
						// step 5: conflicting matches
						subProgress
								.subTask("Pre-processing conflicting contact matches"); //$NON-NLS-1$
						mergeConflicts(count, ownContact, internalContacts,
								mergeStrategy, matchSource,
								itemFilter, orphanFilter,
								conflictExternalIds, conflictMatches,
								minModifiedAt, subProgress);
					}
				}
			} finally {
				subProgress.done();
			}
		} catch (MergeException e) {
			// Merge errors pass through unchanged; any other failure is wrapped so the caller only
			// ever sees MergeException.
			throw e;
		} catch (Exception e) {
			if (logger.isDebugEnabled())
				logger.debug("Import error", e);
			throw new MergeException("sync.error.import", //$NON-NLS-1$
					"Error importing from connection : " + connection.getName() + " - " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			progress.done();
		}

		if (logger.isDebugEnabled())
			logger.debug("done"); //$NON-NLS-1$
	}

	private void logStats(int total, int processed, int inConficts) {
		if (logger.isDebugEnabled())
			logger.debug("#External contacts: total=" + total + ", processed=" + processed //$NON-NLS-1$ //$NON-NLS-2$
					+ ", inConficts=" + inConficts); //$NON-NLS-1$
	}

	/**
	 * Resolves both sides of a match. If either one can no longer be found, the match is dropped
	 * without a trace. The owner contact is checked by id first because findContact is not used
	 * for it. A pair already listed, by the personal-id pass for instance, is not listed again.
	 */
	private void addConflict(ContactMatch match, byte type, List<MergeContact> conflictMatches) {
		for (MergeContact listed : conflictMatches) {
			if (listed.getExternalContact().getId() == match.getExternalId() && listed.getInternalContact().getId() == match.getInternalId())
				return;
		}
		SyncContact external = syncStore.getSyncContact(connection.getId(), match.getExternalId());
		SelroriaContact contact = (match.getInternalId() == ownContact.getId() ? ownContact
				: internalContacts.findContact(match.getInternalId()));

		if (external != null && contact != null) {
			conflictMatches.add(new MergeContact(external, contact, type));
		}
	}

	@SneakyThrows
	private void mergeConflicts(int total, OwnerContact ownerContact,
			ContactFlushTarget localContacts, MergeStrategy mergeStrategy,
			MergeSource matchSource,
			ContactFilter itemFilter,
			DetailItemFilter orphanFilter,
			Set<Integer> conflictExternalIds,
			List<MergeContact> conflictMatches, long minModifiedAt,
			IProgressPresenter progress) {

		// Guards the division below against an empty list; a zero total returns too.
		if (conflictMatches.size() <= 0 || total <= 0)
			return;

		// A fractional tick per conflict, so the conflicting ids add up to one tick each with the
		// last worked(1). For example, 5 conflicting ids and 4 matches give 1.25 per match.
		double conflictCreateProgressBlockSize = (double) conflictExternalIds.size() / conflictMatches.size();
		double conflictCreateProgressBlock = 0;

		// create merged contacts for those conflicting contacts
		Collection<MergeContact> conflictsToMerge = new ArrayList<MergeContact>();

		for (MergeContact match : conflictMatches) {
			if (progress.isCanceled()) {
				throw cancelledException;
			}

			SyncContact external = match.getExternalContact();
			if (logger.isDebugEnabled())
				logger.debug("Creating merged contact for contact '" + external + "'"); //$NON-NLS-1$ //$NON-NLS-2$

			// Each conflict gets its own discard filter bound to that internal contact, with the
			// current time as the upper bound.
			match.merge(matchSource, new DiscardFilter(syncStore,
					itemFilter, match.getInternalContact().getId(), minModifiedAt, System
							.currentTimeMillis()), orphanFilter);

			if (logger.isDebugEnabled())
				logger.debug("Created merged contact for contact '" + external + "'"); //$NON-NLS-1$ //$NON-NLS-2$

			if (match.isEmpty()) {
				if (logger.isDebugEnabled())
					logger.debug("match.isEmpty() for contact '" + external //$NON-NLS-1$
							+ "' - skipping"); //$NON-NLS-1$
			} else {
				conflictsToMerge.add(match);
			}

			conflictCreateProgressBlock += conflictCreateProgressBlockSize;
			if (conflictCreateProgressBlock > 1) {
				conflictCreateProgressBlock -= 1;
				progress.worked(1);
			}
		}

		if (conflictsToMerge.isEmpty()) {
			if (logger.isDebugEnabled())
				logger.debug("No need to invoke merge executor for conflicting contact matches."); //$NON-NLS-1$
		} else {
			if (logger.isDebugEnabled())
				logger.debug("Invoke merge executor for conflicting contact matches."); //$NON-NLS-1$
			// All non-empty conflict merges are handed to the strategy in one batch.
			mergeStrategy.mergeAll(conflictsToMerge);
		}

		progress.worked(1);
	}

	@SneakyThrows
	private void createUnmatched(MergeStrategy mergeStrategy,
			MergeSource matchSource, DetailItemFilter orphanFilter, int total,
			Set<Integer> externalMatchedIds, Set<Integer> conflictExternalIds,
			IProgressPresenter progress) {
		List<Integer> unmatchedContacts = syncStore.findUnlinkedExtContactIds(connection.getId());

		for (Integer i : unmatchedContacts) {
			if (progress.isCanceled()) {
				throw cancelledException;
			}
			// Conflicting externals are left for step 5 and are never created here, which would
			// duplicate them.
			if (externalMatchedIds.contains(i) || conflictExternalIds.contains(i))
				continue;
			SyncContact external = syncStore.getSyncContact(connection.getId(), i);

			progress.subTask(formatProgress(externalMatchedIds.size() + 1, total) + " " + "Processing " + external //$NON-NLS-1$ //$NON-NLS-2$
					.getPersonalIdentifier());

			// Type 0 marks a newly created contact, and no discard filter is passed.
			contactCreator.execute(external, (byte) 0, mergeStrategy,
					matchSource, null,
					orphanFilter, new NullProgressPresenter());

			if (logger.isDebugEnabled())
				logger.debug(connection + " - contact created: " + external); //$NON-NLS-1$

			externalMatchedIds.add(i);
			progress.worked(1);
		}
	}

	@SneakyThrows
	private void matchByItems(OwnerContact ownerContact,
			ContactFlushTarget localContacts, MergeStrategy mergeStrategy,
			MergeSource matchSource,
			ContactFilter itemFilter,
			DetailItemFilter orphanFilter, int total,
			Set<Integer> externalMatchedIds, Set<Integer> internalMatchedIds,
			Set<Integer> conflictExternalIds, Set<Integer> conflictInternalIds,
			List<MergeContact> conflictMatches, long minModifiedAt,
			IProgressPresenter progress) {

		// Item matches come back grouped by external id. Consecutive rows with the same external
		// id form one batch, so the batching below depends on that ordering.
		List<ContactMatch> logs = syncStore.findItemMatches(connection.getId(),
				ITEM_MATCH_MIN,
				ITEM_MATCH_MAX);

		if (logs.isEmpty())
			return;

		// all internal ids that have been matched
		Set<ContactMatch> uniqueMatches = new HashSet<ContactMatch>();
		Set<Integer> matchedInternalIds = new HashSet<Integer>();

		ContactMatch lastMatch = null;
		List<ContactMatch> lastBatch = new ArrayList<ContactMatch>();

		// this is not obvious, look through the matches to see
		// if there are (1) conflicts - external id has several matches (2)
		// internal contact has been merged with multiple external contacts
		// (3) there is only one match per both internal and external contacts
		for (ContactMatch match : logs) {
			if (progress.isCanceled()) {
				throw cancelledException;
			}

			// Ids consumed by earlier passes are skipped before batching, so they never count
			// toward a conflict.
			if (externalMatchedIds.contains(match.getExternalId()) //
					|| internalMatchedIds.contains(match.getInternalId())) {
				// already dealt by previous operation
				continue;
			}

			// Any row touching an id already in conflict is itself a conflict. Its row is still
			// batched below; when its batch closes, addConflict does not list it a second time.
			if (conflictExternalIds.contains(match.getExternalId()) //
					|| conflictInternalIds.contains(match.getInternalId())) {
				// currently conflicting
				conflictExternalIds.add(match.getExternalId());
				conflictInternalIds.add(match.getInternalId());
				addConflict(match, (byte) 4,
						conflictMatches);
				if (logger.isDebugEnabled())
					logger.debug(connection + " - found conflicting contact match by items: " //$NON-NLS-1$
							+ match);
			} else {
				if (logger.isDebugEnabled())
					logger.debug(connection + " - found contact match by items: " //$NON-NLS-1$
							+ match);
			}

			if (lastMatch == null) {
				lastMatch = match;
				lastBatch.add(match);
				continue;
			} else if (lastMatch.getExternalId() == match.getExternalId()) {
				// same batch, put aside till the external contact has all
				// its matches collected and check
				lastBatch.add(match);
				continue;
			}

			// a new batch
			if (lastBatch.size() != 1) {
				// conflict batch
				for (ContactMatch m : lastBatch) {
					conflictExternalIds.add(m.getExternalId());
					conflictInternalIds.add(m.getInternalId());
					addConflict(m, (byte) 4,
							conflictMatches);
				}
			} else {
				// single-match match
				assert lastBatch.contains(lastMatch);

				// an internal contact already matched by another external
				// contact is a conflict
				if (matchedInternalIds.contains(lastMatch.getInternalId())) {
					// force conflict
					matchedInternalIds.remove(lastMatch.getInternalId());
					conflictExternalIds.add(lastMatch.getExternalId());
					conflictInternalIds.add(lastMatch.getInternalId());
					addConflict(lastMatch, (byte) 4,
							conflictMatches);
				} else {
					// record the item-distinct match for easy reference
					uniqueMatches.add(lastMatch);
					matchedInternalIds.add(lastMatch.getInternalId());
				}
			}

			lastBatch.clear();
			lastMatch = match;
			lastBatch.add(match);
		}

		// add left-out matches
		if (lastBatch.size() != 1) {
			// conflict batch
			for (ContactMatch m : lastBatch) {
				conflictExternalIds.add(m.getExternalId());
				conflictInternalIds.add(m.getInternalId());
				addConflict(m, (byte) 4,
						conflictMatches);
			}
		} else {
			// single-match match
			assert lastBatch.contains(lastMatch);

			if (matchedInternalIds.contains(lastMatch.getInternalId())) {
				matchedInternalIds.remove(lastMatch.getInternalId());
				conflictExternalIds.add(lastMatch.getExternalId());
				conflictInternalIds.add(lastMatch.getInternalId());
				addConflict(lastMatch, (byte) 4,
						conflictMatches);
			} else {
				uniqueMatches.add(lastMatch);
				matchedInternalIds.add(lastMatch.getInternalId());
			}
		}

		// nice, real contact matches
		for (ContactMatch match : uniqueMatches) {
			if (progress.isCanceled()) {
				throw cancelledException;
			}

			// The internal id was removed above when a later batch matched it again, so this
			// earlier unique match is now a conflict too.
			if (!matchedInternalIds.contains(match.getInternalId())) {
				// be careful, not a match
				assert conflictInternalIds.contains(match.getInternalId());
				// this is conflicting external contact with another internal
				// see the above comments
				conflictExternalIds.add(match.getExternalId());
				addConflict(match, (byte) 4,
						conflictMatches);
				continue;
			}

			SyncContact external = syncStore.getSyncContact(connection.getId(), match.getExternalId());

			SyncExecutor worker = createMerger(match.getInternalId(), ownerContact,
					localContacts);

			// cannot find the internal contact
			if (worker == null) {
				if (logger.isDebugEnabled())
					logger.debug("The internal contact (id=" + //$NON-NLS-1$
							match.getInternalId()
							+ ") has been deleted. Leave " //$NON-NLS-1$
							+ external + " to later matching."); //$NON-NLS-1$
				continue;
			}

			progress.subTask(formatProgress(
					externalMatchedIds.size() + 1, total) + " " + "Processing " + external //$NON-NLS-1$ //$NON-NLS-2$
					.getPersonalIdentifier());

			worker.execute(external, (byte) 4,
					mergeStrategy, matchSource,
					new DiscardFilter(syncStore,
							itemFilter, match.getInternalId(), minModifiedAt,
							System.currentTimeMillis()),
					orphanFilter, new NullProgressPresenter());

			if (logger.isDebugEnabled())
				logger.debug(connection + " - contact merged " + external //$NON-NLS-1$
						+ " -> " + match.getInternalId()); //$NON-NLS-1$

			externalMatchedIds.add(match.getExternalId());
			internalMatchedIds.add(match.getInternalId());
			progress.worked(1);
		}
	}

	@SneakyThrows
	private void matchByPersonalId(OwnerContact ownerContact,
			ContactFlushTarget localContacts, MergeStrategy mergeStrategy,
			MergeSource matchSource,
			ContactFilter itemFilter,
			DetailItemFilter orphanFilter, int total,
			Set<Integer> externalMatchedIds, Set<Integer> internalMatchedIds,
			Set<Integer> conflictExternalIds, Set<Integer> conflictInternalIds,
			List<MergeContact> conflictMatches, long minModifiedAt,
			IProgressPresenter progress) {
		List<ContactMatch> possibleMatches = syncStore.findPersonalIdMatches(connection.getId());

		if (possibleMatches.isEmpty())
			return;

		List<ContactMatch> selectedMatches = new ArrayList<ContactMatch>();

		ContactMatch lastMatch = null;
		List<ContactMatch> lastBatch = new ArrayList<ContactMatch>();

		// Personal-id matches are batched by internal id instead, so several external contacts
		// matching one internal contact form a conflict of type 2.
		for (ContactMatch match : possibleMatches) {
			if (progress.isCanceled()) {
				throw cancelledException;
			}

			if (externalMatchedIds.contains(match.getExternalId()) //
					|| internalMatchedIds.contains(match.getInternalId())) {
				// already dealt by previous operation
				continue;
			}

			if (lastMatch == null) {
				lastMatch = match;
				lastBatch.add(match);
				continue;
			} else if (lastMatch.getInternalId() == match.getInternalId()) {
				// same batch, put aside till the internal contact has all
				// its matches collected and check
				lastBatch.add(match);
				continue;
			}

			// a new batch
			if (lastBatch.size() != 1) {
				// conflict batch: several external contacts match
				// the same internal contact
				for (ContactMatch m : lastBatch) {
					conflictExternalIds.add(m.getExternalId());
					conflictInternalIds.add(m.getInternalId());
					addConflict(m, (byte) 2,
							conflictMatches);
				}
			} else {
				// single-match match
				assert lastBatch.contains(lastMatch);

				selectedMatches.add(lastMatch);
			}
			lastBatch.clear();
			lastMatch = match;
			lastBatch.add(match);
		}

		// add left-out matches
		if (lastBatch.size() != 1) {
			// conflict batch: several external contacts match
			// the same internal contact
			for (ContactMatch m : lastBatch) {
				conflictExternalIds.add(m.getExternalId());
				conflictInternalIds.add(m.getInternalId());
				addConflict(m, (byte) 2,
						conflictMatches);
			}
		} else {
			assert lastBatch.contains(lastMatch);

			selectedMatches.add(lastMatch);
		}

		// an external contact whose personal id matches several internal contacts is a conflict
		Set<Integer> selectedExternalIds = new HashSet<Integer>();
		Set<Integer> repeatedExternalIds = new HashSet<Integer>();
		for (ContactMatch match : selectedMatches) {
			if (!selectedExternalIds.add(match.getExternalId()))
				repeatedExternalIds.add(match.getExternalId());
		}

		for (ContactMatch match : selectedMatches) {
			if (progress.isCanceled()) {
				throw cancelledException;
			}

			if (repeatedExternalIds.contains(match.getExternalId())) {
				conflictExternalIds.add(match.getExternalId());
				conflictInternalIds.add(match.getInternalId());
				addConflict(match, (byte) 2, conflictMatches);
				continue;
			}

			SyncContact external = syncStore.getSyncContact(connection.getId(), match.getExternalId());

			if (logger.isDebugEnabled())
				logger.debug(connection + " - found contact match by personal Id: " + match); //$NON-NLS-1$

			SyncExecutor worker = createMerger(match.getInternalId(), ownerContact,
					localContacts);

			// cannot find the internal contact
			if (worker == null) {
				if (logger.isDebugEnabled())
					logger.debug("The internal contact (id=" + match.getInternalId() //$NON-NLS-1$
							+ ") has been deleted. Leave " + external //$NON-NLS-1$
							+ " to later matching."); //$NON-NLS-1$
				continue;
			}

			progress.subTask(formatProgress(
					externalMatchedIds.size() + 1, total) + " " + "Processing " + external //$NON-NLS-1$ //$NON-NLS-2$
					.getPersonalIdentifier());

			worker.execute(external, (byte) 2,
					mergeStrategy, matchSource,
					new DiscardFilter(syncStore,
							itemFilter, match.getInternalId(), minModifiedAt,
							System.currentTimeMillis()),
					orphanFilter, new NullProgressPresenter());

			if (logger.isDebugEnabled())
				logger.debug(connection + " - contact merged " + external //$NON-NLS-1$
						+ " -> " + match.getInternalId()); //$NON-NLS-1$

			externalMatchedIds.add(match.getExternalId());
			internalMatchedIds.add(match.getInternalId());
			progress.worked(1);
		}
	}

	@SneakyThrows
	private void matchByEntryId(OwnerContact ownerContact,
			ContactFlushTarget localContacts, MergeStrategy mergeStrategy,
			MergeSource matchSource,
			ContactFilter itemFilter,
			DetailItemFilter orphanFilter, int total,
			Set<Integer> externalMatchedIds, Set<Integer> internalMatchedIds,
			long minModifiedAt, IProgressPresenter progress) {

		if (logger.isDebugEnabled())
			logger.debug(connection + " - start matching contacts by entry Ids"); //$NON-NLS-1$

		// Entry-id matches are taken as authoritative and are not checked for conflicts.
		List<ContactMatch> matches = syncStore.findEntryIdMatches(connection.getId());

		if (logger.isDebugEnabled())
			logger.debug(connection + " - found " + matches.size() //$NON-NLS-1$
					+ " contact matches by entry Id: "); //$NON-NLS-1$

		for (ContactMatch match : matches) {
			if (progress.isCanceled()) {
				throw cancelledException;
			}

			SyncContact external = syncStore.getSyncContact(connection.getId(), match.getExternalId());

			assert external.getExtEntryId() != null;

			if (logger.isDebugEnabled())
				logger.debug(connection + " - found contact match by entry Id: " + external + " -> " + match.getInternalId()); //$NON-NLS-1$ //$NON-NLS-2$

			SyncExecutor worker = createMerger(match.getInternalId(), ownerContact,
					localContacts);

			// cannot find the internal contact
			// TODO: decide what to do
			if (worker == null) {
				if (logger.isDebugEnabled())
					logger.debug("[EntryID] The internal contact (id=" //$NON-NLS-1$
							+ match.getInternalId() + ") may have been deleted. "); //$NON-NLS-1$
				continue;
			}

			progress.subTask(formatProgress(
					externalMatchedIds.size() + 1, total) + " " + "Processing " + external //$NON-NLS-1$ //$NON-NLS-2$
					.getPersonalIdentifier());

			// Type 1 marks a match made by entry id.
			worker.execute(external, (byte) 1,
					mergeStrategy, matchSource,
					new DiscardFilter(
							syncStore,
							itemFilter, match.getInternalId(), minModifiedAt,
							System.currentTimeMillis()),
					orphanFilter, new NullProgressPresenter());

			if (logger.isDebugEnabled())
				logger.debug(connection + " - contact merged " + external //$NON-NLS-1$
						+ " -> " + match.getInternalId()); //$NON-NLS-1$

			externalMatchedIds.add(match.getExternalId());
			internalMatchedIds.add(match.getInternalId());
			progress.worked(1);
		}
	}

	/**
	 * Stores all external contacts. Returns the number of external contacts,
	 * or -1 if the fetch failed after the operation was canceled.
	 */
	@SneakyThrows
	private int fetchExternalContacts(IExternalContactsImporter importer,
			long minModifiedAt, SyncRecords syncRecords,
			ExtSyncQuery manager, IProgressPresenter progress, int units) {
		try {
			// the obsolete records are cleaned in the background while the
			// external contacts are fetched; afterwards this thread waits for
			// the cleaner to notify it
			Exception[] obsoleteCleanException = new Exception[1];
			Object sync = new Object();
			Collection<IExternalContact> extContacts;

			// The lock is held until wait() releases it, so the cleaner's notify cannot arrive
			// before this thread is waiting, as long as the cleaner notifies while holding sync.
			synchronized (sync) {
				// trigger delete old data from the store
				ThreadUtil
						.submitToThreadPool(new ObsoleteRecordCleaner(this,
								manager, obsoleteCleanException, sync));

				// A cancel or fetch error here leaves the block without waiting, and the cleaner
				// keeps running on its own.
				if (progress.isCanceled()) {
					throw cancelledException;
				}

				// receive all external contacts
				if (logger.isDebugEnabled())
					logger.debug(connection + " - fetching external contacts"); //$NON-NLS-1$
				try {
					extContacts = importer.fetch(minModifiedAt,
							progress.createSubProgressPresenter(1));
				} catch (FetchException e) {
					throw e;
				} catch (Throwable e) {
					// a blind catch to shield any unexpected problem from the
					// plugin
					logger.error("Fetch error in the sync plugin", e); //$NON-NLS-1$
					throw new FetchException(e);
				}

				if (progress.isCanceled()) {
					throw cancelledException;
				}

				try {
					// An interrupt ends the import as a cancel, with the thread's interrupt kept,
					// before anything is stored while the cleaner may still be deleting.
					sync.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw cancelledException;
				}
			}
			// rethrow a failure reported by the cleaner
			if (obsoleteCleanException[0] != null) {
				// Only StorageException and IOException are rethrown; any other cleaner failure is
				// silently dropped.
				if (obsoleteCleanException[0] instanceof StorageException)
					throw (StorageException) obsoleteCleanException[0];
				else if (obsoleteCleanException[0] instanceof IOException)
					throw (IOException) obsoleteCleanException[0];
			}

			Set<String> uniqueIds = new HashSet<String>();
			Set<String> duplicateIds = new HashSet<String>();

			// cache the unique Ids
			int count = 0;
			for (IExternalContact extContact : extContacts) {
				if (progress.isCanceled()) {
					throw cancelledException;
				}

				if (extContact == null) {
					// skip
					continue;
				}

				// count is the 1-based sequence number passed to storeContact, and null entries
				// take no number.
				count++;
				progress.subTask("Reading contact \"" //$NON-NLS-1$
						+ extContact.getPersonalIdentifier() + "\""); //$NON-NLS-1$

				ContactSyncUtil.storeContact(manager, connection
						.getId(), count, extContact, syncRecords);

				// cache the duplicate External Ids so that we can clean them
				// up later
				String extEntryId = extContact.getExtEntryId();

				if (extEntryId != null) {
					// The first occurrence goes into uniqueIds and later ones into duplicateIds.
					// Every stored row with a duplicated entry id is then deleted, including the
					// first, although count still includes them.
					if (uniqueIds.contains(extEntryId)) {
						duplicateIds.add(extEntryId);
					} else {
						uniqueIds.add(extEntryId);
					}
				}
			}

			// remove the external contacts with a duplicate external ID
			for (String duplicateId : duplicateIds) {
				if (progress.isCanceled()) {
					throw cancelledException;
				}

				manager.clearExtContactEntryIds(connection.getId(), duplicateId);
			}

			progress.worked(units - 1);

			if (logger.isDebugEnabled())
				logger.debug(connection + " - fetched " //$NON-NLS-1$
						+ (count <= 0 ? "no" : count) + " external contacts"); //$NON-NLS-1$ //$NON-NLS-2$

			return count;
		} catch (FetchException e) {
			if (progress.isCanceled()) {
				// simply ignore the exception if it has been canceled
				return -1;
			}

			logger.error(connection + " - Error fetching external contacts", e); //$NON-NLS-1$
			throw new MergeException(e.getErrorCode(),
					"Error fetching external contacts: " + e.getLocalizedMessage()); //$NON-NLS-1$
		} finally {
			// The importer is always disposed, whether the fetch succeeds, fails or is cancelled.
			importer.dispose();
		}
	}

	/**
	 * @return a contact merge worker that is responsible for merging the
	 *         external contact into a specific internal contact given by this
	 *         contactId. Returns null if the contact has been removed from the
	 *         internal store.
	 */
	private static SyncExecutor createMerger(int contactId, OwnerContact ownContact, ContactLookup internalContacts) {
		SyncExecutor worker;

		// The owner contact is merged directly and is not looked up in the internal store.
		if (contactId == ownContact.getId()) {
			// importing external contacts into the owner info
			worker = new ExistingContactMerger(ownContact);

			if (logger.isDebugEnabled())
				logger.debug("create NonConflictingContactMerger worker for my own info"); //$NON-NLS-1$
		} else {
			LocalContact localContact = internalContacts.findContact(contactId);

			if (localContact == null) {
				// the internal contact was removed
				return null;
			}

			worker = new ExistingContactMerger(localContact);

			if (logger.isDebugEnabled())
				logger.debug("created NonConflictingContactMerger worker for internal contact: " + contactId); //$NON-NLS-1$

		}
		return worker;
	}

	/**
	 * By prepending empty spaces before the current number returns a string of
	 * the same length as totalStr. For readability purposes, this can make
	 * aligned progress message such as " 52/300". Also append a ":" to the
	 * result.
	 * 
	 * @return x/total:
	 */
	private static String formatProgress(int current, int total) {
		// For example, current 52 and total 300 give " 52/300:".
		String totalStr = Integer.toString(total);
		return StringUtil.getFixedLengthString(current, totalStr.length(), ' ', true) + "/" + totalStr + ":"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
