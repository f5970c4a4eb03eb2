/*
 * Task that wraps one optional integer, where NONE (-1) means no value is set. It is runnable only
 * while a value of zero or more is held, and executing it clears the value back to NONE.
 */
package com.dorvetra.model;

public class IntOption extends Task {
	private static final long serialVersionUid = 8847252569621158756L;
	public static final int NONE = -1;
	private int value;
	
	/**
	 * A null, empty or non-numeric string gives NONE. A negative number such as "-5" is stored as
	 * -5, so canRun is false and toString gives "".
	 */
	public IntOption(String value) {
		if (value == null || "".equals(value))
			this.value = NONE;
		else {
			try {
				this.value = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				this.value = NONE;
			}
		}
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public boolean canRun() {
		return value > NONE;
	}

	@Override
	public void execute() {
		value = NONE;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns the number as text, or "" for NONE or any other negative value.
	 */
	@Override
	public String toString() {
		return value > NONE ? String.valueOf(value) : "";
	}
}
