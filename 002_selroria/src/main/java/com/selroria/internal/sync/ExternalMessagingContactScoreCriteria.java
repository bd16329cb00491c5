/*
 * Carries the credit values for scoring external messaging contacts: a threshold plus credits for
 * sent-to, received-from and junk-sender contacts. The no-argument constructor uses -1, 10, 1 and
 * -5 respectively. All fields are final, so a criteria object never changes after construction.
 */
package com.selroria.internal.sync;

public class ExternalMessagingContactScoreCriteria
{
	public ExternalMessagingContactScoreCriteria()
	{
		this( CREDIT_THRESHOLD_DEFAULT,
			  SENT_TO_CREDITS_DEFAULT,
			  RECEIVED_FROM_CREDITS_DEFAULT,
			  JUNK_SENDER_CREDITS_DEFAULT );
	}

	public ExternalMessagingContactScoreCriteria(	int threshold,
													int sendCredits,
													int receiveCredits,
													int junkCredits )
	{
		creditThreshold = threshold;
		sentToCredits = sendCredits;
		receivedFromCredits = receiveCredits;
		junkSenderCredits = junkCredits;
	}

	/**
	 * Package-visible with no getter, unlike the three credit fields.
	 */
	final int creditThreshold;
	private final int sentToCredits;
	private final int receivedFromCredits;
	private final int junkSenderCredits;

	public int getSentToCredits()
	{
		return( sentToCredits );
	}

	public int getReceivedFromCredits()
	{
		return( receivedFromCredits );
	}

	public int getJunkSenderCredits()
	{
		return( junkSenderCredits );
	}

	private static final int CREDIT_THRESHOLD_DEFAULT = -1;
	private static final int SENT_TO_CREDITS_DEFAULT = 10;
	private static final int RECEIVED_FROM_CREDITS_DEFAULT = 1;
	private static final int JUNK_SENDER_CREDITS_DEFAULT = -5;
}
