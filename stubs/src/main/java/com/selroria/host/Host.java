// Stands in for the host program: its start-up, as far as the plug-ins need it.
package com.selroria.host;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.common.util.FileUtil;
import com.selroria.core.contact.impl.ContactDao;
import com.selroria.core.contact.impl.ContactGroups;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.settings.SelroriaSettings;

/**
 * Does the host program's part before the plug-ins start: the data home, the embedded database
 * with the host's tables, the storages and services by name, and the extension registry built
 * from the plug-ins' plugin.xml files. No OSGi framework runs: each plug-in gets a
 * {@link HostBundle} with its symbolic name, and its plugin.xml is added to the registry under
 * that name.
 * <p>
 * Typical start: {@link #start(File)}, then {@link #startPlugin(Plugin, String)} for each plug-in
 * (after {@link #addPlugin(String, Class)} for plug-ins that only contribute extensions).
 */
public final class Host {

	/** The host's own namespace in the extension registry. */
	public static final String HOST_NAMESPACE = "com.selroria.host";

	private static final String HOST_CONTRIBUTION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<plugin><extension-point id=\"settingsInitialisers\" name=\"Settings initialisers\"/></plugin>";

	private static final Object registryToken = new Object();
	private static IExtensionRegistry registry;
	private static final List<HostBundle> bundles = new ArrayList<HostBundle>();

	private Host() {
	}

	/**
	 * Everything before the plug-ins start: the data home, the database with the host's tables,
	 * the extension registry, the storages and the settings service.
	 */
	public static void start(File dataHome) {
		setDataHome(dataHome);
		openDatabase();
		createExtensionRegistry();
		registerStorages();
		registerServices();
	}

	/**
	 * Sets the data home; the database lives in its "DB" directory.
	 */
	public static void setDataHome(File home) {
		home.mkdirs();
		System.setProperty(FileUtil.HOME_PROPERTY, home.getAbsolutePath());
	}

	/**
	 * Creates (when missing) and opens the database <code>jdbc:derby:DB</code> under the data
	 * home, and creates the host's tables in it.
	 */
	public static void openDatabase() {
		System.setProperty("derby.system.home", FileUtil.getHome().getAbsolutePath());
		try {
			// Boots the embedded engine, also after closeDatabase shut it down.
			new org.apache.derby.jdbc.EmbeddedDriver();
			DriverManager.getConnection(ContactDao.JDBC_URL + ";create=true").close();
		} catch (SQLException e) {
			throw new StorageException("Error opening the database", e);
		}
		new ContactDao().createTables();
	}

	/**
	 * Registers the host's storages under the names the plug-ins look them up by.
	 */
	public static void registerStorages() {
		ContactRegistry contacts = ContactRegistry.getInstance();
		StorageRegistry.register("ContactStorage", contacts);
		// Enrolments are stored with their detail items.
		StorageRegistry.register("EnrolmentStorage", contacts);
		ContactGroups groups = ContactGroups.getInstance();
		StorageRegistry.register("GroupStorage", groups);
		StorageRegistry.register("AudienceStorage", groups);
	}

	/**
	 * Registers the host's services with the {@link ServiceLocator}: the settings, whose defaults
	 * come from the initialisers in the extension registry (so build it first).
	 */
	public static void registerServices() {
		ServiceLocator.register(ISelroriaSettings.class.getName(), new SelroriaSettings());
	}

	/**
	 * Creates the extension registry, sets it as the default one (so
	 * Platform.getExtensionRegistry() answers) and adds the host's own extension points. Done once
	 * per JVM; later calls return the same registry.
	 */
	public static synchronized IExtensionRegistry createExtensionRegistry() {
		if (registry != null)
			return registry;
		registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null) {
			// Executable extensions are created by class name from the class path.
			public Object createExecutableExtension(RegistryContributor contributor, String className,
					String overriddenContributorName) throws CoreException {
				try {
					return Class.forName(className, true, Thread.currentThread().getContextClassLoader() != null
							? Thread.currentThread().getContextClassLoader() : Host.class.getClassLoader())
							.getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new CoreException(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR,
							HOST_NAMESPACE, "Unable to create " + className, e));
				}
			}
		}, registryToken, registryToken);
		try {
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		} catch (CoreException e) {
			throw new IllegalStateException("Unable to set the default extension registry", e);
		}
		addContribution(HOST_NAMESPACE, new ByteArrayInputStream(HOST_CONTRIBUTION.getBytes(StandardCharsets.UTF_8)),
				"host");
		return registry;
	}

	private static void addContribution(String symbolicName, InputStream in, String contributionName) {
		IContributor contributor = new RegistryContributor(symbolicName, symbolicName, null, null);
		if (!registry.addContribution(in, contributor, false, contributionName, null, registryToken))
			throw new IllegalStateException("Unable to read " + contributionName + " of " + symbolicName);
	}

	/**
	 * Gives the plug-in whose classes include <code>pluginClass</code> a bundle of the symbolic
	 * name, and adds the plugin.xml at the root of its class path (directory or jar), if it has
	 * one, to the extension registry under that name. Returns the bundle's context; a plug-in
	 * added before gets its context again.
	 */
	public static synchronized BundleContext addPlugin(String symbolicName, Class<?> pluginClass) {
		for (HostBundle b : bundles) {
			if (b.getSymbolicName().equals(symbolicName))
				return b.getBundleContext();
		}
		createExtensionRegistry();
		URL location = pluginClass.getProtectionDomain().getCodeSource().getLocation();
		URL root;
		try {
			root = location.getPath().endsWith(".jar") ? new URL("jar:" + location.toExternalForm() + "!/") : location;
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		HostBundle bundle = new HostBundle(bundles.size() + 1, symbolicName, root, pluginClass.getClassLoader());
		bundles.add(bundle);
		URL pluginXml = bundle.getEntry("plugin.xml");
		if (pluginXml != null) {
			try (InputStream in = pluginXml.openStream()) {
				addContribution(symbolicName, in, pluginXml.toExternalForm());
			} catch (IOException e) {
				throw new IllegalStateException("Unable to read " + pluginXml, e);
			}
		}
		return bundle.getBundleContext();
	}

	/**
	 * {@link #addPlugin(String, Class)} for the plug-in's class, then starts the plug-in with its
	 * bundle context.
	 */
	public static BundleContext startPlugin(Plugin plugin, String symbolicName) throws Exception {
		BundleContext context = addPlugin(symbolicName, plugin.getClass());
		plugin.start(context);
		return context;
	}

	static synchronized Bundle getBundle(long id) {
		for (HostBundle b : bundles) {
			if (b.getBundleId() == id)
				return b;
		}
		return null;
	}

	static synchronized Bundle[] getBundles() {
		return bundles.toArray(new Bundle[bundles.size()]);
	}

	/**
	 * Forgets the loaded contacts and groups and shuts the database down, so that {@link #start}
	 * can open another data home in the same JVM. The extension registry and the plug-ins' bundles
	 * stay.
	 */
	public static void stop() {
		ContactRegistry.close();
		ContactGroups.close();
		closeDatabase();
	}

	/**
	 * Shuts the embedded database engine down.
	 */
	private static void closeDatabase() {
		try {
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch (SQLException e) {
			// Derby reports a clean shutdown as an exception with state XJ015.
			if (!"XJ015".equals(e.getSQLState()))
				throw new StorageException("Error closing the database", e);
		}
	}
}
