/*
 * Turns smile processing on in the shared GesturesDetectAssist detection parameters when opened
 * and off when closed; pause and resume do nothing, and a shutter click is not handled, so it
 * returns false.
 */
package com.lenovo.scg.camera.way;

public class SmileAS extends CaptureWay {

    @Override
    public void open() {
        GesturesDetectAssist.getInstance().getDetectPara().mbProcessSmile = true;
    }

    @Override
    public void close() {
        GesturesDetectAssist.getInstance().getDetectPara().mbProcessSmile = false;
    }

    @Override
    public void onPause() {
        // AS 无需处理
    }

    @Override
    public void onResume() {
        // AS 无需处理
    }

    @Override
    public boolean onShutterButtonClick() {
        // AS 无需处理
        return false;
    }

    @Override
    public String getWayName() {
        return CaptureWayFactory.mMapWay2PrompName
                .get(CaptureWayFactory.WAY.SMILE_AS);
    }
}
