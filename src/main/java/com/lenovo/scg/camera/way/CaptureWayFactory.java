/*
 * Maps each WAY value to the CaptureWay subclass that implements it and to a prompt name.
 * createWay() instantiates the mapped class reflectively and hands it its parameter object.
 */
package com.lenovo.scg.camera.way;

import com.lenovo.scg.loger.SCGAssert;
import com.lenovo.scg.loger.SCGError;

import java.util.HashMap;

public class CaptureWayFactory {
	public static enum WAY { EMPTY, SMILE, TIMER, TOUCH, VOICE, VSIGN, WAVE, BLINK, SMILE_AS, NOTOUCH };
	public static HashMap<WAY, Class<? extends CaptureWay>> mMapWay2Class 
		= new HashMap<WAY, Class<? extends CaptureWay>>() {
		{
			put(WAY.EMPTY, null);
			put(WAY.SMILE, SmileWay.class);
			put(WAY.TIMER, TimerWay.class);
			put(WAY.TOUCH, TouchWay.class);
			put(WAY.VOICE, VoiceWay.class);
			put(WAY.VSIGN, VsignWay.class);
			put(WAY.WAVE, WaveWay.class);
			put(WAY.BLINK, BlinkWay.class);
			put(WAY.SMILE_AS, SmileAS.class);
			put(WAY.NOTOUCH, NotouchWay.class);
		}
	};
	
    /**
     * Returns null for EMPTY and for any value without a class; newInstance needs a no-argument
     * constructor. On failure it logs and passes the message to SCGAssert, and way2 stays null if
     * that call returns.
     */
    public static CaptureWay createWay(WAY way, Object para) {
        CaptureWay way2 = null;
        Class<? extends CaptureWay> KClass = mMapWay2Class.get(way);
        if (KClass == null) {
        	way2 = null;
        } else {
	        try {
	        	way2 = KClass.newInstance();
	        	way2.setWayPara(para);
	        } catch (Exception e) {
	        	SCGError.E("WayFactory.createWay :", e);
	        	SCGAssert.ThrowExceptionIfFalse(false, e.getMessage());
	        }
        }
        return way2;
    }

	
	/**
	 * Display names read by ways such as BlinkWay.getWayName(); EMPTY maps to null.
	 */
	public static HashMap<WAY, String> mMapWay2PrompName 
		= new HashMap<WAY, String>() {
		{
			put(WAY.EMPTY, null);
			put(WAY.SMILE, "笑脸");
			put(WAY.TIMER, "定时");
			put(WAY.TOUCH, "触摸");
			put(WAY.VOICE, "语音");
			put(WAY.VSIGN, "V字手");
			put(WAY.WAVE, "挥手");
			put(WAY.BLINK, "眨眼");
			put(WAY.SMILE_AS, "笑脸AS");
			put(WAY.NOTOUCH, "无触自拍");
			}
	};
}
