/*
 * Walks a contact skeleton's entries and logs a single warning when the data model looks corrupt;
 * it returns nothing and reports only through the log.
 */
package com.selroria.priv.sync.export;

import com.selroria.core.contact.ContactSkeleton;
import com.selroria.core.contact.IContactValidator;
import com.selroria.core.contact.SkeletonEntry;
import com.selroria.core.contact.SkeletonItem;
import com.selroria.core.contact.impl.skeleton.composite.CompositeEntry;
import com.selroria.core.model.EntryState;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Validates that a contact contains the correct data model.
 */
public class ContactValidator implements IContactValidator {
	private static final Logger logger = Logger.getLogger(ContactValidator.class);

	/**
	 * Default constructor.
	 */
	public ContactValidator() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.selroria.core.contact.IContactValidator#validate(com.selroria.core.contact.ContactSkeleton
	 * )
	 */
	@SuppressWarnings("unchecked")
	public void validate(ContactSkeleton skeleton) {
		boolean isCorrupt = false;
		for (Iterator iter = skeleton.getEntries().iterator(); iter.hasNext();) {
			SkeletonEntry item = (SkeletonEntry) iter.next();
			// A composite with an item list is judged by its items alone; one without a list is
			// corrupt only when its own state is EMPTY, and any other state is skipped.
			if (item instanceof CompositeEntry) {
				if (((CompositeEntry) item).getItems() != null) {
					// every item of a composite entry must be valid; the scan goes on either way
					for (Iterator itemIter = ((CompositeEntry) item).getItems().iterator(); itemIter.hasNext();) {
						if (((SkeletonItem) itemIter.next()).getState() != EntryState.VALID) {
							isCorrupt = true;
							break;
						}
					}
					// Skips the entry-level state check below, since a composite's own state is
					// not consulted once it has items.
					continue;
				} else if (item.getState() != EntryState.EMPTY)
					continue;
				isCorrupt = true;
				break;
			}
			// A plain entry in any state other than VALID marks the contact corrupt and ends the
			// scan.
			if (item.getState() != EntryState.VALID) {
				isCorrupt = true;
				break;
			}
		}
		// At most one warning per call, however many entries are bad.
		if (isCorrupt)
			logger.warn("Contact with a corrupt data model: " + skeleton.getContact());
	}
}
