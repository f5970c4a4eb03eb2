package com.dorvetra.ui.page;

import android.view.View;

import java.util.HashSet;

import cn.a.a.model.BaseRecord;
import cn.talrolor.common.data.Flags;

/**
 * The answer keeping of a page where the child taps the right elements: the clickable elements
 * whose record is flagged checked are the answers. Each answer counts once; a found answer is
 * dimmed.
 */
class TapGame {
	private final HashSet<BaseRecord> found = new HashSet<BaseRecord>();

	static boolean isAnswer(BaseRecord record) {
		Flags flags = record.getTable();
		return flags != null && flags.getChecked();
	}

	static boolean isClickable(BaseRecord record) {
		Flags flags = record.getTable();
		return flags != null && flags.getClickable();
	}

	/**
	 * Returns 1 for a new answer, 0 for one found before, -1 for a wrong element.
	 */
	int tap(BaseRecord record, View view) {
		if (!isAnswer(record))
			return -1;
		if (!found.add(record))
			return 0;
		view.setAlpha(0.5f);
		return 1;
	}

	/**
	 * True once every answer among the records has been found (false for pages without answers).
	 */
	boolean isComplete(Iterable<BaseRecord> records) {
		int answers = 0;
		for (BaseRecord r : records)
			if (r != null && isAnswer(r) && isClickable(r))
				answers++;
		return answers > 0 && found.size() >= answers;
	}

	void reset() {
		found.clear();
	}
}
