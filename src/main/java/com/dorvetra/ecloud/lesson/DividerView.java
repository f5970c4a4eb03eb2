/*
 * Plain View subclass with no drawing or behavior of its own.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.view.View;

public class DividerView extends View {

	public DividerView(Context context) {
		super(context);
	}

}
