/*
 * Runs a burst capture: a ContinuousShotTool is set up for up to 31 JPEG frames, onPictureTaken
 * accepts each frame, and one background ContinuousSaveThread writes the bytes to files while a
 * three-digit counter is shown. Frames go from onPictureTaken into the thread's queue, which is
 * guarded by mSaveLock. After each successful write the thread appends a SaveRequest to
 * mSaveRequestList under mLock. When the burst ends (stopShot, a timeout, the tool's end message
 * or power-off), the thread is stopped and awaited, then saveFile registers every listed file with
 * MediaStore and builds a thumbnail from the last one. enter must run first, since it creates the
 * tool, the request list, the views and the unstarted save thread.
 */
package com.lenovo.scg.camera.mode;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ContinuousShotTool;
import com.lenovo.scg.gallery3d.data.Exif;
import com.lenovo.scg.camera.MaskBitmapHolder;
import com.lenovo.scg.camera.PhotoController;
import com.lenovo.scg.camera.Storage;
import com.lenovo.scg.camera.Thumbnail;
import com.lenovo.scg.camera.data.ContinuousShotPara;
import com.lenovo.scg.camera.mode.controller.ContinuousShootingModeController;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.gallery3d.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ContinuousShootingMode extends CaptureMode {
    /**
     * Camera parameters cached in enter and onResume; the save code reads the picture size from
     * them to fill the MediaStore width and height.
     */
    private Camera.Parameters mParameters = null;

    /**
     * Count of accepted frames. It is also the queue index given to the next frame, so the first
     * frame is index 0. It drives the counter UI, the click sound and the maximum check.
     */
    private int mShotCountNow = 0;
    /**
     * Set by stopShot, exit and setIsBreak. isTakePictureFinish and isBackToModePreview report it.
     * The save thread treats it as a signal to exit once its queue is empty.
     */
    private boolean mIsBreak = false;

    /**
     * Files that were written successfully. It is shared between the save thread, which appends,
     * and saveFile, which copies it, so every access goes through mLock.
     */
    private ArrayList<SaveRequest> mSaveRequestList = null;

    private Lock mLock = new ReentrantLock();

    private ContinuousShootingModeController mModeController = null;
    private ContinuousShotTool mTool = null;
    private ContinuousSaveThread mSaveThread = null;

    private static final boolean mIsThreadPool = false;
    private ExecutorService mExecutorService;

    private static final int MSG_UPDATE_COUNT = 0;
    private static final int MSG_END_SHOT = 3;

    /**
     * Passed to the tool as the delay between frames, so frames are requested back to back.
     */
    private static final int TIME_INTERVAL = 0;

    private ViewGroup mVgShotFigure = null;
    private ImageView mImgOnes = null;
    private ImageView mImgTenths = null;
    private ImageView mImgCentile = null;
    private ViewGroup mVgStartHint = null;

    /**
     * Digit drawables indexed by digit value 0 to 9; showCountUI picks one per position.
     */
    private static final int[] NUMBER_ID = {
            R.drawable.number_0,
            R.drawable.number_1,
            R.drawable.number_2,
            R.drawable.number_3,
            R.drawable.number_4,
            R.drawable.number_5,
            R.drawable.number_6,
            R.drawable.number_7,
            R.drawable.number_8,
            R.drawable.number_9
    };

    /**
     * The burst stops at 31 frames. The counter shows at most 30, and the save thread writes only
     * indices 0 to 29, so a full burst stores 30 files.
     */
    private final static int MAX_SHOT_COUNT = 31;
    /**
     * 80 * 1024 * 1024 = 83,886,080 bytes, the threshold used by isNeedSlowDown.
     */
    private static final long SLOW_DOWN_LEFT_MEMORY = 80*1024*1024L;

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this mode;
     * both messages are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_COUNT: {
                        // Plays one click per frame for the first 30 frames, except on the
                        // Qualcomm CPU type. It reads mShotCountNow directly rather than msg.arg1.
                        if (mShotCountNow <= 30 && AndroidCPUUtils.getCPUType() != AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
                            mModeController.playCameraClickSound();
                        }
                } break;
                // End of burst. shutdownExecutorService must finish before saveFile copies the
                // request list, or files still being written would be left out of MediaStore.
                // finishContinuousShot then receives the number of listed files.
                case MSG_END_SHOT: {
                    // The tool reference is cleared only when uninit reports true.
                    if (mTool != null && mTool.uninit()) {
                        mTool = null;
                    }
                    shutdownExecutorService();
                    saveFile();
                    mModeController.finishContinuousShot(mSaveRequestList.size());
                } break;
            }
        }
    };

    @Override
    protected void enter(Context cContext){
        super.enter(cContext);

        mParameters=mController.getParametersInCache().getCameraParameters();
        // The controller must also implement ContinuousShootingModeController, otherwise this cast
        // throws ClassCastException.
        mModeController = (ContinuousShootingModeController) mController;
        int[] ids = new int[] {
                R.id.shutter_button};

        mModeController.clearUIScreen(ids);

        // Configures the tool for 31 JPEG frames with no delay. When the tool finishes, it posts
        // MSG_END_SHOT to mHandler.
        mTool = new ContinuousShotTool(mController);
        ContinuousShotPara csp = new ContinuousShotPara();
        csp.mCount = MAX_SHOT_COUNT;
        csp.mDelayTime = TIME_INTERVAL;
        csp.format = ContinuousShotTool.ContinuousShotImageFormat.FORMAT_JEPG;
        csp.mHandlerOnEnd = mHandler;
        csp.msgOnEnd = MSG_END_SHOT;
        mTool.init(csp);

        mIsSupportZSD = mTool.getSupportZSD();
        Utils.TangjrLogEx("continuous shot mode, ZSD=%s", ""+mIsSupportZSD);

        mSaveRequestList = new ArrayList<SaveRequest>();
        createView();

        // Created but not started; onPictureTaken starts it with the first frame.
        mSaveThread = new ContinuousSaveThread();
    }



    @Override
    protected void exit() {
        // Stops the tool and sets mIsBreak so the save thread exits after draining its queue. It
        // then waits up to about 4 s for that thread before tearing down the views.
        super.exit();
        if (mTool != null) {
            mTool.stopTakePicture();
            mTool.uninit();
        }
        mTool = null;
        mIsBreak = true;
        shutdownExecutorService();

        ModeManager.getInstance().clearCurrentMode();
        destroyView();
        if(mModeController != null) {
            PhotoController cameraActivity = (PhotoController) mModeController;
            if (cameraActivity.getCameraState() == 3) {
            }
        }
    }



    @Override
	public void setOrientation(int sOrientation) {
		super.setOrientation(sOrientation);
		 // Looks up the counter layout from the root view on each call, so after destroyView
		 // removes it the lookup returns null and nothing rotates.
		 RotateLayout shootNumberLayout = (RotateLayout) (mModeController.getCameraRootView().findViewById(R.id.rlRotateShootNumber));
	        if (shootNumberLayout != null) {
	        	shootNumberLayout.setOrientation(sOrientation, true);
	        }
	}

	@Override
    public boolean onShutterButtonClick() {
        return false;
    }

    @Override
    public synchronized boolean onPictureTaken(byte[] jpegData, Location loc) {
        if (jpegData != null && jpegData.length > 0) {
            // After a stop, frames are dropped once at least one has been accepted. If none has,
            // this frame is still taken as frame 0.
            if(mIsBreak) {
                Utils.TangjrLog("mIsBreak=true, mShotCountNow=" + mShotCountNow);
                if(mShotCountNow > 0) {
                    Utils.TangjrLog("continuous shot onPictureTaken will return");
                    return true;
                } else {
                    Utils.TangjrLog("will go on,mShotCountNow=" + mShotCountNow);
                }
            }

            // Counted as unsaved until saveJepgData recycles the same length after its write
            // attempt.
            addUnsavedSpace(jpegData.length);

            // The frame is queued with the index before the increment. Only index 0 starts the
            // thread, because Thread.start called twice would throw IllegalThreadStateException.
            mSaveThread.addData(jpegData, mShotCountNow);
            if(mShotCountNow <= 0) {
                mSaveThread.start();
            }


            mShotCountNow++;
            Utils.TangjrLogEx("ContinuousShootingMode . onPictureTaken count=%d", mShotCountNow);


            Message msg = mHandler.obtainMessage(ContinuousShootingMode.MSG_UPDATE_COUNT);
            msg.arg1 = mShotCountNow;
            mHandler.sendMessage(msg);
            if (mShotCountNow <= 30) {
                showCountUI();
            }


            // At 31 frames the shutter button loses focus. The burst itself ends through
            // MSG_END_SHOT from the tool, stopShot or the timeout.
            if(mShotCountNow >= MAX_SHOT_COUNT) {
                Utils.TangjrLog("ContinuousShootingMode . onPictureTaken will stop continuous shot");
                mModeController.setShutterButtonFocus(false);


            }

            /*speed up the continuous shot on this CPU type*/
            if(AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_MTK){
                // On the MTK CPU type the controller gets the running count, e.g. 5 after the
                // fifth frame.
                mModeController.setContinuousShotSpeed(mShotCountNow);
            }

            // On the first frame the start hint is hidden and the counter is shown.
            if (mShotCountNow == 1) {
                mVgStartHint.clearAnimation();
                mVgStartHint.setVisibility(View.GONE);
                mVgShotFigure.setVisibility(View.VISIBLE);

            }
        }
        return true;
    }

    /**
     * Compares a caller-supplied byte count with the 80 MiB threshold. For example, 90,000,000
     * returns true and 50,000,000 returns false; exactly 83,886,080 returns true.
     */
    public boolean isNeedSlowDown(long space) {
        boolean b = false;
        if (space >= SLOW_DOWN_LEFT_MEMORY) {
            b = true;
        }
        Log.d("camdev", "isNeedSlowDown(" + space + ") return " + b);
        return b;
    }

    public boolean hasCaptureMaxPics() {
        return mShotCountNow >= MAX_SHOT_COUNT;
    }

    /**
     * Splits the count into hundreds, tens and ones. For example, 27 gives 27/100 = 0, 27/10%10 =
     * 2 and 27%10 = 7. The caller only passes counts up to 30, so every index stays within 0 to 9.
     */
    public void showCountUI() {
        int nCentile = mShotCountNow / 100;
        int nTenths = mShotCountNow / 10 % 10;
        int nOnes = mShotCountNow % 10;
        Utils.TangjrLogEx("mShotCountNow=%d count=%d%d%d", mShotCountNow, nCentile, nTenths, nOnes);
        mImgCentile.setImageResource(NUMBER_ID[nCentile]);
        mImgTenths.setImageResource(NUMBER_ID[nTenths]);
        mImgOnes.setImageResource(NUMBER_ID[nOnes]);
    }

    @Override
    public boolean isTakePictureFinish() {
        return mIsBreak;
    }

    @Override
    public void onPause() {
        if (mVgShotFigure != null) {
            mVgShotFigure.setVisibility(View.GONE);
        }
        if(mTool != null)
        {
            mTool.restoreFlash();
        }
    }

    @Override
    public void onResume() {
        // Re-reads the parameters so later saves use the current picture size.
        mParameters=mController.getParametersInCache().getCameraParameters();
    }

    @Override
    public void pause() {
    }
    @Override
    public void resume() {
    }

    @Override
    public void clearScreen(int[] ids) {
    }

    @Override
    public void showScreen(int[] ids) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns the opposite of the shared CameraUtil.mIsModeButton flag.
        return !CameraUtil.mIsModeButton;
    }



    /**
     * Marks the burst as broken and stops the tool. It then posts the end sequence 40 ms later
     * instead of running it here.
     */
    public void stopShot() {
        Utils.TangjrLog("enter ContinuousShootingMode stopShot");
        mIsBreak = true;
        if(mTool != null)
        {
            mTool.stopTakePicture();

        }

        mHandler.sendEmptyMessageDelayed(MSG_END_SHOT, 40);

    }

    /**
     * Setting false lets onPictureTaken accept frames again, and the save thread keeps running
     * until stopSave is called.
     */
    public void setIsBreak(boolean bIsBreak) {
        Utils.TangjrLog("enter setIsBreak");
        mIsBreak = bIsBreak;
    }

    /**
     * Runs the end sequence synchronously (restore flash, stop and await the save thread, register
     * files) and then tears the mode down, without going through mHandler.
     */
    public void onPowerOff() {
        Utils.TangjrLog("enter onPowerOff");
        if (mVgShotFigure != null) {
            mVgShotFigure.setVisibility(View.GONE);
        }
        if (mVgStartHint != null) {
            mVgStartHint.setVisibility(View.GONE);
        }
        if(mTool != null)
        {
            mTool.restoreFlash();
        }
        mModeController.setDoContinuousShooting();
        shutdownExecutorService();
        saveFile();
        if (mTool != null) {
            mTool.uninit();
            mTool = null;
        }
        ModeManager.getInstance().clearCurrentMode();
        destroyView();

    }

    /**
     * The shown save code fills only title, lTimeTaken, width, height and orientation.
     */
    private static class SaveRequest {
        int id;
        String title;
        long lTimeTaken;
        Uri uri;
        byte[] data;
        int width;
        int height;
        Location loc;
        int orientation;
        int thumbnailWidth;
    }

    /**
     * Returns every entry except the last, or null when there are fewer than two. For example, 5
     * entries give an array of the first 4.
     */
    private ContentValues[] copyContentValues(ContentValues[] contentValues) {
        ContentValues[] result = null;
        if (contentValues.length < 2) {
            return result;
        } else {
            result = new ContentValues[contentValues.length - 1];
        }
        for (int i = 0; i < result.length; i++) {
            result[i] = contentValues[i];
        }
        return result;
    }

    private void createView() {

        ViewGroup vg = mModeController.getCameraRootView();
        // Removes any counter view left from an earlier entry, so the root never holds two copies.
        View vChild = vg.findViewById(R.id.rlShootNumber);
        if (vChild != null) {
            vg.removeView(vChild);
        }
        vChild = LayoutInflater.from(mContext).inflate(
                R.layout.camera_shoot_number, null);
        SCGUtils.setSCGTypeface((ViewGroup) vChild);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        vg.addView(vChild, params);
        mImgOnes = (ImageView) vChild.findViewById(R.id.imgOnes);
        mImgTenths = (ImageView) vChild.findViewById(R.id.imgTenths);
        mImgCentile = (ImageView) vChild.findViewById(R.id.imgCentile);
        mVgStartHint = (ViewGroup) vChild.findViewById(R.id.rlPrepare);
        mVgShotFigure = (ViewGroup) vChild.findViewById(R.id.rlRotateShootNumber);
        // The same view serves as mVgShotFigure and as the rotating layout. Both layouts start at
        // the controller's orientation without animation.
        RotateLayout shootNumberLayout = (RotateLayout) (vChild
                .findViewById(R.id.rlRotateShootNumber));
        shootNumberLayout.setOrientation(mModeController.getOrientation(),
                false);
        ((RotateLayout) mVgStartHint).setOrientation(mModeController
                .getOrientation(), false);
    }

    private void destroyView() {
        ViewGroup vg = mModeController.getCameraRootView();
        View vChild = vg.findViewById(R.id.rlShootNumber);
        if (vChild != null) {
            // Hidden before removal so nothing of it is drawn during the removal.
            vChild.setVisibility(View.GONE);
            vg.removeView(vChild);
        }
    }

    /**
     * Handles the save thread, not an executor: it requests a stop, then polls until the thread
     * clears mSaveThread.
     */
    private void shutdownExecutorService() {
        ContinuousSaveThread saveThread = mSaveThread;
        if( saveThread != null && saveThread.isAlive() ) {
           saveThread.stopSave();

           // wait for the save thread to exit, at most about 4 seconds
           long lWaitCnt = 0;
           // Each pass sleeps 100 ms. lWaitCnt runs from 1 to 41, so the wait is at most 41 × 100
           // ms ≈ 4.1 s. After that, saving continues even if the thread is still writing.
           do{
                // Reads the field, which the thread sets to null on exit, rather than the local
                // copy.
                if(mSaveThread != null)
                {

                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                    lWaitCnt++;

                }
                else
                    break;
           }while(lWaitCnt <= 40);

        }

    }

    private void addRequestList(SaveRequest request) {
        mLock.lock();
        try {
            mSaveRequestList.add(request);
        } finally {
            mLock.unlock();
        }

    }

    /**
     * Synchronized so that the handler path and onPowerOff cannot build and insert rows at the
     * same time.
     */
    private synchronized void saveFile() {

        Utils.TangjrLog("start save file ");
        Log.e("camdev", "saveFile");

        // Bulk insert all but the last entry; the last one is inserted alone to get its uri
        ArrayList<SaveRequest> requests;
        mLock.lock();
        try {
            // Works on a snapshot, so later appends by a still-running save thread do not affect
            // this pass.
            requests = new ArrayList<SaveRequest>(mSaveRequestList);
        } finally {
            mLock.unlock();
        }
        ContentValues[] contentValuess = new ContentValues[requests.size()];
        ContentValues contentValues = null;
        Uri uri = null;
        for (int j = 0; j < contentValuess.length; j++) {

            SaveRequest request = requests.get(j);
            contentValues = new ContentValues();

            contentValues.put(Images.ImageColumns.TITLE, request.title);
            contentValues.put(Images.ImageColumns.DISPLAY_NAME, request.title + ".jpg");
            contentValues.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(Images.ImageColumns.DATE_TAKEN, request.lTimeTaken);
            contentValues.put(Images.ImageColumns.WIDTH, request.width);
            contentValues.put(Images.ImageColumns.HEIGHT, request.height);
            contentValues.put(Images.ImageColumns.PICASA_ID, Storage.getCurrentBucketId());
            contentValues.put(Images.ImageColumns.BUCKET_ID, Storage.getCurrentBucketId());
            // The _data path is built from the same title with Storage.generateFilepath, which
            // matches the file saveJepgData wrote.
            contentValues.put("_data", Storage.generateFilepath(request.title));

            contentValues.put(Images.ImageColumns.ORIENTATION, request.orientation);

            contentValuess[j] = contentValues;
        }
        Utils.TangjrLogEx("values count=%d", contentValuess.length);

        // contentValues stays null only when no file was listed; then nothing is inserted and uri
        // stays null.
        if (contentValues != null) {
            // For example, 30 requests give 29 rows in one bulkInsert and the 30th inserted alone,
            // whose uri is used for the thumbnail.
            ContentValues[] insertDatas = copyContentValues(contentValuess);
            if (insertDatas != null) {
                int nCount = mContext.getContentResolver().bulkInsert(
                        Images.Media.EXTERNAL_CONTENT_URI, insertDatas);
                Utils.TangjrLogEx("insert file count=%d", nCount);
                Log.e("camdev", "saveFile nCount = " + nCount);
            }
            uri = mContext.getContentResolver().insert(
                    Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        if (uri != null) {
            Log.e("camdev", "update thumbnail");
            // The MediaStore row id is the last segment of the returned uri.
            long id =Long.parseLong(uri.getLastPathSegment());

        	// When a path is returned, the thumbnail bitmap is decoded from that file; otherwise
        	// MediaStore's MINI_KIND thumbnail for the row id is used.
        	String pathName = Thumbnail.needSpectialHandle(mContext.getContentResolver(),uri);
        	Bitmap bm = null;
        	if(pathName!=null){
        		bm = Thumbnail.getBitmapFromeFile(pathName);
        	}else{
        		bm = Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id,
                      Images.Thumbnails.MINI_KIND, null);
        	}

			MaskBitmapHolder holder = MaskBitmapHolder.getInstance(mModeController.getCameraActivity().getResources());
        	// The thumbnail uses the orientation stored for the last frame.
        	Thumbnail thumbnail = Thumbnail.createThumbnail(uri,bm,contentValues.getAsInteger(Images.Media.ORIENTATION),holder);
			mModeController.saveThumbnailToFile(thumbnail);
        }

        Utils.TangjrLog("end save file ");

    }

    private Lock cLock = new ReentrantLock();
    private long mUnsavedDataSize = 0L;

    /**
     * Adds to the running total of captured bytes not yet written, under cLock because capture and
     * saving run on different threads.
     */
    private void addUnsavedSpace(long lSize) {
        cLock.lock();

        try {
            mUnsavedDataSize += lSize;
            Utils.TangjrLog("mUnsavedDataSize:"+mUnsavedDataSize/(1024*1024)+"MB");
        } finally {
            cLock.unlock();
        }
    }

    /**
     * Subtracts bytes once a frame's write attempt finishes.
     */
    private void recycleUnsavedSpace(long lSize) {
        cLock.lock();

        try {
            mUnsavedDataSize -= lSize ;
        } finally {
            cLock.unlock();
        }
    }


    /**
     * A Runnable that writes one frame. Unlike saveJepgData, it lists the request before writing
     * and, for index 0, also creates the folder.
     */
    private class StoreThread implements Runnable {
        private int mIndex;//in this mode, values equals mShotCountNow
        private byte[] mJpegData;

        public StoreThread(byte[] jpegData, int nIndex) {
            mJpegData = jpegData;
            mIndex = nIndex;
        }

        @Override
        public void run() {
            OutputStream os = null;
            String path = "";
            String title = "";

            // Indices 30 and above are not written.
            if (mIndex >= MAX_SHOT_COUNT - 1) {
                Utils.TangjrLogEx("index=%d,will return ", mIndex);
                return;
            }

            if (mIndex == 0) {
                title = "continuous_" + CameraUtil.createJpegName(System.currentTimeMillis());
                path = Storage.getCurrentDirectory() + File.separator + title;
                Storage.setContinuosPath(title);
                File fSavePath = new File(path);
                // A failed mkdirs is only logged; the frame is still written to its own path.
                if(!fSavePath.mkdirs()) {
                    Utils.TangjrLog("mkdirs failed!Can't startContinuousShooting!");
                }
                Utils.TangjrLogEx("startContinuousShooting, path=%s , title =%s", path, title);
            }

            int orientation = Exif.getOrientation(mJpegData);
            int jpegRotation = mModeController.getJpegRotate();
            Camera.Size mSize = mParameters.getPictureSize();
            int width, height;
            if ((jpegRotation + orientation) % 180 == 0) {
                width = mSize.width;
                height = mSize.height;
            } else {
                width = mSize.height;
                height = mSize.width;
            }

            SaveRequest request = new SaveRequest();
            request.lTimeTaken = System.currentTimeMillis();
            request.title = CameraUtil.createJpegName(request.lTimeTaken);
            request.width = width;
            request.height = height;
            request.orientation = orientation;

            // Listed before the write, so a frame whose write fails still gets a MediaStore row.
            addRequestList(request);
            File file = new File(Storage.generateFilepath(request.title));
            try {
                os = new FileOutputStream(file);
                os.write(mJpegData);
                os.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                recycleUnsavedSpace(mJpegData.length) ;
                mJpegData = null;
            }

            Utils.TangjrLogEx("StoreThread [" + mIndex + "] Spend time:" + "showcount= "
                    + mShotCountNow);
            Utils.TangjrLogEx("cache data buffer count = %d", mShotCountNow - mIndex);
        }
    }

    /**
     * Single consumer of the frame queue. It writes frames in arrival order and exits only when
     * the queue is empty and either stopSave was called or mIsBreak is set, so every queued frame
     * is handled first.
     */
    private class ContinuousSaveThread extends Thread {
        private class DataHolder {
            public int mIndex;//in this mode, values equals mShotCountNow
            public byte[] mJpegData;

            public DataHolder(byte[] jpegData, int nIndex) {
                mJpegData = jpegData;
                mIndex = nIndex;
            }
        }
        private boolean mStopCalled = false;
        /**
         * FIFO queue guarded by mSaveLock; addData appends and run removes from the front.
         */
        private ArrayList<DataHolder> m_arrJepgData = new ArrayList<DataHolder>();

        @Override
        public void run() {
            while(true)
            {


                DataHolder dataHolder = null;
                synchronized(mSaveLock) {
                    Log.e("camdev","ContinuousSaveThread m_arrJepgData.size = " + m_arrJepgData.size());
                    if(m_arrJepgData.size() > 0) {
                        dataHolder = m_arrJepgData.remove(0);
                    }
                    else {
                        Log.e("camdev","mStopCalled = " + mStopCalled + ", mIsBreak = " + mIsBreak);
                        if(mStopCalled)
                        {
                            Utils.TangjrLog("ContinuousSaveThread will break, mStopCalled=true");
                            break;
                        }
                        else if(mIsBreak)
                        {

                            Utils.TangjrLog("ContinuousSaveThread will break, mIsBreak=true");
                            break;
                        }

                    }
                }
                Log.e("camdev", "dataHolder = " + dataHolder);
                if(dataHolder != null) {
                    saveJepgData(dataHolder);
                    dataHolder.mJpegData = null;
                }

                // Sleeps 10 ms on every pass, including after a save, so an idle thread polls
                // about 100 times a second.
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
                Utils.TangjrLog("ContinuousSaveThroead running!!!");
            }
            // Clearing the field is the signal that shutdownExecutorService polls for.
            mSaveThread = null;
            Utils.TangjrLog("ContinuousSaveThread exited");
        }

        public void addData(byte[] jpegData, int nIndex) {
            synchronized(mSaveLock) {
                DataHolder dataHolder = new DataHolder(jpegData, nIndex);
                m_arrJepgData.add(dataHolder);
            }
        }

        /**
         * Only sets the flag; queued frames are still written before run exits.
         */
        public void stopSave() {
            Utils.TangjrLogEx("current jpeg to be save count is : %d", m_arrJepgData.size() );
            mStopCalled = true;
        }

        private void saveJepgData(DataHolder dataHolder) {
            OutputStream os = null;
            String path = "";
            String title = "";
            long startTime;

            if(dataHolder == null) {
                Utils.TangjrLog("dataHolder data = null, will return");
                return;
            }
            startTime = System.currentTimeMillis();
            Utils.TangjrLogEx("start save jpeg data, index=%d", dataHolder.mIndex);

            // Frames with index 30 or more are dropped here without a file or a request.
            if (dataHolder.mIndex >= MAX_SHOT_COUNT - 1) {
                Utils.TangjrLogEx("index=%d,will return ", dataHolder.mIndex);
                return;
            }

            // For the first frame only, the burst title is passed to Storage.setContinuosPath; the
            // derived path is only logged.
            if (dataHolder.mIndex == 0) {
                title = "continuous_" + CameraUtil.createJpegName(System.currentTimeMillis());
                path = Storage.getCurrentDirectory() + File.separator + title;
                Storage.setContinuosPath(title);
                Utils.TangjrLogEx("startContinuousShooting, path=%s , title =%s", path, title);
            }

            int orientation = Exif.getOrientation(dataHolder.mJpegData);
            int jpegRotation = mModeController.getJpegRotate();
            Camera.Size mSize = mParameters.getPictureSize();
            int width, height;
            // Width and height are swapped when the sum is an odd multiple of 90. For example,
            // rotation 90 plus EXIF 0 with a 4160x3120 picture size gives 3120x4160, while 90 plus
            // 90 = 180 keeps 4160x3120.
            if ((jpegRotation + orientation) % 180 == 0) {
                width = mSize.width;
                height = mSize.height;
            } else {
                width = mSize.height;
                height = mSize.width;
            }

            SaveRequest request = new SaveRequest();
            request.lTimeTaken = System.currentTimeMillis();
            request.title = CameraUtil.createJpegName(request.lTimeTaken);
            request.width = width;
            request.height = height;
            request.orientation = orientation;

           // The request is listed only after its file is written. saveFile runs only after the thread
           // exits or the wait times out.
            File file = new File(Storage.generateFilepath(request.title));
            try {
                os = new FileOutputStream(file);
                os.write(dataHolder.mJpegData);
                os.flush();
                addRequestList(request);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the write succeeded, so the unsaved total drops by the frame
                // size either way.
                recycleUnsavedSpace(dataHolder.mJpegData.length);
                dataHolder.mJpegData = null;
            }
            long endTime = System.currentTimeMillis();
            Utils.TangjrLogEx("StoreThread [" + dataHolder.mIndex + "] Spend time:" + (endTime -startTime)
                    + " showcount= " + mShotCountNow);
            Utils.TangjrLogEx("cache data buffer count = %d", mShotCountNow - dataHolder.mIndex);
        }
    }

    @Override
    public boolean isBackToModePreview() {
        return mIsBreak;
    }


    @Override
    public void onPictureTakenTimeOut() {
        Log.e("camdev","onPictureTakenTimeOut");
        mHandler.sendEmptyMessageDelayed(MSG_END_SHOT, 0);

    }
    /**
     * Monitor guarding the save thread's queue; addData and run both synchronize on it.
     */
    private final byte[] mSaveLock = new byte[0];
}
