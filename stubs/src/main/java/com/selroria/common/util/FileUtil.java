// Stands in for the host program: files under its data home.
package com.selroria.common.util;

import java.io.File;

/**
 * Locates files and directories under the data home: the directory named by the system property
 * <code>selroria.home</code>, by default <code>.selroria</code> under the user's home.
 */
public final class FileUtil {

	public static final String HOME_PROPERTY = "selroria.home";

	private FileUtil() {
	}

	/**
	 * The data home directory; created when missing.
	 */
	public static File getHome() {
		String home = System.getProperty(HOME_PROPERTY);
		File dir = home != null ? new File(home)
				: new File(System.getProperty("user.home"), ".selroria");
		dir.mkdirs();
		return dir;
	}

	/**
	 * The path of <code>name</code> under the data home.
	 */
	public static String getSubDirectoryOrFileInHome(String name) {
		return new File(getHome(), name).getAbsolutePath();
	}
}
