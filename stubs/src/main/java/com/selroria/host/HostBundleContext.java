// Stands in for the host program: a plug-in's bundle context, without an OSGi framework.
package com.selroria.host;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Dictionary;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleListener;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceObjects;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * Carries the plug-in's bundle into Plugin.start. Bundles never change state here, so bundle
 * listeners are kept but never called. Service registry members are not offered.
 */
public class HostBundleContext implements BundleContext {

	/**
	 * Hands a plug-in its own bundle, the host's bundles and its data files; no events are fired
	 * and no service registry exists.
	 */
	private final HostBundle bundle;
	private final List<BundleListener> bundleListeners = new CopyOnWriteArrayList<BundleListener>();
	/**
	 * Only stored: nothing here ever calls these listeners, whereas an OSGi framework reports
	 * framework events to them.
	 */
	private final List<FrameworkListener> frameworkListeners = new CopyOnWriteArrayList<FrameworkListener>();

	HostBundleContext(HostBundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Reads only system properties; an OSGi framework checks its framework properties first.
	 */
	public String getProperty(String key) {
		return System.getProperty(key);
	}

	public Bundle getBundle(long id) {
		return Host.getBundle(id);
	}

	public Bundle getBundle(String location) {
		for (Bundle b : Host.getBundles()) {
			if (b.getLocation().equals(location))
				return b;
		}
		return null;
	}

	public Bundle[] getBundles() {
		return Host.getBundles();
	}

	public void addBundleListener(BundleListener listener) {
		bundleListeners.add(listener);
	}

	public void removeBundleListener(BundleListener listener) {
		bundleListeners.remove(listener);
	}

	public void addFrameworkListener(FrameworkListener listener) {
		frameworkListeners.add(listener);
	}

	public void removeFrameworkListener(FrameworkListener listener) {
		frameworkListeners.remove(listener);
	}

	public File getDataFile(String filename) {
		return bundle.getDataFile(filename);
	}

	// Bundle installation and the service registry: not offered without a framework.

	public Bundle installBundle(String location, InputStream input) {
		throw new UnsupportedOperationException();
	}

	public Bundle installBundle(String location) {
		throw new UnsupportedOperationException();
	}

	public void addServiceListener(ServiceListener listener, String filter) {
		throw new UnsupportedOperationException();
	}

	public void addServiceListener(ServiceListener listener) {
		throw new UnsupportedOperationException();
	}

	public void removeServiceListener(ServiceListener listener) {
		throw new UnsupportedOperationException();
	}

	public ServiceRegistration<?> registerService(String[] clazzes, Object service, Dictionary<String, ?> properties) {
		throw new UnsupportedOperationException();
	}

	public ServiceRegistration<?> registerService(String clazz, Object service, Dictionary<String, ?> properties) {
		throw new UnsupportedOperationException();
	}

	public <S> ServiceRegistration<S> registerService(Class<S> clazz, S service, Dictionary<String, ?> properties) {
		throw new UnsupportedOperationException();
	}

	public <S> ServiceRegistration<S> registerService(Class<S> clazz, ServiceFactory<S> factory,
			Dictionary<String, ?> properties) {
		throw new UnsupportedOperationException();
	}

	public ServiceReference<?>[] getServiceReferences(String clazz, String filter) {
		throw new UnsupportedOperationException();
	}

	public ServiceReference<?>[] getAllServiceReferences(String clazz, String filter) {
		throw new UnsupportedOperationException();
	}

	public ServiceReference<?> getServiceReference(String clazz) {
		throw new UnsupportedOperationException();
	}

	public <S> ServiceReference<S> getServiceReference(Class<S> clazz) {
		throw new UnsupportedOperationException();
	}

	public <S> Collection<ServiceReference<S>> getServiceReferences(Class<S> clazz, String filter) {
		throw new UnsupportedOperationException();
	}

	public <S> S getService(ServiceReference<S> reference) {
		throw new UnsupportedOperationException();
	}

	public boolean ungetService(ServiceReference<?> reference) {
		throw new UnsupportedOperationException();
	}

	public <S> ServiceObjects<S> getServiceObjects(ServiceReference<S> reference) {
		throw new UnsupportedOperationException();
	}

	public Filter createFilter(String filter) {
		throw new UnsupportedOperationException();
	}
}
