package com.dorvetra.huiben.view;

import android.view.View;

/**
 * Called with the page's offset from the current pager position. It is a float, so it can fall
 * between whole pages.
 */
public interface PageTransformer {
    /**
     * Apply a property transformation to the given page.
     * 
     * @param page
     *            Apply the transformation to this page
     * @param position
     *            Position of page relative to the current
     *            position of the pager.
     */

    public void transformPage(View page, float position);
}
