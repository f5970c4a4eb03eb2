/*
 * Plain RelativeLayout subclass that adds no children or behavior.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.widget.RelativeLayout;

public class EmptyLayout extends RelativeLayout {

	public EmptyLayout(Context context) {
		super(context);
	}

}
