// Stands in for the host program: conversion of values from outside sources to item values.
package com.selroria.core.value.converter;

import com.selroria.core.value.FullNameParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.core.value.StringValue;

/**
 * Converters by field identifier: the full name becomes a FullNameParticulars, every other field
 * a StringValue. The result is a new value, so setting its case sensitivity leaves the source's
 * value alone.
 */
public final class ValueConverters {

	public static final String FULL_NAME_FIELD = "name";

	private ValueConverters() {
	}

	public interface IValueConverter {
		IContactItemValue convertExternalValue(IContactItemValue value);
	}

	public static IValueConverter getConverter(final String fieldId) {
		return new IValueConverter() {
			public IContactItemValue convertExternalValue(IContactItemValue value) {
				if (FULL_NAME_FIELD.equals(fieldId))
					return new FullNameParticulars(value.getRawIdentity(), value.getConfidence());
				return new StringValue(value.getRawIdentity(), value.getConfidence());
			}
		};
	}
}
