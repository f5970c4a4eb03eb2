/*
 * Creates item cells by type. A null result means no cell.
 */
package com.dorvetra.park.support;

public interface BlockViewFactory {

	BindableItem createItemView(int resType);

}
