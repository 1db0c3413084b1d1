/*
 * Blink capture way: open() and close() switch blink processing on and off in the shared detection
 * parameters. The constructor forces the base class's three-second countdown, and the shutter
 * button is not handled here.
 */
package com.lenovo.scg.camera.way;

public class BlinkWay extends CaptureWay {

	public BlinkWay() {
		this.set3sDelayMust(true);
	}
	
	@Override
	public boolean onShutterButtonClick() {
		return false;
	}

	@Override
	public String getWayName() {
		String prompName = CaptureWayFactory.mMapWay2PrompName.get(CaptureWayFactory.WAY.BLINK);
		return prompName;
	}

	@Override
	public void onResume() {
		// no need
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void open() {
		GesturesDetectAssist.getInstance().getDetectPara().mbProcessBlink = true;
	}

	@Override
	public void close() {
		GesturesDetectAssist.getInstance().getDetectPara().mbProcessBlink = false;
	}

}
