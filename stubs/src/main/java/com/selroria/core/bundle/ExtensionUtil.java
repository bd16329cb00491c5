// Stands in for the host program: helpers for plug-ins reading extension points.
package com.selroria.core.bundle;

import java.io.File;

import org.eclipse.core.runtime.IConfigurationElement;
import org.osgi.framework.BundleContext;

/**
 * Prepares a plug-in for reading its extensions and reads their attributes.
 */
public final class ExtensionUtil {

	private ExtensionUtil() {
	}

	/**
	 * Makes sure the plug-in's data directory exists.
	 */
	public static void initialize(BundleContext context, File dataDir) {
		dataDir.mkdirs();
	}

	/**
	 * The attribute as a boolean: true only for "true", in any case.
	 */
	public static boolean getBooleanAttribute(IConfigurationElement element, String name) {
		return Boolean.parseBoolean(element.getAttribute(name));
	}
}
