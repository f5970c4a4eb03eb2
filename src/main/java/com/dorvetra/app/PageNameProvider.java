/*
 * Supplies the name the base screens pass to g; returning null leaves a screen out of those calls.
 */
package com.dorvetra.app;

public interface PageNameProvider {
	public abstract String getPageName();
}
