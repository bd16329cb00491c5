// Stands in for the host program: the bundle of a plug-in, without an OSGi framework.
package com.selroria.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

import com.selroria.common.util.FileUtil;

/**
 * A plug-in's bundle: its symbolic name and the class-path root its classes and entries come
 * from. Always ACTIVE. Only what the plug-ins and the platform classes they extend call is
 * supported.
 */
public class HostBundle implements Bundle {

	private final long id;
	private final String symbolicName;
	private final URL root;
	private final ClassLoader loader;
	private final HostBundleContext context;

	/**
	 * @param root the class-path root of the plug-in's classes and plugin.xml: a directory URL or
	 *            "jar:...!/"
	 */
	HostBundle(long id, String symbolicName, URL root, ClassLoader loader) {
		this.id = id;
		this.symbolicName = symbolicName;
		this.root = root;
		this.loader = loader;
		this.context = new HostBundleContext(this);
	}

	public int getState() {
		return ACTIVE;
	}

	public String getSymbolicName() {
		return symbolicName;
	}

	public long getBundleId() {
		return id;
	}

	public String getLocation() {
		return root.toString();
	}

	/**
	 * Always the empty version, where an OSGi framework gives the version from the bundle's
	 * Bundle-Version header.
	 */
	public Version getVersion() {
		return Version.emptyVersion;
	}

	public Dictionary<String, String> getHeaders() {
		Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put("Bundle-SymbolicName", symbolicName);
		headers.put("Bundle-Name", symbolicName);
		headers.put("Bundle-Version", getVersion().toString());
		return headers;
	}

	/**
	 * The locale is ignored here, where an OSGi framework returns the headers localized for it.
	 */
	public Dictionary<String, String> getHeaders(String locale) {
		return getHeaders();
	}

	public BundleContext getBundleContext() {
		return context;
	}

	/**
	 * The entry at the path under the plug-in's class-path root, or null.
	 */
	public URL getEntry(String path) {
		try {
			URL url = new URL(root, path.startsWith("/") ? path.substring(1) : path);
			try (InputStream in = url.openStream()) {
				return url;
			}
		} catch (IOException e) {
			return null;
		}
	}

	public URL getResource(String name) {
		return loader.getResource(name.startsWith("/") ? name.substring(1) : name);
	}

	public Enumeration<URL> getResources(String name) throws IOException {
		return loader.getResources(name.startsWith("/") ? name.substring(1) : name);
	}

	public Class<?> loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, loader);
	}

	public File getDataFile(String filename) {
		File dir = new File(FileUtil.getSubDirectoryOrFileInHome("plugins"), symbolicName);
		dir.mkdirs();
		return new File(dir, filename);
	}

	public long getLastModified() {
		// Always 0, where an OSGi framework gives the time the bundle was last installed or
		// updated.
		return 0;
	}

	public boolean hasPermission(Object permission) {
		return true;
	}

	public <A> A adapt(Class<A> type) {
		return null;
	}

	public int compareTo(Bundle o) {
		return Long.compare(id, o.getBundleId());
	}

	public String toString() {
		return symbolicName + " [" + id + "]";
	}

	// Life cycle and framework services: not offered without a framework.

	public void start(int options) {
		throw new UnsupportedOperationException();
	}

	public void start() {
		throw new UnsupportedOperationException();
	}

	public void stop(int options) {
		throw new UnsupportedOperationException();
	}

	public void stop() {
		throw new UnsupportedOperationException();
	}

	public void update(InputStream input) {
		throw new UnsupportedOperationException();
	}

	public void update() {
		throw new UnsupportedOperationException();
	}

	public void uninstall() {
		throw new UnsupportedOperationException();
	}

	public ServiceReference<?>[] getRegisteredServices() {
		throw new UnsupportedOperationException();
	}

	public ServiceReference<?>[] getServicesInUse() {
		throw new UnsupportedOperationException();
	}

	public Enumeration<String> getEntryPaths(String path) {
		throw new UnsupportedOperationException();
	}

	public Enumeration<URL> findEntries(String path, String filePattern, boolean recurse) {
		throw new UnsupportedOperationException();
	}

	public Map<X509Certificate, List<X509Certificate>> getSignerCertificates(int signersType) {
		throw new UnsupportedOperationException();
	}
}
