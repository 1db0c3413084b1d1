/*
 * Restores MMS messages from the cloud into the device's message store as a task that reports
 * progress. startTaskWithSmoothProgress loads local messages and asks the server for a checksum
 * comparison. When that comparison leaves result at 0, it applies the server's diff entries as
 * updates and then downloads and saves the messages the server has that the device lacks.
 * Inherited fields such as result, the add and update counters, selectedMmsEntities and
 * localMmsEntities carry state between these steps. Each phase sets a numbered progress step that
 * notifySubProgress maps onto an overall percentage.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.mms.cloud.task.restore;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.mms.cloud.protocol.ChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.mms.cloud.protocol.MmsRestoreRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.mms.cloud.task.MmsTaskAdapter;
import com.lenovo.leos.cloud.lcp.sync.modules.mms.dao.vo.RequestMmsEntity;
import com.lenovo.leos.cloud.lcp.sync.modules.mms.util.MmsFileUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.mms.util.ZipManager;
import com.lenovo.leos.cloud.lcp.sync.modules.smsv2.util.SmsUpdateConversations;
import com.lenovo.lsf.util.PsDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MmsRestoreTask extends MmsTaskAdapter {
	private static final String TAG = "MmsRestoreTask";
	
	/**
	 * Pause in milliseconds for each mock step, so a restore with differences waits 1.6 s across
	 * the two steps.
	 */
	private static final int MOCK_SLEEP_TIME = 800;
	

	/**
	 * Registers the context with MmsFileUtil so its cache-directory helpers can be used later, for
	 * example by save.
	 */
	public MmsRestoreTask(Context context) {
		super(context, TaskID.RestoreTaskID.MMS);
		MmsFileUtil.setApplicationContext(context);
	}

	public MmsRestoreTask(Context context, List<RequestMmsEntity> selectedMmsEntities) {
		this(context);
		// This list limits which messages are updated and added; when it is null,
		// buildMmsRestoreRequests fills it from the cloud phone list.
		this.selectedMmsEntities = selectedMmsEntities;
	}

	@Override
	public void startTaskWithSmoothProgress()
			throws UserCancelException, IOException {
		// Timing starts before the local messages are loaded, so the reported cost covers the
		// whole run.
		start = System.currentTimeMillis();
		getRequestEntityFromResover();
		localMmsEntities = mmsDao.getMmsEntities(mContext);
		
		try {
			setProgressStep(1);
			notifySubProgress(1.0f);
			// The comparison sets result, and only a result of 0 lets the restore go ahead.
			ChecksumResponse response = startCompareMms(false);	
			if (result == 0) {
				startRestoreMms(response);
			}
		}finally{
			if(mmsUid2Id != null) {
				mmsUid2Id.clear();
			}
			
			// Conversation threads are refreshed only when at least one message was inserted;
			// updates alone do not trigger it.
			if(countOfAdd != 0) {
				mContext.startService(new Intent(mContext, SmsUpdateConversations.class));
			}
			// Step Integer.MAX_VALUE maps to 100 in notifySubProgress.
			setProgressStatus(Integer.MAX_VALUE);
			notifySubProgress(1.0f);
			
			cost = System.currentTimeMillis() - start;
			String accountName = LSFUtil.getUserName(mContext);
			int key_result = result;
			long key_cost = cost;
			String key_items = "1";
			// The count sums updates and additions, so 3 updates and 2 additions record 5.
			int key_count = countOfUpdate + countOfAdd;
		
			reaperRecord("LCPMms", "MMS_RESTORE", accountName, key_result, key_cost,
					key_items, key_count);
		}
	}
	
	/**
	 * Inserts one downloaded message unless it already exists locally. An IOException removes
	 * partial data and is rethrown, which stops the add loop. A JSONException removes partial data
	 * and is only logged, so the loop goes on. The cache directory is deleted in every case.
	 */
	private void save(RequestMmsEntity entity) throws IOException {
		try {
			boolean exists = mmsDao.exists(mContext, entity, localMmsEntities);
			if (!exists) {
				// The archive is unpacked next to itself with "1" appended, so /tmp/a.zip is
				// unpacked to /tmp/a.zip1.
				String unzip = entity.getTmpFilepath() + "1";
				ZipManager zipManager = new ZipManager();
				zipManager.releaseZipToFile(entity.getTmpFilepath(), unzip);

				mmsDao.createMms(mContext, entity, new File(unzip));
				countOfAdd++;
			}
		} catch (IOException e) {
			mmsDao.removeDamagedDataAfterException(mContext, entity);
			throw e;
		} catch (JSONException e) {
			mmsDao.removeDamagedDataAfterException(mContext, entity);
			LogUtil.e(e);
		} finally {
			MmsFileUtil.deleteMmsCacheDir();
		}
	}
	
	/**
	 * Only the date, type and address of the matching diff entry are passed to updateMms; an
	 * entity with no match is skipped without counting.
	 */
	private void restoreDifferentMms(RequestMmsEntity entity, ChecksumResponse response) throws JSONException {
		JSONObject needUpdateObject = needUpdate(entity, response);
		if (needUpdateObject != null) {
			long date = needUpdateObject.getLong("date");
			int type = needUpdateObject.getInt("type");
			String address = needUpdateObject.getString("address");
			mmsDao.updateMms(mContext, date, type, address);
			countOfUpdate++;
		}
	}	
	
	
	private void doAddRestoreMms(MmsRestoreRequest restoreReq) throws IOException {
		// revert fetches the message described by the request body over the task's HTTP machine
		// and rebuilds it as an entity, which save then stores.
		SingleMmsDownloader singleMmsHandler = new SingleMmsDownloader(mContext, restoreReq.getRequestBody(), this.getHttpMachine());
		RequestMmsEntity entity = singleMmsHandler.revert();
		save(entity);
	}	
	
	private void startRestoreMms(ChecksumResponse response) throws UserCancelException, IOException {

		if (!response.hasSAdd() && !response.hasDiff()) { // 无差异
			result = 0;
			return;
		}
		// Mock
		mockEncrpyt();
		mockGzip();
		
		// Updates run before additions. Progress uses countOfUpdate before the current update:
		// with 4 diff entries, after 2 updates this gives 0.5, and 20*0.5+30 reports 40.
		if (response.hasDiff()) {
			List<RequestMmsEntity> uidEntities = selectedMmsEntities;
			setProgressStep(107);
			int size = response.getDiff().length();
			for (RequestMmsEntity entity : uidEntities) {
				try {
					notifySubProgress(countOfUpdate / (float) size);
					restoreDifferentMms(entity, response);
					// Cancellation is checked after each update, so the current update finishes
					// first.
					if(isCancelled()) {
						throw new UserCancelException();
					}
				} catch (JSONException e) {
					LogUtil.e(e);
					throw new IllegalStateException("Unexcepted JSONException occured", e);
				}
			}
		}

		if (response.hasSAdd()) {
			List<MmsRestoreRequest> mmsRestoreRequests = buildMmsRestoreRequests(response);
			setProgressStep(105);
			int countAdd = mmsRestoreRequests.size();
			for (MmsRestoreRequest mmsRestoreRequest : mmsRestoreRequests) {
				checkCancelOperation();
				// With 10 requests and 5 added, 48*0.5+50 reports 74.
				notifySubProgress(countOfAdd / (float) countAdd);
				doAddRestoreMms(mmsRestoreRequest);
			}
		}
	}
	
	// Returns the server-added entry matching the entity if it is not stored locally yet
	private JSONObject needRestore(RequestMmsEntity localEntity,
			ChecksumResponse response) {
		JSONArray res = response.getServerAdd();
		for (int i = 0; i < res.length(); i++) {
			try {
				JSONObject jSON = res.getJSONObject(i);
	
				// A match needs the same address, date and type. If the entity already exists
				// locally, every entry is skipped and null is returned.
				if (!localEntity.getAddress().equals(jSON.getString("address"))
						|| localEntity.getDate() != jSON.getLong("date")
						|| localEntity.getType() != jSON.getInt("type")
						|| mmsDao.exists(mContext, localEntity, localMmsEntities)) {
					continue;
				}
					
				return jSON;
	
			} catch (JSONException e) {
				// A malformed server-add entry aborts request building.
				throw new IllegalStateException(
						"Unexcepted JSONException occured", e);
			}
		}
		return null;
	}
	
	// Returns the diff entry matching the entity, or null
	private JSONObject needUpdate(RequestMmsEntity localEntity,
			ChecksumResponse response) throws JSONException {
		JSONArray res = response.getDiff();
		for (int i = 0; i < res.length(); i++) {
			JSONObject jSON = res.getJSONObject(i);

			// The first entry that matches address, date and type wins; a malformed entry throws
			// JSONException to the caller.
			if (!localEntity.getAddress().equals(jSON.getString("address"))
					|| localEntity.getDate() != jSON.getLong("date")
					|| localEntity.getType() != jSON.getInt("type")) {
				continue;
			}
			return jSON;
		}
		return null;
	}
	
	
	/**
	 * Shows a fixed 28% under step 103, waits, then checks for cancellation. An interrupt is only
	 * logged, and in that case the cancellation check is skipped.
	 */
	private void mockEncrpyt() throws UserCancelException{
		try {
			setProgressStep(103);
			notifySubProgress(1.0f);
			
			Thread.sleep(MOCK_SLEEP_TIME);
			checkCancelOperation();
		} catch (InterruptedException e) {
			Log.w(TAG, "mockEncrpyt InterruptedException", e);
		}
	}
	
	/**
	 * Same as mockEncrpyt, but under step 104, which shows 29%.
	 */
	private void mockGzip() throws UserCancelException{
		try {
			setProgressStep(104);
			notifySubProgress(1.0f);
			
			Thread.sleep(MOCK_SLEEP_TIME);			
			checkCancelOperation();
		} catch (InterruptedException e) {
			Log.w(TAG, "mockGzip InterruptedException", e);
		}		
	}

	/**
	 * Builds one request per selected entity that has a matching server-add entry, each with the
	 * device id and type "-1". The progress step is not changed here, so it is still 104 from
	 * mockGzip, and the sub-progress below leaves the overall value at 29.
	 */
	private List<MmsRestoreRequest> buildMmsRestoreRequests(ChecksumResponse response) throws UserCancelException, IOException {
		if (selectedMmsEntities == null) {
			selectedMmsEntities = getCloudMmsList();
		}
		String deviceId = PsDeviceInfo.getDeviceId(mContext);
		String type = "-1";
		List<MmsRestoreRequest> list = new ArrayList<MmsRestoreRequest>();

		int countAdd = selectedMmsEntities.size();
		// count starts at 1, so with 4 entities the sub-progress values are 0.25, 0.5, 0.75 and
		// 1.0.
		int count = 1;
		for (RequestMmsEntity localEntity : selectedMmsEntities) {
			JSONObject result = needRestore(localEntity, response);
			if (result != null) {
				MmsRestoreRequest mmsRestoreRequest = new MmsRestoreRequest(deviceId, type);
				try {
					mmsRestoreRequest.addRestoreBody(result);
				} catch (JSONException e) {
					throw new IllegalStateException("Unexcepted JSONException occured", e);
				}
				list.add(mmsRestoreRequest);
				if (isCancelled()) {
					throw new UserCancelException();
				}
			}
			notifySubProgress(count / (float) countAdd);
			count++;
		}
		if(isCancelled()){
			throw new UserCancelException();
		}
		return list;
	}

	private List<RequestMmsEntity> getCloudMmsList() throws IOException {

		String downloadUrl = "phonelist?gzip=false";

		LenovoId lenovoId = LcpConfigHub.init(mContext).getLenovoId();
		// The phone-list URL is built for the MMS server with the account's LenovoId, and the text
		// is fetched without gzip.
		BizURIRoller bizURIRoller = new BizURIRoller(LDSUtil.getMmsServer(mContext), downloadUrl,
				lenovoId, "contact.cloud.lps.lenovo.com");
		String result = getForText(bizURIRoller, false);//not gzip

		return wapperResult(result);

	}

	/**
	 * Parses the "data" array into entities. On a JSON error it logs and returns the entities
	 * parsed so far, which may be none.
	 */
	private List<RequestMmsEntity> wapperResult(String result) {
		List<RequestMmsEntity> list = new ArrayList<RequestMmsEntity>();
		try {
			JSONObject resultJSON = new JSONObject(result);
			JSONArray array = resultJSON
					.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mmsEntityJSON = array.getJSONObject(i);

				RequestMmsEntity seg = new RequestMmsEntity();
				seg.parseFromPhoneList(mmsEntityJSON);
				list.add(seg);
			}
		} catch (JSONException e) {
			Log.w(TAG, "wapperResult unexcepted JSONException", e);
		}
		return list;
	}

	@Override
	protected void notifySubProgress(float subProgress) {
		// Maps each step onto an overall percentage: 101 gives 0–20, 102 gives 20–27, 107 gives
		// 30–50 and 105 gives 50–98. The int cast truncates, so 0.99 under step 105 reports 97.
		switch (getProgressStep()) {
		case 1:
			notifyProgress(0.0f);
			break;

		case 101:
			notifyProgress((int) (20 * subProgress));
			break;

		case 102:
			notifyProgress((int) (7 * subProgress) + 20);
			break;
		case 107:
			notifyProgress((int) (20 * subProgress) + 30);
			break;
			
		case 103:
			notifyProgress(28.0f);
			break;
		case 104:
			notifyProgress(29.0f);
			break;

		case 105:
			notifyProgress((int) (48 * subProgress) + 50);
			break;

		case Integer.MAX_VALUE:
			notifyProgress(100.0f);
			break;
		// An unknown step is only logged, and no progress is reported.
		default:
			Log.e(TAG,
							"MmsRestoreTask notifyStepProgress, this log shoud not be printed, there must be some unexcepted ERROR.");
			break;
		}
	}

}
