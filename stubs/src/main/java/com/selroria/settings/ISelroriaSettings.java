// Stands in for the host program: the user's settings.
package com.selroria.settings;

/**
 * Named settings kept under the data home. A value not set falls back to its default, and without
 * one to false / 0.
 */
public interface ISelroriaSettings {

	boolean getBoolean(String name);

	int getInt(String name);

	void setValue(String name, boolean value);

	void setValue(String name, int value);

	void setDefault(String name, boolean value);
}
