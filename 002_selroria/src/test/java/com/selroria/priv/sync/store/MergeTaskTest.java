/*
 * Checks that a merge task reports a merger's failure only after its sync-log row is written.
 * Three staged notes of one external contact go through a merger that accepts one, declines one
 * and throws on the third. The row must still be saved with a result code and one count per
 * outcome before the MergeException reaches the caller. The row is read straight from the host's
 * Derby database and its stats column is decoded through XStream.
 */
package com.selroria.priv.sync.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selroria.core.value.StringValue;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.ItemMerger;
import com.selroria.internal.sync.MergeException;
import com.selroria.priv.sync.SyncOutcome;
import com.selroria.priv.sync.SyncRecord;
import com.selroria.priv.sync.merge.SyncLogInserter;
import com.selroria.xstream.XStreamConnector;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MergeTaskTest {

	@Test
	void everyItemIsMergedAndTheCountsAreLoggedBeforeTheFailureIsReported() throws Exception {
		HostFixture.open();
		SyncDatabase db = SyncDatabase.getInstance();
		db.saveContact(120, 1, "batch", null, null);
		for (String value : new String[] { "merged", "unmatched", "failing" })
			db.insertItem(120, 1, "note", null, new StringValue(value), null, null, (short) 0);
		// The merger decides by the value alone: "failing" throws, "merged" returns true and
		// anything else returns false, so each of the three items lands in a different outcome.
		ItemMerger merger = item -> {
			if (item.getItemValue().getIdentity().equals("failing"))
				throw new MergeException("sync.error.merge", "cannot merge");
			return item.getItemValue().getIdentity().equals("merged");
		};
		SyncRecord log = new SyncRecord();
		log.setExtSourceId(120);
		log.setState((byte) 1);
		MergeTask task = new MergeTask(new ExternalContactSource(120, "contacts.file", "Batch"),
				new ArrayList(Arrays.asList(db.getSyncContact(120, 1).getItems())), merger, log, new SyncLogInserter(db));

		// merge must end in the merger's exception; the checks below expect the log row to exist
		// all the same.
		assertThrows(MergeException.class, task::merge);

		try (Connection c = DriverManager.getConnection("jdbc:derby:DB");
				ResultSet rs = c.createStatement().executeQuery("select resultCode, stats from glynxbase.syncLog where extSourceId = 120")) {
			rs.next();
			// A failed merge leaves result code 2 in the row.
			assertEquals(2, rs.getShort(1));
			SyncOutcome counts = (SyncOutcome) XStreamConnector.getInstance().fromXml(rs.getString(2));
			// One item per outcome: weight1 counts the merged note, weight3 the one that threw and
			// weight4 the one the merger declined.
			assertEquals(1, counts.getWeight1(), "merged");
			assertEquals(1, counts.getWeight3(), "failed");
			assertEquals(1, counts.getWeight4(), "without a match");
		}
	}
}
