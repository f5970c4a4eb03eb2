/*
 * A Serializable abstract unit of work that pairs an execute action with a canRun check;
 * subclasses supply both.
 */
package com.dorvetra.model;

import java.io.Serializable;

public abstract class Task implements Serializable {
	private static final long serialVersionUID = -3630885106699616831L;

	public abstract void execute();

	public abstract boolean canRun();

}
