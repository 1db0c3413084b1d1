/*
 * Adapts View.OnClickListener so that each onClick is forwarded unchanged to the subclass's
 * onCircleProgressViewClick.
 */
package com.lenovo.scg.gallery3d.facepretty.views;

import android.view.View;

public abstract class OnCircleProgressViewClickListener implements
        View.OnClickListener {
    public abstract void onCircleProgressViewClick(View v);

    public void onClick(View v) {
        onCircleProgressViewClick(v);
    }

}
