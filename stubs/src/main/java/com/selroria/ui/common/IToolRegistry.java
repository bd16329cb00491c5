// Stands in for the host program's UI framework: the registry of toolbox tools.
package com.selroria.ui.common;

/**
 * The tools the toolbox offers, by id.
 */
public interface IToolRegistry {

	/**
	 * The tool registered under the id.
	 *
	 * @throws IToolRegistryNotFoundException when no tool has that id
	 */
	Tool getTool(String id) throws IToolRegistryNotFoundException;

	void register(String id, Tool tool);

	/**
	 * Thrown when the registry holds nothing under the id asked for.
	 */
	public static class IToolRegistryNotFoundException extends Exception {

		private static final long serialVersionUID = 1L;

		public IToolRegistryNotFoundException(String message) {
			super(message);
		}
	}
}
