/*
 * Fragment base that, when getPageName is non-null, calls g.b with the name and then g.a with the
 * host activity on pause, and g.a then g.b on resume.
 */
package com.dorvetra.app;

import android.support.v4.app.Fragment;

import com.umeng.a.g;

public abstract class BaseFragment extends Fragment implements PageNameProvider {

	@Override
	public void onPause() {
		super.onPause();
		String name = getPageName();
		if (name != null) {
			// 友盟页面统计
			g.b(name);
			g.a(getActivity());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String name = getPageName();
		if (name != null) {
			g.a(name);
			g.b(getActivity());
		}
	}

}
