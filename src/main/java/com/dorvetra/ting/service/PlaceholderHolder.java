/*
 * An empty public class with no fields or methods declared.
 */
package com.dorvetra.ting.service;

public class PlaceholderHolder {
}
