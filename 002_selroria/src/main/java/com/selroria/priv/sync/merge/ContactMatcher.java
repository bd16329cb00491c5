/*
 * Finds the local contacts that match one external contact. Internal contact ids from the
 * entry-id, personal-id and item-score queries are gathered into one set, so a contact found by
 * several queries is resolved only once. The ids are then turned into contact objects.
 * Cancellation is checked between each step and raised as one shared MatchException. A cleanup
 * task is queued however matching ends.
 */
package com.selroria.priv.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.StringUtil;
import com.selroria.common.util.ThreadUtil;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.model.LocalContact;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.MatchException;
import com.selroria.internal.sync.MatchOptions;
import com.selroria.internal.sync.SyncRecords;
import com.selroria.priv.sync.ContactMatch;
import com.selroria.priv.sync.store.ExtSyncQuery;
import com.selroria.sync.IExternalContact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Finds local contacts matching one external contact. The contact is first stored under the
 * external contact id MATCH_EXT_CONTACT_ID, then queried by entry id, personal id and item matches.
 */
public class ContactMatcher {
	static final Logger logger = Logger.getLogger(ContactMatcher.class);

	private static final String MERGE_TASK_NAME = "Contact merge";
	private static final String MERGE_CANCELLED_MESSAGE = "Contact merge cancelled";
	/**
	 * One shared instance is thrown for every cancellation, carrying the code
	 * "sync.operation.cancelled".
	 */
	private static final MatchException MERGE_CANCELLED_EXCEPTION = new MatchException("sync.operation.cancelled", "Contact merge cancelled");

	/**
	 * Every match stores its contact under this same external id within the connection.
	 */
	private static final int MATCH_EXT_CONTACT_ID = 2;
	final ExternalContactSource source;
	private final IExternalContact externalContact;

	public ContactMatcher(ExternalContactSource src, IExternalContact extCon) {
		source = src;
		externalContact = extCon;
	}

	@SneakyThrows
	public Collection matchContact(MatchOptions options, SyncRecords schema, ContactFlushTarget flushTarget, LocalContact localContact, ExtSyncQuery syncQuery, IProgressPresenter progress) {
		if (logger.isDebugEnabled()) {
			logger.debug("Starting contact match for " + externalContact);
		}
		// The task has 6 units, but only the storing step reports worked(1) here.
		progress.beginTask("Finding matching contact for " + externalContact.getPersonalIdentifier(), 6);
		if (progress.isCanceled()) {
			throw MERGE_CANCELLED_EXCEPTION;
		}
		try {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Storing external contact " + externalContact);
				}

				ContactSyncUtil.storeContact(syncQuery, source.getId(), MATCH_EXT_CONTACT_ID, externalContact, schema);
				progress.worked(1);
				if (logger.isDebugEnabled())
					logger.debug("Starting matching " + externalContact);
				if (progress.isCanceled()) {
					throw MERGE_CANCELLED_EXCEPTION;
				}
				Set matchedIds = new HashSet();
				if (options.matchByEntryId())
					addEntryIdMatches(syncQuery, source.getId(), matchedIds);
				if (progress.isCanceled()) {
					throw MERGE_CANCELLED_EXCEPTION;
				}

				// Personal-id matching is skipped when the contact's identifier counts as null to
				// StringUtil.isNull with its flag set.
				if ((options.matchByPersonalId()) && (!StringUtil.isNull(externalContact.getPersonalIdentifier(), true))) {
					addPersonalIdMatches(syncQuery, source.getId(), matchedIds);
				}

				if (progress.isCanceled()) {
					throw MERGE_CANCELLED_EXCEPTION;
				}
				if (options.matchByItems())
					addItemMatches(syncQuery, source.getId(), matchedIds);

				if (progress.isCanceled()) {
					throw MERGE_CANCELLED_EXCEPTION;
				}

				Collection result = null;
				// With no candidate ids, resolveMatches is never called and the result is an empty
				// list.
				if (matchedIds.isEmpty()) {
					result = Collections.emptyList();
				} else {
					result = resolveMatches(matchedIds, localContact, flushTarget, options.skipLocalContact(), progress);
					if (result == null) {
						return null;
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("contact matching done for " + externalContact + ": " + result.size() + " matches.");
				}
				return result;
			} catch (StorageException e) {
				throw new MatchException("Error matching external contact: " + externalContact + " - " + e.getMessage());
			} catch (IOException e) {
				throw new MatchException("Error matching external contact: " + externalContact + " - " + e.getMessage());
			}
		} finally {
			// Cleanup runs on the thread pool and is not awaited; it runs once the contact may have
			// been stored, also after a cancel or a failed lookup.
			ThreadUtil.submitToThreadPool(new RecordCleaner(this, syncQuery));
			progress.done();
		}
	}

	/**
	 * A cancel stops the loop and returns the matches found so far instead of throwing. An id
	 * equal to localContact's id uses the given instance, or is dropped when skipLocalContact is
	 * set, and ids that flushTarget returns null for are dropped. For example, with ids {5, 9},
	 * local id 5 and skip set, the result is only contact 9 if the target finds it. Result order
	 * follows HashSet iteration, which is not defined.
	 */
	private Collection resolveMatches(Set matchedIds, LocalContact localContact, ContactFlushTarget flushTarget, boolean skipLocalContact, IProgressPresenter progress) {
		if (matchedIds.isEmpty()) {
			return Collections.emptyList();
		}
		Collection result = new ArrayList();
		for (Iterator it = matchedIds.iterator(); it.hasNext();) {
			int matchedId = ((Integer) it.next()).intValue();
			if (progress.isCanceled()) {
				break;
			}
			Object matched = null;
			if (matchedId == localContact.getId()) {
				if (!skipLocalContact)
					matched = localContact;
			} else {
				matched = flushTarget.getContact(matchedId);
			}
			if (matched != null)
				result.add(matched);
		}
		return result;
	}

	private void addItemMatches(ExtSyncQuery store, int connectionId, Set matchedIds) {
		// The bounds 40 and 70 from ContactSyncTask are passed to the store, which applies them.
		List result = store.findItemMatches(connectionId, ContactSyncTask.ITEM_MATCH_MIN, ContactSyncTask.ITEM_MATCH_MAX);
		for (Iterator it = result.iterator(); it.hasNext();) {
			ContactMatch match = (ContactMatch) it.next();
			matchedIds.add(match.getInternalId());
			if (logger.isDebugEnabled())
				logger.debug("Found contact match by items: " + externalContact + " -> " + match.getInternalId() + ": " + match.getScore());
		}
	}

	private void addPersonalIdMatches(ExtSyncQuery store, int connectionId, Set matchedIds) {
		// Every returned match adds its internal id, and the set drops duplicates.
		List result = store.findPersonalIdMatches(connectionId);

		for (Iterator it = result.iterator(); it.hasNext();) {
			ContactMatch match = (ContactMatch) it.next();
			matchedIds.add(match.getInternalId());
			if (logger.isDebugEnabled())
				logger.debug("Found contact match by personal Id: " + externalContact + " -> " + match.getInternalId());
		}
	}

	private void addEntryIdMatches(ExtSyncQuery store, int connectionId, Set matchedIds) {
		// Same pattern as the personal-id lookup, using the store's entry-id query.
		List result = store.findEntryIdMatches(connectionId);

		for (Iterator it = result.iterator(); it.hasNext();) {
			ContactMatch match = (ContactMatch) it.next();
			matchedIds.add(match.getInternalId());
			if (logger.isDebugEnabled())
				logger.debug("Found contact match by entry Id: " + externalContact + " -> " + match.getInternalId());
		}
	}

}
