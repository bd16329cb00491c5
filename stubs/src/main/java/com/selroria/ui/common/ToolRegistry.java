// Stands in for the host program's UI framework: the registry of toolbox tools.
package com.selroria.ui.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The program's one tool registry.
 */
public class ToolRegistry implements IToolRegistry {

	private static final ToolRegistry instance = new ToolRegistry();

	private final Map<String, Tool> tools = new HashMap<String, Tool>();

	private ToolRegistry() {
	}

	public static ToolRegistry getInstance() {
		return instance;
	}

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
