/*
 * Wraps a set of native image-retouching routines behind a reference-counted singleton, and loads
 * the native libraries once when the class initializes. createPicPostProcessJNI initializes the
 * native side with two data blobs on first use. destroyPicPostProcess tears it down when the last
 * holder releases it. Work follows a fixed order: a preprocess call hands the native side a source
 * image, either a bitmap or encoded bytes, and for bitmaps records its size; optional setters push
 * per-effect parameters; a process call then fills a new bitmap of the recorded size or returns
 * processed bytes. The code treats a native result of zero as success.
 */
package com.lenovo.scg.picPostProcess;

import com.lenovo.scg.gallery3d.picPostProcess.FaceliftParam;

import com.lenovo.scg.gallery3d.picPostProcess.FaceParam;

import com.lenovo.scg.gallery3d.picPostProcess.EyeParam;

import com.lenovo.scg.gallery3d.picPostProcess.EffectParam;

import com.lenovo.scg.gallery3d.picPostProcess.PicPostProcessUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.lenovo.scg.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PicPostProcessJNI {
    private static String TAG = "PicPostProcessJNI";

    static {
        // A single try covers every load, so the first library that fails stops the rest from
        // loading. The error is only logged, and any later native method call then fails with
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("LeCSC");
            System.loadLibrary("Lejpeg");
            System.loadLibrary("Leskia");
            System.loadLibrary("LeImage");
            System.loadLibrary("arcsoft_flawless");
            System.loadLibrary("lenovo_picpostprocess");
        } catch (UnsatisfiedLinkError e) {
            Log.e("TAG", "can't loadLibrary" + " \r\n" + e.getMessage());
        }
    }

    /**
     * The shared instance handed out by createPicPostProcessJNI. It is set back to null when the
     * count returns to zero, so the next create builds a fresh instance with that caller's
     * context.
     */
    private static PicPostProcessJNI mPicPostProcessJni = null;

    /**
     * Number of create calls not yet matched by destroyPicPostProcess. Native init runs only on
     * the step from 0 to 1, and native uninit only on the step from 1 to 0.
     */
    private static int mRefCount = 0;

    private Context mContext = null;
    /**
     * Names of the two data blobs read through mUtil.getInitData and passed, in this order, to the
     * native init.
     */
    private String mOutLineFileName = "outline.dat";
    private String mModelDataFileName = "makeup_basic.dat";
    /**
     * Read chunk size for streamToBytes: 1024 * 50 = 51200 bytes. It limits only each single read,
     * not the total size of the data.
     */
    private final int FILE_MAX_SIZE = 1024 * 50;

    /**
     * Effect type codes. The setters below switch on these same numbers, 0 to 16, as literal case
     * labels, so a change here must be mirrored there.
     */
    public final int M_DEBLEMISH = 0;
    public final int M_DEPOUCH = 1;
    public final int M_SKINBRIGHT = 2;
    public final int M_SKINSOFT = 3;
    public final int M_BLUSH = 4;
    public final int M_SLENDER_FACE = 5;
    public final int M_CHEEK_LIFT = 6;
    public final int M_NOSE_HIGH_LEGHT = 7;
    public final int M_EYE_LINE = 8;
    public final int M_EYE_COLOR = 9;
    public final int M_EYE_LASH = 10;
    public final int M_EYE_SHADOW = 11;
    public final int M_EYE_BRIGHT = 12;
    public final int M_EYE_ENLARGMENT = 13;
    public final int M_SMILE = 14;
    public final int M_TEETH_WHITE = 15;
    public final int M_LIP_STICK = 16;

    /**
     * Target of the most recent process call. Each process call replaces it with a new bitmap, and
     * the bitmap returned to the caller is this same object.
     */
    private Bitmap mDstBitmap = null;

    /**
     * Size recorded by the bitmap preprocess calls and used to allocate the output bitmap. It
     * stays zero until one of them has run with a non-null bitmap.
     */
    private int mSrcPicWidth = 0;
    private int mSrcPicHeight = 0;
    /**
     * Length of the last byte input, kept only for logging.
     */
    private int mSrcDataLen = 0;

    private int mEyeLinerColorValue = 0;
    private PicPostProcessUtil mUtil = null;

    /**
     * Only the first call, with the count at zero, builds the instance if needed and runs native
     * init. Every later call just increments the count and returns the same object, ignoring its
     * context argument. Each call must be paired with one destroyPicPostProcess. Example: create,
     * create, destroy leaves the count at 1 and the native side still initialized; a second
     * destroy brings the count to 0 and uninitializes.
     */
    public static PicPostProcessJNI createPicPostProcessJNI(Context context) {
        if (mRefCount == 0) {
            if (mPicPostProcessJni == null) {
                mPicPostProcessJni = new PicPostProcessJNI(context);
            }
            mPicPostProcessJni.picPostProcess_Init();
            mRefCount++;
            Log.i(TAG, "if createPicPostProcessJNI() mRefCount = " + mRefCount);
            return mPicPostProcessJni;
        } else {
            mRefCount++;
            Log.i(TAG, "else createPicPostProcessJNI() mRefCount = " + mRefCount);
            return mPicPostProcessJni;
        }
    }

    /**
     * Decrements first, then uninitializes the native side and drops the instance only when the
     * count reaches exactly zero.
     */
    public static void destroyPicPostProcess() {
        Log.i(TAG, "onDestroyPicPostProcess() mRefCount = " + mRefCount);
        mRefCount--;
        Log.i(TAG, "onDestroyPicPostProcess() --mRefCount = " + mRefCount);

        if (mRefCount == 0) {
            mPicPostProcessJni.picPostProcess_Uninit();
            mPicPostProcessJni = null;
        }
        Log.i(TAG, "onDestroyPicPostProcess() mRefCount = " + mRefCount);
    }

    /**
     * Private, so instances come only from createPicPostProcessJNI. The eye-liner color comes from
     * a string resource through Integer.decode, which accepts decimal, 0x or # hex, and
     * leading-zero octal forms. It throws NumberFormatException on anything else, and that
     * exception would surface from createPicPostProcessJNI.
     */
    private PicPostProcessJNI(Context context) {
        mContext = context;
        mUtil = new PicPostProcessUtil(mContext);
        mEyeLinerColorValue = Integer.decode(mContext.getResources().getString(
                R.string.eye_liner_color));
    }

    /**
     * Loads the outline and model blobs and passes them to native init. The native status is
     * returned and logged, but createPicPostProcessJNI does not look at it.
     */
    private long picPostProcess_Init() {
        byte[] initOutlineData = mUtil.getInitData(mOutLineFileName);
        byte[] initModelData = mUtil.getInitData(mModelDataFileName);

        Log.w(TAG, "Pic_Post_Process_Init initOutlineData.length = " + initOutlineData.length);
        Log.w(TAG, "Pic_Post_Process_Init initModelData.length = " + initModelData.length);
        long res = 0;
        res = PicPostProcessJNI_Init(initOutlineData, initModelData);
        Log.w(TAG, "PicPostProcessJNI_Init so return res = " + res);

        return res;
    }

    /**
     * Copies the whole stream into memory in chunks of up to FILE_MAX_SIZE bytes until read
     * returns -1. Example: a 120000-byte stream might arrive as reads of 51200, 51200 and 17600
     * bytes, giving one 120000-byte array. The stream itself is not closed here; the caller closes
     * it.
     */
    private byte[] streamToBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        byte[] buffer = new byte[FILE_MAX_SIZE];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bytestream.write(buffer, 0, len);
        }
        byte[] imgdata = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * Reads a whole file into a byte array. IO failures are printed and yield null, and the stream
     * is closed in finally whether or not the read succeeded.
     */
    public byte[] getByteFromFile(String filePath) {
        InputStream is = null;
        byte[] initData = null;
        File file = new File(filePath);

        if (file.exists()) {
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (is == null) {
            return null;
        }

        try {
            initData = streamToBytes(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return initData;
    }

    /**
     * Encodes as JPEG at quality 100, so the bytes are still lossy-compressed and any alpha
     * channel is not kept.
     */
    public byte[] BitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * An empty array returns null without decoding. BitmapFactory also returns null for data it
     * cannot decode, so callers must check for null either way.
     */
    public Bitmap BytesToBimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    private long picPostProcess_Uninit() {
        long res = 0;
        res = PicPostProcessJNI_Uninit();
        Log.w(TAG, "Pic_Post_Process_Uninit so return res = " + res);
        return res;
    }

    /**
     * Version numbers 0 and 1 both take the first parameter path, with blemish removal forced on.
     * Any other value skips processing and returns null. The result is the processed image bytes,
     * or the input unchanged if native preprocessing fails.
     */
    public byte[] picPostProcess_FromCamera(byte[] srcData, int width, int height,
                                            int skinBrightLevel, int skinSoftenLevel,
                                            int eyeEnlargmentLevel, int slenderFaceLevel,
                                            int versionNum) {
        byte[] result_data = null;
        final boolean isRemove = true;

        switch (versionNum) {
            case 0:
                result_data = picPostProcess_ForVersionOne(srcData, width, height,
                        skinBrightLevel, skinSoftenLevel,
                        eyeEnlargmentLevel, slenderFaceLevel, isRemove);
            break;
            case 1:
                result_data = picPostProcess_ForVersionOne(srcData, width, height,
                        skinBrightLevel, skinSoftenLevel,
                        eyeEnlargmentLevel, slenderFaceLevel, isRemove);
            break;
            default:
            break;
        }

        return result_data;
    }

    /**
     * Pushes all levels in one native call, hands the encoded bytes to native preprocessing, and
     * runs processing only on a zero result. Eye brightness, teeth whitening, nose highlight and
     * shine removal use the fixed values below. Returns null for null input, the original array
     * when preprocessing fails, and the native output, which may be null, when it succeeds.
     */
    private byte[] picPostProcess_ForVersionOne(byte[] srcData, int width, int height,
                                                int skinBrightLevel, int skinSoftenLevel,
                                                int eyeEnlargmentLevel, int slenderFaceLevel,
                                                boolean isRemove) {
        byte[] result_data = null;
        long res = 0;
        int eyeBright = 20;
        int teethWhiteLevel = 20;
        int noseHighlightLevel = 20;
        int removeShineLevel = 40;

        if (srcData != null) {
            mSrcDataLen = srcData.length;
            Log.i(TAG, "mSrcDataLen = " + mSrcDataLen);
            // -1 is the not-set marker for these two levels, replaced here by 25 and 12. Any other
            // value, including 0, is passed through unchanged.
            if (-1 == eyeEnlargmentLevel) {
                eyeEnlargmentLevel = 25;
            }
            if (-1 == slenderFaceLevel) {
                slenderFaceLevel = 12;
            }

            Log.i(TAG, "JAVA ---skinBrightLevel = " + skinBrightLevel);
            Log.i(TAG, "JAVA ---skinSoftenLevel = " + skinSoftenLevel);
            Log.i(TAG, "JAVA ---eyeEnlargmentLevel = " + eyeEnlargmentLevel);
            Log.i(TAG, "JAVA ---slenderFaceLevel = " + slenderFaceLevel);
            Log.i(TAG, "JAVA ---lEyeBrightLevel = " + eyeBright);
            Log.i(TAG, "JAVA ---teethWhiteLevel = " + teethWhiteLevel);
            Log.i(TAG, "JAVA ---noseHighlightLevel = " + noseHighlightLevel);
            Log.i(TAG, "JAVA ---isRemove = " + isRemove);
            Log.i(TAG, "JAVA ---removeShineLevel = " + removeShineLevel);

            // Parameters are set before the image is handed over. This call's status is replaced
            // by the preprocess result below.
            res = PicPostProcessJNI_SetParam(skinBrightLevel, skinSoftenLevel,
                    eyeEnlargmentLevel, slenderFaceLevel,
                    eyeBright, teethWhiteLevel,
                    noseHighlightLevel, removeShineLevel, isRemove);

            // The array's own length is passed as the data length, together with the caller's
            // width and height, which are not checked against the data here.
            res = PicPostProcessJNI_PreProcessFromByte(srcData, srcData.length, width, height);
            Log.i(TAG, "JAVA ---res = " + res);
            // Processing runs only after a zero preprocess status. With any other status the
            // untouched input is returned.
            if ((long) 0 == res) {
                result_data = PicPostProcessJNI_ProcessImageFromByte();
                if (result_data != null) {
                    Log.i(TAG, "mSrcDataLen = " + mSrcDataLen);
                    Log.i(TAG, "result_data.size = " + result_data.length);
                } else {
                    Log.i(TAG, "result_data.size = 0");
                }
                // A null result from processing is returned as null, not replaced by the input.
                srcData = result_data;
            }
        }

        return srcData;
    }

    /**
     * Same flow as the first path, but sends the levels as one FlasslessParam object and uses
     * defaults of 20 and 10 for a -1 eye enlargement or slender face. isRemove drives both the
     * deblemish and the depouch flags, and no shine-removal level is sent.
     */
    private byte[] picPostProcess_ForVersionTwo(byte[] srcData, int width, int height,
                                                int skinBrightLevel, int skinSoftenLevel,
                                                int eyeEnlargmentLevel, int slenderFaceLevel,
                                                boolean isRemove) {
        byte[] result_data = null;
        long res = 0;
        int eyeBright = 20;
        int teethWhiteLevel = 20;
        int noseHighlightLevel = 20;

        if (srcData != null) {
            mSrcDataLen = srcData.length;
            Log.i(TAG, "mSrcDataLen = " + mSrcDataLen);
            if (-1 == eyeEnlargmentLevel) {
                eyeEnlargmentLevel = 20;
            }
            if (-1 == slenderFaceLevel) {
                slenderFaceLevel = 10;
            }

            Log.i(TAG, "JAVA ---skinBrightLevel = " + skinBrightLevel);
            Log.i(TAG, "JAVA ---skinSoftenLevel = " + skinSoftenLevel);
            Log.i(TAG, "JAVA ---eyeEnlargmentLevel = " + eyeEnlargmentLevel);
            Log.i(TAG, "JAVA ---slenderFaceLevel = " + slenderFaceLevel);
            Log.i(TAG, "JAVA ---eyeBright = " + eyeBright);
            Log.i(TAG, "JAVA ---isRemove = " + isRemove);

            // The parameter object is built with the current context and filled field by field
            // before the single native call, whose status is not kept.
            FlasslessParam faceParam = new FlasslessParam(mContext);
            faceParam.setmSkinBrightLevel(skinBrightLevel);
            faceParam.setmSkinSoftenLevel(skinSoftenLevel);
            faceParam.setmEyeEnlargmentLevel(eyeEnlargmentLevel);
            faceParam.setmSlenderFaceLevel(slenderFaceLevel);
            faceParam.setmEyeBrightLevel(eyeBright);
            faceParam.setmTeethWhiteLevel(teethWhiteLevel);
            faceParam.setmNoseHighlightLevel(noseHighlightLevel);
            faceParam.setMbDeBlemish(isRemove);
            faceParam.setMbDepouch(isRemove);
            PicPostProcessJNI_SetParamVesionTwo(faceParam);

            res = PicPostProcessJNI_PreProcessFromByte(srcData, srcData.length, width, height);
            Log.i(TAG, "JAVA ---res = " + res);
            if ((long) 0 == res) {
                result_data = PicPostProcessJNI_ProcessImageFromByte();
                if (result_data != null) {
                    Log.i(TAG, "mSrcDataLen = " + mSrcDataLen);
                    Log.i(TAG, "result_data.size = " + result_data.length);
                } else {
                    Log.i(TAG, "result_data.size = 0");
                }
                srcData = result_data;
            }
        }

        return srcData;
    }

    /**
     * Records the bitmap size for the later output allocation, then preprocesses. For a null
     * bitmap it returns -1 without calling native code or changing the recorded size.
     */
    public long picPostProcess_PreProcess(Bitmap srcBitmap) {
        long res = -1;

        if (srcBitmap != null) {
            mSrcPicWidth = srcBitmap.getWidth();
            mSrcPicHeight = srcBitmap.getHeight();
            res = PicPostProcessJNI_PreProcess(srcBitmap);
            Log.w(TAG, "PicPostProcessJNI_PreProcess so return res = " + res);
        }
        return res;
    }

    /**
     * Same contract as picPostProcess_PreProcess, but uses the face preprocessing entry point.
     */
    public long picPostProcess_PreProcessFace(Bitmap srcBitmap) {
        long res = -1;
        if (srcBitmap != null) {
            mSrcPicWidth = srcBitmap.getWidth();
            mSrcPicHeight = srcBitmap.getHeight();
            res = PicPostProcessJNI_PreProcessFace(srcBitmap);
            Log.w(TAG, "picPostProcess_PreProcessFace so return res = " + res);
        }
        return res;
    }

    /**
     * Requires a prior bitmap preprocess, because the output is allocated at the recorded size and
     * Bitmap.createBitmap throws IllegalArgumentException while the width or height is still zero.
     * The native status is only logged, and the bitmap is returned whatever it holds.
     */
    public Bitmap picPostProcess_ProcessImage() {
        long res = 0;
        Log.i(TAG, "mSrcBitmap.width  = " + mSrcPicWidth);
        Log.i(TAG, "mSrcBitmap.Height = " + mSrcPicHeight);
        // A new ARGB_8888 bitmap is allocated on every call at 4 bytes per pixel. A 4000 by 3000
        // source therefore needs about 48,000,000 bytes for the output alone.
        mDstBitmap = Bitmap.createBitmap(mSrcPicWidth, mSrcPicHeight, Bitmap.Config.ARGB_8888);

        res = PicPostProcessJNI_ProcessImage(mDstBitmap);
        Log.w(TAG, "Pic_Post_Process_Process so return res = " + res);

        return mDstBitmap;
    }

    /**
     * Dispatches on the runtime class in this order; the first matching check wins. Null and any
     * other subclass are ignored.
     */
    public void picPostProcess_SetTypeAndParam(EffectParam effectParam) {
        if (effectParam != null) {
            if (effectParam instanceof FaceParam) {
                picPostProcess_FaceParamSet((FaceParam) effectParam);
            } else if (effectParam instanceof FaceliftParam) {
                picPostProcess_FaceliftParamSet((FaceliftParam) effectParam);
            } else if (effectParam instanceof EyeParam) {
                picPostProcess_EyeParamSet((EyeParam) effectParam);
            } else if (effectParam instanceof LipParam) {
                picPostProcess_LipParamSet((LipParam) effectParam);
            }
        }
    }

    /**
     * Types 0 and 1 send an on/off flag, types 2 and 3 a level, and type 4 a level with a color
     * table and model data. Other types send nothing. The final log prints 0 when nothing was
     * sent.
     */
    public void picPostProcess_FaceParamSet(FaceParam faceParam) {
        long res = 0;

        if (faceParam != null) {
            Log.i(TAG, "picPostProcess_FaceParamSet() type  = " + faceParam.getmType());
            switch (faceParam.getmType()) {
                case 0: //m_DEBLEMISH
                case 1: //m_DEPOUCH
                Log.i(TAG, "M_DEBLEMISH or M_DEPOUCH :picPostProcess_FaceParamSet() isRemove = "
                        + faceParam.ismIsRemove());
                res = PicPostProcessJNI_SetTypeBooleanParam(faceParam.getmType(), faceParam.ismIsRemove());
                Log.w(TAG, "M_DEBLEMISH or M_DEPOUCH picPostProcess_FaceParamSet() so return res = " + res);
                break;
                case 2: //m_SKINBRIGHT
                case 3: //m_SKINSOFT
                Log.i(TAG, "M_SKINBRIGHT or M_SKINSOFT :picPostProcess_FaceParamSet() mLevel = "
                        + faceParam.getmLevel());
                res = PicPostProcessJNI_SetTypeAndParam(faceParam.getmType(), faceParam.getmLevel());
                Log.w(TAG, "M_SKINBRIGHT or M_SKINSOFT : picPostProcess_FaceParamSet() so return res = " + res);
                break;
                case 4://m_BLUSH
                Log.i(TAG, "M_BLUSH :picPostProcess_FaceParamSet() mLevel = " + faceParam.getmLevel());
                res = PicPostProcessJNI_SetTypeParamByArray(faceParam.getmType(), faceParam.getmLevel(),
                        faceParam.getmColorNum(), faceParam.getmColorRGBs(),
                        faceParam.getmModel(), faceParam.getmModelSize());
                Log.w(TAG, "M_BLUSH: picPostProcess_FaceParamSet() so return res = " + res);
                break;

                default:
                break;
            }
        }
        Log.w(TAG, "picPostProcess_FaceParamSet() so return res = " + res);
    }

    /**
     * Types 5 to 7 send only a level, and the native status is not kept. Other types send nothing.
     */
    public void picPostProcess_FaceliftParamSet(FaceliftParam faceliftParam) {
        if (faceliftParam != null) {
            switch (faceliftParam.getmType()) {
                case 5: // M_SLENDER_FACE
                case 6: // M_CHEEK_LIFT
                case 7: // M_NOSE_HIGH_LEGHT
                Log.i(TAG, "picPostProcess_FaceliftParamSet() type   = " + faceliftParam.getmType());
                Log.i(TAG, "picPostProcess_FaceliftParamSet() mLevel = " + faceliftParam.getmLevel());
                PicPostProcessJNI_SetTypeAndParam(faceliftParam.getmType(), faceliftParam.getmLevel());
                break;
                default:
                break;
            }
        }
    }

    /**
     * Eye types pick a native call by how much data they carry. Types 8 and 10 send upper and
     * lower model data, type 9 one model, type 11 a color table with one model, and types 12 and
     * 13 just a level. Types outside 8 to 13 send nothing.
     */
    public void picPostProcess_EyeParamSet(EyeParam eyeParam) {
        if (eyeParam != null) {
            Log.i(TAG, "picPostProcess_EyeParamSet() type   = " + eyeParam.getmType());
            switch (eyeParam.getmType()) {
                case 8: // M_EYE_LINE
                case 10: // M_EYE_LASH
                Log.i(TAG, "M_EYE_LINE or M_EYE_LASH: picPostProcess_EyeParamSet() mLevel = "
                        + eyeParam.getmLevel());
                PicPostProcessJNI_SetTypeParamByMoreFile(
                        eyeParam.getmType(),
                        eyeParam.getmLevel(),
                        eyeParam.getmColor(),
                        eyeParam.getmUpperModel(),
                        eyeParam.getmUpperModelSize(),
                        eyeParam.getmLowerModel(),
                        eyeParam.getmLowerModelSize());
                break;
                case 9:
                Log.i(TAG, "M_EYE_COLOR: picPostProcess_EyeParamSet() mLevel = "
                        + eyeParam.getmLevel());
                PicPostProcessJNI_SetTypeParamByFile(eyeParam.getmType(), eyeParam.getmLevel(),
                        eyeParam.getmColor(), eyeParam.getmModel(), eyeParam.getmModelSize());
                break;
                case 11: // M_EYE_SHADOW
                Log.i(TAG, "M_EYE_SHADOW: picPostProcess_EyeParamSet() mLevel = "
                        + eyeParam.getmLevel());
                PicPostProcessJNI_SetTypeParamByArray(eyeParam.getmType(), eyeParam.getmLevel(),
                        eyeParam.getmColorNum(),
                        eyeParam.getmColorRGBs(),
                        eyeParam.getmModel(),
                        eyeParam.getmModelSize());
                break;
                case 12: // M_EYE_BRIGHT
                case 13: // M_EYE_ENLARGMENT
                Log.i(TAG, "M_EYE_BRIGHT or M_EYE_ENLARGMENT: picPostProcess_EyeParamSet() mLevel = "
                        + eyeParam.getmLevel());
                PicPostProcessJNI_SetTypeAndParam(eyeParam.getmType(), eyeParam.getmLevel());
                break;
                default:
                break;
            }
        }
    }

    /**
     * Type 16 reaches only the color call. Types 14 and 15 send a level first and then the color
     * as well. Other types send nothing.
     */
    public void picPostProcess_LipParamSet(LipParam lipParam) {
        if (lipParam != null) {
            Log.i(TAG, "picPostProcess_LipParamSet type   = " + lipParam.getmType());
            switch (lipParam.getmType()) {
                case 14: // M_SMILE
                case 15: // M_TEETH_WHITE
                Log.i(TAG, "picPostProcess_LipParamSet mLevel = " + lipParam.getmLevel());
                PicPostProcessJNI_SetTypeAndParam(lipParam.getmType(), lipParam.getmLevel());
                // falls through: the color is applied as well
                case 16: // M_LIP_STICK
                Log.i(TAG, "picPostProcess_LipParamSet mLevel = " + lipParam.getmLevel());
                PicPostProcessJNI_SetTypeParamByColor(
                        lipParam.getmType(),
                        lipParam.getmLevel(),
                        lipParam.getmColor());
                break;
                default:
                break;
            }
        }
    }

    /**
     * Requires a prior preprocess to set the output size. The face rectangles, rolls and per-face
     * parameters go to native code together with faceNum, which is passed as given and not
     * compared with the list sizes. Returns the filled output on a zero status, else null.
     */
    public Bitmap PicPostProcessJNI_ProcessFace(ArrayList<Rect> faceRect, int[] faceRoll,
                                                ArrayList<FlasslessParam> arrParam, int faceNum) {
        long res = -1;

        mDstBitmap = Bitmap.createBitmap(mSrcPicWidth, mSrcPicHeight, Bitmap.Config.ARGB_8888);
        if (mDstBitmap != null) {
            Log.i(TAG, "init mDstBitmap.getWidth() = " + mDstBitmap.getWidth());
            Log.i(TAG, "init mDstBitmap.getHeight() = " + mDstBitmap.getHeight());
        }

        // Loops over faceRect.size(), not faceNum, so every rectangle in the list is logged even
        // when the two differ.
        for (int i = 0; i < faceRect.size(); i++) {
            Log.i(TAG, "faceRect.left = " + faceRect.get(i).left);
            Log.i(TAG, "faceRect.top  = " + faceRect.get(i).top);
            Log.i(TAG, "faceRect.right  = " + faceRect.get(i).right);
            Log.i(TAG, "faceRect.bottom  = " + faceRect.get(i).bottom);
        }
        res = PicPostProcessJNI_ProcessFace(mDstBitmap, faceRect, faceRoll, arrParam, faceNum);
        // The long status is narrowed to int first, so only its low 32 bits decide success.
        if ((int) res == 0) {
            if (mDstBitmap != null) {
                Log.i(TAG, "return mDstBitmap.getWidth() = " + mDstBitmap.getWidth());
                Log.i(TAG, "return mDstBitmap.getHeight() = " + mDstBitmap.getHeight());
            }
            return mDstBitmap;
        } else {
            return null;
        }
    }

    /**
     * Same flow as PicPostProcessJNI_ProcessFace, but calls the multi-effect native routine. The
     * same size precondition and null-on-failure rule apply.
     */
    public Bitmap PicPostProcessJNI_ProcessFaceMutilEffect(ArrayList<Rect> faceRect, int[] faceRoll,
                                                           ArrayList<FlasslessParam> arrParam, int faceNum) {
        long res = -1;

        mDstBitmap = Bitmap.createBitmap(mSrcPicWidth, mSrcPicHeight, Bitmap.Config.ARGB_8888);

        if (mDstBitmap != null) {
            Log.i(TAG, "init mDstBitmap.getWidth() = " + mDstBitmap.getWidth());
            Log.i(TAG, "init mDstBitmap.getHeight() = " + mDstBitmap.getHeight());
        }

        for (int i = 0; i < faceRect.size(); i++) {
            Log.i(TAG, "faceRect.left = " + faceRect.get(i).left);
            Log.i(TAG, "faceRect.top  = " + faceRect.get(i).top);
            Log.i(TAG, "faceRect.right  = " + faceRect.get(i).right);
            Log.i(TAG, "faceRect.bottom  = " + faceRect.get(i).bottom);
        }
        res = PicPostProcessJNI_ProcessFaceMultiEffect(mDstBitmap, faceRect, faceRoll, arrParam, faceNum);
        if ((int) res == 0) {
            if (mDstBitmap != null) {
                Log.i(TAG, "return mDstBitmap.getWidth() = " + mDstBitmap.getWidth());
                Log.i(TAG, "return mDstBitmap.getHeight() = " + mDstBitmap.getHeight());
            }
            return mDstBitmap;
        } else {
            return null;
        }
    }

    /**
     * Records the bitmap size, then preprocesses with face rectangles and rolls the caller already
     * has. For a null bitmap it returns -1 without calling native code.
     */
    public long picPostProcess_PreProcessFaceInfo(Bitmap srcBitmap, ArrayList<Rect> faceRects,
                                                   int[] faceRolls, int nFace) {
        long res = -1;
        if (srcBitmap != null) {
            mSrcPicWidth = srcBitmap.getWidth();
            mSrcPicHeight = srcBitmap.getHeight();
            Log.i(TAG, "picPostProcess_PreProcessFaceInfo start");
            res = PicPostProcessJNI_PreProcessFaceByFaceInfo(srcBitmap, faceRects, faceRolls, nFace);
            Log.i(TAG, "picPostProcess_PreProcessFaceInfo end return res = " + res);
        }
        return res;
    }

    /**
     * Expects picPostProcess_PreProcessFaceInfo to have run first so the output size is set. The
     * logging loop reads arrParams up to nFace, so arrParams must hold at least nFace entries or
     * get throws IndexOutOfBoundsException. Returns the output on a zero status, otherwise null.
     */
    public Bitmap picPostProcessJNI_ProcessFaceInfo(ArrayList<FlasslessParam> arrParams,
                                                    int[] faceIds, int nFace) {
        int res = -1;

        mDstBitmap = Bitmap.createBitmap(mSrcPicWidth, mSrcPicHeight, Bitmap.Config.ARGB_8888);
        if (mDstBitmap != null) {
            Log.i(TAG, "init mDstBitmap.getWidth() = " + mDstBitmap.getWidth());
            Log.i(TAG, "init mDstBitmap.getHeight() = " + mDstBitmap.getHeight());
        }

        for (int i = 0; i < nFace; i++) {
            Log.i(TAG, "java arrParams.mSkinBrightLevel = " + arrParams.get(i).mSkinBrightLevel);
            Log.i(TAG, "java arrParams.mEyeEnlargment = " + arrParams.get(i).mEyeEnlargmentLevel);
            Log.i(TAG, "java arrParams.mSkinSoftenLevel = " + arrParams.get(i).mSkinSoftenLevel);
            Log.i(TAG, "java arrParams.mSlenderFaceLevel = " + arrParams.get(i).mSlenderFaceLevel);
        }

        Log.i(TAG, "picPostProcessJNI_ProcessFaceInfo start");
        res = (int) PicPostProcessJNI_ProcessFaceByFaceInfo(mDstBitmap, arrParams, faceIds, nFace);
        Log.i(TAG, "picPostProcessJNI_ProcessFaceInfo end res = " + res);

        if (res == 0) {
            if (mDstBitmap != null) {
                Log.i(TAG, "return mDstBitmap.getWidth() = " + mDstBitmap.getWidth());
                Log.i(TAG, "return mDstBitmap.getHeight() = " + mDstBitmap.getHeight());
            }
            return mDstBitmap;
        } else {
            return null;
        }
    }

    /**
     * Native entry points. Except ProcessImageFromByte, each returns a long status, and the
     * methods above that check it treat zero as success.
     */
    private final native long PicPostProcessJNI_Init(byte[] outlineData,
                                                     byte[] modleData);

    private final native long PicPostProcessJNI_Uninit();

    private final native long PicPostProcessJNI_PreProcess(Bitmap srcBitmap);

    private final native long PicPostProcessJNI_PreProcessFace(Bitmap srcBitmap);

    /**
     * Returns the processed encoded bytes for the last byte preprocess, or null, which its caller
     * checks for.
     */
    private final native byte[] PicPostProcessJNI_ProcessImageFromByte();

    private final native long PicPostProcessJNI_PreProcessFromByte(byte[] srcData,
                                                                   int srcDataLen, int width,
                                                                   int height);

    private final native long PicPostProcessJNI_ProcessImage(Bitmap dstBitmap);

    private final native long PicPostProcessJNI_SetParam(int skinBrightLevel, int skinSoftenLevel,
                                                         int eyeEnlargmentLevel,
                                                         int slenderFaceLevel, int eyeBright,
                                                         int teethWhiteLevel,
                                                         int noseHighlightLevel,
                                                         int removeShineLevel, boolean isRemove);

    private final native long PicPostProcessJNI_SetParamVesionTwo(FlasslessParam faceParam);

    private final native long PicPostProcessJNI_SetTypeAndParam(int type, long i);

    private final native long PicPostProcessJNI_SetTypeBooleanParam(int type, boolean isRemove);

    private final native long PicPostProcessJNI_SetTypeParamByFile(int type, long number,
                                                                   long color, byte[] model,
                                                                   long modelSize);

    private final native long PicPostProcessJNI_SetTypeParamByColor(int type, long number,
                                                                    long color);

    private final native long PicPostProcessJNI_SetTypeParamByArray(int type, long number,
                                                                    long n, long[] colorRGBs,
                                                                    byte[] model, long modelSize);

    private final native long PicPostProcessJNI_SetTypeParamByMoreFile(int type, long number,
                                                                       long color, byte[] model1,
                                                                       long modelSize1, byte[] model2,
                                                                       long modelSize2);

    private final native long PicPostProcessJNI_ProcessFace(Bitmap dstBitmap, ArrayList<Rect> faceRect, int[] faceRoll,
                                                            ArrayList<FlasslessParam> arrParam, int faceNum);

    private final native long PicPostProcessJNI_ProcessFaceMultiEffect(Bitmap dstBitmap, ArrayList<Rect> faceRect, int[] faceRoll,
                                                                       ArrayList<FlasslessParam> arrParam, int faceNum);

    private final native long PicPostProcessJNI_PreProcessFaceByFaceInfo(Bitmap srcBitmap, ArrayList<Rect> faceRects, int[] faceRolls, int nFace);

    private final native long PicPostProcessJNI_ProcessFaceByFaceInfo(Bitmap dstBitmap, ArrayList<FlasslessParam> arrParams, int[] faceIds, int nFace);

}
