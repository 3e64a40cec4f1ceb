/*
 * Lazily builds one process-wide pool of ten fixed threads, which callers share through the public
 * executor field. Double-checked locking on the volatile instance means concurrent first calls
 * still create only one pool.
 */
package com.quasavel.whocalledme.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorSingleton {
	private static volatile ExecutorSingleton instance;
	public final ExecutorService executor;

	private ExecutorSingleton() {
		executor = Executors.newFixedThreadPool(10);
	}

	public static ExecutorSingleton getInstance() {
		if (instance == null) {
			synchronized (ExecutorSingleton.class) {
				if (instance == null) {
					instance = new ExecutorSingleton();
				}
			}
		}
		return instance;
	}
}
