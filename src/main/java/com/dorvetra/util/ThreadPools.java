package com.dorvetra.util;

import java.util.concurrent.ExecutorService;

/**
 * Names under which screens reach the shared worker pool; all are DisplayProvider.EXECUTOR.
 */
public final class ThreadPools {

	public static final ExecutorService executor = DisplayProvider.EXECUTOR;
	public static final ExecutorService EXECUTOR = executor;
	public static final ExecutorService pool = executor;
}
