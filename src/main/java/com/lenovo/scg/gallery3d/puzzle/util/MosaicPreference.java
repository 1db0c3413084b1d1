/*
 * Keeps the puzzle screen's choices in a private SharedPreferences file behind one shared
 * instance: the last mosaic mode plus a frame or background index and a resource id for each of
 * the three modes. getInstance must run first with a usable Context. Each setter writes one int
 * and commits it. Each getter reads it back, with a default of index 0 or the platform white color
 * resource. The mode is stored as a plain int and turned into a PhotoMosaic.MosaicMode when read.
 */
package com.lenovo.scg.gallery3d.puzzle.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic;

public class MosaicPreference {

	private static final String MOSAIC_PREFS = "MosaicPrefs";
	/**
	 * These key strings, spelling included, are what is stored on disk; changing one leaves
	 * previously saved values unreachable.
	 */
	public static final String KEY_LAST_MOASIC_MODE = "lastMoasicMode";

	public static final String KEY_TEMPLATE_MOSAIC_FRAME_INDEX = "templateMosaicFrameIndex";
	public static final String KEY_TEMPLATE_MOSAIC_FRAME_RES = "templateMosaicFrameRes";

	/**
	 * The freedom and joint keys have Frame in their stored strings even though the constant names
	 * say BACKGROUND.
	 */
	public static final String KEY_FREEDOM_MOSAIC_BACKGROUND_INDEX = "freedomMosaicFrameIndex";
	public static final String KEY_FREEDOM_MOSAIC_BACKGROUND_RES = "freedomMosaicFrameRes";

	public static final String KEY_JOINT_MOSAIC_BACKGROUND_INDEX = "jointMosaicFrameIndex";
	public static final String KEY_JOINT_MOSAIC_BACKGROUND_RES = "jointMosaicFrameRes";

	private final static int DEFAULT_MODE_INDEX = 0;

	private final static int DEFAULT_TEMPLATE_MOSAIC_FRAME_INDEX = 0;
	/**
	 * The resource-id defaults point at the platform white color, so a frame or background that
	 * was never set reads as white.
	 */
	private final static int DEFAULT_TEMPLATE_MOSAIC_FRAME_RES = android.R.color.white;

	private final static int DEFAULT_FREEDOM_MOSAIC_BACKGROUND_INDEX = 0;
	private final static int DEFAULT_FREEDOM_MOSAIC_BACKGROUND_RES = android.R.color.white;

	private final static int DEFAULT_JOINT_MOSAIC_BACKGROUND_INDEX = 0;
	private final static int DEFAULT_JOINT_MOSAIC_BACKGROUND_RES = android.R.color.white;

	private static MosaicPreference mMosaicPreferencesInstance = null;

	private SharedPreferences mSharedPreferences = null;

	/**
	 * A non-null Context is needed for the preferences object to exist; with null, the field stays
	 * null.
	 */
	private MosaicPreference(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences(MOSAIC_PREFS,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * Creation is lazy and synchronized; only the first caller's Context is used, and Context
	 * arguments on later calls are ignored.
	 */
	public static synchronized MosaicPreference getInstance(Context context) {
		if (mMosaicPreferencesInstance == null) {
			mMosaicPreferencesInstance = new MosaicPreference(context);
		}
		return mMosaicPreferencesInstance;
	}

	/**
	 * Callers pass 0, 1 or 2 to match the mapping in getLastMosaicMode; commit writes
	 * synchronously before returning.
	 */
	public void setLastMosaicMode(int type) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_LAST_MOASIC_MODE, type);
		editor.commit();
	}

	public PhotoMosaic.MosaicMode getLastMosaicMode() {
		PhotoMosaic.MosaicMode mosaicMode = PhotoMosaic.MosaicMode.TEMPLATE_MDOE;
		int index = mSharedPreferences.getInt(KEY_LAST_MOASIC_MODE,
				DEFAULT_MODE_INDEX);
		// Stored values 0, 1 and 2 map to template, freedom and joint; any other value, or no
		// stored value, yields template mode.
		switch (index) {
		case 0:
			mosaicMode = PhotoMosaic.MosaicMode.TEMPLATE_MDOE;
			break;
		case 1:
			mosaicMode = PhotoMosaic.MosaicMode.FREEDOM_MODE;
			break;
		case 2:
			mosaicMode = PhotoMosaic.MosaicMode.JOINT_MODE;
			break;
		default:
			mosaicMode = PhotoMosaic.MosaicMode.TEMPLATE_MDOE;
			break;
		}
		return mosaicMode;
	}

	public void setTemplateMosaicFrameIndex(int index) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_TEMPLATE_MOSAIC_FRAME_INDEX, index);
		editor.commit();
	}

	public int getTempalteMosaicFrameIndex() {
		return mSharedPreferences.getInt(KEY_TEMPLATE_MOSAIC_FRAME_INDEX,
				DEFAULT_TEMPLATE_MOSAIC_FRAME_INDEX);
	}

	public void setTemplateMosaicFrameRes(int res) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_TEMPLATE_MOSAIC_FRAME_RES, res);
		editor.commit();
	}

	public int getTempalteMosaicFrameRes() {
		return mSharedPreferences.getInt(KEY_TEMPLATE_MOSAIC_FRAME_RES,
				DEFAULT_TEMPLATE_MOSAIC_FRAME_RES);
	}

	public void setFreedomMosaicBackgroundIndex(int index) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_FREEDOM_MOSAIC_BACKGROUND_INDEX, index);
		editor.commit();
	}

	public int getFreedomMosaicBackgroundIndex() {
		return mSharedPreferences.getInt(KEY_FREEDOM_MOSAIC_BACKGROUND_INDEX,
				DEFAULT_FREEDOM_MOSAIC_BACKGROUND_INDEX);
	}

	public void setFreedomMosaicBackgroundRes(int res) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_FREEDOM_MOSAIC_BACKGROUND_RES, res);
		editor.commit();
	}

	public int getFreedomMosaicBackgroundRes() {
		return mSharedPreferences.getInt(KEY_FREEDOM_MOSAIC_BACKGROUND_RES,
				DEFAULT_FREEDOM_MOSAIC_BACKGROUND_RES);
	}

	/**
	 * Joint mode's index and resource accessors use the JOINT_MOSAIC_BACKGROUND keys.
	 */
	public void setJointMosaicFrameIndex(int index) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_JOINT_MOSAIC_BACKGROUND_INDEX, index);
		editor.commit();
	}

	public int getJointMosaicFrameIndex() {
		return mSharedPreferences.getInt(KEY_JOINT_MOSAIC_BACKGROUND_INDEX,
				DEFAULT_JOINT_MOSAIC_BACKGROUND_INDEX);
	}

	public void setJointMosaicFrameRes(int res) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_JOINT_MOSAIC_BACKGROUND_RES, res);
		editor.commit();
	}

	public int getJointMosaicFrameRes() {
		return mSharedPreferences.getInt(KEY_JOINT_MOSAIC_BACKGROUND_RES,
				DEFAULT_JOINT_MOSAIC_BACKGROUND_RES);
	}
}
