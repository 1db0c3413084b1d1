/*
 * Shared record of gesture and face detection state. Ways switch the mbProcess* flags, as BlinkWay
 * does on open and close, and the other fields carry detection results, face counts, rectangles,
 * smile levels and hand positions.
 */
package com.lenovo.scg.camera.way;

import android.graphics.Rect;

public class DetectParams {
	public int mFaceNum = 0;
	public Rect[] mFaceRect = null;
	public int mFaceOritention = 0;
	public boolean mbVSignDetected = false;
	public boolean mbProcessVSign = false;
	public boolean mbWaveShotDetected = false;
	public boolean mbProcessWaveShot = false;
	public boolean mbBlinkDetected = false; 
	public boolean mbProcessBlink = false;
	public boolean mbSmileDetected = false; 
	public boolean mbProcessSmile = false;
	public int[] mSmileLevelArray = null;
	public boolean mbProcessSmileLevel = false;
	public Rect mVSignPosition = null;  // position of hand
	public Rect mWavePosition = null;   // position of hand
}
