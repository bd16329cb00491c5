package com.selroria.internal.sync;

import com.selroria.sync.IExternalMessagingContact;

/**
 * Builds the filter that keeps harvested addresses whose credit score is above the threshold:
 * sent, received and junk counts each times their credits.
 */
public class ContactScorerFactory
{
	/**
	 * Null criteria score with the default credits.
	 */
	public MessagingContactFilter createScorer( ExternalMessagingContactScoreCriteria criteria )
	{
		// Null criteria get a fresh default instance, which is then read for every contact.
		final ExternalMessagingContactScoreCriteria c =
			( criteria == null ? new ExternalMessagingContactScoreCriteria() : criteria );

		return( new MessagingContactFilter()
		{
			public boolean accepts( IExternalMessagingContact contact )
			{
				// Example: 3 sent at 2 credits, plus 1 received at 1 credit, plus no junk gives 7.
				int score = contact.getSentCount() * c.getSentToCredits()
					+ contact.getReceivedCount() * c.getReceivedFromCredits()
					+ contact.getJunkCount() * c.getJunkSenderCredits();

				// The score must be strictly above: a score equal to the threshold is rejected.
				return( score > c.creditThreshold );
			}
		} );
	}
}
