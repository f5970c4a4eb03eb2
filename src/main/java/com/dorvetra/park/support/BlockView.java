/*
 * Contract for a block view that is filled from one resource group.
 */
package com.dorvetra.park.support;

import com.dorvetra.park.data.ResourceGroup;

public interface BlockView {
	void bind(ResourceGroup data, boolean showLabel);
	int getResType();
	void setData(ResourceGroup data);
}
