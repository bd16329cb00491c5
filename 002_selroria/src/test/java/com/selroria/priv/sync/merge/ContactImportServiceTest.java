/*
 * Tests that the import service only proposes contacts. An in-memory connector returns two
 * contacts with a null between them, and the service must turn them into two add actions on
 * external items. Nothing may be stored in the sync database, and the importer must be disposed
 * exactly once.
 */
package com.selroria.priv.sync.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.connector.file.FileContact;
import com.selroria.internal.sync.ContactFieldLookup;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.SyncAction;
import com.selroria.internal.sync.SyncActionCode;
import com.selroria.internal.sync.SyncItemKind;
import com.selroria.internal.sync.SyncPluginTest;
import com.selroria.priv.sync.store.SyncDatabase;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IExternalSyncSource;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContactImportServiceTest {

	@Test
	void fetchedContactsAreProposedAsAdditionsNothingIsStagedAndTheImporterIsDisposedOnce() throws Exception {
		SyncPluginTest.start();
		FileContact ada = new FileContact();
		ada.setPersonalIdentifier("Ada");
		FileContact bob = new FileContact();
		bob.setPersonalIdentifier("Bob");
		// An array, so the anonymous importer can increase the count.
		int[] disposed = { 0 };
		IImportableExternalContactSource connector = new IImportableExternalContactSource() {
			public IExternalContactsImporter createImporter() {
				return new IExternalContactsImporter() {
					public Collection<IExternalContact> fetch(long pastMillis, IProgressPresenter progress) {
						// The null in the middle checks that empty entries are skipped.
						return Arrays.asList(ada, null, bob);
					}

					public void dispose() {
						disposed[0]++;
					}
				};
			}

			public IImportStrategy getImportStrategy() {
				return null;
			}
		};
		// Id 150 with overrides that make the source importable and return the in-memory
		// connector, so no registered type is needed.
		ExternalContactSource source = new ExternalContactSource(150, "preview.connector", "Preview") {
			public boolean canImport() {
				return true;
			}

			public IExternalSyncSource getSource() {
				return connector;
			}
		};

		List<SyncAction> actions = new ArrayList(new ContactImportService().importContacts(source, 0,
				new ContactRecordFactory(new ContactFieldLookup()), "Preview", null));

		// Records are numbered 1 and 2 in fetch order once the null is skipped, so the second
		// contact gets 2.
		assertEquals(List.of(1, 2), actions.stream().map(a -> a.getItem().getRecord().getId()).toList());
		assertEquals("Bob", actions.get(1).getItem().getRecord().getPersonalIdentifier());
		assertTrue(actions.stream().allMatch(a -> a.getActionCode() == SyncActionCode.ADD
				&& a.getItem().getKind() == SyncItemKind.EXTERNAL));
		// No staged contact is saved for source 150.
		assertNull(SyncDatabase.getInstance().getSyncContact(150, 1));
		assertEquals(1, disposed[0]);
	}
}
