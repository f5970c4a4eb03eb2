/*
 * Presents ViewPagerModify to accessibility services as a horizontally scrollable pager and
 * carries out their scroll requests. Events and node info report the pager's class name and mark
 * it scrollable only when the adapter has more than one page. Node info offers forward and
 * backward scroll actions according to canScrollHorizontally, and performAccessibilityAction turns
 * those actions into a one-page setCurrentItem step.
 */
package com.dorvetra.huiben.view;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {

    // AccessibilityNodeInfo's scroll actions, which r7's AccessibilityNodeInfoCompat lacks.
    static final int ACTION_SCROLL_FORWARD = 0x1000;
    static final int ACTION_SCROLL_BACKWARD = 0x2000;

    final ViewPagerModify pager;

    PagerAccessibilityDelegate(ViewPagerModify pager) {
        this.pager = pager;
    }

    private boolean hasMultiplePages() {
        // A null adapter, or one with zero or one page, counts as not scrollable.
        return pager.adapter != null && pager.adapter.getCount() > 1;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);

        event.setClassName(ViewPagerModify.class.getName());

        final AccessibilityRecordCompat recordCompat = AccessibilityRecordCompat.obtain();
        recordCompat.setScrollable(hasMultiplePages());
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED
                && pager.adapter != null) {
            recordCompat.setItemCount(pager.adapter.getCount());
            recordCompat.setFromIndex(pager.currentItem);
            recordCompat.setToIndex(pager.currentItem);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPagerModify.class.getName());
        info.setScrollable(hasMultiplePages());
        // A positive direction checks scrolling toward higher positions and a negative one toward
        // lower positions; each action is offered only when movement that way is possible.
        if (pager.canScrollHorizontally(1)) {
            info.addAction(ACTION_SCROLL_FORWARD);
        }
        if (pager.canScrollHorizontally(-1)) {
            info.addAction(ACTION_SCROLL_BACKWARD);
        }
    }

    /**
     * r7's delegate has no such hook: ViewPagerModify.performAccessibilityAction calls this after
     * the view's own handling left the action unhandled.
     */
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Each action rechecks canScrollHorizontally, so a stale request at the first or last page
        // returns false without moving. For example, going forward from currentItem 2 calls
        // setCurrentItem(3). Unknown action codes also return false.
        switch (action) {
            case ACTION_SCROLL_FORWARD: {
                if (pager.canScrollHorizontally(1)) {
                    pager.setCurrentItem(pager.currentItem + 1);
                    return true;
                }
            } return false;
            case ACTION_SCROLL_BACKWARD: {
                if (pager.canScrollHorizontally(-1)) {
                    pager.setCurrentItem(pager.currentItem - 1);
                    return true;
                }
            } return false;
        }
        return false;
    }

}
