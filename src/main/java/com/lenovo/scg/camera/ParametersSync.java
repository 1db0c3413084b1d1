/*
 * Wraps one Camera.Parameters object so that every read and write goes through a method
 * synchronized on this wrapper, which serializes access from different threads.
 * setCameraParameters must be called before anything else, because every other method delegates to
 * the held object and would throw NullPointerException while it is null. Setters change only the
 * held object; the camera sees them once the object is applied with Camera.setParameters. Each
 * call is atomic on its own, but a read-then-write sequence is atomic only if the caller also
 * synchronizes on this instance.
 */
package com.lenovo.scg.camera;

import android.hardware.Camera;

import com.lenovo.scg.gallery3d.common.Utils;

import java.util.List;

public class ParametersSync {
    /**
     * The single shared parameter object; it is never created here, only replaced as a whole by
     * setCameraParameters.
     */
    private Camera.Parameters mParams;
    private static final String TAG = "ParametersSync";

    /**
     * Later calls act on the new object; the previous one is no longer reached through this
     * wrapper.
     */
    public synchronized void setCameraParameters(Camera.Parameters param) {
        mParams = param;
    }

    /**
     * Returns the held object itself, so changes made through that reference bypass this wrapper's
     * lock.
     */
    public synchronized Camera.Parameters getCameraParameters() {
        return mParams;
    }

    public synchronized List<Camera.Area> getFocusAreas() {
        return mParams.getFocusAreas();
    }

    public synchronized Camera.Size getJpegThumbnailSize() {
        return mParams.getJpegThumbnailSize();
    }

    public synchronized List<Camera.Area> getMeteringAreas() {
        return mParams.getMeteringAreas();
    }

    public synchronized Camera.Size getPictureSize() {
        return mParams.getPictureSize();
    }

    public synchronized Camera.Size getPreferredPreviewSizeForVideo() {
        return mParams.getPreferredPreviewSizeForVideo();
    }
    public synchronized Camera.Size getPreviewSize(){
        return mParams.getPreviewSize();
    }
    /**
     * Fills the caller's array in place instead of returning a value; the caller supplies and owns
     * the array.
     */
    public synchronized void getPreviewFpsRange(int[] range){
        mParams.getPreviewFpsRange(range);
    }

    public synchronized List<String> getSupportedAntibanding(){
        return  mParams.getSupportedAntibanding();
    }

    public synchronized List<String> getSupportedColorEffects(){
        return  mParams.getSupportedColorEffects();
    }

    public synchronized List<String> getSupportedFlashModes(){
        return  mParams.getSupportedFlashModes();
    }

    public synchronized List<String> getSupportedFocusModes(){
        return  mParams.getSupportedFocusModes();
    }

    public synchronized List<Camera.Size> getSupportedJpegThumbnailSizes(){
        return  mParams.getSupportedJpegThumbnailSizes();
    }

    public synchronized List<Integer> getSupportedPictureFormats(){
        return  mParams.getSupportedPictureFormats();
    }

    public synchronized List<Camera.Size> getSupportedPictureSizes(){
        return  mParams.getSupportedPictureSizes();
    }

    public synchronized List<Integer> getSupportedPreviewFormats(){
        return  mParams.getSupportedPreviewFormats();
    }

    public synchronized List<int[]> getSupportedPreviewFpsRange(){
        return  mParams.getSupportedPreviewFpsRange();
    }

    public synchronized List<Camera.Size> getSupportedPreviewSizes(){
        return  mParams.getSupportedPreviewSizes();
    }

    public synchronized List<String> getSupportedSceneModes(){
        return  mParams.getSupportedSceneModes();
    }

    public synchronized List<Camera.Size> getSupportedVideoSizes(){
        return  mParams.getSupportedVideoSizes();
    }

    public synchronized List<String> getSupportedWhiteBalance(){
        return  mParams.getSupportedWhiteBalance();
    }

    public synchronized float getVerticalViewAngle(){
        return  mParams.getVerticalViewAngle();
    }

    public synchronized boolean getVideoStabilization(){
        return  mParams.getVideoStabilization();
    }

    public synchronized String getWhiteBalance(){
        return  mParams.getWhiteBalance();
    }

    public synchronized int getZoom(){
        return  mParams.getZoom();
    }

    public synchronized List<Integer> getZoomRatios(){
        return  mParams.getZoomRatios();
    }

    public synchronized boolean isAutoExposureLockSupported(){
        return  mParams.isAutoExposureLockSupported();
    }

    public synchronized boolean isAutoWhiteBalanceLockSupported(){
        return  mParams.isAutoWhiteBalanceLockSupported();
    }

    public synchronized boolean isSmoothZoomSupported(){
        return  mParams.isSmoothZoomSupported();
    }

    public synchronized boolean isVideoSnapshotSupported(){
        return  mParams.isVideoSnapshotSupported();
    }

    public synchronized boolean isVideoStabilizationSupported(){
        return  mParams.isVideoStabilizationSupported();
    }

    public synchronized boolean isZoomSupported(){
        return  mParams.isZoomSupported();
    }

    public synchronized void remove(String key){
        mParams.remove(key);
    }

    /**
     * Clears the GPS values set through the setGps methods below.
     */
    public synchronized void removeGpsData(){
        mParams.removeGpsData();
    }

    /**
     * Unlike the String overload, there is no null check here; the key is passed straight to the
     * Parameters object.
     */
    public synchronized void set(String key,int value){
        mParams.set(key,value);
    }

    public synchronized void set(String key,String value){
        // A null key or value is logged and dropped, leaving the parameters unchanged.
        if (key == null || value == null) {
            Utils.TangjrLog("key or value is null,will return");
            return;
        }
        mParams.set(key,value);
    }

    public synchronized void setAntibanding(String antibanding){
        mParams.setAntibanding(antibanding);
    }

    public synchronized void setAutoExposureLock(boolean toggle){
        mParams.setAutoExposureLock(toggle);
    }

    public synchronized void setAutoWhiteBalanceLock(boolean toggle){
        mParams.setAutoWhiteBalanceLock(toggle);
    }

    public synchronized void setColorEffect(String value){
        mParams.setColorEffect(value);
    }

    /**
     * The value is an index between getMinExposureCompensation and getMaxExposureCompensation, not
     * an EV amount; with a step of 0.5, index 2 means +1 EV.
     */
    public synchronized void setExposureCompensation(int value){
        mParams.setExposureCompensation(value);
    }

    public synchronized void setFlashMode(String value){
        mParams.setFlashMode(value);
    }

    public synchronized void setFocusAreas(List<Camera.Area> focusAreas){
        mParams.setFocusAreas(focusAreas);
    }

    public synchronized void setFocusMode(String value){
        mParams.setFocusMode(value);
    }

    /**
     * GPS fields are set one per call, so a caller that needs a consistent location for other
     * threads must hold this object's lock across all of them.
     */
    public synchronized void setGpsAltitude(double altitude){
        mParams.setGpsAltitude(altitude);
    }

    public synchronized void setGpsLatitude(double latitude){
        mParams.setGpsLatitude(latitude);
    }

    public synchronized void setGpsLongitude(double longitude){
        mParams.setGpsLongitude(longitude);
    }

    public synchronized void setGpsProcessingMethod(String processing_method){
        mParams.setGpsProcessingMethod(processing_method);
    }

    public synchronized void setGpsTimestamp(long timestamp){
        mParams.setGpsTimestamp(timestamp);
    }

    /**
     * Quality runs from 1 to 100.
     */
    public synchronized void setJpegQuality(int quality){
        mParams.setJpegQuality(quality);
    }

    public synchronized void setJpegThumbnailQuality(int quality){
        mParams.setJpegThumbnailQuality(quality);
    }

    public synchronized void setJpegThumbnailSize(int width, int height){
        mParams.setJpegThumbnailSize(width,height);
    }

    public synchronized void setMeteringAreas(List<Camera.Area> meteringAreas){
        mParams.setMeteringAreas(meteringAreas);
    }


    public synchronized void setPictureFormat(int pixel_format){
        mParams.setPictureFormat(pixel_format);
    }

    public synchronized void setPictureSize(int width, int height){
        mParams.setPictureSize(width,height);
    }

    public synchronized void setPreviewFormat(int pixel_format){
        mParams.setPreviewFormat(pixel_format);
    }

    /**
     * Bounds are in frames per second times 1000, so 15 to 30 fps is passed as 15000 and 30000.
     */
    public synchronized void setPreviewFpsRange(int min, int max){
        mParams.setPreviewFpsRange(min,max);
    }

    public synchronized void setPreviewSize(int width, int height){
        mParams.setPreviewSize(width,height);
    }

    public synchronized void setRecordingHint(boolean hint){
        mParams.setRecordingHint(hint);
    }

    /**
     * Rotation in degrees for captured pictures; it must be 0, 90, 180 or 270.
     */
    public synchronized void setRotation(int rotation){
        mParams.setRotation(rotation);
    }

    public synchronized void setSceneMode(String value){
        mParams.setSceneMode(value);
    }

    /** The platform's high-frame-rate video key: slow motion sets "120" and restores "off". */
    public synchronized void setVideoHighFrameRate(String value){
        // Writes through the raw key with mParams.set, so it skips the null check in set(String,
        // String).
        mParams.set("video-hfr", value);
    }

    public synchronized void setVideoStabilization(boolean toggle){
        mParams.setVideoStabilization(toggle);
    }

    public synchronized void setWhiteBalance(String value){
        mParams.setWhiteBalance(value);
    }

    /**
     * Index from 0 to getMaxZoom; getZoomRatios gives the ratio times 100 for each index, so an
     * entry of 200 means 2x.
     */
    public synchronized void setZoom(int value){
        mParams.setZoom(value);
    }

    /**
     * Loads values into the held object from a string in the form flatten produces, so a snapshot
     * can be restored in one locked call.
     */
    public synchronized void unflatten(String flattened){
        mParams.unflatten(flattened);
    }

    /**
     * Raw string lookup by key, the counterpart of the set overloads.
     */
    public synchronized String get(String key){
        return mParams.get(key);
    }

    public synchronized int getPreviewFormat(){
        return mParams.getPreviewFormat();
    }

    public synchronized float getHorizontalViewAngle(){
        return mParams.getHorizontalViewAngle();
    }

    public synchronized String getFlashMode(){
        return mParams.getFlashMode();
    }

    /**
     * Serializes the whole parameter set into one string in a single locked call.
     */
    public synchronized String flatten(){
        return mParams.flatten();
    }

    public synchronized int getExposureCompensation(){
        return mParams.getExposureCompensation();
    }

    public synchronized int getMaxZoom(){
        return mParams.getMaxZoom();
    }

    public synchronized int getMaxNumMeteringAreas(){
        return mParams.getMaxNumMeteringAreas();
    }

    public synchronized int getMaxNumFocusAreas(){
        return mParams.getMaxNumFocusAreas();
    }

    public synchronized String getFocusMode(){
        return mParams.getFocusMode();
    }

    public synchronized int getMaxNumDetectedFaces(){
        return mParams.getMaxNumDetectedFaces();
    }

    public synchronized int getMaxExposureCompensation(){
        return mParams.getMaxExposureCompensation();
    }

    public synchronized int getMinExposureCompensation(){
        return mParams.getMinExposureCompensation();
    }

    public synchronized float getExposureCompensationStep(){
        return mParams.getExposureCompensationStep();
    }

    public synchronized int getJpegQuality(){
        return mParams.getJpegQuality();
    }

    public synchronized void setPreviewFrameRate(int videoFrameRate){
        mParams.setPreviewFrameRate(videoFrameRate);
    }

    public synchronized String getSceneMode(){
        return mParams.getSceneMode();
    }

    public synchronized int getInt(String key){
        return mParams.getInt(key);
    }

}
