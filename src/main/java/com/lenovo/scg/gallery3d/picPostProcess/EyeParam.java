/*
 * Extends the inherited type and level with an eye colour, a list of RGB colours with its count,
 * and three byte templates (main, upper liner, lower liner), each paired with its own size field.
 */
package com.lenovo.scg.gallery3d.picPostProcess;

public class EyeParam extends EffectParam {
	private long mColor = 0;// 颜色
	/**
	 * This count is stored apart from mColorRGBs, and no setter checks that it matches the array
	 * length, so callers must keep the two in step.
	 */
	private long mColorNum = 0;// 颜色数量
	private long[] mColorRGBs = null;// 颜色数组
	private byte[] mModel = null; // 模板
	/**
	 * Each size field is independent of its byte array: setting a template does not update its
	 * size, and the pairs default to null and zero.
	 */
	private long mModelSize = 0; // 模板大小
	private byte[] mUpperModel = null; // 上眼线模板
	private long mUpperModelSize = 0; // 上眼线模板大小
	private byte[] mLowerModel = null; // 下眼线模板
	private long mLowerModelSize = 0; // 下眼线模板大小
	
	public long getmColor() {
		return mColor;
	}
	public void setmColor(long mColor) {
		this.mColor = mColor;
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
	public byte[] getmUpperModel() {
		return mUpperModel;
	}
	public void setmUpperModel(byte[] mUpperModel) {
		this.mUpperModel = mUpperModel;
	}
	public long getmUpperModelSize() {
		return mUpperModelSize;
	}
	public void setmUpperModelSize(long mUpperModelSize) {
		this.mUpperModelSize = mUpperModelSize;
	}
	public byte[] getmLowerModel() {
		return mLowerModel;
	}
	public void setmLowerModel(byte[] mLowerModel) {
		this.mLowerModel = mLowerModel;
	}
	public long getmLowerModelSize() {
		return mLowerModelSize;
	}
	public void setmLowerModelSize(long mLowerModelSize) {
		this.mLowerModelSize = mLowerModelSize;
	}

}
