/*
 * Holds one process-wide list of ShareParameter; getInstance always returns the same static list
 * to every caller.
 */
package com.lenovo.scgcommon.sharecenter;

import java.util.ArrayList;

public class SingleList {
	public static ArrayList <ShareParameter> singleList = new ArrayList<ShareParameter>();
	
	SingleList() {
		
	}
	
	public static ArrayList <ShareParameter> getInstance() {
		return singleList;
	}
}
