// Stands in for the host program: where an icon is found.
package com.selroria.core.model;

/**
 * An icon as a path within a bundle.
 */
public class IconDescriptor {

	private final String bundleId;
	private final String path;

	public IconDescriptor(String bundleId, String path) {
		this.bundleId = bundleId;
		this.path = path;
	}

	public String getBundleId() {
		return bundleId;
	}

	public String getPath() {
		return path;
	}
}
