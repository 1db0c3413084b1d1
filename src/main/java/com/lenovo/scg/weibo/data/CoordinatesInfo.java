/*
 * An empty type: when Gson binds a JSON object to it, every key is skipped and nothing is kept.
 */
package com.lenovo.scg.weibo.data;

public class CoordinatesInfo {
}
