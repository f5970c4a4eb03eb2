/*
 * A plain mutable tally of total, processed, successful, failed, skipped and retried counts, plus
 * a finished flag.
 */
package com.dorvetra.model;

public class Counters {
	public int totalCount;
	public int count;
	public int successCount;
	public int errorCount;
	public int skipCount;
	public int retryCount;
	public boolean finished;
}
