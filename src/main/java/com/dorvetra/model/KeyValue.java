/*
 * Mutable pair of a name string and a value string; both start as null.
 */
package com.dorvetra.model;

public class KeyValue {
	private String name;
	private String value;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}	

}
