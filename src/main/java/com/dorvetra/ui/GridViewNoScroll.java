/*
 * A GridView that grows to fit all its rows rather than scrolling, and that caches the column
 * count and vertical spacing passed to its setters so its getters return them.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewNoScroll extends GridView
{
    private int numColumns;
    private int verticalSpacing;

    public GridViewNoScroll(Context context)
    {
        super(context);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public int getNumColumns()
    {
        return this.numColumns;
    }

    public int getVerticalSpacing()
    {
        return this.verticalSpacing;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The AT_MOST bound, Integer.MAX_VALUE >> 2, is large enough that GridView measures every
        // row and reports their total height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }

    public void setNumColumns(int numColumns)
    {
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    public void setVerticalSpacing(int verticalSpacing)
    {
        this.verticalSpacing = verticalSpacing;
        super.setVerticalSpacing(verticalSpacing);
    }
}
