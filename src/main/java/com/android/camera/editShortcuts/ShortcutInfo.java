/*
 * Holds the mutable data for one shortcut entry: its display title and icon, its position and
 * container, a preference key, a drawable id, an id, and several integer flags. Every accessor
 * reads or writes one field directly, with no checks, so callers decide what values mean and keep
 * them consistent.
 */
package com.android.camera.editShortcuts;

import android.graphics.drawable.Drawable;

public class ShortcutInfo {

    private String mTitle;
    /**
     * The six mode flags start at 0 and change only through their setters.
     */
    private int mSelfCapture = 0 ;
    private int mSmile = 0  ;
    private int mHdr = 0 ;
    private int mLowLight = 0;
    private int mMacio = 0 ;
    private int mFaceBeautificatione = 0 ;
    private Drawable mIcon;
    private int mIndex;
    private int mContainer;
    private String mPreferenceKey;
    private int mDrawableId ;
    private int mId ;
    /**
     * Both this and the two normal/non-normal values default to 0 until they are set.
     */
    private int mFrontOrBackShortcutKey = 0;
    private int mShortcutNormalOrNonNormal = 0;
    private int mSceneNormalOrNonNormal = 0;
    /**
     * This leaves title, icon and preference key null and every int at 0, so the setters must fill
     * the entry before it is used.
     */
    public ShortcutInfo(){
        
    }
    /**
     * This sets only title, icon, index and container. The id, drawable id, preference key and
     * flags keep their defaults.
     */
    public ShortcutInfo(String title ,Drawable icon , int index, int container){
        mIcon = icon ;
        mTitle = title ;
        mIndex = index ;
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
     * Despite the shorter name, this returns mShortcutNormalOrNonNormal, which is separate from
     * the scene value above.
     */
    public int getNormalOrNonNormal() {
        return mShortcutNormalOrNonNormal;
    }
    /**
     * Any int is stored as given, and this writes mShortcutNormalOrNonNormal.
     */
    public void setNormalOrNonNormal(int mShortcutNormalOrNonNormal) {
        this.mShortcutNormalOrNonNormal = mShortcutNormalOrNonNormal;
    }
    public int getDrawableId() {
        return mDrawableId;
    }
    /**
     * The id is stored as is and is not checked against the icon held in mIcon.
     */
    public void setDrawableId(int mDrawableId) {
        this.mDrawableId = mDrawableId;
    }
    public int getId() {
        return mId;
    }
    public void setId(int mId) {
        this.mId = mId;
    }
    public void setTitle(String title) {
        mTitle = title;
    }
    public void setIcon(Drawable icon){
        mIcon = icon ;
    }
    public String getTitle(){
        return mTitle ;
    }
    public Drawable getIcon(){
        return mIcon ;
    }
    public int getIndex() {
        return mIndex;
    }
    /**
     * A new index replaces the old one without moving the entry anywhere.
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }
    public int getContainer() {
        return mContainer;
    }
    public void setContainer(int container) {
        this.mContainer = container;
    }

    /**
     * This returns null until setPreferenceKey is called, including after the four-argument
     * constructor.
     */
    public String getPreferenceKey(){
        return mPreferenceKey;
    }
    
    public void setPreferenceKey(String key){
        this.mPreferenceKey = key;
    }

    public int getFrontOrBackShortcutKey() {
        return mFrontOrBackShortcutKey;
    }

    /**
     * The value is stored unchanged, and 0 remains until this is called.
     */
    public void setFrontOrBackShortcutKey(int frontOrBackKey) {
        this.mFrontOrBackShortcutKey = frontOrBackKey;
    }
    
}
