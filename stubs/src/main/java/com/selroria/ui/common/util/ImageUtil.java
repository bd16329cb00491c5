// Stands in for the host program's UI framework: its image cache.
package com.selroria.ui.common.util;

import com.selroria.core.model.contactfield.IContactField;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

/**
 * Images shared across the program, created once per key and kept in the JFace image registry.
 */
public final class ImageUtil {

	/** Where the program keeps its own common images on the class path. */
	private static final String COMMON_PATH = "icons/common/";

	private ImageUtil() {
	}

	/**
	 * The image registered under the key, registering the descriptor's image first if there is
	 * none yet; null when neither exists.
	 */
	public static Image getImage(String key, ImageDescriptor descriptor) {
		ImageRegistry registry = JFaceResources.getImageRegistry();
		Image image = registry.get(key);
		if (image == null && descriptor != null) {
			registry.put(key, descriptor);
			image = registry.get(key);
		}
		return image;
	}

	/**
	 * The icon at the class path location a contribution names (for instance a source type's
	 * icon); null when there is no such resource.
	 */
	public static Image getIcon(String path) {
		if (path == null) {
			return null;
		}
		return getImage(path, find(path));
	}

	/**
	 * One of the program's common images, by file name.
	 */
	public static Image getCommonImage(String name) {
		return getImage(COMMON_PATH + name, find(COMMON_PATH + name));
	}

	/**
	 * The icon of a contact field: the field's identifier as a GIF among the common images; null
	 * when there is none.
	 */
	public static Image getItemIcon(IContactField field) {
		return getCommonImage(field.getIdentifier() + ".gif");
	}

	private static ImageDescriptor find(String path) {
		String resource = path.startsWith("/") ? path.substring(1) : path;
		URL url = ImageUtil.class.getClassLoader().getResource(resource);
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}
}
