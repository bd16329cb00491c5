// Stands in for the host program: its executor of background service tasks.
package com.selroria.core.timedservice.exec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs service tasks one after the other on a background thread.
 */
public final class TimedServiceExecutor {

	private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "selroria-timed-service");
		t.setDaemon(true);
		return t;
	});

	private TimedServiceExecutor() {
	}

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
