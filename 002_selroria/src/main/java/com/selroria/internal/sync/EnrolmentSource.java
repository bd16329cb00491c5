package com.selroria.internal.sync;

/**
 * A source of enrolments whose enrolments an {@link EnrolmentMerger} merges into the contacts.
 */
public interface EnrolmentSource {

}
