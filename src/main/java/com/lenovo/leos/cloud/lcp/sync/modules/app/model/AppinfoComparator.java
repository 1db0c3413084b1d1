/*
 * Orders SelectableAppInfo so that items in progress come first. Two items that are both in
 * progress, or both idle, compare equal and keep their order under a stable sort.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.model;

import java.util.Comparator;

public class AppinfoComparator implements Comparator<SelectableAppInfo> {

	@Override
	public int compare(SelectableAppInfo appInfoLeft, SelectableAppInfo appInfoRight) {
		int result = 0;
		if(appInfoLeft.isProgressing() && appInfoRight.isProgressing()){
			return result;
		}
		
		if(appInfoLeft.isProgressing()){
			result = -1;
		}else if(appInfoRight.isProgressing()){
			result = 1;
		}
		return result;
	}
}
