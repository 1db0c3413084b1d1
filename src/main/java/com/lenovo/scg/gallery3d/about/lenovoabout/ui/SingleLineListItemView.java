/*
 * A list row with the title and the summary side by side, before the arrow.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A list row with the title and the summary on one line.
 */
public class SingleLineListItemView extends ListItemView {
    public SingleLineListItemView(Context context) {
        super(context);
    }

    public SingleLineListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addTexts(TextView title, TextView summary) {
        // Width 0 with weight 1 gives the title all the space left once the summary and arrow are
        // measured at their own size.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(summary, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
