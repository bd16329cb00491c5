package com.selroria.priv.sync.export;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.priv.sync.DetailItemFilter;

/**
 * Filter used when no facets are configured for export; it accepts items only
 * when the external source has no positive identifier.
 */
class UnlinkedContactFilter implements DetailItemFilter {
	final ContactExporter exporter;

	UnlinkedContactFilter(ContactExporter exporter) {
		super();
		this.exporter = exporter;
	}

	public boolean accepts(IContactDetailItem item) {
		// The item is ignored: every item passes when the source id is zero or negative, and none
		// pass otherwise.
		return (exporter.source.getId() <= 0);
	}

}
