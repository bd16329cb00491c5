// Stands in for the host program: listener to harvest changes.
package com.selroria.core.contact.harvest;

public interface HarvestChangeListener {

	void onHarvestChanged(HarvestChangeEvent changeEvent);
}
