/*
 * Builds a picture-in-picture window inside each back camera frame. The front camera (id 1) is
 * opened when a surface is created, and the preview callback keeps a reference to its latest
 * frame. For each back frame passed to addBestLiveScene, the code cuts a window out of the back
 * frame at the scaled margins and pastes the mirrored front frame into its centre. It then
 * converts the window to ARGB, has FrontViewComposeManager draw the frame image over it, and
 * converts it back to YUV. A rotated copy goes to VideoMode.updateFrontPreview, and the window is
 * written back into the back frame. mFrontTempYUV is shared between the callback thread and the
 * caller under mLock. Expected order: construct, give getFrontSurfaceCallback to a SurfaceHolder,
 * call addBestLiveScene per frame, then call release.
 */
package com.lenovo.scg.camera.mode.bestlive;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.VideoMode;
import com.lenovo.scg.camera.mode.controller.VideoModeController;

import java.util.List;

public class BestLive {
    /** The default front view preview width */
    public static final int FRONT_DEFAULT_PREIVEW_WIDTH = 640;
    /** The default front view preview height */
    public static final int FRONT_DEFAULT_PREIVEW_HEIGHT = 480;

    /**
     * Divisors of the resolution scale. FrontViewComposeManager compares them exactly against the
     * scale to pick the small, middle or big frame drawable; any other value gets the big one.
     */
    public static final float FRONT_SCALE_HIGH_DEVIDE_VALUE = 1.0f;

    public static final float FRONT_SCALE_MIDDLE_DEVIDE_VALUE = 1.3333f;

    public static final float FRONT_SCALE_SMALL_DEVIDE_VALUE = 2.0f;

    /**
     * Created lazily by getFrontSurfaceCallback and cleared by release.
     */
    FrontSurfaceCallback mFrontSurfaceCallback;

    private static final String TAG = "BestLive";

    private VideoMode mVideoMode;

    private VideoModeController mModeController;

    private Context mContext;

    private Camera mFrontCamera;

    /**
     * Margins are already divided by the resolution scale and give the top-left corner of the
     * window inside the back frame.
     */
    private float mSurfaceViewLeftMargin;

    private float mSurfaceViewTopMargin;

    /**
     * Set to true only in surfaceCreated, when the scaled front size is not a supported preview
     * size and 640x480 is used instead; addBestLiveScene then passes each front frame through
     * mVideoMode.YUV420SP_YVU420SP.
     */
    private boolean mNeedFrontYUVResize = false;

    /**
     * Created at the start of each addBestLiveScene pass and finished and dropped at its end.
     */
    private LeColorConvert mConvert = null;

    private FrontViewComposeManager mComposeManager;

    /**
     * Zero-length array used only as the monitor that guards mFrontTempYUV between the preview
     * callback and addBestLiveScene.
     */
    private byte[] mLock = new byte[0];

    /**
     * Window size equals the frame drawable's size, or -1 if no frame image was decoded.
     */
    private int mBestLiveWidth;
    private int mBestLiveHeight;

    /**
     * Scaled front size, e.g. scale 2.0 gives 320x240, 1.3333 gives 480x360 after truncation, 1.0
     * gives 640x480.
     */
    private int mFrontWidth;
    private int mFrontHeight;

    /**
     * Reference to the newest front preview buffer; it is replaced, not copied, on each callback.
     */
    private byte[] mFrontTempYUV;

    /**
     * One full Y plane plus interleaved chroma at half height, hence width*height*1.5 bytes, e.g.
     * 400x300 needs 180000. It is replaced by the converter's output on every pass.
     */
    private byte[] mBestLiveYUV;

    /**
     * Null frames are ignored, so the previous front frame stays in use.
     */
    private Camera.PreviewCallback mFrontPreviewCallback = new Camera.PreviewCallback() {

		@Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            if (data == null) {
                Log.v(TAG, "FrontPreviewCb yuv == null");
            } else {
                Log.v(TAG, "BestLiveSyc FrontPreviewCb onPreviewFrame for mFrontTempYUV on Thread "
                        + Thread.currentThread().getName());
                synchronized (mLock) {
                    mFrontTempYUV = data;
                    Log.v(TAG, "BestLiveSyc update mFrontTempYUV done on Thread "
                            + Thread.currentThread().getName());
                }
            }
        }
    };

    /**
     * Order matters: mVideoMode must be set before setSurfaceViewMargin divides by its scale, and
     * initComposeImages must run before getFrameWidth/Height, which return -1 until a frame image
     * exists.
     */
    public BestLive(VideoModeController modeController, VideoMode videoMode) {
        Log.d(TAG, "VideoBestLive");
        mModeController = modeController;
        mVideoMode = videoMode;
        mContext = mVideoMode.getContext();

        Resources res = mVideoMode.getContext().getResources();
        setSurfaceViewMargin(res.getDimension(R.dimen.best_live_surfaceview_left_margin),
                res.getDimension(R.dimen.best_live_surfaceview_top_margin));

        mFrontWidth = (int) (FRONT_DEFAULT_PREIVEW_WIDTH / mVideoMode.getResolutionScaleValue());
        mFrontHeight = (int) (FRONT_DEFAULT_PREIVEW_HEIGHT / mVideoMode.getResolutionScaleValue());
        Log.d(TAG, "mFrontWidth = " + mFrontWidth + " and mFrontHeight = " + mFrontHeight);

        mComposeManager = FrontViewComposeManager.getInstance(mContext);
        mComposeManager.initComposeImages(mVideoMode.getResolutionScaleValue());
        mBestLiveWidth = mComposeManager.getFrameWidth();
        mBestLiveHeight = mComposeManager.getFrameHeight();
        Log.d(TAG, "mBestLiveWidth = " + mBestLiveWidth + " and mBestLiveHeight = "
                + mBestLiveHeight);

        mBestLiveYUV = new byte[(int) (mBestLiveWidth * mBestLiveHeight * 1.5)];
    }

    /**
     * True only after surfaceCreated fell back to the default preview size.
     */
    public boolean getNeedFrontYUVResize() {
        return mNeedFrontYUVResize;
    }

    /**
     * Modifies backYUV in place and returns true. It returns false, leaving backYUV untouched,
     * when no front frame has arrived yet or the window size is not positive. No bounds are
     * checked, so the window at the margins must fit inside the back frame and the front frame
     * must fit inside the window.
     */
    public boolean addBestLiveScene(byte[] backYUV, int backWidth, int backHeight) {
        // The callback only ever stores non-null frames, so once this is non-null it stays so; the
        // null test outside the lock can only skip a pass.
        if (mFrontTempYUV != null) {
            Log.v(TAG, "BestLiveSyc enter addBestLiveScene on Thread "
                    + Thread.currentThread().getName());
            synchronized (mLock) {
                Log.v(TAG, "BestLiveSyc start addBestLiveScene on Thread "
                        + Thread.currentThread().getName());
                // Counters feed the averages that release logs.
                time++;
                long t = System.currentTimeMillis();
                if (mBestLiveWidth <= 0 || mBestLiveHeight <= 0) {
                    Log.e(TAG, "Can't start BestLive with window size = " + mBestLiveWidth
                            + " x " + mBestLiveHeight);
                    return false;
                }
                // Margins are truncated to whole pixels, e.g. 30.6 becomes 30.
                Point srcYuvPoint = new Point();
                srcYuvPoint.x = (int) mSurfaceViewLeftMargin;
                srcYuvPoint.y = (int) mSurfaceViewTopMargin;

                byte[] frontYUV = mFrontTempYUV;
                if (mNeedFrontYUVResize) {
                    frontYUV = mVideoMode.YUV420SP_YVU420SP(mFrontTempYUV, mFrontWidth,
                            mFrontHeight);
                }

                long t1 = System.currentTimeMillis();
                Log.v(TAG, "addBestLiveScene preare costs " + (t1 - t) + " ms");
                // mBestLiveYUV is replaced by the converter's result later in each pass, so it is
                // reallocated here if that result was null.
                if (mBestLiveYUV == null) {
                    mBestLiveYUV = new byte[(int) (mBestLiveWidth * mBestLiveHeight * 1.5)];
                    Log.v(TAG, "Why mBestLiveYUV == null?");
                }
                // Fills the window with the part of the back frame it will cover.
                yuvCut(mBestLiveYUV, backYUV, mBestLiveWidth, mBestLiveHeight, backWidth,
                        backHeight, srcYuvPoint);

                long t2 = System.currentTimeMillis();
                Log.v(TAG, "addBestLiveScene get partYUV from back yuv costs " + (t2 - t1) + " ms");

                // Centres the front frame, e.g. a 400x300 window with a 320x240 front frame gives
                // (40, 30).
                Point dstYuvPoint = new Point();
                dstYuvPoint.x = (int) ((mBestLiveWidth - mFrontWidth) / 2);
                dstYuvPoint.y = (int) ((mBestLiveHeight - mFrontHeight) / 2);

                // The true flag mirrors each front row left to right while pasting.
                yuvReplace(mBestLiveYUV, frontYUV, mBestLiveWidth, mBestLiveHeight,
                        mFrontWidth, mFrontHeight, dstYuvPoint, true);
                long t3 = System.currentTimeMillis();
                Log.v(TAG, "addBestLiveScene paste front YUV costs " + (t3 - t2) + " ms");

                if (mConvert == null) {
                    mConvert = new LeColorConvert();
                    mConvert.Init();
                }
                // The buffer is read as YVU420sp, i.e. the Y plane followed by interleaved V/U
                // pairs.
                int[] rgb = mConvert.ImageColorConvert(mBestLiveYUV,
                        LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp, mBestLiveWidth,
                        mBestLiveHeight, LeCSColorFormat.ColorFormat.LE_CLR_FMT_ARGB8888);
                long t4 = System.currentTimeMillis();
                Log.v(TAG, "FrontPreviewCb YUV - rgb costs " + (t4 - t3) + " ms");
                yuv2rgb += (t4 - t3);
                // Row stride equals the window width because the ARGB array is packed row by row.
                Bitmap bestLiveBitmap = Bitmap.createBitmap(mBestLiveWidth, mBestLiveHeight, Bitmap.Config.ARGB_8888);
                bestLiveBitmap.setPixels(rgb, 0, mBestLiveWidth, 0, 0, mBestLiveWidth, mBestLiveHeight);
                long t5 = System.currentTimeMillis();
                Log.v(TAG, "addBestLiveScene creat Bitmap costs " + (t5 - t4) + " ms");
                rgb2bmp += (t5-t4);

                // compose draws the frame image onto this same bitmap and returns it, or returns
                // null if the bitmap or the frame image is unusable.
                bestLiveBitmap = mComposeManager.compose(bestLiveBitmap);
                long t6 = System.currentTimeMillis();
                Log.v(TAG, "addBestLiveScene add frame to bitmap costs " + (t6 - t5) + " ms");

                // Brings the framed image back to YUV so it can be pasted into the back frame
                // below.
                mBestLiveYUV = mConvert.ColorConvertBitmapToYUV(bestLiveBitmap,
                        LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp);
                // Finish is called on every pass, so the next pass creates and initialises a new
                // converter.
                mConvert.Finish();
                mConvert = null;

                long t7 = System.currentTimeMillis();
                Log.v(TAG, "addBestLiveScene bitmap to YUV costs " + (t7 - t6) + " ms");
                bmp2yuv +=(t7 - t6);

                // Rotates 90 degrees about the centre; createBitmap with this matrix returns a new
                // bitmap with width and height swapped.
                Matrix m = new Matrix();
                Log.d(TAG, "addBestLiveScene new Matrix");
                m.setRotate(90, bestLiveBitmap.getWidth() / 2,
                        bestLiveBitmap.getHeight() / 2);
                Log.d(TAG, "addBestLiveScene setRotate");
                Bitmap rotatedFrameBitmap =
                        Bitmap.createBitmap(bestLiveBitmap, 0, 0, mBestLiveWidth,
                                mBestLiveHeight, m, true);
                mVideoMode.updateFrontPreview(rotatedFrameBitmap);
                Log.d(TAG, "addBestLiveScene updateFrontPreview done");

                long t8 = System.currentTimeMillis();
                Log.v(TAG, "addBestLiveScene update UI costs " + (t8 - t7) + " ms");

                // Writes the framed window back at the same corner it was cut from, without
                // mirroring, so the back frame now carries the picture-in-picture.
                yuvReplace(backYUV, mBestLiveYUV, backWidth, backHeight, mBestLiveWidth,
                        mBestLiveHeight, srcYuvPoint, false);

                Log.v(TAG, "addBestLiveScene paste YUV on back yuv costs "
                        + (System.currentTimeMillis() - t8) + " ms");

                totally += (System.currentTimeMillis() - t);
                Log.v(TAG, "BestLiveSyc addBestLiveScene done on Thread "
                        + Thread.currentThread().getName());
            }
        } else {
            Log.v(TAG, "BestLiveSyc mFrontTempYUV == null");
            return false;
        }
        return true;
    }

    /**
     * True only when some supported preview size matches both width and height exactly.
     */
    private boolean isSupportedPreviewSize(Camera.Parameters param, int width, int height) {
        Log.d(TAG, "isSupportedPreviewSize width = " + width + " and height = " + height);
        if (param == null) {
            Log.e(TAG, "Parameters == null!");
        }
        List<Camera.Size> sizes = param.getSupportedPreviewSizes();
       for (Camera.Size size : sizes) {
            if (size != null) {
                if (size.width == width && size.height == height) {
                    Log.d(TAG, "Above size supported!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies a src_width x src_height semi-planar image into dst at dstOffsetPoint: first the Y
     * plane byte by byte, then the interleaved chroma plane. When isFrontCameraData is true, each
     * row is read from its end so the result is mirrored. Example with src_width 4: row 0 starts
     * at h1 = 3, so dst column 0 gets src byte 3, column 1 gets byte 2. Nothing checks bounds, so
     * the caller must make sure the source fits inside dst at the offset.
     */
    private void yuvReplace(byte[] dst, byte[] src, int dst_width, int dst_height, int src_width,
            int src_height, Point dstOffsetPoint, boolean isFrontCameraData) {
        if (dst == null || src == null) {
            Log.v(TAG, "yuvReplace 'des == null' " + (dst == null));
            Log.v(TAG, "yuvReplace 'src == null' " + (src == null));
            return;
        }
        int lineOffset = 0;
        int headerOffset = 0;
        if (dstOffsetPoint != null) {
            headerOffset = dstOffsetPoint.x;
            lineOffset = dstOffsetPoint.y;
            Log.v(TAG, "headerOffset = " + headerOffset + " and lineOffset = " + lineOffset);
        }

        Log.v(TAG, "yuvReplace des length = " + dst.length);
        Log.v(TAG, "src length = " + src.length);

        int i, j;
        for (i = 0; i < src_height; i++) {
            int h1 = i * src_width;
            if (isFrontCameraData) {
                h1 += src_width - 1;
            }
            int h2 = (i + lineOffset) * dst_width + headerOffset;
            for (j = 0; j < src_width; j++) {
                dst[h2 + j] = src[(isFrontCameraData ? h1 - j : h1 + j)];
            }
        }
        // each U and V component block as 2 x 2 sampling of the Y component block

        // adjust for UV
        if (lineOffset % 2 == 1) {
            lineOffset++;
        }
        if (headerOffset % 2 == 1) {
            headerOffset++;
        }

        int srcUOffset = src_width * src_height;
        int desUOffset = dst_width * dst_height;
        for (i = 0; i < src_height / 2; i++) {
            int h1 = srcUOffset + i * src_width;
            // Mirroring steps back whole two-byte chroma pairs: starting at width-2 keeps each
            // pair's byte order while reversing the order of the pairs.
            if (isFrontCameraData) {
                h1 += src_width - 2;
            }
            // Each chroma pair spans two pixels in two bytes, so the pixel column offset is also
            // the byte offset within a chroma row.
            int h2 = (i + lineOffset / 2) * dst_width + headerOffset;
            for (j = 0; j < src_width / 2; j++) {
                dst[desUOffset + h2 + j * 2] = src[isFrontCameraData ? h1 - j * 2 : h1 + j * 2];
                dst[desUOffset + h2 + j * 2 + 1] =
                        src[isFrontCameraData ? h1 - j * 2 + 1 : h1 + j * 2 + 1];
            }
        }
    }

    /**
     * Reverse of yuvReplace without mirroring: copies a dst_width x dst_height window out of src,
     * starting at srcOffsetPoint, into dst. It copies the Y rows first, then the chroma rows, with
     * offsets rounded up to even for chroma.
     */
    private void yuvCut(byte[] dst, byte[] src, int dst_width, int dst_height, int src_width,
            int src_height, Point srcOffsetPoint) {
        long t0 = System.currentTimeMillis();
        if (src == null) {
            Log.d(TAG, "yuvCut src == null");
            return;
        }

        Log.v(TAG, "yuvCut des size = " + dst_width + " * " + dst_height);
        Log.v(TAG, "yuvCut src size = " + src_width + " * " + src_height);
        Log.v(TAG, "yuvCut offsetPoint = " + srcOffsetPoint.toString());

        int i = 0, j = 0;
        int headerOffset = 0, lineOffset = 0;
        if (srcOffsetPoint != null) {
            headerOffset = srcOffsetPoint.x;
            lineOffset = srcOffsetPoint.y;

            Log.v(TAG, "yuvCut headerOffset = " + headerOffset + " and lineOffset = " + lineOffset);
        }
        for (i = 0; i < dst_height; i++) {
            int h = (i + lineOffset) * src_width + headerOffset;
            int dh = i * dst_width;
            for (j = 0; j < dst_width; j++) {
                dst[dh + j] = src[h + j];
            }
        }
        Log.v(TAG, "yuvCut copy Y done");
        // each U and V component block as 2 x 2 sampling of the Y component block

        // adjust for UV
        if (lineOffset % 2 == 1) {
            lineOffset++;
            Log.v(TAG, "yuvCut adjust lineOffset");
        }
        if (headerOffset % 2 == 1) {
            headerOffset++;
            Log.v(TAG, "yuvCut adjust headerOffset");
        }

        // The chroma plane starts right after the Y plane, at width*height in each buffer.
        int srcUOffset = src_width * src_height;
        int desUOffset = dst_width * dst_height;
        for (i = 0; i < dst_height / 2; i++) {
            // A chroma row holds width/2 V/U pairs, so dst_width bytes copy one full row of the
            // window.
            int h = srcUOffset + (i + lineOffset / 2) * src_width + headerOffset;
            int dh = desUOffset + i * dst_width;
            for (j = 0; j < dst_width; j++) {
                dst[dh + j] = src[h + j];
            }
        }
        Log.v(TAG, "yuvCut done costs " + (System.currentTimeMillis() - t0) + " ms");
    }

    /**
     * Called from surfaceCreated only after startPreview, so frames start reaching mFrontTempYUV
     * once preview is running.
     */
    private void activatePreviewCallBack() {
        mFrontCamera.setPreviewCallback(mFrontPreviewCallback);
    }

    /**
     * Pass count and summed millisecond costs; release divides each sum by time and then resets
     * them.
     */
    private int time = 0;

    private long yuv2rgb = 0;
    private long rgb2bmp = 0;
    private long bmp2yuv = 0;

    private long totally = 0;

    /**
     * Logs averages when at least one pass ran, resets the counters, detaches the preview callback
     * before releasing the front camera, and destroys the compose singleton. mComposeManager is
     * null afterwards, so addBestLiveScene must not be called after release.
     */
    public void release() {
        Log.d(TAG, "Best Live release");
        if (time != 0) {
            Log.d(TAG, "Average time = " + time);
            Log.d(TAG, "Average YUV to RGB = " + yuv2rgb / time);
            Log.d(TAG, "Average RGB to BMP = " + rgb2bmp / time);
            Log.d(TAG, "Average BMP to YUV = " + bmp2yuv / time);
            Log.d(TAG, "Average BMP to YUV = " + bmp2yuv / time);
            Log.d(TAG, "Average totally cost time = " + totally / time);
        } else {
            Log.w(TAG, "time == 0");
        }
        time = 0;
        yuv2rgb = 0;
        rgb2bmp = 0;
        bmp2yuv = 0;
        totally = 0;
        if (mFrontCamera != null) {
            mFrontCamera.setPreviewCallback(null);
            mFrontCamera.release();
            mFrontCamera = null;
            Log.d(TAG, "release FRONT camera  done");
        } else {
            Log.d(TAG, "No FRONT camera preview callback to remove");
        }
        mComposeManager.destory();
        mComposeManager = null;
        mFrontSurfaceCallback = null;
        Log.d(TAG, "release done");
    }

    /**
     * Returns the same instance until release clears it.
     */
    public FrontSurfaceCallback getFrontSurfaceCallback() {
        if (mFrontSurfaceCallback == null) {
            mFrontSurfaceCallback = new FrontSurfaceCallback();
        }
        Log.d(TAG, "return mFrontSurfaceCallback == null " + (mFrontSurfaceCallback == null));
        return mFrontSurfaceCallback;
    }

    /**
     * Margins arrive in unscaled pixels and are divided by the resolution scale, e.g. 60 at scale
     * 2.0 becomes 30.
     */
    public void setSurfaceViewMargin(float mLeftMargin, float mTopMargin) {
        mLeftMargin = mLeftMargin / mVideoMode.getResolutionScaleValue();
        mTopMargin = mTopMargin / mVideoMode.getResolutionScaleValue();
        Log.d(TAG, "Change margin of front camera surfaceView windows to: left = " + mLeftMargin
                + " and top = " + mTopMargin);
        mSurfaceViewLeftMargin = mLeftMargin;
        mSurfaceViewTopMargin = mTopMargin;
    }

    /**
     * Only surfaceCreated acts: it opens and configures the front camera and starts its preview on
     * the created surface.
     */
    public final class FrontSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2,
                int paramInt3) {
            Log.d(TAG, "surfaceChanged");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Any exception is logged and swallowed; since the preview callback is registered
            // last, a failure means no front frames arrive and addBestLiveScene keeps returning
            // false.
            try {
                Log.d(TAG, "surfaceCreated");
                // The camera is opened only once; later surfaceCreated calls keep the existing
                // one.
                if (mFrontCamera == null) {
                    mFrontCamera = Camera.open(1);
                    Log.d(TAG, "open FrontCamera != null " + (mFrontCamera != null));
                    Camera.Parameters param = mFrontCamera.getParameters();

                    // If the scaled size is unsupported, the camera runs at 640x480 and the resize
                    // flag is set for addBestLiveScene.
                    if (isSupportedPreviewSize(param, mFrontWidth, mFrontHeight)) {
                        param.setPreviewSize(mFrontWidth, mFrontHeight);
                    } else {
                        param.setPreviewSize(FRONT_DEFAULT_PREIVEW_WIDTH,
                                FRONT_DEFAULT_PREIVEW_HEIGHT);
                        mNeedFrontYUVResize = true;
                        Log.d(TAG, "Need Front YUVResize!");
                    }
                    mFrontCamera.setParameters(param);
                    mFrontCamera.setPreviewDisplay(holder);
                    mFrontCamera.setDisplayOrientation(90);

                    Log.d(TAG, "prepare mFrontCamera.startPreview");
                    mFrontCamera.startPreview();

                    activatePreviewCallBack();

                    Log.d(TAG, "surfaceCreated done");
                } else {
                    Log.d(TAG, "surfaceCreated mFrontCamera != null");
                }
            } catch (Exception e) {
                Log.e(TAG, "surfaceCreated exception " + e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
            Log.d(TAG, "surfaceDestroyed");
        }
    }
}
