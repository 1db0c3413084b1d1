/*
 * Turns on wave-gesture capture by setting mbProcessWaveShot on the shared GesturesDetectAssist
 * detect parameters in open, and clearing it in close; the constructor calls set3sDelayMust(true).
 */
package com.lenovo.scg.camera.way;

public class WaveWay extends CaptureWay {

	public WaveWay() {
		super();
		set3sDelayMust(true);
	}

	@Override
	public void open() {
		GesturesDetectAssist.getInstance().getDetectPara().mbProcessWaveShot = true;
	}

	@Override
	public void close() {
		GesturesDetectAssist.getInstance().getDetectPara().mbProcessWaveShot = false;

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public String getWayName() {
		return CaptureWayFactory.mMapWay2PrompName.get(CaptureWayFactory.WAY.WAVE);
	}

	@Override
	public boolean onShutterButtonClick() {
		return false;
	}
}
