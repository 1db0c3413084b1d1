/*
 * Contract for a screen layout that drives the about activity's list navigation and back handling.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.ui.screen;

public interface AboutScreen {

	void onCreate();

	void displayList(int index);

	boolean onBackPressed();
}
