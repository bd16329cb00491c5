// Stands in for the host program: its audience storage, registered as "AudienceStorage".
package com.selroria.core.audience;

import java.util.Collection;

public interface AudienceStorage {

	/** The audience of the label, or null. */
	Audience findAudience(String label);

	/** A new audience, written at the next flush of the group storage. */
	Audience createAudience(String label, String description, int kind);

	Collection<Audience> getAudiences();
}
