package com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The photos of one sort on the photographer's page. The page scrolls as a whole, so the grid
 * takes the full height of all its rows instead of scrolling by itself.
 */
public class PhotoGridView extends GridView {

    public PhotoGridView(Context context) {
        super(context);
    }

    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }
}
