/*
 * Runs a self-timer capture as a small state machine: a shutter press in ENTERD starts a
 * once-per-second countdown on mHandler, a press during TIMING cancels it, and when the count
 * reaches zero the capture listener is called while in CAPTURING. Each tick shows the remaining
 * seconds through the shared TimerUI, whose level panel sets the countdown length through the
 * listener installed in open().
 */
package com.lenovo.scg.camera.way;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.camera.mode.CaptureListener;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

public class TimerWay extends CaptureWay {
	private final String TAG = "TimerWay";
	private final int SECOND_1 = 1000;
	private int timerValue = 5; // 倒计时秒数
	/**
	 * Counts down from timerValue and is reset to it after each capture, cancel, pause or close.
	 */
	private int currentTime = timerValue;
	private ModeStatus mStatus = ModeStatus.ENTERD;
	private enum ModeStatus {
		ENTERD, TIMING, CAPTURING;
	}
	
	private final int MSG_UPDATE_TIMER_VALUE = 1;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG_UPDATE_TIMER_VALUE:
				Log.d(TAG, "handleMessage: MSG_UPDATE_TIMER_VALUE");
				remindTimeValue();
				break;
			}
			
		}
	};
	
	
	@Override
	public boolean onShutterButtonClick() {
		Log.d(TAG, "onShutterButtonClick : mStatus = " + mStatus);
		boolean ret = true;
		if(mStatus == ModeStatus.ENTERD) {
			setStatus(ModeStatus.TIMING);
			// The first tick is sent with no delay, so the first icon appears at once.
			mHandler.sendEmptyMessage(MSG_UPDATE_TIMER_VALUE);
		} else if(mStatus == ModeStatus.TIMING) {
			mHandler.removeMessages(MSG_UPDATE_TIMER_VALUE);
			setStatus(ModeStatus.ENTERD);
			setCurrentTime(timerValue);
			SCGInputFilter.unlockInput();
        } else if(mStatus == ModeStatus.CAPTURING) {
			ret = false;
        } 
		return ret;
	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "onPause: mStatus = " + mStatus);
		if(mHandler.hasMessages(MSG_UPDATE_TIMER_VALUE)) {
			mHandler.removeMessages(MSG_UPDATE_TIMER_VALUE);
		}
		if(mStatus == ModeStatus.TIMING) {
			mHandler.removeMessages(MSG_UPDATE_TIMER_VALUE);
			setStatus(ModeStatus.ENTERD);
			setCurrentTime(timerValue);
		}
	}

	@Override
	public void onResume() {
	}

	private void setStatus(ModeStatus status) {
		Log.d(TAG, "setStatus from : " + mStatus + " ----> to: " + status); 
		mStatus = status;
	}
	
	public boolean isTimering() {
		return mStatus == ModeStatus.TIMING;
	}
	
	/**
	 * Each tick shows currentTime, decrements it and reschedules itself one second later; at zero
	 * it captures instead. With a 3 s level the icons 3, 2, 1 appear at 0, 1 and 2 seconds and the
	 * capture runs at 3 seconds. If TimerUI has been destroyed, the count is reset and pending
	 * ticks are dropped.
	 */
	private void remindTimeValue() {
		Log.d(TAG, "remindTimeValue: currentValue == " + currentTime);
		if(currentTime <= 0) {
			clickShutterButton();
		} else {
			if(TimerUI.getInstance().isDestroyed()) {
				currentTime = timerValue;
				mHandler.removeMessages(MSG_UPDATE_TIMER_VALUE);
			} else {
				TimerUI.getInstance().showTimerRemind(((CaptureWayPara) mWayPara).getContext(), currentTime);
				setCurrentTime(--currentTime);
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER_VALUE, SECOND_1);
			}
		}
	}


	@Override
	protected void clickShutterButton() {
		// Resets the count before capturing, so the next countdown starts from the full level.
		setCurrentTime(timerValue);
		if( null == mWayPara || !(mWayPara instanceof CaptureWayPara)) {
			Log.e(getWayName(), "capture: mModePara == NULL ||  mModePara not instanceof ModePara  then return");
			setStatus(ModeStatus.ENTERD);
		} else {
			// CAPTURING lasts only for the capture call; status returns to ENTERD right after it.
			setStatus(ModeStatus.CAPTURING);
			CaptureListener listener = ((CaptureWayPara) mWayPara).getCaptureListener();
			listener.capture(getWayName());
			setStatus(ModeStatus.ENTERD);
		}
	}
	
	
	private void setCurrentTime(int time) {
		currentTime = time;
	}

	@Override
	public void open() {
		Log.d(TAG, "open()");
		setStatus(ModeStatus.ENTERD);
		TimerUI.getInstance().showLevelUI((Activity)((CaptureWayPara)mWayPara).getContext());
		// The level panel stays attached but is hidden while the camera settings UI is visible or
		// the mode is SUPERNIGHT, ART_HDR or B_MEN.
		if (!SettingUI.isCameraSettingUIVisible()
				&& (ModeManager.getInstance().getCurrentMode() != ModeFactory.MODE.SUPERNIGHT
				&& (ModeManager.getInstance().getCurrentMode() != ModeFactory.MODE.ART_HDR)
				&& (ModeManager.getInstance().getCurrentMode() != ModeFactory.MODE.B_MEN))) {
			TimerUI.getInstance().setLevelUiVisibility(View.VISIBLE);
		} else {
			TimerUI.getInstance().setLevelUiVisibility(View.GONE);
		}
		// The listener and preferences are set before updateLevelPanel() below, so the stored
		// level is read and applied to timerValue and currentTime.
		TimerUI.getInstance().setLevelChangeListener(new TimerUI.TimerLevelChangeListener() {
			
			@Override
			public void setLevel(int level) {
				timerValue = level;
				currentTime = timerValue;
			}
		});
		
		if(mWayPara instanceof CaptureWayPara) {
			SharedPreferences preference = ((CaptureWayPara) mWayPara).getPreferences();
			TimerUI.getInstance().setPrefrences(preference);
		}
		TimerUI.getInstance().updateLevelPanel();
	}

	@Override
	public void close() {
		Log.d(TAG, "close");
		// A running countdown is cancelled so no tick fires after the way is closed.
		if(mStatus == ModeStatus.TIMING) {
			mHandler.removeMessages(MSG_UPDATE_TIMER_VALUE);
			setStatus(ModeStatus.ENTERD);
			setCurrentTime(timerValue);
		}
		TimerUI.getInstance().removeLevelUI();
	}

	@Override
	public String getWayName() {
		return CaptureWayFactory.mMapWay2PrompName.get(CaptureWayFactory.WAY.TIMER);
	}
}
