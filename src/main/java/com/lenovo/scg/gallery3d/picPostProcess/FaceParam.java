/*
 * Carries a remove flag, RGB colours with their count, and one byte template with its size, on top
 * of the inherited type and level.
 */
package com.lenovo.scg.gallery3d.picPostProcess;

public class FaceParam extends EffectParam{
	private boolean mIsRemove = false;// 去除
	/**
	 * Like the template size below, this count is set on its own and is not derived from the array
	 * it describes.
	 */
	private long mColorNum = 0;// 颜色数量
	private long[] mColorRGBs = null;// 颜色数组
	private byte[] mModel = null; // 模板
	private long mModelSize = 0; // 模板大小
	
	public boolean ismIsRemove() {
		return mIsRemove;
	}
	public void setmIsRemove(boolean mIsRemove) {
		this.mIsRemove = mIsRemove;
	}
	public long getmColorNum() {
		return mColorNum;
	}
	public void setmColorNum(long mColorNum) {
		this.mColorNum = mColorNum;
	}
	public long[] getmColorRGBs() {
		return mColorRGBs;
	}
	public void setmColorRGBs(long[] mColorRGBs) {
		this.mColorRGBs = mColorRGBs;
	}
	public byte[] getmModel() {
		return mModel;
	}
	public void setmModel(byte[] mModel) {
		this.mModel = mModel;
	}
	public long getmModelSize() {
		return mModelSize;
	}
	public void setmModelSize(long mModelSize) {
		this.mModelSize = mModelSize;
	}
}
