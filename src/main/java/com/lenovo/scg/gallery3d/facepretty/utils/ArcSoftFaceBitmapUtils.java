package com.lenovo.scg.gallery3d.facepretty.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.lenovo.scg.picPostProcess.FlasslessParam;
import com.lenovo.scg.gallery3d.picPostProcess.PicPostProcessJNI;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds face rects, rolls and per-face params next to a command carrying the same data; subclasses
 * supply the init and uninit hooks.
 */
public abstract class ArcSoftFaceBitmapUtils {

	 public static final String TAG = "ArcSoft_Debug";
	 public PicPostProcessJNI mPicPostProcessJNI = null;
	 private ArrayList<Rect> faceRects;
	 private int[] faceRolls;
	 private ArrayList<FlasslessParam> mFaceParams;
	 private ArcSoftSingleCommand command;
	 
	 public ArcSoftSingleCommand getCommand() {
	  return command;
	 }


	 /**
	  * The rects and params lists are shared with the command by reference, while the rolls are
	  * cloned. A null command, or a command with null rolls, throws.
	  */
	 public void setCommand(ArcSoftSingleCommand command) {
	  this.command = command;
	  
	  this.faceRects = this.command.getmFaceRects();
	  this.faceRolls = this.command.getmFaceRolls().clone();
	  this.mFaceParams = this.command.getmFaceParams();
	 }

	 
	 private Context mContext = null;
	 
	 /**
	  * The fields are still null here, so every check passes; faceRolls starts with length 0
	  * because faceRects is empty.
	  */
	 public ArcSoftFaceBitmapUtils(){
	  if(faceRects == null){
	   faceRects = new ArrayList<Rect>();
	  }
	  
	  if((faceRolls == null)&&(faceRects != null)){
	   faceRolls = new int[faceRects.size()];
	  }
	  
	  if(mFaceParams == null){
	   mFaceParams = new ArrayList<FlasslessParam>();
	  }
	  
	  if(command == null){
	   command = new ArcSoftSingleCommand();
	  }
	 }
	 
	 /**
	  * The context is used by initpicPostProcess.
	  */
	 public ArcSoftFaceBitmapUtils(Context context){
	  mContext = context;
	  
	  if(faceRects == null){
	   faceRects = new ArrayList<Rect>();
	  }
	  
	  if((faceRolls == null)&&(faceRects != null)){
	   faceRolls = new int[faceRects.size()];
	  }
	  
	  if(mFaceParams == null){
	   mFaceParams = new ArrayList<FlasslessParam>();
	  }
	  
	  if(command == null){
	   command = new ArcSoftSingleCommand();
	  }
	 }
	 
	 /**
	  * This API initial PicPostProcess in ArcSoft
	  */
	 protected abstract void initPicPost();
	 
	 
	 /**
	  * This API uninitial PicPostProcess in ArcSoft
	  */
	 protected abstract void uninitPicPost();
	 
	 public void initpicPostProcess(){
	  Log.i("PicPostProcessJNI", "initpicPostProcess()");
	    // mContext is null when this object was built with the no-arg constructor.
	    mPicPostProcessJNI = PicPostProcessJNI.createPicPostProcessJNI(mContext);
	    
   }
	  public void uninitpicPostProcess()
	    {
	        PicPostProcessJNI.destroyPicPostProcess();
	    }
	 /**
	  * This API get source bitmap from gallery and pre-process face boday
	  * @param srcBmp
	  */
	 public void setPicPostSrcBitmap(Bitmap srcBmp){
	  if(srcBmp != null){
	   // mPicPostProcessJNI must already be created by initpicPostProcess, or this call throws.
	   mPicPostProcessJNI.picPostProcess_PreProcessFace(srcBmp);
	   Log.d("ArcSoft_Debug", "srcBitmap Width : "+srcBmp.getWidth());
	   Log.d("ArcSoft_Debug", "srcBitmap Height : "+srcBmp.getHeight());
	  }else{
	   Log.e("ArcSoft_Debug", "srcBitmap is null");
	  }
	  
	 }
	 
	 /**
	  * This API get Face Rect and Face Roll from Arcsoft 
	  * @param mFaceRects
	  * @param mFaceRolls
	  */
	 public void setPicPostFaceRectRoll(ArrayList<Rect> mFaceRects, int[] mFaceRolls){
	  // Copies into the existing list object, so anything holding that same list sees the new
	  // rects.
	  faceRects.clear();
	  for(int i=0; i<mFaceRects.size(); i++){
	   faceRects.add(mFaceRects.get(i));
	  }
	  
	  // A null array gives one roll of 0 per face rect.
	  if(mFaceRolls == null){
	   int[] mFaceRollsTMP = new int[faceRects.size()];
	   for(int i=0; i<faceRects.size(); i++){
	    mFaceRollsTMP[i] = 0;
	   }
	   faceRolls = mFaceRollsTMP.clone();
	  }else{
	   faceRolls = mFaceRolls.clone();
	  }
	  
	  // From here on, the command shares this list and this array with this object.
	  command.setmFaceRects(faceRects);
	  command.setmFaceRolls(faceRolls);
	  Log.d("ArcSoft_Debug", "FaceRect Number : "+command.getmFaceRects().size());
	  Log.d("ArcSoft_Debug", "FaceRoll Number : "+command.getmFaceRolls().length);
	 }
	 
	 /**
	  * This API get Face Beauty parameters
	  * @param mFaceParams
	  */
	 public void setFaceEffectParams(ArrayList<FlasslessParam> mFaceParams){
	  // This is a shallow clone: the list is new, but the param objects are still the caller's.
	  this.mFaceParams = (ArrayList<FlasslessParam>) mFaceParams.clone();
	  command.setmFaceParams(this.mFaceParams);
	  for(int i=0; i<this.mFaceParams.size(); i++){
	   Log.d(TAG, "\r\n setPicPostFaceRectRoll()\t\t>>>>\tstart");
	   Log.d(TAG, "大眼 : "+command.getmFaceParams().get(i).getmEyeEnlargmentLevel());
	   Log.d(TAG, "瘦脸 : "+command.getmFaceParams().get(i).getmSlenderFaceLevel());
	   Log.d(TAG, "美白 : "+command.getmFaceParams().get(i).getMlSkinBrightLevel());
	   Log.d(TAG, "磨皮 : "+command.getmFaceParams().get(i).getmSkinSoftenLevel());
	   Log.d(TAG, "setPicPostFaceRectRoll()\t\t>>>>\tend");
	   
	  }
	 }
	 
	 /**
	  * This API sets the face pretty parameter of the given face and processes the faces
	  * @param mFaceParams
	  * @param faceID
	  */
	
	 public Bitmap creatFaceEffectBitmap(FlasslessParam mFaceParams, int faceID){
	  for (int i = 0; i < this.mFaceParams.size(); i++) {
			Log.d(TAG, "00000000000000 this.mFaceParams >>>> 地址 : " + this.mFaceParams.get(i).toString());
		}
	  // An empty list gets its first entry here; the padding below covers a larger faceID.
	  if(this.mFaceParams.isEmpty()){
	   this.mFaceParams.add(mFaceParams);
	   Log.i(TAG, "mFaceParams.isEmpty()------------->>>>");
	  }
	  
	  // The list is padded with this param up to faceID, e.g. size 1 and faceID 2 gives size 3; set
	  // below then stores the same object again.
	  if(this.mFaceParams.size() < faceID + 1){
		  while(this.mFaceParams.size() < faceID + 1){
			  this.mFaceParams.add(mFaceParams);
		  }
		  Log.i(TAG, "ListSize < face id ===========================>>>>>>>>>>>>>>");
	  }
	  
	  // For an existing index this replaces the entry, and the command points at this same list.
	  this.mFaceParams.set(faceID, mFaceParams);
	  command.setmFaceParams(this.mFaceParams);
	  Log.d(TAG, "地址 : "+this.mFaceParams.get(faceID));
	  for (int i = 0; i < this.mFaceParams.size(); i++) {
			Log.d(TAG, "this.mFaceParams >>>> 地址 : " + this.mFaceParams.get(i).toString());
		}

		Log.d(TAG, "FaceRect Size : "+command.getmFaceRects().size());
		for(int i=0; i<this.mFaceParams.size(); i++){
			  Log.d(TAG, "\r\n creatFaceEffectBitmap()\t\t>>>>\t\tstart");
			  Log.d(TAG, "地址 : "+command.getmFaceParams().get(i).toString());
			   Log.d(TAG, "EyeEnlargmentLevel : "+command.getmFaceParams().get(i).getmEyeEnlargmentLevel());
			   Log.d(TAG, "creatFaceEffectBitmap()\t\t>>>>\t\tend\r\n ");
			   
			  }
	  
	  Log.i("ArcSoft_DebugWDY", "start======================================================>");
	  // The face count passed is the number of rects, not the number of params.
	  Bitmap mEffectBmp = mPicPostProcessJNI.arcsoftProcessFace(faceRects, faceRolls, this.mFaceParams,faceRects.size());
	  Log.i("ArcSoft_DebugWDY", "end======================================================>");
	  return mEffectBmp;
	 }
	 
	 
	 /**
	  * The source bitmap is pre-processed before setCommand replaces the rects, rolls and params
	  * used below.
	  */
	 public Bitmap creatFaceEffectBitmap(Bitmap srcBitmap, ArcSoftSingleCommand commands){
	  //1.Set Source Bitmap
	  setPicPostSrcBitmap(srcBitmap);
	  
	  //2.Set Command of current 
	  setCommand(commands);
	  
	  //3.Obtain EffectBitmap after processing in ArcSoft
	  Bitmap mEffectBmp = mPicPostProcessJNI.arcsoftProcessFace(faceRects, faceRolls, mFaceParams,faceRects.size());
	  return mEffectBmp;
	 }
	 
	 
	 
	 
	 
	 /**
	  * This Method is used to get Flass less parameter by user selecting target face 
	  * @param faceID
	  * @return
	  */
	 public FlasslessParam getFlasslessParamByFaceID(int faceID){
	  for(int i=0; i<mFaceParams.size(); i++){
	   Log.d(TAG, "\r\n getFlasslessParamByFaceID()\t\t>>>>\t\tstart");
	   Log.d(TAG, "faceID =  "+faceID);
	   Log.d(TAG, "大眼 : "+command.getmFaceParams().get(i).getmEyeEnlargmentLevel());
	   Log.d(TAG, "瘦脸 : "+command.getmFaceParams().get(i).getmSlenderFaceLevel());
	   Log.d(TAG, "美白 : "+command.getmFaceParams().get(i).getMlSkinBrightLevel());
	   Log.d(TAG, "磨皮 : "+command.getmFaceParams().get(i).getmSkinSoftenLevel());
	   Log.d(TAG, "getFlasslessParamByFaceID()\t\t>>>>\t\tend\r\n");
	   
	  }
	  
	     // This is a shallow copy, so the returned param is the stored object itself. A faceID out
	     // of range throws.
	     ArrayList<FlasslessParam> tmpList = (ArrayList<FlasslessParam>) command.getmFaceParams().clone();
	     
	  return tmpList.get(faceID);
	 }
	 
	 /**
	  * This Method is used to set Face Pretty Parameters for selected index
	  * @param faceID current selecting face id
	  * @param mDefaultParam used to update face pretty parameter
	  */
	 public void setFlassLessParamByFaceID(int faceID, FlasslessParam mDefaultParam){
	  // This list is the command's list whenever setCommand, setFaceEffectParams or
	  // creatFaceEffectBitmap has run. A faceID out of range throws.
	  this.mFaceParams.set(faceID,  mDefaultParam);
	 }
	 
	 /**
	  * Logs every frame of the current thread's stack at verbose level.
	  */
	 public static void printStackTrace(){
		 Map<Thread, StackTraceElement[]> ts= Thread.getAllStackTraces();
		  StackTraceElement[] ste = ts.get(Thread.currentThread());
		  for(StackTraceElement s:ste){
		      Log.v("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww", ste.length+"\r\n ==============");
		      Log.v("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww", s.toString());
		      Log.v("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww", "=========    ===================");
		  }
	 }
}
