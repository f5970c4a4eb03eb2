/*
 * Routes both adapter change and invalidation notices to the pager's dataSetChanged, so the pager
 * handles them the same way.
 */
package com.dorvetra.huiben.view;

import android.database.DataSetObserver;

class PagerDataObserver extends DataSetObserver {

    final ViewPagerModify pager;

    PagerDataObserver(ViewPagerModify pager) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }

}
