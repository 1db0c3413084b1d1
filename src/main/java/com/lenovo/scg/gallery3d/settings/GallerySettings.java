/*
 * An empty preference-screen activity that adds no behavior of its own.
 */
package com.lenovo.scg.gallery3d.settings;

import android.preference.PreferenceActivity;

public class GallerySettings
extends PreferenceActivity{

	@SuppressWarnings("unused")
	private static final String TAG="GallerySettings";
}
