package com.lenovo.scg.album.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of a list row once and keeps it in the row's tag, so a reused row doesn't search
 * its views again.
 */
public class LViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
