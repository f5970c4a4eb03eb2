package com.dorvetra.park.activity;

import com.dorvetra.park.ui.HotWordClickListener;
import com.dorvetra.util.AppManager;

/**
 * A tapped hot word becomes the search: it goes into the field and the model, and is searched
 * under the selected type.
 */
class HistoryWordListener implements HotWordClickListener {
	final SearchAct act;

	HistoryWordListener(SearchAct act) {
		this.act = act;
	}

	@Override
	public void onHotWordClick(String hotWord) {
		String word = hotWord.trim();
		AppManager.hideKeyboard(act);
		act.searchInput.setText(word);
		act.searchInput.setSelection(word.length());
		act.searchModel.setKeyword(word);
		act.search();
	}
}
