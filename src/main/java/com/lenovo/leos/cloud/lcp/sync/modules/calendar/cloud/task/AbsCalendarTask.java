/*
 * Runs a calendar cloud task as three ordered phases (calendars, main events, sub events) and
 * turns any failure into an inherited integer result code. Each phase after the first runs only
 * while that result is still 0. Progress is reported by setting a step code with setProgressStatus
 * and then calling onStepProgress, which maps the step and a current/total fraction onto a fixed
 * band of a 0–100 percentage. The class also serves as the HttpProvider its steps call, routing
 * POST, GET and GETB to CloudTask's text and byte helpers, and getParams exposes the
 * add/update/delete counts.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.track.TrackServiceImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.common.task.CloudTask;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.io.IOException;
import java.net.UnknownHostException;

public abstract class AbsCalendarTask extends CloudTask implements HttpProvider {
	protected static String TAG = AbsCalendarTask.class.getSimpleName();

	/**
	 * Step codes are STATUS_START 1, then the ONGOING_* codes 1001–1015 in phase order, and
	 * STATUS_END 10000; onStepProgress only reacts to codes it has a case for, so a new step needs
	 * a matching case there.
	 */
	public static final int STATUS_BEFORE_START = 0;
	public static final int STATUS_START = 1;
	public static final int STATUS_ONGOING = 1000;
	public static final int ONGOING_C_CHECKSUM_PRE = STATUS_ONGOING + 1;
	public static final int ONGOING_C_CHECKSUM_NET = STATUS_ONGOING + 2;
	public static final int ONGOING_C_BACKUP_PRE = STATUS_ONGOING + 3;
	public static final int ONGOING_C_BACKUP_NET = STATUS_ONGOING + 4;
	public static final int ONGOING_C_BACKUP_AFT = STATUS_ONGOING + 5;
	public static final int ONGOING_ME_CHECKSUM_PRE = STATUS_ONGOING + 6;
	public static final int ONGOING_ME_CHECKSUM_NET = STATUS_ONGOING + 7;
	public static final int ONGOING_ME_BACKUP_PRE = STATUS_ONGOING + 8;
	public static final int ONGOING_ME_BACKUP_NET = STATUS_ONGOING + 9;
	public static final int ONGOING_ME_BACKUP_AFT = STATUS_ONGOING + 10;
	public static final int ONGOING_SE_CHECKSUM_PRE = STATUS_ONGOING + 11;
	public static final int ONGOING_SE_CHECKSUM_NET = STATUS_ONGOING + 12;
	public static final int ONGOING_SE_BACKUP_PRE = STATUS_ONGOING + 13;
	public static final int ONGOING_SE_BACKUP_NET = STATUS_ONGOING + 14;
	public static final int ONGOING_SE_BACKUP_AFT = STATUS_ONGOING + 15;
	public static final int STATUS_END = 10000;

	public AbsCalendarTask(Context ctx) {
		super(ctx);
	}

	public AbsCalendarTask(TaskID taskId, Context context) {
		super(taskId, context);
	}

	/**
	 * Offset added to every phase band; at 0 the calendar phase covers 0–15, main events 15–80 and
	 * sub events 80–95, and STATUS_END then jumps to 100.
	 */
	protected int virtualTaskProgressNumber = 0;

	@Override
	public void setProgressStatus(int status) {
		// Recording the step and then reporting 0 of 1 moves the bar to the new step's base value
		// at once, before any per-item progress arrives.
		super.setProgressStep(status);
		onStepProgress(0, 1, null);
	}

	@Override
	public boolean onStepProgress(int current, int total, Bundle extras) {
		float ratio = 0;
		// When total is 0 or negative the ratio stays 0, which avoids dividing by zero; for
		// current 3 and total 4 it is 0.75.
		if(total > 0){
			ratio = (float)current/total;
		}
		// Each band's base plus its width equals the next band's base. For example,
		// ONGOING_ME_BACKUP_PRE at ratio 0.5 with offset 0 gives 30 + (int)15.0 = 45; the cast
		// truncates, so 0.99 of a width-2 band still adds only 1. A step code with no case sends
		// no notification.
		switch (curProgressStep) {
		case STATUS_START:
			notifyProgress(0);
			break;
		case STATUS_ONGOING:
			notifyProgress(1);
			break;
			/*****Start By Calendar*****/
		case ONGOING_C_CHECKSUM_PRE: {
			notifyProgress(virtualTaskProgressNumber + (int) (2 * ratio));
			break;
		}
		case ONGOING_C_CHECKSUM_NET: {
			notifyProgress(virtualTaskProgressNumber + 2 + (int) (3 * ratio));
			break;
		}
		case ONGOING_C_BACKUP_PRE: {
			notifyProgress(virtualTaskProgressNumber + 5 + (int) (2 * ratio));
			break;
		}
		case ONGOING_C_BACKUP_NET: {
			notifyProgress(virtualTaskProgressNumber + 7 + (int) (3 * ratio));
			break;
		}
		case ONGOING_C_BACKUP_AFT: {
			notifyProgress(virtualTaskProgressNumber + 10 + (int) (5 * ratio));
			break;
		}
		/*****End By Calendar*****/
		
		/*****Start By Calendar Info-Main Event*****/
		case ONGOING_ME_CHECKSUM_PRE: {
			notifyProgress(virtualTaskProgressNumber + 15 + (int) (10 * ratio));
			break;
		}
		case ONGOING_ME_CHECKSUM_NET: {
			notifyProgress(virtualTaskProgressNumber + 25 + (int) (5 * ratio));
			break;
		}
		case ONGOING_ME_BACKUP_PRE: {
			notifyProgress(virtualTaskProgressNumber + 30 + (int) (30 * ratio));
			break;
		}
		case ONGOING_ME_BACKUP_NET: {
			notifyProgress(virtualTaskProgressNumber + 60 + (int) (10 * ratio));
			break;
		}
		case ONGOING_ME_BACKUP_AFT: {
			notifyProgress(virtualTaskProgressNumber + 70 + (int) (10 * ratio));
			break;
		}
		/*****End By Main Event*****/
		
		/*****Start By Calendar Info-Sub Event*****/
		case ONGOING_SE_CHECKSUM_PRE: {
			notifyProgress(virtualTaskProgressNumber + 80 + (int) (2 * ratio));
			break;
		}
		case ONGOING_SE_CHECKSUM_NET: {
			notifyProgress(virtualTaskProgressNumber + 82 + (int) (3 * ratio));
			break;
		}
		case ONGOING_SE_BACKUP_PRE: {
			notifyProgress(virtualTaskProgressNumber + 85 + (int) (2 * ratio));
			break;
		}
		case ONGOING_SE_BACKUP_NET: {
			notifyProgress(virtualTaskProgressNumber + 87 + (int) (3 * ratio));
			break;
		}
		case ONGOING_SE_BACKUP_AFT: {
			notifyProgress(virtualTaskProgressNumber + 90 + (int) (5 * ratio));
			break;
		}
		/*****End By Sub Event*****/
		
		case STATUS_END:
			notifyProgress(100);
			break;
		}
		// Returns false whatever the step.
		return false;
	}

	@Override
	protected void startTask() throws BusinessException, IOException {
		long time0 = System.currentTimeMillis();
		// If a phase leaves a nonzero result, the later phases are skipped, but control still
		// reaches finally.
		try {
			//初始任务状态与进度
			taskInitAction();
			//日历任务，里面包含任务进度更新,任务失败处理
			startCalendarTask();
			//日历主事件任务
			if (result == 0)
				startMainEventTask();
			//日历子事件任务
			if (result == 0)
				startSubEventTask();
		} catch (AuthenticationException e) {
			// Result codes: authentication failure 4, user cancel 1, unknown host 6, other I/O 3
			// (or 1 if cancelled), anything else 2 (or 1 if cancelled).
			result = 4;
		} catch (UserCancelException e) {
			result = 1;
		}catch (UnknownHostException e) {
			result = 6;
		}catch (IOException e) {
			result = this.isCancelled() ? 1 : 3;
		}catch (Exception e) {
			e.printStackTrace();
			if(isCancelled()){
				result = 1;
			}else{
				result = 2;
			}
		} finally {
			//任务结束动作（任务进度更新）
			taskFinishAction();
			// taskFinishAction pushes progress to 100 even after a failure, and time1 is taken
			// before notifyFinish, so listener work is not timed; integer division logs whole
			// seconds.
			long time1 = System.currentTimeMillis();
			notifyFinish();
			Log.d(TAG, "time cost:" + (time1 - time0) / 1000);
		}

	}

	@Override
	protected void reaperRecord(String operateId, String operateType,
			String recordPrefix, int resultCode, long time,
			String catalogId, int count) {
		// The record prefix is stored under "userName" and the count under "contactNum". The time
		// is narrowed to int by intValue, so values beyond the int range wrap.
		ParamMap input = new ParamMap();
		input.put(1, "userName", recordPrefix);
		input.put(2, "contactNum", String.valueOf(count));
		input.put(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
		TrackServiceImpl.getInstance().trackEvent(operateId, operateType,
				String.valueOf(resultCode), Long.valueOf(time).intValue(),
				input);
	}
	
	/**
	 * 初始任务状态与进度
	 */
	protected void taskInitAction() {
		// The user name is resolved before the START step is reported, which sets progress to 0.
		getUserName(mContext);
		this.setProgressStatus(AbsCalendarTask.STATUS_START);
	}
	
	/**
	 * 任务结束动作（任务进度更新）
	 */
	protected void taskFinishAction() {
		setProgressStatus(AbsCalendarTask.STATUS_END);
	}

	/**
	 * These three overrides let BaseStep steps, which cast their task to HttpProvider, issue
	 * requests through the task's own HTTP helpers.
	 */
	@Override
	public String POST(URIRoller uri, byte[] data, boolean gzip)
			throws IOException {
		return postForText(uri, data, gzip);
	}

	@Override
	public String GET(URIRoller uri, boolean gzip) throws IOException {
		return getForText(uri, gzip);
	}

	@Override
	public byte[] GETB(URIRoller uri, boolean gzip) throws IOException {
		return getForBytes(uri, gzip);
	}
	
	/**
	 * Implementations set result and signal failure by throwing one of these types, so that
	 * startTask can map the failure to a code.
	 */
	protected abstract void startCalendarTask() throws AuthenticationException,
			UserCancelException, IOException;

	protected abstract void startMainEventTask() throws AuthenticationException,
	UserCancelException, IOException;
	
	protected abstract void startSubEventTask() throws AuthenticationException,
			UserCancelException, IOException;
	
	/**
	 * The subclasses shown fill these only from the main-event phase, overwriting rather than
	 * adding; getParams then reports them.
	 */
	protected int opAddCount = 0;
	protected int opUpdateCount = 0;
	protected int opDeleteCount = 0;

	@Override
	public Bundle getParams() {
		// The counts are added to the bundle from the superclass under the keys countOfAdd,
		// countOfUpdate and countOfDel.
		Bundle retBundle = super.getParams();
		retBundle.putInt("countOfAdd", opAddCount);
		retBundle.putInt("countOfUpdate", opUpdateCount);
		retBundle.putInt("countOfDel", opDeleteCount);
		return retBundle;
	}
}
