/*
 * Collects the settings for picture post-processing: integer levels, two boolean flags, integer
 * colour values, and byte-array models read from the app's assets together with their lengths.
 * Build it with a Context so that a PicPostProcessUtil exists. The set...Data methods then turn a
 * small code into an asset file name, load that file through getInitData, and store the bytes and
 * their length as a pair. The no-argument constructor leaves the loader null, so every set...Data
 * call on such an instance changes nothing. Everything else is plain getters and setters, which
 * store references and never check or sync the paired size fields.
 */
package com.lenovo.scg.picPostProcess;

import com.lenovo.scg.gallery3d.picPostProcess.PicPostProcessUtil;

import android.content.Context;
import android.util.Log;

public class FlasslessParam {
	
	private static final String TAG = "PicPostProcessJNI";
	
	/**
	 * Protected, so same-package code and subclasses can read this and the other protected levels
	 * without the getters; every level starts at 0.
	 */
	protected int mEyeBrightLevel;
	
	protected int mTeethWhiteLevel;
	
	protected int mSkinSoftenLevel;
	
	protected int mSkinBrightLevel;
	
	/**
	 * Both flags start false under either constructor: explicitly in the no-argument one, and by
	 * Java field defaults in the Context one.
	 */
	private boolean mbDeBlemish;
	
	private boolean mbDepouch;
	
	private int mEyeColorLevel;
	
	private int mCrEyeColor;
	
	/**
	 * Eye-colour model bytes from setEyeColorModelData, or null until a load succeeds.
	 */
	private byte[] mEyeColorModel;
	
	/**
	 * setEyeColorModelData keeps this equal to mEyeColorModel.length. The plain setters can break
	 * that pairing, so set both together; the same holds for every other model and size pair
	 * below.
	 */
	private int mEyeColorModelSize;
	
	private int mEyeLinerLevel;
	
	private int mCrEyeLiner;
	
	private byte[] mEyeUpperLinerModel;
	
	private int mEyeUpperLinerModelSize;
	
	public byte[] mEyeLowerLinerModel;
	
	private int mEyeLowerLinerModelSize;
	
	private int mEyeShadowLevel;
	
	/**
	 * Held by reference, so later changes to the caller's array show through here.
	 * mEyeShadowBGRNum is its length, or 0 when it is null.
	 */
	private int[] mEyeShadowBGRs;
	
	private int mEyeShadowBGRNum;
	
	private byte[] mEyeShadowModel;
	
	private int mEyeShadowModelSize;
	
	private int mEyeLashLevel;
	
	private int mCrEyeLash;
	
	private byte[] mEyeUpperLashModel;
	
	private int mEyeUpperLashModelSize;
	
	private byte[] mEyeLowerLashModel;
	
	private int mEyeLowerLashModelSize;
	
	private int mBlushLevel;
	
	/**
	 * Blush colours, held by reference like mEyeShadowBGRs; mBlushNum mirrors the length.
	 */
	private int[] mBlushBGRs;
	
	private int mBlushNum;
	
	private byte[] mBlushModel;
	
	private int mBlushModelSize;
	
	private int mLipstickLevel;
	
	private int mCrLipstick;
	
	private int mNoseHighlightLevel;
	
	protected int mEyeEnlargmentLevel;
	
	private int mSmileDefineLevel;
	
	private int mCheekLiftLevel;
	
	protected int mSlenderFaceLevel;

	/**
	 * Set only by the Context constructor; null otherwise.
	 */
	private Context mContext;

	/**
	 * Asset loader used by every set...Data method; it stays null after the no-argument
	 * constructor.
	 */
	private PicPostProcessUtil mUtil;

	/**
	 * Writes the zero value Java already gives each field. With no Context, models can only be
	 * supplied through the plain setters.
	 */
	public FlasslessParam(){
		mEyeBrightLevel = 0;
		mTeethWhiteLevel = 0;
		mSkinSoftenLevel = 0;
		mSkinBrightLevel = 0;
		mbDeBlemish = false;
		mbDepouch = false;
		mEyeColorLevel = 0;
		mCrEyeColor = 0;
		mEyeColorModel = null;
		mEyeColorModelSize = 0;
		mEyeLinerLevel = 0;
		mCrEyeLiner = 0;
		mEyeUpperLinerModel = null;
		mEyeUpperLinerModelSize = 0;
		mEyeLowerLinerModel = null;
		mEyeLowerLinerModelSize = 0;
		mEyeShadowLevel = 0;
		mEyeShadowBGRs = null;
		mEyeShadowBGRNum = 0;
		mEyeShadowModel = null;
		mEyeShadowModelSize = 0;
		mEyeLashLevel = 0;
		mCrEyeLash = 0;
		mEyeUpperLashModel = null;
		mEyeUpperLashModelSize = 0;
		mEyeLowerLashModel = null;
		mEyeLowerLashModelSize = 0;
		mBlushLevel = 0;
		mBlushBGRs = null;
		mBlushNum = 0;
		mBlushModel = null;
		mBlushModelSize = 0;
		mLipstickLevel = 0;
		mCrLipstick = 0;
		mNoseHighlightLevel = 0;
		mEyeEnlargmentLevel = 0;
		mSmileDefineLevel = 0;
		mCheekLiftLevel = 0;
		mSlenderFaceLevel = 0;
		mContext = null;
		mUtil = null;
	}
	
	/**
	 * Sets only mContext and mUtil, so all other fields keep their defaults (0, false, null), as
	 * in the no-argument constructor. The Context must be able to open the model files, because
	 * getInitData reads them through getAssets().
	 */
	public FlasslessParam(Context Context){
		mContext = Context;
		mUtil = new PicPostProcessUtil(mContext);
	}
	
	/**
	 * Maps a colour code to an iris asset: 1, 2 and 3 give iris_gray_1, _2 and _3, 4 gives
	 * iris_gray_6, and 5 gives iris_gray_7. Any other value, including 0, falls back to
	 * iris_gray_1. For example, color 4 loads iris_gray_6.cng.
	 */
	public void setEyeColorModelData(int color){
		String mModelFileName;
		switch (color) {
		case 0x01:
			mModelFileName = "iris_gray_1.cng";
			break;

			case 0x02:
				mModelFileName = "iris_gray_2.cng";
			break;

			case 0x03:
				mModelFileName = "iris_gray_3.cng";
			break;

			case 0x04:
				mModelFileName = "iris_gray_6.cng";
			break;

			case 0x05:
				mModelFileName = "iris_gray_7.cng";
			break;


			default:
				mModelFileName = "iris_gray_1.cng";
		}
		// Skipping when mUtil is null avoids a NullPointerException for instances built without a
		// Context; every loader below makes the same check.
		if(mUtil!=null){
			byte[] modelData = mUtil.getInitData(mModelFileName);
			// getInitData returns null when the read fails. This check then keeps the previously
			// loaded model and size rather than clearing them.
			if(modelData!=null){
				mEyeColorModelSize = modelData.length;
				mEyeColorModel = modelData;
				Log.i(TAG,"JAVA modelData = "+modelData);
				Log.i(TAG,"JAVA mEyeColorModelSize = "+mEyeColorModelSize);
			}
		}
	}

	/**
	 * Width codes 1 to 5 pick eyeline_lower, _2, _3, _4 or _6, and anything else uses
	 * eyeline_lower, as code 1 does. For example, width 5 loads eyeline_lower_6.cng. The bytes and
	 * length are stored together, and only when the load succeeds.
	 */
	public void setEyeLowerLinerData(int width){
		String mModelFileName;
		switch (width) {
			case 0x01:
				mModelFileName = "eyeline_lower.cng";
			break;
			case 0x02:
				mModelFileName = "eyeline_lower_2.cng";
			break;
			case 0x03:
				mModelFileName = "eyeline_lower_3.cng";
			break;
			case 0x04:
				mModelFileName = "eyeline_lower_4.cng";
			break;
			case 0x05:
				mModelFileName = "eyeline_lower_6.cng";
			break;

			default:
				mModelFileName = "eyeline_lower.cng";
		}
		if(mUtil!=null){
			byte[] modelData = mUtil.getInitData(mModelFileName);
			if(modelData!=null){
				mEyeLowerLinerModelSize = modelData.length;
				mEyeLowerLinerModel = modelData;
				Log.i(TAG,"JAVA mEyeLowerLinerModel = "+mEyeLowerLinerModel);
				Log.i(TAG,"JAVA mEyeLowerLinerModelSize = "+mEyeLowerLinerModelSize);
			}
		}
	}
	/**
	 * Same pattern for the upper liner, but the suffixes skip: 2 gives _2, 3 gives _4, 4 gives _6
	 * and 5 gives _7. Code 1 or any other value gives eyeline_upper.cng, so width 3 loads
	 * eyeline_upper_4.cng.
	 */
	public void setEyeUpLinerData(int width){
		String mModelFileName;
		switch (width) {
			case 0x01:
			mModelFileName = "eyeline_upper.cng";
				break;

			case 0x02:
			mModelFileName = "eyeline_upper_2.cng";
				break;

			case 0x03:
			mModelFileName = "eyeline_upper_4.cng";
				break;

			case 0x04:
			mModelFileName = "eyeline_upper_6.cng";
				break;

			case 0x05:
			mModelFileName = "eyeline_upper_7.cng";
				break;

			default:
				mModelFileName = "eyeline_upper.cng";
		}
		if(mUtil!=null){
			byte[] modelData = mUtil.getInitData(mModelFileName);
			if(modelData!=null){
				mEyeUpperLinerModelSize = modelData.length;
				mEyeUpperLinerModel = modelData;
				Log.i(TAG,"JAVA mEyeUpperLinerModel = "+mEyeUpperLinerModel);
				Log.i(TAG,"JAVA mEyeUpperLinerModelSize = "+mEyeUpperLinerModelSize);
			}
		}
	}

	/**
	 * Length codes 1 to 5 select eyelash_lower1, 3, 4, 6 or 12, and other values fall back to
	 * eyelash_lower1. Upper and lower lash models load separately, so a matching pair needs a call
	 * to each method.
	 */
	public void setEyeLowerLashData(int length){
		String mModelFileName;
		switch (length) {
			case 0x01:
				mModelFileName = "eyelash_lower1.cng";
			break;
			case 0x02:
				mModelFileName = "eyelash_lower3.cng";
			break;
			case 0x03:
				mModelFileName = "eyelash_lower4.cng";
			break;
			case 0x04:
				mModelFileName = "eyelash_lower6.cng";
			break;
			case 0x05:
				mModelFileName = "eyelash_lower12.cng";
			break;

			default:
				mModelFileName = "eyelash_lower1.cng";
		}
		if(mUtil!=null){
			byte[] modelData = mUtil.getInitData(mModelFileName);
			if(modelData!=null){
				mEyeLowerLashModelSize = modelData.length;
				mEyeLowerLashModel = modelData;
				Log.i(TAG,"JAVA mEyeLowerLashModel = "+mEyeLowerLashModel);
				Log.i(TAG,"JAVA mEyeLowerLashModelSize = "+mEyeLowerLashModelSize);
			}
		}
	}
	/**
	 * Codes 1 to 5 map to eyelash_upper1, 3, 4, 10 and 11; anything else behaves like code 1. A
	 * failed read leaves the previous upper lash model and size unchanged.
	 */
	public void setEyeUpperLashData(int length){
		String mModelFileName;
			switch (length) {
				case 0x01:
					mModelFileName = "eyelash_upper1.cng";
					break;
				case 0x02:
					mModelFileName = "eyelash_upper3.cng";
					break;
				case 0x03:
					mModelFileName = "eyelash_upper4.cng";
					break;
				case 0x04:
					mModelFileName = "eyelash_upper10.cng";
					break;
				case 0x05:
					mModelFileName = "eyelash_upper11.cng";
					break;

				default:
					mModelFileName = "eyelash_upper1.cng";
			}
		if(mUtil!=null){
			byte[] modelData = mUtil.getInitData(mModelFileName);
			if(modelData!=null){
				mEyeUpperLashModelSize = modelData.length;
				mEyeUpperLashModel = modelData;
				Log.i(TAG,"JAVA mEyeUpperLashModel = "+mEyeUpperLashModel);
				Log.i(TAG,"JAVA mEyeUpperLashModelSize = "+mEyeUpperLashModelSize);
			}
		}
	}
	/**
	 * Codes 1 to 10 (0x01 to 0x0a) each pick one eye-shadow asset, and any other value uses the
	 * code-1 asset. The colour array is stored only if the model loads, so a failed read leaves
	 * the old model, colours and count all in place.
	 */
	public void setEyeShadowData(int color,int[] colorBGRs){
		String mModelFileName;
			switch (color) {
				case 0x01:
					mModelFileName = "banyanyingzu.cng";
					break;

				case 0x02:
					mModelFileName = "danzhuangzuhe.cng";
					break;

				case 0x03:
					mModelFileName = "eyeshadow_default.cng";
					break;

				case 0x04:
					mModelFileName = "gaga.cng";
					break;

				case 0x05:
					mModelFileName = "meizhuang8.cng";
					break;

				case 0x06:
					mModelFileName = "shangdangdan.cng";
					break;

				case 0x07:
					mModelFileName = "shangxiashuangse.cng";
					break;

				case 0x08:
					mModelFileName = "yanxunzuhe.cng";
					break;

				case 0x09:
					mModelFileName = "yaogunnvwang.cng";
					break;

				case 0x0a:
					mModelFileName = "zilv.cng";
					break;

				default:
					mModelFileName = "banyanyingzu.cng";
			}
		if(mUtil!=null){
			byte[] modelData = mUtil.getInitData(mModelFileName);
			if(modelData!=null){
				mEyeShadowModelSize = modelData.length;
				mEyeShadowModel = modelData;
				mEyeShadowBGRs = colorBGRs;
				// The count comes from the array itself, so it always matches what was stored. For
				// example, a three-element colorBGRs gives 3, and null gives 0.
				mEyeShadowBGRNum = colorBGRs != null ? colorBGRs.length : 0;
				Log.i(TAG,"JAVA mEyeShadowBGRNum = "+mEyeShadowBGRNum);
				Log.i(TAG,"JAVA mEyeShadowModel = "+mEyeShadowModel);
				Log.i(TAG,"JAVA mEyeShadowModelSize = "+mEyeShadowModelSize);
				// The loop is guarded because colorBGRs may be null; the count above already
				// covered that case.
				if(mEyeShadowBGRs!=null){
					for(int i=0;i<mEyeShadowBGRs.length;i++){
						Log.i(TAG,"JAVA mEyeShadowBGRs[i] = "+mEyeShadowBGRs[i]);
					}
				}
			}
		}
	}
	
	
	/**
	 * Codes 1 to 5 choose blush_default, dual_gaowei, dual_jiace, dual_shanxing or jiace, and
	 * other values use blush_default. As with eye shadow, the colours and mBlushNum change only
	 * when the model loads.
	 */
	public void setBlushData(int color,int[] colorBGRs){
		String mModelFileName;

		switch (color) {
			case 0x01:
				mModelFileName = "blush_default.cng";
			break;

			case 0x02:
				mModelFileName = "dual_gaowei.cng";
			break;

			case 0x03:
				mModelFileName = "dual_jiace.cng";
			break;

			case 0x04:
				mModelFileName = "dual_shanxing.cng";
			break;

			case 0x05:
				mModelFileName = "jiace.cng";
			break;


			default:
				mModelFileName = "blush_default.cng";
		}

		if(mUtil!=null){
			byte[] modelData = mUtil.getInitData(mModelFileName);
			if(modelData!=null){
				mBlushModelSize = modelData.length;
				mBlushModel = modelData;
				mBlushBGRs = colorBGRs;
				// The null-safe count keeps mBlushNum equal to the stored array's length, with 0
				// standing for no colours.
				mBlushNum = colorBGRs != null ? colorBGRs.length : 0;
				Log.i(TAG,"JAVA mBlushNum = "+mBlushNum);
				Log.i(TAG,"JAVA mBlushModel = "+mBlushModel);
				Log.i(TAG,"JAVA mBlushModelSize = "+mBlushModelSize);
				if(mBlushBGRs!=null){
					for(int i=0;i<mBlushBGRs.length;i++){
						Log.i(TAG,"JAVA mBlushBGRs[i] = "+mBlushBGRs[i]);
					}
				}				
			}
		}
	}
	
	public int getmEyeBrightLevel() {
		return mEyeBrightLevel;
	}

	public void setmEyeBrightLevel(int mEyeBrightLevel) {
		this.mEyeBrightLevel = mEyeBrightLevel;
	}

	public int getmTeethWhiteLevel() {
		return mTeethWhiteLevel;
	}

	public void setmTeethWhiteLevel(int mTeethWhiteLevel) {
		this.mTeethWhiteLevel = mTeethWhiteLevel;
	}

	public int getmSkinSoftenLevel() {
		return mSkinSoftenLevel;
	}

	public void setmSkinSoftenLevel(int mSkinSoftenLevel) {
		this.mSkinSoftenLevel = mSkinSoftenLevel;
	}

	/**
	 * Returns mSkinBrightLevel; its name does not follow the same pattern as setmSkinBrightLevel.
	 */
	public int getMlSkinBrightLevel() {
		return mSkinBrightLevel;
	}

	public void setmSkinBrightLevel(int mSkinBrightLevel) {
		this.mSkinBrightLevel = mSkinBrightLevel;
	}

	public boolean isMbDeBlemish() {
		return mbDeBlemish;
	}

	public void setMbDeBlemish(boolean mbDeBlemish) {
		this.mbDeBlemish = mbDeBlemish;
	}

	public boolean isMbDepouch() {
		return mbDepouch;
	}

	public void setMbDepouch(boolean mbDepouch) {
		this.mbDepouch = mbDepouch;
	}

	public int getmEyeColorLevel() {
		return mEyeColorLevel;
	}

	public void setmEyeColorLevel(int mEyeColorLevel) {
		this.mEyeColorLevel = mEyeColorLevel;
	}

	public int getmCrEyeColor() {
		return mCrEyeColor;
	}

	public void setmCrEyeColor(int mCrEyeColor) {
		this.mCrEyeColor = mCrEyeColor;
	}

	public byte[] getmEyeColorModel() {
		return mEyeColorModel;
	}

	/**
	 * Replaces the model without touching mEyeColorModelSize; pass the new length to
	 * setmEyeColorModelSize as well.
	 */
	public void setmEyeColorModel(byte[] mEyeColorModel) {
		this.mEyeColorModel = mEyeColorModel;
	}

	public int getmEyeColorModelSize() {
		return mEyeColorModelSize;
	}

	public void setmEyeColorModelSize(int mEyeColorModelSize) {
		this.mEyeColorModelSize = mEyeColorModelSize;
	}

	public int getmEyeLinerLevel() {
		return mEyeLinerLevel;
	}

	public void setmEyeLinerLevel(int mEyeLinerLevel) {
		this.mEyeLinerLevel = mEyeLinerLevel;
	}

	public int getmCrEyeLiner() {
		return mCrEyeLiner;
	}

	public void setmCrEyeLiner(int mCrEyeLiner) {
		this.mCrEyeLiner = mCrEyeLiner;
	}

	public byte[] getmEyeUpperLinerModel() {
		return mEyeUpperLinerModel;
	}

	/**
	 * Does not update mEyeUpperLinerModelSize; set the size separately.
	 */
	public void setmEyeUpperLinerModel(byte[] mEyeUpperLinerModel) {
		this.mEyeUpperLinerModel = mEyeUpperLinerModel;
	}

	public int getmEyeUpperLinerModelSize() {
		return mEyeUpperLinerModelSize;
	}

	public void setmEyeUpperLinerModelSize(int mEyeUpperLinerModelSize) {
		this.mEyeUpperLinerModelSize = mEyeUpperLinerModelSize;
	}

	public byte[] getmEyeLowerLinerModel() {
		return mEyeLowerLinerModel;
	}

	/**
	 * Does not update mEyeLowerLinerModelSize; set the size separately.
	 */
	public void setmEyeLowerLinerModel(byte[] mEyeLowerLinerModel) {
		this.mEyeLowerLinerModel = mEyeLowerLinerModel;
	}

	public int getmEyeLowerLinerModelSize() {
		return mEyeLowerLinerModelSize;
	}

	public void setmEyeLowerLinerModelSize(int eyeLowerLinerModelSize) {
		mEyeLowerLinerModelSize = eyeLowerLinerModelSize;
	}

	public int getmEyeShadowLevel() {
		return mEyeShadowLevel;
	}

	public void setmEyeShadowLevel(int mEyeShadowLevel) {
		this.mEyeShadowLevel = mEyeShadowLevel;
	}

	public int[] getmEyeShadowBGRs() {
		return mEyeShadowBGRs;
	}

	/**
	 * Does not update mEyeShadowBGRNum, unlike setEyeShadowData; set the count separately.
	 */
	public void setmEyeShadowBGRs(int[] mEyeShadowBGRs) {
		this.mEyeShadowBGRs = mEyeShadowBGRs;
	}

	public int getmEyeShadowBGRNum() {
		return mEyeShadowBGRNum;
	}

	public void setmEyeShadowBGRNum(int mEyeShadowBGRNum) {
		this.mEyeShadowBGRNum = mEyeShadowBGRNum;
	}

	public byte[] getmEyeShadowModel() {
		return mEyeShadowModel;
	}

	/**
	 * Does not update mEyeShadowModelSize; set the size separately.
	 */
	public void setmEyeShadowModel(byte[] mEyeShadowModel) {
		this.mEyeShadowModel = mEyeShadowModel;
	}

	public int getmEyeShadowModelSize() {
		return mEyeShadowModelSize;
	}

	public void setmEyeShadowModelSize(int mEyeShadowModelSize) {
		this.mEyeShadowModelSize = mEyeShadowModelSize;
	}

	public int getmEyeLashLevel() {
		return mEyeLashLevel;
	}

	public void setmEyeLashLevel(int mEyeLashLevel) {
		this.mEyeLashLevel = mEyeLashLevel;
	}

	public int getmCrEyeLash() {
		return mCrEyeLash;
	}

	public void setmCrEyeLash(int mCrEyeLash) {
		this.mCrEyeLash = mCrEyeLash;
	}

	public byte[] getmEyeUpperLashModel() {
		return mEyeUpperLashModel;
	}

	/**
	 * Does not update mEyeUpperLashModelSize; set the size separately.
	 */
	public void setmEyeUpperLashModel(byte[] mEyeUpperLashModel) {
		this.mEyeUpperLashModel = mEyeUpperLashModel;
	}

	public int getmEyeUpperLashModelSize() {
		return mEyeUpperLashModelSize;
	}

	public void setmEyeUpperLashModelSize(int mEyeUpperLashModelSize) {
		this.mEyeUpperLashModelSize = mEyeUpperLashModelSize;
	}

	public byte[] getmEyeLowerLashModel() {
		return mEyeLowerLashModel;
	}

	/**
	 * Does not update mEyeLowerLashModelSize; set the size separately.
	 */
	public void setmEyeLowerLashModel(byte[] mEyeLowerLashModel) {
		this.mEyeLowerLashModel = mEyeLowerLashModel;
	}

	public int getmEyeLowerLashModelSize() {
		return mEyeLowerLashModelSize;
	}

	public void setmEyeLowerLashModelSize(int mEyeLowerLashModelSize) {
		this.mEyeLowerLashModelSize = mEyeLowerLashModelSize;
	}

	public int getmBlushLevel() {
		return mBlushLevel;
	}

	public void setmBlushLevel(int mBlushLevel) {
		this.mBlushLevel = mBlushLevel;
	}

	public int[] getmBlushBGRs() {
		return mBlushBGRs;
	}

	/**
	 * Does not update mBlushNum, unlike setBlushData; set the count separately.
	 */
	public void setmBlushBGRs(int[] mBlushBGRs) {
		this.mBlushBGRs = mBlushBGRs;
	}

	public int getmBlushNum() {
		return mBlushNum;
	}

	public void setmBlushNum(int mBlushNum) {
		this.mBlushNum = mBlushNum;
	}

	public byte[] getmBlushModel() {
		return mBlushModel;
	}

	/**
	 * Does not update mBlushModelSize; set the size separately.
	 */
	public void setmBlushModel(byte[] mBlushModel) {
		this.mBlushModel = mBlushModel;
	}

	public int getmBlushModelSize() {
		return mBlushModelSize;
	}

	public void setmBlushModelSize(int mBlushModelSize) {
		this.mBlushModelSize = mBlushModelSize;
	}

	public int getmLipstickLevel() {
		return mLipstickLevel;
	}

	public void setmLipstickLevel(int mLipstickLevel) {
		this.mLipstickLevel = mLipstickLevel;
	}

	public int getmCrLipstick() {
		return mCrLipstick;
	}

	public void setmCrLipstick(int mCrLipstick) {
		this.mCrLipstick = mCrLipstick;
	}

	public int getmNoseHighlightLevel() {
		return mNoseHighlightLevel;
	}

	public void setmNoseHighlightLevel(int mNoseHighlightLevel) {
		this.mNoseHighlightLevel = mNoseHighlightLevel;
	}





	public int getmEyeEnlargmentLevel() {
		return mEyeEnlargmentLevel;
	}


	public void setmEyeEnlargmentLevel(int mEyeEnlargmentLevel) {
		this.mEyeEnlargmentLevel = mEyeEnlargmentLevel;
	}



	public int getmSmileDefineLevel() {
		return mSmileDefineLevel;
	}


	public void setmSmileDefineLevel(int mSmileDefineLevel) {
		this.mSmileDefineLevel = mSmileDefineLevel;
	}




	public int getmCheekLiftLevel() {
		return mCheekLiftLevel;
	}


	public void setmCheekLiftLevel(int mCheekLiftLevel) {
		this.mCheekLiftLevel = mCheekLiftLevel;
	}




	public int getmSlenderFaceLevel() {
		return mSlenderFaceLevel;
	}


	public void setmSlenderFaceLevel(int mSlenderFaceLevel) {
		this.mSlenderFaceLevel = mSlenderFaceLevel;
	}
	

}
