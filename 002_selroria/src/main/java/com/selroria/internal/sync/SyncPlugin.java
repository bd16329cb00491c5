/*
 * Plug-in activator for the sync bundle. start adds a ContactValidator listener to the contact
 * index when one exists, builds a SyncSourceRegistry on the 'sync' directory under home, and
 * registers the database-backed source storage under EXT_SOURCE_STORAGE. stop removes that
 * listener and clears the static instance. The status helpers build IStatus objects tagged with
 * the bundle's symbolic name, either for callers or for the plug-in log.
 */
package com.selroria.internal.sync;

import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.common.util.FileUtil;
import com.selroria.core.contact.ContactIndex;
import com.selroria.core.contact.impl.ContactManager;
import com.selroria.internal.sync.source.DbExtContactSourceStorage;
import com.selroria.priv.sync.export.ContactValidator;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class SyncPlugin extends Plugin {
	private static final String PLUGIN_ID = "sync"; //$NON-NLS-1$

	/**
	 * The name under which the configured source storage is registered.
	 */
	public static final String EXT_SOURCE_STORAGE = "ExternalContactSourceStorage"; //$NON-NLS-1$

	private static SyncPlugin instance;

	/**
	 * Kept so that stop removes the same instance start added.
	 */
	private ContactValidator contactListener;

	public SyncPlugin() {
		super();
		// The instance is set when the framework constructs the plug-in. getDefault returns null
		// after stop.
		instance = this;
	}

	public void start(BundleContext ctx) throws Exception {
		super.start(ctx);
		this.contactListener = new ContactValidator();
		ContactIndex index = ContactManager.getContactIndex();
		// Without a contact index no listener is added, and stop then has nothing to remove.
		if (index != null) {
			index.addListener(this.contactListener);
		}
		// Built only for its constructor's effects; the reference is not kept.
		new SyncSourceRegistry(ctx, new File(FileUtil
				.getSubDirectoryOrFileInHome("sync")));
		// The configured sources are stored in the host database; the storage is looked up by name.
		StorageRegistry.register(EXT_SOURCE_STORAGE, new DbExtContactSourceStorage("jdbc:derby:DB"));
	}

	public void stop(BundleContext ctx) throws Exception {
		super.stop(ctx);
		// The index is fetched again at stop; if it is null then, the listener is not removed.
		ContactIndex index = ContactManager.getContactIndex();
		if (index != null) {
			index.removeListener(this.contactListener);
		}
		this.contactListener = null;
		instance = null;
	}

	/**
	 * Returns the singleton plug-in instance.
	 * 
	 * @return the plug-in instance.
	 */
	public static SyncPlugin getDefault() {
		return instance;
	}

	public IStatus newErrorStatus(String msg) {
		return newErrorStatus(msg, null);
	}

	public IStatus newErrorStatus(String msg, Throwable e) {
		return createStatus(IStatus.ERROR, msg, e);
	}

	public IStatus newWarningStatus(String msg) {
		return newWarningStatus(msg, null);
	}

	public IStatus newWarningStatus(String msg, Throwable e) {
		return createStatus(IStatus.WARNING, msg, e);
	}

	private IStatus createStatus(int severity, String msg, Throwable e) {
		// The status code is Status.OK while the severity argument carries the error or warning
		// level.
		return new Status(severity, getBundle().getSymbolicName(), Status.OK,
				msg, e);
	}

	public void logError(String msg, Throwable e) {
		log(IStatus.ERROR, msg, e);
	}

	public void logWarning(String msg, Throwable e) {
		log(IStatus.WARNING, msg, e);
	}

	private void log(int severity, String msg, Throwable e) {
		// Writes to the plug-in's log from the Plugin base class, with the same bundle tag as
		// createStatus.
		getLog().log(
				new Status(severity, getBundle().getSymbolicName(), Status.OK,
						msg, e));
	}

}
