// Stands in for the host program: an enrolment of a contact detail in a service.
package com.selroria.core.model;

/**
 * Records that a contact detail (e.g. an e-mail address) is enrolled in a service. It belongs to
 * one detail item and is stored with it.
 */
public class Enrolment {

	private final String service;

	private int contactDetailId;

	public Enrolment(String service, int contactDetailId) {
		this.service = service;
		this.contactDetailId = contactDetailId;
	}

	public String getService() {
		return service;
	}

	public void setContactDetailId(int contactDetailId) {
		this.contactDetailId = contactDetailId;
	}
}
