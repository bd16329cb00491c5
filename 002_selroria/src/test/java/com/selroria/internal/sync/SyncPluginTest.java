/*
 * Starts the host and the sync plug-in for every test in the JVM, and checks the registered source
 * types and that stored sources load their connector through their type. start is synchronized and
 * returns at once when a plug-in default exists, so any test class may call it. On the first call
 * it sets a temporary data home only if none is configured, then brings up the database, the
 * extension registry, storages and services, and finally the connectors and the sync plug-in.
 */
package com.selroria.internal.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.common.util.FileUtil;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.host.Host;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

public class SyncPluginTest {
	/**
	 * Ids the registry must report for the file type and the harvest type.
	 */
	public static final String FILE_TYPE = "contacts.file";
	static final String HARVEST_TYPE = "messaging.addresses";

	/**
	 * The host's part, then the core plug-in's start with the stand-in connectors; once per JVM.
	 */
	public static synchronized void start() throws Exception {
		if (SyncPlugin.getDefault() != null)
			return;
		// An existing home property is kept; only when it is missing does a new temporary
		// directory become the data home.
		if (System.getProperty(FileUtil.HOME_PROPERTY) == null)
			Host.setDataHome(Files.createTempDirectory("sync-home").toFile());
		Host.openDatabase();
		Host.createExtensionRegistry();
		Host.registerStorages();
		Host.registerServices();
		Host.addPlugin("com.selroria.connectors", Host.class);
		Host.startPlugin(new SyncPlugin(), "com.selroria.sync");
	}

	/**
	 * Builds an importer from the source's connector and returns how many contacts one fetch
	 * yields with 0 as its first argument.
	 */
	static int fetch(ExternalContactSource source) throws Exception {
		return ((IImportableExternalContactSource) source.getSource()).createImporter()
				.fetch(0, new NullProgressPresenter()).size();
	}

	static String sample(String name) {
		// Resolves against the working directory, one level up in the stubs sample folder.
		return new File("../stubs/sample/" + name).getAbsolutePath();
	}

	@Test
	void startListsTheSourceTypesOfTheExtensionPoints() throws Exception {
		start();
		SyncSourceRegistry registry = SyncSourceRegistry.getInstance();
		List<String> ids = Arrays.stream(registry.getExternalContactSources()).map(ContactSourceType::getId)
				.collect(Collectors.toList());
		// The order is checked too: the file type comes before the harvest type.
		assertEquals(Arrays.asList(FILE_TYPE, HARVEST_TYPE), ids);
		ContactSourceType file = registry.getExternalContactSource(FILE_TYPE);
		// The file type supports both import and export, the harvest type no export, and only the
		// file type counts as a file source.
		assertTrue(file.isImportable() && file.supportsExport());
		assertFalse(registry.getExternalContactSource(HARVEST_TYPE).supportsExport());
		assertArrayEquals(new ContactSourceType[] { file }, registry.getExternalContactFileSources());
	}

	@Test
	void configuredSourcesLoadTheirConnectorThroughTheTypeFactory() throws Exception {
		start();
		// The sample contacts file yields three contacts.
		assertEquals(3, fetch(new ExternalContactSource(-1, FILE_TYPE, "sample", sample("contacts.txt"))));
		// The harvest config is serialized to XML and passes no score criteria.
		String harvestConfig = XStreamConnector.getInstance()
				.toXml(new MessagingAddressHarvestConfig(sample("addresses.txt"), null));
		// the junk sender scores below the default threshold
		assertEquals(2, fetch(new ExternalContactSource(-1, HARVEST_TYPE, "mail", harvestConfig)));
	}
}
