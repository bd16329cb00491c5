// Stands in for the host program: the settings, kept in settings.properties under the data home.
package com.selroria.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryEventListener;
import org.eclipse.core.runtime.Platform;

import com.selroria.common.util.FileUtil;

/**
 * The settings: values set by the user are written to the file at once; defaults come from the
 * initialisers contributed to com.selroria.host.settingsInitialisers.
 */
public class SelroriaSettings implements ISelroriaSettings {

	/**
	 * Loads saved values from settings.properties under the home, gathers defaults from
	 * contributed initialisers at construction and as extensions are added later, and rewrites the
	 * whole file on each set.
	 */
	private static final Logger logger = Logger.getLogger(SelroriaSettings.class);

	public static final String INITIALISERS_EXTENSION_POINT = "com.selroria.host.settingsInitialisers";

	private final File file;
	private final Properties values = new Properties();
	private final Properties defaults = new Properties();

	public SelroriaSettings() {
		file = new File(FileUtil.getSubDirectoryOrFileInHome("settings.properties"));
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				logger.error("Unable to read " + file, e);
			}
		}
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			for (IExtension extension : registry.getExtensionPoint(INITIALISERS_EXTENSION_POINT).getExtensions())
				initialise(extension);
			// Plug-ins added later contribute their initialisers then.
			registry.addListener(new IRegistryEventListener() {
				public void added(IExtension[] extensions) {
					for (IExtension extension : extensions)
						initialise(extension);
				}

				public void removed(IExtension[] extensions) {
				}

				public void added(IExtensionPoint[] extensionPoints) {
				}

				public void removed(IExtensionPoint[] extensionPoints) {
				}
			}, INITIALISERS_EXTENSION_POINT);
		}
	}

	private void initialise(IExtension extension) {
		for (IConfigurationElement element : extension.getConfigurationElements()) {
			try {
				ISelroriaSettingsInitialiser initialiser = (ISelroriaSettingsInitialiser) element
						.createExecutableExtension("class");
				initialiser.setNamespace(element.getNamespaceIdentifier());
				initialiser.initialise(this);
			} catch (CoreException e) {
				logger.error("Unable to create settings initialiser " + element.getAttribute("class"), e);
			}
		}
	}

	private synchronized String get(String name) {
		String value = values.getProperty(name);
		return value != null ? value : defaults.getProperty(name);
	}

	public boolean getBoolean(String name) {
		return Boolean.parseBoolean(get(name));
	}

	public int getInt(String name) {
		String value = get(name);
		return value == null ? 0 : Integer.parseInt(value);
	}

	public void setValue(String name, boolean value) {
		set(name, Boolean.toString(value));
	}

	public void setValue(String name, int value) {
		set(name, Integer.toString(value));
	}

	public synchronized void setDefault(String name, boolean value) {
		defaults.setProperty(name, Boolean.toString(value));
	}

	private synchronized void set(String name, String value) {
		values.setProperty(name, value);
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, "settings");
		} catch (IOException e) {
			logger.error("Unable to write " + file, e);
		}
	}
}
