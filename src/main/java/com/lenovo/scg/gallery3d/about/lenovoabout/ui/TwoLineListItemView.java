/*
 * Places the title and summary in one vertical column, which ListItemView's addTexts would
 * otherwise lay out its own way, so the summary sits under the title.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with the summary under the title.
 */
public class TwoLineListItemView extends ListItemView {
    public TwoLineListItemView(Context context) {
        super(context);
    }

    public TwoLineListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addTexts(TextView title, TextView summary) {
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        texts.addView(title);
        texts.addView(summary);
        // A width of 0 with weight 1 gives the text column the row's spare width once the row's
        // other children are measured.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
