/*
 * Activity-lifecycle helper that can also be told to redraw the update-check views.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ActivityCallback;

public interface CheckUpdateUIHelper extends ActivityCallback{
	public void refreshUpdateViews();
}
