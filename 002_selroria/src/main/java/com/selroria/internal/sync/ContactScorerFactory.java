package com.selroria.internal.sync;

import com.selroria.sync.IExternalMessagingContact;

/**
 * Builds the filter that scores harvested messaging contacts: each sent, received and junk
 * message adds the credits of the criteria, and a contact passes when its total is above the
 * threshold.
 */
public class ContactScorerFactory {

	/**
	 * Null criteria score with the default credits and threshold.
	 */
	public MessagingContactFilter createScorer(ExternalMessagingContactScoreCriteria criteria) {
		final ExternalMessagingContactScoreCriteria c = (criteria == null) ? new ExternalMessagingContactScoreCriteria() : criteria;
		return new MessagingContactFilter() {
			public boolean accepts(IExternalMessagingContact contact) {
				int score = contact.getSentCount() * c.sentToCredits
						+ contact.getReceivedCount() * c.receivedFromCredits
						+ contact.getJunkCount() * c.junkSenderCredits;
				return score > c.creditThreshold;
			}
		};
	}

}
