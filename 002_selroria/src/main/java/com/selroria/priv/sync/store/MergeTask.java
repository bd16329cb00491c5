/*
 * Runs one merge pass over sync items from an external source through an ItemMerger. It then
 * records counts of merged, unmatched and failed items on a SyncRecord and passes the record to a
 * SyncLogSink. merge carries on after an item fails, and reports the failure by throwing only at
 * the end. The items collection belongs to the caller: getItems returns it and addItem adds to it.
 */
package com.selroria.priv.sync.store;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.ItemMerger;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncItem;
import com.selroria.internal.sync.SyncTask;
import com.selroria.priv.sync.SyncRecord;
import com.selroria.priv.sync.SyncOutcome;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class MergeTask implements SyncTask {
	
	/**
	 * The source's name becomes the task name.
	 */
	public MergeTask(ExternalContactSource source, Collection items, ItemMerger matcher,
			SyncRecord syncState, com.selroria.internal.sync.SyncLogSink listener) {
		this(source.getName(), source, items, matcher, syncState, listener);
	}

	public MergeTask(String name, ExternalContactSource source, Collection items, ItemMerger matcher,
			SyncRecord syncState, com.selroria.internal.sync.SyncLogSink listener) {
		this.name = name;
		this.source = source;
		this.items = items;
		this.matcher = matcher;
		this.syncState = syncState;
		this.listener = listener;
	}
	
	private final String name;
	private final ExternalContactSource source;
	private final Collection items; // <SyncItem>
	private final ItemMerger matcher;
	private final SyncRecord syncState;
	private final com.selroria.internal.sync.SyncLogSink listener;
	
	public String getName() {
		return name;
	}
	
	public ExternalContactSource getSource() {
		return source;
	}

	public Collection getItems() {
		return items;
	}

	public void addItem(SyncItem item) {
		items.add(item);
	}

	/**
	 * Returns true when at least one item merged and none failed. Example: with five items, three
	 * merged, one unmatched and one failing, the stats 3/1/1 are logged. A MergeException saying
	 * "1 errors occurred" is then thrown with that item's exception as its cause.
	 */
	public boolean merge() throws MergeException {
		boolean modified = false;
		MergeException lastMe = null;
		// This counts errors; it is recorded as weight 3 below.
		short failedRecords = 0;
		short mergedRecords = 0;
		short noMatchRecords = 0;
		
		for(Iterator iter = items.iterator(); iter.hasNext();) {
			try {
				// An element that is not a SyncItem throws ClassCastException here. That exception
				// is not caught, so the loop ends without recording stats.
				SyncItem item = (SyncItem) iter.next();
				if (matcher.merge(item)) {
					mergedRecords++;
					modified = true;
				} else
					noMatchRecords++;
			} catch(MergeException me) {
				Logger.getLogger(MergeTask.class).warn(me.getMessage(), me);
				// Only the latest failure is kept as the cause; earlier failures appear only in
				// the warn log.
				lastMe = me;
				failedRecords++;
			}
		}
		
		// Stats are recorded before the failure check, so the log entry is written even when an
		// exception follows.
		recordStats(failedRecords, mergedRecords, noMatchRecords);

		if (failedRecords>0) {
			throw new MergeException("sync.error.merge", failedRecords + " errors occurred", lastMe);
		} else {
			return modified;
		}
	}
	
	private void recordStats(short failedRecords, short mergedRecords,
			short noMatchRecords) {
		// End time and flags are set before the sink call, so the logged record carries them.
		syncState.setEndTime(System.currentTimeMillis());
		syncState.setFlags((byte) 2);
		SyncOutcome result = syncState.getWeights();
		// Type 2 (export) puts the merge count in weight 2, the external merge count, as the export
		// does; every other type uses weight 1, the plain merge count. Weight 3 counts errors,
		// weight 4 items without a match.
		if (syncState.getState()==2)
			result.setWeight2(mergedRecords);
		else
			result.setWeight1(mergedRecords);
		result.setWeight3(failedRecords);
		result.setWeight4(noMatchRecords);
		listener.insertLogEntry(syncState);
	}

}
