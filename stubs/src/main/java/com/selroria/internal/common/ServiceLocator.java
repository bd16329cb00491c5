// Stands in for the host program: its services by name.
package com.selroria.internal.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's services under the names of their interfaces, registered at start-up.
 */
public final class ServiceLocator {

	private static final Map<String, Object> services = new ConcurrentHashMap<String, Object>();

	private ServiceLocator() {
	}

	public static void register(String name, Object service) {
		services.put(name, service);
	}

	/**
	 * The service registered under the name, or null.
	 */
	public static Object getService(String name) {
		return services.get(name);
	}
}
