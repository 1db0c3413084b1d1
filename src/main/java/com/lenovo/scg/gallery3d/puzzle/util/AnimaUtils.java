/*
 * Builds vertical slide animations measured in fractions of the parent's height: one moves a view
 * up from a full parent height below into place, the other moves it down by that distance; x never
 * changes and the caller gives the duration in milliseconds.
 */
package com.lenovo.scg.gallery3d.puzzle.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimaUtils {
	/** 屏幕从下方刚好全部显示的动画 */
	public static Animation entryAnimation(int duration) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(duration);
		return animation;
	}

	/** 隐藏到底部的动画 */
	public static Animation exitAnimation(int duration) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
		animation.setDuration(duration);
		return animation;
	}
}
