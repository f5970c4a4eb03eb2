/*
 * Holds 40 int constants, one per attribute name, using each value from 0x7f010000 to 0x7f010027
 * once. Lines are alphabetical and the numbers are not, so the next free value is 0x7f010028 and
 * not whatever follows the last line.
 */
package com.dorvetra.park;

public final class Attr {
	/**
	 * Names without the ptr or swipe prefix take the middle range 0x7f010013 to 0x7f01001b, from
	 * animationDuration at 0x13 to aspect at 0x1b.
	 */
	public static final int animationDuration = 0x7f010013;
	public static final int aspect = 0x7f01001b;
	public static final int closedHandle = 0x7f01001a;
	public static final int content = 0x7f010016;
	public static final int handle = 0x7f010015;
	public static final int linearFlying = 0x7f010017;
	public static final int openedHandle = 0x7f010019;
	public static final int position = 0x7f010014;
	/**
	 * The ptr names share the nineteen values 0x7f010000 to 0x7f010012, and
	 * ptrRefreshableViewBackground holds the lowest.
	 */
	public static final int ptrAdapterViewBackground = 0x7f010010;
	public static final int ptrAnimationStyle = 0x7f01000c;
	public static final int ptrDrawable = 0x7f010006;
	public static final int ptrDrawableBottom = 0x7f010012;
	public static final int ptrDrawableEnd = 0x7f010008;
	public static final int ptrDrawableStart = 0x7f010007;
	public static final int ptrDrawableTop = 0x7f010011;
	public static final int ptrHeaderBackground = 0x7f010001;
	public static final int ptrHeaderSubTextColor = 0x7f010003;
	public static final int ptrHeaderTextAppearance = 0x7f01000a;
	public static final int ptrHeaderTextColor = 0x7f010002;
	public static final int ptrListViewExtrasEnabled = 0x7f01000e;
	public static final int ptrMode = 0x7f010004;
	public static final int ptrOverScroll = 0x7f010009;
	public static final int ptrRefreshableViewBackground = 0x7f010000;
	public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
	public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
	public static final int ptrShowIndicator = 0x7f010005;
	public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
	/**
	 * The swipe names share the twelve values 0x7f01001c to 0x7f010027, starting with
	 * swipeOpenOnLongPress.
	 */
	public static final int swipeActionLeft = 0x7f010024;
	public static final int swipeActionRight = 0x7f010025;
	public static final int swipeAnimationTime = 0x7f01001d;
	public static final int swipeBackView = 0x7f010022;
	public static final int swipeCloseAllItemsWhenMoveList = 0x7f010020;
	public static final int swipeDrawableChecked = 0x7f010026;
	public static final int swipeDrawableUnchecked = 0x7f010027;
	public static final int swipeFrontView = 0x7f010021;
	public static final int swipeMode = 0x7f010023;
	public static final int swipeOffsetLeft = 0x7f01001e;
	public static final int swipeOffsetRight = 0x7f01001f;
	public static final int swipeOpenOnLongPress = 0x7f01001c;
	/**
	 * weight is declared last but falls between linearFlying and openedHandle in number, at
	 * 0x7f010018.
	 */
	public static final int weight = 0x7f010018;
}
