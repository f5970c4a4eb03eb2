package com.dorvetra.park.support;

/**
 * The paging listener of a media list (BaseXbMainActivity's pageListener, given to
 * BaseMediaAdapter): a tap on the list's footer asks it for the next page, as a
 * SelectionConfirmListener does for the other lists.
 */
public interface ActionHandler extends SelectionConfirmListener {
}
