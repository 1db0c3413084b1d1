/*
 * Wraps a list of CountsInfo entries read from JSON.
 */
package com.lenovo.scg.weibo.data;

import java.util.List;

public class CountsObject {

	public List<CountsInfo> list;
}
