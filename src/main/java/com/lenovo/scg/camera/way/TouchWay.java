/*
 * A capture way with no behaviour of its own: it reports every shutter click as unhandled, leaves
 * all lifecycle hooks empty and returns its name from the factory map.
 */
package com.lenovo.scg.camera.way;

public class TouchWay extends CaptureWay {



	@Override
	public boolean onShutterButtonClick() {
		return false;
	}

	@Override
	public void open() {
	}
	
	@Override
	public void close() {

	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
	
	@Override
	public String getWayName() {
		return CaptureWayFactory.mMapWay2PrompName.get(CaptureWayFactory.WAY.TOUCH);
	}

}
