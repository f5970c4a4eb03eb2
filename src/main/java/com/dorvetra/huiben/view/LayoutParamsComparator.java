package com.dorvetra.huiben.view;

import android.view.View;

import java.util.Comparator;

class LayoutParamsComparator implements Comparator<View> {
        /**
         * Compare the layout position of two views
         * @param lhs the first view
         * @param rhs the second view
         * @return a negative integer if the first view comes before the second,
         * 			0 if they are equal, and a positive integer if the first comes
         * 			after the second.
         */
        @Override
        public int compare(View lhs, View rhs) {
            final ViewPagerModify.LayoutParams llp = (ViewPagerModify.LayoutParams) lhs.getLayoutParams();
            final ViewPagerModify.LayoutParams rlp = (ViewPagerModify.LayoutParams) rhs.getLayoutParams();
            // Non-decor views sort before decor views. Views of the same kind sort by ascending
            // position; for example, positions 2 and 5 give -3, so 2 comes first.
            return llp.isDecor != rlp.isDecor
                    ? (llp.isDecor ? 1 : -1)
                    : llp.position - rlp.position;
        }
    }
