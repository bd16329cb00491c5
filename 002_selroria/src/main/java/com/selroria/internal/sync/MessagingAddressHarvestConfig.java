package com.selroria.internal.sync;

import com.selroria.xstream.XStreamConnector;

import org.apache.log4j.Logger;

/**
 * The service config of a messaging-address harvest source: the harvest's own config and the
 * score criteria its addresses must meet. It is stored as XStream XML.
 */
public class MessagingAddressHarvestConfig {

	private static final Logger logger = Logger.getLogger(MessagingAddressHarvestConfig.class);

	private String harvestConfig;

	private ExternalMessagingContactScoreCriteria scoreCriteria;

	/**
	 * Returns null when the string is not such a config.
	 */
	public static MessagingAddressHarvestConfig parse(String serviceConfig) {
		try {
			Object config = XStreamConnector.getInstance().fromXml(serviceConfig);
			if (config instanceof MessagingAddressHarvestConfig)
				return (MessagingAddressHarvestConfig) config;
		} catch (RuntimeException e) {
			logger.warn("Unreadable messaging address harvest config: " + serviceConfig, e);
		}
		return null;
	}

	public String getHarvestConfig() {
		return harvestConfig;
	}

	public ExternalMessagingContactScoreCriteria getScoreCriteria() {
		return scoreCriteria;
	}

}
