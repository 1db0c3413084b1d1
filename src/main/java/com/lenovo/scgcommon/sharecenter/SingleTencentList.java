/*
 * Acts as one process-wide list of ShareTencentParameter: the class is itself the list, and
 * getInstance always returns the same static instance.
 */
package com.lenovo.scgcommon.sharecenter;

import java.util.ArrayList;

public class SingleTencentList extends ArrayList<ShareTencentParameter> {

	public static SingleTencentList singleList = new SingleTencentList();
	
	SingleTencentList() {
		
	}
	
	public static SingleTencentList getInstance() {
		return singleList;
	}
}
