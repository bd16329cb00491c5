package com.selroria.internal.sync;

import com.selroria.xstream.XStreamConnector;

import org.apache.log4j.Logger;

/**
 * The stored config of a messaging-address harvest source (XStream XML): the harvest's own config
 * string and the score criteria its addresses must meet.
 */
public class MessagingAddressHarvestConfig
{
	private String harvestConfig;
	private ExternalMessagingContactScoreCriteria scoreCriteria;

	public MessagingAddressHarvestConfig( String harvestConfig, ExternalMessagingContactScoreCriteria scoreCriteria )
	{
		this.harvestConfig = harvestConfig;
		this.scoreCriteria = scoreCriteria;
	}

	/**
	 * Null when the config does not parse.
	 */
	public static MessagingAddressHarvestConfig parse( String config )
	{
		try
		{
			// The XML must hold a MessagingAddressHarvestConfig. Another root type throws
			// ClassCastException, which is a RuntimeException, so that case also returns null.
			return( (MessagingAddressHarvestConfig)XStreamConnector.getInstance().fromXml( config ) );
		}
		catch ( RuntimeException e )
		{
			Logger.getLogger( MessagingAddressHarvestConfig.class ).warn( "Unreadable harvest config", e );
			return( null );
		}
	}

	public String getHarvestConfig()
	{
		return( harvestConfig );
	}

	public ExternalMessagingContactScoreCriteria getScoreCriteria()
	{
		return( scoreCriteria );
	}
}
