// Stands in for the host program: notice that the harvest counts changed.
package com.selroria.core.contact.harvest;

import java.util.Map;

import com.selroria.core.contact.harvest.IHarvestEntry.HarvestType;

/**
 * The harvest counts after a harvest run.
 */
public class HarvestChangeEvent {

	private final Map<HarvestType, Long> counts;

	public HarvestChangeEvent(Map<HarvestType, Long> counts) {
		this.counts = counts;
	}

	public long getCount(HarvestType type) {
		Long count = counts.get(type);
		return count == null ? 0 : count.longValue();
	}
}
