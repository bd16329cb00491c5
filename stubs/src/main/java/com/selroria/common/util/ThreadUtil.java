// Stands in for the host program: its background thread pool.
package com.selroria.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the host's pool of daemon threads.
 */
public final class ThreadUtil {

	private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "selroria-pool");
		t.setDaemon(true);
		return t;
	});

	private ThreadUtil() {
	}

	public static void submitToThreadPool(Runnable task) {
		pool.execute(task);
	}
}
