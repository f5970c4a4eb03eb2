package com.dorvetra.huiben.view;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Reports the pager to accessibility services as scrollable when it has pages, and carries out
 * their scroll forward and backward actions.
 */
class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {

    final ViewPagerModify pager;

    PagerAccessibilityDelegate(ViewPagerModify pager) {
        this.pager = pager;
    }

    /**
     * With no adapter, or with only one page, the pager is reported as not scrollable.
     */
    private boolean hasMultiplePages() {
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
        // Direction 1 means forward and -1 means backward. Each action is offered only when the
        // pager can move that way.
        if (pager.canScrollHorizontally(1)) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }
        if (pager.canScrollHorizontally(-1)) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The base delegate gets the first chance. Only actions it leaves unhandled reach the
        // switch.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD: {
                if (pager.canScrollHorizontally(1)) {
                    // Moves exactly one page. If the pager cannot scroll that way, it returns
                    // false without moving.
                    pager.setCurrentItem(pager.currentItem + 1);
                    return true;
                }
            } return false;
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD: {
                if (pager.canScrollHorizontally(-1)) {
                    pager.setCurrentItem(pager.currentItem - 1);
                    return true;
                }
            } return false;
        }
        return false;
    }

}
