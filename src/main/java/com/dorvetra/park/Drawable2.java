/*
 * Declares no members, so any reference such as Drawable2.x fails to compile.
 */
package com.dorvetra.park;

public final class Drawable2 {
}
