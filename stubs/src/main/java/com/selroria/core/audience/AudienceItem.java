// Stands in for the host program: an audience as lists show it.
package com.selroria.core.audience;

public interface AudienceItem {

	String getLabel();
}
