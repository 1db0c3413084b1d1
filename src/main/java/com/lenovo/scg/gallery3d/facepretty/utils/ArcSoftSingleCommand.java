/*
 * Carries one face-processing request: a list of face rectangles, an array of roll values and a
 * list of FlasslessParam objects, one per face. ArcSoftFaceBitmapUtils reads all three and passes
 * them together to the native processing call.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;

import android.graphics.Rect;

import com.lenovo.scg.picPostProcess.FlasslessParam;

import java.util.ArrayList;

public class ArcSoftSingleCommand {
	 
	 ArrayList<Rect> mFaceRects;
	 int[] mFaceRolls;
	 ArrayList<FlasslessParam> mFaceParams;
	 
	 
	 /**
	  * Copies into new containers, but the Rect and param objects themselves are shared with the
	  * caller; a null argument throws NullPointerException.
	  */
	 public ArcSoftSingleCommand(ArrayList<Rect> mFaceRects,
	   int[] mFaceRolls, ArrayList<FlasslessParam> mFaceParam) {
	  this.mFaceRects = new ArrayList<Rect>();
	  for(Rect mRect : mFaceRects){
	   this.mFaceRects.add(mRect);
	  }
	  
	  this.mFaceRolls = new int[mFaceRolls.length];
	  for(int i=0; i<mFaceRolls.length; i++){
	   this.mFaceRolls[i] = mFaceRolls[i];
	  }
	  
	  this.mFaceParams = new ArrayList<FlasslessParam>();
	  for(FlasslessParam mParam : mFaceParam){
	   this.mFaceParams.add(mParam);
	  }
	 }
	 
	 /**
	  * Fields are always null here, so this yields an empty list, a zero-length roll array and an
	  * empty param list.
	  */
	 public ArcSoftSingleCommand(){
	  if(mFaceRects == null){
	   mFaceRects = new ArrayList<Rect>();
	  }
	  
	  if(mFaceRolls == null){
	   mFaceRolls = new int[mFaceRects.size()];
	  }
	  
	  if(mFaceParams == null){
	   mFaceParams = new ArrayList<FlasslessParam>();
	  }
	 }
	 
	 public ArrayList<Rect> getmFaceRects() {
	  return mFaceRects;
	 }
	 
	 /**
	  * Stores the caller's list itself, so the caller's later edits show through; the same holds
	  * for the other two setters.
	  */
	 public void setmFaceRects(ArrayList<Rect> mFaceRects) {
	  this.mFaceRects = mFaceRects;
	 }
	 
	 public int[] getmFaceRolls() {
	  return mFaceRolls;
	 }
	 
	 public void setmFaceRolls(int[] mFaceRolls) {
	  this.mFaceRolls = mFaceRolls;
	 }
	 
	 public ArrayList<FlasslessParam> getmFaceParams() {
	  return mFaceParams;
	 }
	 
	 public void setmFaceParams(ArrayList<FlasslessParam> mFaceParam) {
	  mFaceParams = mFaceParam;
	  
	 }
	 
	 /**
	  * Replaces only an existing entry: with size 2, faceID 1 is set, while faceID 2 fails 3 <= 2
	  * and is silently ignored.
	  */
	 public void updateFaceParams(FlasslessParam mFaceParam, int faceID){
	  if(mFaceParams != null){
	   if(faceID+1 <= mFaceParams.size()){
	    mFaceParams.set(faceID, mFaceParam);
	   }
	  }
	 }
	}
