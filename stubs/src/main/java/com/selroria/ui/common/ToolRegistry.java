// Stands in for the host program's UI framework: the registry of toolbox tools.
package com.selroria.ui.common;

import com.selroria.ui.common.IToolRegistry.IToolRegistryNotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * The program's one tool registry: the tools the toolbox offers, by id.
 */
public class ToolRegistry {

	private static final ToolRegistry instance = new ToolRegistry();

	private final Map<String, Tool> tools = new HashMap<String, Tool>();

	private ToolRegistry() {
	}

	public static ToolRegistry getInstance() {
		return instance;
	}

	/**
	 * The tool registered under the id.
	 *
	 * @throws IToolRegistryNotFoundException when no tool has that id
	 */
	public synchronized Tool getTool(String id) throws IToolRegistryNotFoundException {
		Tool tool = tools.get(id);
		if (tool == null) {
			throw new IToolRegistryNotFoundException("No tool registered as " + id);
		}
		return tool;
	}

	public synchronized void register(String id, Tool tool) {
		tools.put(id, tool);
	}
}
