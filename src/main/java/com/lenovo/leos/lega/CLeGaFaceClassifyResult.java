/*
 * Holds the members of one classified group; GetClassifiedGroup allocates m_ExtraData, one entry
 * per member, before the native read.
 */
package com.lenovo.leos.lega;

/**
 * 一个类别可能包含有若干个人像，每个人像的特征值对应于CLeGaFaceClassifyExtraData的一个成员
 */
public class CLeGaFaceClassifyResult {
	public CLeGaFaceClassifyExtraData[] m_ExtraData;
}
