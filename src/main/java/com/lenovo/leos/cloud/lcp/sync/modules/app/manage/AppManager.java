/*
 * Declares the one operation that asks the cloud which local apps are backed up, returning local
 * apps grouped by AppStatus.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.manage;

import com.lenovo.leos.cloud.lcp.sync.modules.app.AppStatus;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.LocalAppInfo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface AppManager {
		
	Map<AppStatus,List<LocalAppInfo>> queryCheksumAppList(boolean isShowDatalist) throws IOException;
}
