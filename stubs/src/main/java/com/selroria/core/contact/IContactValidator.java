// Stands in for the host program: a check run on contacts before they are written.
package com.selroria.core.contact;

public interface IContactValidator {

	void validate(ContactSkeleton skeleton);
}
