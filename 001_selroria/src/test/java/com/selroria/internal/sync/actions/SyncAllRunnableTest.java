/*
 * Runs a synchronise-all action over two file sources, one of them pointing at a directory that
 * cannot be read as a contacts file. The exception handler records each exception and returns
 * true. The test expects the action to report no error of its own and the handler to see exactly
 * one MergeException. The readable source's contact must still be imported with its single detail
 * item.
 */
package com.selroria.internal.sync.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.internal.sync.ExportException;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.MergeException;
import com.selroria.priv.sync.ui.UiFixture;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class SyncAllRunnableTest {

	@Test
	void aFailedImportAcceptedByTheHandlerSkipsOnlyThatSource() throws Exception {
		Display display = UiFixture.start();
		// a directory cannot be read as a contacts file
		ExternalContactSource broken = UiFixture.fileSource("Broken", Files.createTempDirectory("broken").toFile());
		ExternalContactSource fine = UiFixture.fileSource("Fine", "id=1; pid=Fin Fine; email=fin@fine.example");
		List<Exception> handled = new ArrayList<Exception>();

		Shell shell = new Shell(display);
		SynchronizeAllAction action = new SynchronizeAllAction(shell, new ExternalContactSource[] { broken, fine },
				new ExceptionHandler() {
					public boolean handleMergeException(MergeException exception) {
						handled.add(exception);
						// Returning true accepts the failure, so the action goes on with the next
						// source instead of stopping.
						return true;
					}

					public boolean handleExportException(ExportException exception) {
						handled.add(exception);
						return true;
					}
				});
		UiFixture.guarded(action::run);
		UiFixture.settle();
		shell.dispose();

		assertFalse(action.hasError());
		assertEquals(1, handled.size(), handled.toString());
		assertTrue(handled.get(0) instanceof MergeException);
		assertEquals(1, ContactRegistry.getInstance().getContact("Fin Fine").getDetailItems().size());
	}
}
