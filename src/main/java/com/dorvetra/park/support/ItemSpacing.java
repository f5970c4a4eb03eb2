package com.dorvetra.park.support;

/**
 * Horizontal spacing of the cards in a scrolling row, in design pixels: the first card (and the
 * row's end, asked for with type -1) keeps the side padding from the screen edge, the others the
 * gap beside a card.
 */
final class ItemSpacing {
	private ItemSpacing() {
	}

	/** The left margin of a card of this type; first: the row's first card, or its end. */
	static int margin(int type, boolean first) {
		return first ? Dimens.SIDE_PADDING * 2 : Dimens.SIDE_PADDING;
	}
}
