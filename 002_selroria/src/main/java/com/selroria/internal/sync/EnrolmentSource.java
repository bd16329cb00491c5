package com.selroria.internal.sync;

/**
 * A source of enrolments to merge into the contact store.
 */
public interface EnrolmentSource {
}
