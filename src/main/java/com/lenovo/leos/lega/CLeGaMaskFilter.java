/*
 * Pairs a shape tag with its parameter object; CLeGaMaskBitmap reads the tag to pick how it casts
 * and draws the parameters.
 */
package com.lenovo.leos.lega;

public class CLeGaMaskFilter 
{
	public enum eType
	{
		TYPE_2_PARALLEL_SEGMENTS,
		TYPE_2_CONCENTRIC_CIRCLES
	}																	

	public eType GetType()		{return m_Type;}
	public CMaskFilterParam GetParam() {return m_MaskFilterParam;}
	
	/**
	 * Package-private, so outside code builds filters through the two subclasses, which fix a
	 * matching tag.
	 */
	CLeGaMaskFilter(eType kType, CMaskFilterParam param)
	{
		m_Type = kType;
		m_MaskFilterParam = param;
	}
	
	private eType m_Type;
	private CMaskFilterParam m_MaskFilterParam;	
}
