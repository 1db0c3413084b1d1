/*
 * Plain data holder for one shortcut entry: its title, icons, resource id, numeric id, position
 * and container, preference key and a group of int flags. No value is checked or derived. Each
 * setter stores its argument as given and each getter returns it, and the class itself never reads
 * the flags.
 */
package com.lenovo.scg.camera.modemanager;

import android.graphics.drawable.Drawable;

public class ShortcutInfo {
    private String mTitle;
    private Drawable mIcon;
    private Drawable mSmallIcon;
    private int mId;
    private int mIndex;
    private int mContainer;
    private String mPreferenceKey;
    private int mFrontOrBackShortcutKey = 0; // used to discriminate front camera
                                              // parameter. 0:is back camera
                                              // value;1:is front camera value
    private int mShortcutNormalOrNonNormal = 0;// 0-Normal;1-NonNormal
    /**
     * Kept apart from mShortcutNormalOrNonNormal; each has its own getter and setter.
     */
    private int mSceneNormalOrNonNormal = 0;// 0-Normal;1-NonNormal
    /**
     * These flags default to 0 and are stored without any range check.
     */
    private int mSelfCapture = 0;
    private int mSmile = 0;
    private int mHdr = 0;
    private int mLowLight = 0;
    private int mMacio = 0;
    private int mFaceBeautificatione = 0;

    
    /**
     * Resource id that ShortcutView loads as the button background when mIcon is null.
     */
    private int mDrawableId;

    /**
     * Leaves every field at its default: null title, icons and key, and 0 for each int.
     */
    public ShortcutInfo(){
        
    }
    
    /**
     * Sets only the title, icon, index and container. The id, drawable id and flags stay 0, and
     * the small icon and preference key stay null.
     */
    public ShortcutInfo(String title, Drawable icon, int index, int container){
        mIcon = icon;
        mTitle = title;
        mIndex = index;
        mContainer = container;
    }
    
    public int getSelfCapture() {
        return mSelfCapture;
    }

    public void setSelfCapture(int mSelfCapture) {
        this.mSelfCapture = mSelfCapture;
    }

    public int getSmile() {
        return mSmile;
    }

    public void setSmile(int mSmile) {
        this.mSmile = mSmile;
    }

    public int getHdr() {
        return mHdr;
    }

    public void setHdr(int mHdr) {
        this.mHdr = mHdr;
    }

    public int getLowLight() {
        return mLowLight;
    }

    public void setLowLight(int mLowLight) {
        this.mLowLight = mLowLight;
    }

    public int getMacio() {
        return mMacio;
    }

    public void setMacio(int mMacio) {
        this.mMacio = mMacio;
    }

    public int getFaceBeautificatione() {
        return mFaceBeautificatione;
    }

    public void setFaceBeautificatione(int mFaceBeautificatione) {
        this.mFaceBeautificatione = mFaceBeautificatione;
    }

    public int getSceneNormalOrNonNormal() {
        return mSceneNormalOrNonNormal;
    }
    public void setSceneNormalOrNonNormal(int mSceneNormalOrNonNormal) {
        this.mSceneNormalOrNonNormal = mSceneNormalOrNonNormal;
    }
    /**
     * Reads mShortcutNormalOrNonNormal, not the scene flag, despite the shorter name.
     */
    public int getNormalOrNonNormal() {
        return mShortcutNormalOrNonNormal;
    }

    public void setNormalOrNonNormal(int mShortcutNormalOrNonNormal) {
        this.mShortcutNormalOrNonNormal = mShortcutNormalOrNonNormal;
    }
    public int getDrawableId() {
        return mDrawableId;
    }

    public void setDrawableId(int mDrawableId) {
        this.mDrawableId = mDrawableId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setTitle(String title){
        mTitle = title;
    }
    public void setIcon(Drawable icon){
        mIcon = icon;
    }
    
    public String getTitle(){
        return mTitle;
    }
    public Drawable getIcon(){
        return mIcon;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }
    
    public int getContainer() {
        return mContainer;
    }
    
    public void setContainer(int container) {
        mContainer = container;
    }

    public String getPreferenceKey() {
        return mPreferenceKey;
    }

    public void setPreferenceKey(String preferenceKey) {
        mPreferenceKey = preferenceKey;
    }
    public int getFrontOrBackShortcutKey() {
        return mFrontOrBackShortcutKey;
    }

    public void setFrontOrBackShortcutKey(int frontOrBackShortcutKey) {
        this.mFrontOrBackShortcutKey = frontOrBackShortcutKey;
    }
    
    /**
     * Kept apart from mIcon; ShortcutView binds only mIcon or the drawable id.
     */
    public void setSmallIcon(Drawable smallIcon){
        mSmallIcon = smallIcon;
    }

    public Drawable getSmallIcon(){
        return mSmallIcon;
    }
}
