package com.lenovo.leos.lega;

/**
 * 一个人像的扩展信息
 */
public final class CLeGaFaceClassifyExtraData {
	/**
	 *	此人像的id
	 */
	public int id;
}
