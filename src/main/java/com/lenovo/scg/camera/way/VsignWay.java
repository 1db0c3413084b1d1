/*
 * Turns on V-sign gesture capture by setting mbProcessVSign on the shared GesturesDetectAssist
 * detect parameters in open, and clearing it in close; the constructor calls set3sDelayMust(true).
 */
package com.lenovo.scg.camera.way;

public class VsignWay extends CaptureWay {

	public VsignWay() {
		super();
		set3sDelayMust(true);
	}

	@Override
	public void open() {
		GesturesDetectAssist.getInstance().getDetectPara().mbProcessVSign = true;
	}

	@Override
	public void close() {
		GesturesDetectAssist.getInstance().getDetectPara().mbProcessVSign = false;

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public String getWayName() {
		return CaptureWayFactory.mMapWay2PrompName.get(CaptureWayFactory.WAY.VSIGN);
	}

	@Override
	public boolean onShutterButtonClick() {
		return false;
	}
}
