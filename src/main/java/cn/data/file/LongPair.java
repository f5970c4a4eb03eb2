package cn.data.file;

import java.util.UUID;

/**
 * Two 64-bit values read together, the high half first (a 128-bit id such as a UUID).
 */
public class LongPair {
	private final long high;
	private final long low;

	public LongPair(long high, long low) {
		this.high = high;
		this.low = low;
	}

	@Override
	public String toString() {
		return new UUID(this.high, this.low).toString();
	}
}
