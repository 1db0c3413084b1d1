package com.lenovo.scg.gallery3d.about.lenovoabout.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the about list: a title, a summary under or beside it, and an arrow at the end. The
 * title and summary can be given in XML as android:title and android:summary. A checked row is
 * shown activated.
 */
public abstract class ListItemView extends LinearLayout {
    protected final TextView mTitle;
    protected final TextView mSummary;
    protected final TextView mArrow;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        mTitle = new TextView(context);
        mSummary = new TextView(context);
        mArrow = new TextView(context);
        mArrow.setText(">");
        mArrow.setVisibility(INVISIBLE);
        mSummary.setVisibility(GONE);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[] {android.R.attr.title, android.R.attr.summary});
            mTitle.setText(a.getText(0));
            CharSequence summary = a.getText(1);
            if (summary != null) {
                mSummary.setText(summary);
                mSummary.setVisibility(VISIBLE);
            }
            a.recycle();
        }
        addTexts(mTitle, mSummary);
        addView(mArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Lays out the title and summary; the arrow is added after them. */
    protected abstract void addTexts(TextView title, TextView summary);

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setSummary(CharSequence summary) {
        mSummary.setText(summary);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setSummary(int resId) {
        mSummary.setText(resId);
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }

    public void setSummaryVisibility(int visibility) {
        mSummary.setVisibility(visibility);
    }

    public void setArrowVisibility(int visibility) {
        mArrow.setVisibility(visibility);
    }

    public void setChecked(boolean checked) {
        setActivated(checked);
    }

    /** Takes the other row's title and summary, as shown. */
    public void copy(ListItemView other) {
        mTitle.setText(other.mTitle.getText());
        mTitle.setVisibility(other.mTitle.getVisibility());
        mSummary.setText(other.mSummary.getText());
        mSummary.setVisibility(other.mSummary.getVisibility());
    }
}
