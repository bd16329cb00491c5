// Stands in for the host program's UI framework: the registry of toolbox tools.
package com.selroria.ui.common;

/**
 * The tools the toolbox offers, by id (the {@link ToolRegistry} holds them); the plug-ins meet it
 * through its exception.
 */
public interface IToolRegistry {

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
