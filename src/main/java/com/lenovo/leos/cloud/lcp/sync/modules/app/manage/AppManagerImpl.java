/*
 * Sends the device's installed-app list to the cloud backup-check endpoint and sorts the reply
 * into local apps grouped by AppStatus. queryCheksumAppList runs three steps in order: it builds
 * the JSON request from Devices.localAppList, posts it through the shared HttpRequestMachine, and
 * then walks the parsed AppChecksumResponse. Three visitor passes fill one map, first EXISTS, then
 * NOT_EXISTS, then BACKUPED. Each pass resolves package names through Devices.getAppInfoFromCache.
 * The Context and HttpRequestMachine given at construction are the only state, and every call uses
 * them.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.manage;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.sync.modules.app.AppStatus;
import com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.protocol.AppChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.AppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.LocalAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.SelectableAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.AppUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.Devices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManagerImpl implements AppManager {
	private static final String TAG = "AppManagerImpl";
	private Context context;
	private HttpRequestMachine httpMachine;
	
	public AppManagerImpl(Context context,HttpRequestMachine httpMachine){
		this.context = context;
		this.httpMachine = httpMachine;
	}
	
	/**
	 * Network failures surface as IOException. A status key is present in the result only if at
	 * least one app with that status was resolved, so callers must allow for a missing key and for
	 * an empty map.
	 */
	@Override
	public Map<AppStatus, List<LocalAppInfo>> queryCheksumAppList(boolean isShowDatalist) throws IOException {
		String requestBody = buildNearSmsListReq(isShowDatalist);
		AppChecksumResponse checksumResponse = getAppChecksumResp(requestBody);
		Map<AppStatus,List<LocalAppInfo>> checksumAppInfoList = parseAppListForResp(checksumResponse);
		return checksumAppInfoList;
	}
	

	private Map<AppStatus, List<LocalAppInfo>> parseAppListForResp(AppChecksumResponse checksumResponse) {
		// Keys are added lazily by the fill methods, so an empty reply leaves this map empty.
		final Map<AppStatus,List<LocalAppInfo>> categoryAppList = new HashMap<AppStatus,List<LocalAppInfo>>();
		
		// Each pass writes only to its own status key and sets that status on the apps it adds.
		fillExistApp2CategoryList(checksumResponse, categoryAppList);
		
		fillNoExistApp2CategoryList(checksumResponse, categoryAppList);

		fillBackupedApp2CategoryList(checksumResponse, categoryAppList);
		
		return categoryAppList;
	}

	
	/**
	 * 把已经备份的app信息填充到categoryAppList中
	 */
	private void fillBackupedApp2CategoryList(AppChecksumResponse checksumResponse,
			final Map<AppStatus, List<LocalAppInfo>> categoryAppList) {
		checksumResponse.traverseAppBackuped(new AppChecksumResponse.Visitor() {			
			@Override
			public void onVisitPkname(float progress, String pkname) {}
			
			@Override
			public void onVisitBackuped(float progress, String pkname, String dbt) {
				// Packages for which the cache returns null are dropped, so a list can be shorter
				// than the cloud reply. dbt is stored as the app's data backup time.
				LocalAppInfo app =  Devices.getAppInfoFromCache(context, pkname);
				if(app != null){
					app.setAppStatus(AppStatus.BACKUPED);
					app.setDataBackupTime(dbt);
			    	List<LocalAppInfo> existAppList = categoryAppList.get(AppStatus.BACKUPED);
			    	if(existAppList==null)
			    		existAppList = new ArrayList<LocalAppInfo>();
					existAppList.add(app);
					// The put matters only the first time, when the list was just created; later
					// calls store the same list again.
					categoryAppList.put(AppStatus.BACKUPED, existAppList);
				}
			}
		});
	}
	
	/**
	 * 把未被云端备份的app信息填充到categoryAppList中
	 */
	private void fillNoExistApp2CategoryList(AppChecksumResponse checksumResponse,
			final Map<AppStatus, List<LocalAppInfo>> categoryAppList) {
		checksumResponse.traverseAppNotExist(new AppChecksumResponse.Visitor() {     	
			@Override
			public void onVisitPkname(float progress, String pkname) {
				// Same pattern as the other passes: unresolved package names are skipped, and
				// resolved apps are tagged NOT_EXISTS.
				LocalAppInfo app =  Devices.getAppInfoFromCache(context, pkname);
				if(app != null){
					app.setAppStatus(AppStatus.NOT_EXISTS);
			    	List<LocalAppInfo> existAppList = categoryAppList.get(AppStatus.NOT_EXISTS);
			    	if(existAppList==null)
			    		existAppList = new ArrayList<LocalAppInfo>();
					existAppList.add(app);
					categoryAppList.put(AppStatus.NOT_EXISTS, existAppList);
				}
			}
			@Override
			public void onVisitBackuped(float progress, String pkname, String dbt) {}
		});
	}

	/**
	 * 把已经被云端备份的app填充到categoryAppList中
	 */
	private void fillExistApp2CategoryList(AppChecksumResponse checksumResponse,
			final Map<AppStatus, List<LocalAppInfo>> categoryAppList) {
		checksumResponse.traverseAppExist(new AppChecksumResponse.Visitor() {     	
			@Override
			public void onVisitPkname(float progress, String pkname) {
				LocalAppInfo app =  Devices.getAppInfoFromCache(context, pkname);
				if(app != null){
					app.setAppStatus(AppStatus.EXISTS);
			    	List<LocalAppInfo> existAppList = categoryAppList.get(AppStatus.EXISTS);
			    	if(existAppList==null)
			    		existAppList = new ArrayList<LocalAppInfo>();
					existAppList.add(app);
					categoryAppList.put(AppStatus.EXISTS, existAppList);
				}
			}
			@Override
			public void onVisitBackuped(float progress, String pkname, String dbt) {}
		});
	}

	private AppChecksumResponse getAppChecksumResp(String reqBody) throws IOException {
		// AppUtil resolves the endpoint path into a URIRoller. The body is sent as bytes, and the
		// reply is read as text before AppChecksumResponse parses it.
		URIRoller uriRoller = AppUtil.getAppURIRoller(context, "v3/backupcheck");
		String checksumResponse = httpMachine.postForText(uriRoller,
				AppUtil.getBytes(reqBody));
		return new AppChecksumResponse(checksumResponse);
	}

	/**
	 * Builds {"applist": [...], "datalist": isShowDatalist}, where each array entry is that app's
	 * own asJson form.
	 */
	private String buildNearSmsListReq(boolean isShowDatalist)  {
		JSONObject requestBody = null;
		try {
			requestBody = new JSONObject();
			List<SelectableAppInfo> apps = Devices.localAppList(context, false);
			JSONArray applist = new JSONArray();
			for (AppInfo appinfo : apps) {
				JSONObject json = appinfo.asJson();
				applist.put(json);
			}
			requestBody.put("applist", applist);
			requestBody.put("datalist", isShowDatalist);
		} catch (JSONException e) {
			throw new IllegalStateException("Unexcepted JSONException occured",
					e);
		}
		return requestBody.toString();
	}

}
