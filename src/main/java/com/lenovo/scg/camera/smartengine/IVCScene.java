/*
 * Classifies each camera preview frame into scene results (motion, environment, code, light,
 * landscape) by mixing OpenGL ES 2.0 render passes over the preview texture with readings from
 * SensorService and ExSensorData, and stores them in a SceneType. Setup runs in a fixed order: a
 * constructor, setContext (creates and registers the SensorService), initShader (loads shader text
 * and fills the history lists), then pictureBind (compiles the programs and allocates textures and
 * framebuffers) on the thread that owns the GL context. Each sceneTypeDetector call saves the GL
 * viewport and framebuffer, runs draw(), and restores them. draw() runs motion detection on every
 * call and spreads block luminance, code detection, and histogram, light and landscape work over
 * three consecutive calls. Smoothing means, sliding lists and GL handles all live in instance
 * fields shared by these methods, and a stage that exceeds a 35 ms budget makes the call return
 * the previous result.
 */
package com.lenovo.scg.camera.smartengine;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Every history list, smoothing mean, latch and GL handle is an instance field mutated by draw()
 * and its helpers, so one instance must be driven by a single sequence of calls on the thread
 * whose GL context created its programs and textures.
 */
public class IVCScene {

    public static final String TAG = "IVCScene";

    // Scene Type
    /** 运动场景检测 **/
    public static final int SCENE_MOTION = 1;
    /** 人像场景检测 **/
    public static final int SCENE_PORTRAIT = 1 << 1;
    /** 光照场景检测 **/
    public static final int SCENE_LIGHT = 1 << 3;
    /** 风景场景检测 **/
    public static final int SCENE_LANDSCAPE = 1 << 4;
    /** 码类检测 二:一维码、二维码  **/
    public static final int SCENE_CODE = 1 << 5;
    /** 文档检测 **/
    public static final int SCENE_DOCUMENT = 1 << 2;
    /** 一维码 **/
    public static final int SCENE_1DCODE = 1 << 6;
    /** 二维码 **/
    public static final int SCENE_2DCODE = 1 << 7;
    // 室内还是室外环境检测
    public static final int SCENE_INOUTDOOR = 1 << 8;

    /** 传感器(陀螺仪,gsensor, odm) **/
    private SensorService sensorService = null;
    /**
     * One switch per bit of the SCENE_* mask (MOTION 1, PORTRAIT 2, DOCUMENT 4, LIGHT 8, LANDSCAPE
     * 16, CODE 32, 1DCODE 64, 2DCODE 128, INOUTDOOR 256). All start off. draw() reads the motion,
     * in/outdoor, code, 2D-code, light and landscape switches.
     */
    private boolean isMotionDetect = false;
    private boolean isPortraitDetect = false;
    private boolean isDocumentDetect = false;
    private boolean isLightDetect = false;
    private boolean isLandscapeDetect = false;
    private boolean isCodeDetect = false;
    private boolean is1DCodeDetect = false;
    private boolean is2DCodeDetect = false;
    private boolean isInOutdoorDetect = false;

    private Context context;

    /**
     * Budget in milliseconds, measured from timeDetectStart at the top of draw(). It is checked
     * after each stage. Once it is exceeded, the call returns lastSceneType and sets frameIndex to
     * 0, so the next call starts again at stage 1.
     */
    private static final int TIME_THRESHOLD = 35;
    /**
     * Start and elapsed times for each stage; they only feed the Log output.
     */
    private long startDownsize, Downsizetime, BlockGPU, BlockCPU, startBlockCPU, Codetime, startCode, start, motiontime,
            startHisto, Histotime, startLight, Lighttime, startLandscape, Landscapetime, timeDetectStart, timeDetectEnd;

    /**
     * Median of the last five feature counts from motionDetect2. sceneTypeDetector sets it back to
     * 0 whenever the camera state skips detection.
     */
    private double midSub = 0;/* 运动目标画面占比 */

    // Motion Parameters
    private float mAccValue = 0;
    /**
     * Divisor in jitterRatio = sqrt(mAccValue / ACC_RANGE): mAccValue 8.75 gives sqrt(0.25) = 0.5,
     * and mAccValue 35 gives 1.0.
     */
    private static final int ACC_RANGE = 35;
    /**
     * Weights for the update mean += coe * (sample - mean). With 0.9 the mean moves 90% of the way
     * to each new sample, so mean 10 and sample 20 give 19.
     */
    private static final float Coe_Acc = 0.9f;
    private static final float Coe_Occ = 0.9f;
    /**
     * Threshold argument handed to IVCGLLib.glGetFeature when it reads the 32x32 difference image.
     * Motion_ThresSubLow is compared with the median of those results.
     */
    private static final int Motion_ThresSubNum = 70;
    private static final int Motion_ThresSubLow = 5;
    private float mMeanAcc = 0, mMeanOcc = 0;
    private static final float Motion_ThresAccHigh = 0.3f;
    /**
     * motionDetect2 returns 2 whenever mMeanAcc exceeds this value, before it looks at any image
     * change.
     */
    private static final float Motion_ThresAccLow = 0.5f;
    /**
     * The raw orientation-sensor difference must stay below this for motionDetect2 to return 1.
     */
    private static final float Motion_ThresOccHigh = 0.5f;
    /**
     * Threshold passed, together with MOTION_NUM, to IVCGLLib.sceneFeatureFilter over the
     * six-entry motion history.
     */
    private static final int Motion_ThresList = 4;
    /**
     * Toggled by each motionDetect2 call. It swaps which of the first two 32x32 textures receives
     * the current frame and which holds the previous one.
     */
    private boolean subFlag = false;
    /**
     * shouldDetect() is true only while mAccValue is below 40. A device without a G-sensor keeps
     * mAccValue at 0 and so always passes.
     */
    private static final float ThresShouldDetect = 40;

    private static final int BlockWidth = 4;
    private static final int BlockHeight = 4;
    private static final int BlockWidthNum = 7;
    private static final int BlockHeightNum = 7;
    /**
     * A 7x7 grid of mean block luminance in [0,1], accumulated by getBlock. block2DYRotation holds
     * the same grid turned so that element [r][c] lands at [c][6-r].
     */
    private float[][] block2DY;
    private float[][] block2DYRotation;

    /* Light Detect */
    private float[] meanDegree;
    /**
     * Row-major flattening of block2DYRotation that draw() hands to lightDetect.
     */
    private float[] blockY;
    /**
     * Normalized 256-bin Y/U/V histograms filled by histoProgram. Each sums to 1 when its bin
     * counts are non-zero.
     */
    private float[] histoY_src;
    private float[] histoU_src;
    private float[] histoV_src;
    /**
     * A 16-bin Y histogram. Source bin i adds into bin floor(i*15/255 + 0.5), so bin 0 goes to 0,
     * bin 128 to 8 and bin 255 to 15.
     */
    private float[] histoY_dst;
    /**
     * Raw integer bin counts read back by IVCGLLib.glGetHistogram before normalization.
     */
    private int[] resultHistgramY;
    private int[] resultHistgramU;
    private int[] resultHistgramV;
    /**
     * Hysteresis bounds per light class as {set, clear}. flag[i] turns on when meanDegree[i]
     * reaches the first value and turns off only at or below the second. Class 1 set at 0.56
     * therefore stays set until its mean falls to 0.45.
     */
    private static final double degreeBound[][] = new double[][] { { 0.5, 0.45 }, { 0.55, 0.45 }, { 0.5, 0.48 } };
    /**
     * Latched state of that hysteresis for the three classes. It persists across frames and is
     * never reset after construction.
     */
    private int[] flag;
    private static final float Coe_Dregree = 0.9f;
    /**
     * Number of weights passed to SceneFeature.sceneDegreeComputation when it scores the three
     * light classes.
     */
    private static final int LIGHT_NUMOFWEIGHT = 50;
    private static final int HISTO_DST_BINNUM = 16;
    private static final int HISTO_SRC_BINNUM = 256;
    private static final float Light_ThresFoucsDis = 0.5f;// 光场景判断
    /**
     * Slots in mProgram. init() builds nine programs in this order: 0 preview, 1 weighted, 2
     * RGB-to-YUV, 3 region, 4-6 Y/U/V histogram, 7 difference, 8 compressed. PROGRAM_NUM sizes the
     * arrays at ten.
     */
    private static final int PROGRAM_INDEX0 = 0;
    private static final int PROGRAM_INDEX1 = 1;
    private static final int PROGRAM_INDEX2 = 2;
    private static final int PROGRAM_INDEX3 = 3;
    private static final int PROGRAM_INDEX4 = 4;
    private static final int PROGRAM_INDEX5 = 5;
    private static final int PROGRAM_INDEX6 = 6;
    private static final int PROGRAM_INDEX7 = 7;
    private static final int PROGRAM_INDEX8 = 8;
    private static final int PROGRAM_NUM = 10;
    /**
     * meanDegree and sceneDegree hold LIGHT_NUM - 1 = 3 class degrees, while the full 4 goes to
     * sceneFeatureFilter for the light history.
     */
    private static final int LIGHT_NUM = 4;

    /* Landscapes Detect */

    private static final int Env_ThresISP = 280;
    private static final int Landscape_ThresISP = 270;
    /**
     * landscapeDetect compares debugValue[20] (the RGB sensor lux divided by 10) against these.
     * Above 15000 is landscape outright; above 1000 runs the GPU sky/vegetation test.
     */
    private static final int Landscape_ThresRGBLuxLow1 = 15000;
    private static final int Landscape_ThresRGBLuxLow2 = 1000;
    /**
     * landscapeGPUDetect reports landscape when (weighted sky mean + vegetation mean) / 255
     * exceeds this fraction.
     */
    private static final float Landscape_ThresRankLow = 0.09f;
    /**
     * An lLux above 1500 has two effects: it still allows the GPU landscape test on dim RGB
     * readings, and it suppresses a light result of 3 in draw().
     */
    private static final int Landscape_ThresLLux = 1500;
    private static final float Landscape_ThresFocusDis = 0.5f;

    /* Code Detect */
    private boolean isSingleCodeDetect = false;

    /* Buffer Parameter */

    private int[] qrInfo;
    /**
     * Output of the native code detector. [0] is the code count, followed by eight ints per code
     * at indices 1+8i..8+8i. draw() maps odd entries along the downsampled width and even entries
     * along its height. Only the first three codes are read.
     */
    private int[] mQRPos;
    /**
     * 1280*960 = 1228800 sets the buffer sizes. tmpBuffer gets 16384 bytes, exactly one 256x16
     * RGBA read-back. codeData gets 307200 bytes, and pixelData and pixelBuf get the full 1228800.
     */
    private int maxLength = 1280 * 960;
    private ByteBuffer tmpBuffer;
    private int[] preFlag;
    /**
     * Code ROI in downsampled-image pixels. setCodeROI sets it, and initDefault resets it to the
     * whole pending code area (0, 0, 720, 405 at construction).
     */
    private int roiX, roiY, roiW, roiH, previewWidth, previewHeight;

    /* Landscape Detect Need */
    private ByteBuffer pixelBuf;
    /**
     * After each read-back, pixelData refers to pixelBuf's backing array. codeData is the byte
     * image that getBlock and the native code detector read.
     */
    private byte[] pixelData, codeData;

    /**
     * Program ids plus their "position" and "inputTextureCoordinate" attribute locations, indexed
     * by PROGRAM_INDEX*.
     */
    private int[] mProgram;
    private int mTextureCoordHandle[];
    private int mPositionHandle[];

    /**
     * The sky and vegetation mask textures are 64x64; mTextureMat is created at a quarter of that,
     * 16x16.
     */
    private static final int MatrixWidth = 64;
    private static final int MatrixHeight = 64;
    private static final int MatmatrixWidth = 16;
    private static final int MatmatrixHeight = 16;
    /**
     * The histogram pass first renders the preview into a 128x128 texture. The landscape pass
     * renders into half that, 64x64.
     */
    private static final int DownsampleWidth = 128;
    private static final int DownsampleHeight = 128;
    /**
     * Sizes of the two code textures, one per aspect ratio accepted by setPictureParameter:
     * 720x405 for 16:9 and 640x480 for 4:3.
     */
    private static final int DownsampleWidth16_9 = 720;
    private static final int DownsampleVarHeight16_9 = 405;
    private static final int DownsampleWidth4_3 = 640;
    private static final int DownsampleVarHeight4_3 = 480;
    /**
     * The histogram target is HISTO_SRC_BINNUM x OutputHeight = 256x16 pixels.
     */
    private static final int OutputWidth = 256;
    private static final int OutputHeight = 16;

    private int mTextureMat, mCodeTexture16_9, mCodeTexture4_3, mCodeCompressedTexture, mTexturePic, mFinalHistTexture,
            mDSTexture128x128, mDSTexture64x64;
    private int mTextureVegmsk0, mTextureSkymsk0, mTextureVegmsk90, mTextureSkymsk90, mTextureVegmsk180,
            mTextureSkymsk180, mTextureVegmsk270, mTextureSkymsk270;
    private int previewTexture;
    private int mTextureUnitId;

    private FloatBuffer textureVerticesBuffer, textureVerticesRatioFBOBuffer, textureVerticesPreviewBuffer,
            textureVerticesFBOBuffer, verticesBuffer;
    private FloatBuffer textureVerticesFBOBuffer90, textureVerticesFBOBuffer180, textureVerticesFBOBuffer270;

    private int[] mFrameBuffer;
    private int[] mDSTexture32x32_1;
    private ShortBuffer drawListBuffer;

    private String vertShader_HistoY, vertShader_HistoU, vertShader_HistoV;
    private String vertShader_Pre;
    private String fragShader_Pre;
    private String fragShader_Region;
    private String fragShader_Sub;
    private String fragShader_RGB2YUV;
    private String fragShader_Weighted;
    private String fragShader_Histo;
    private String fragShader_Compressed;

    /**
     * Two floats per vertex at 4 bytes each gives an 8-byte stride for every vertex attribute
     * pointer.
     */
    private static final int COORDS_PER_VERTEX = 2;
    private final static int vertexStride = COORDS_PER_VERTEX * 4;
    private static final float textureVerticesPreview[] = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, };
    /**
     * Samples v only from 1/8 to 7/8, dropping an eighth of the source at the top and at the
     * bottom.
     */
    private static final float textureVerticesRatioFBO[] = { 0.0f, 7.0f / 8.0f, 0.0f, 1.0f / 8.0f, 1.0f, 1.0f / 8.0f,
            1.0f, 7.0f / 8.0f, };
    /**
     * Maps each squareVertices corner straight to the matching texture corner. The 90/180/270 sets
     * assign the same four coordinates shifted around the quad, turning the sampled image by that
     * angle.
     */
    private static final float textureVerticesFBO[] = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, };
    private static final float textureVerticesFBO90[] = { 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, };
    private static final float textureVerticesFBO180[] = { 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, };
    private static final float textureVerticesFBO270[] = { 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, };

    /**
     * Full-screen quad in clip space, drawn as the two triangles {0,1,2} and {0,2,3} listed in
     * drawOrder.
     */
    private static final float squareVertices[] = { -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, };

    private static final short drawOrder[] = { 0, 1, 2, 0, 2, 3 };
    /**
     * Per-point texture coordinates from IVCGLLib.getSplitPointData(128), used by the histogram
     * passes that draw 128*128 points.
     */
    private float textureVerticeBlend[];
    /**
     * Canvas rectangle. setCanvasSize records only the first one after each pictureBind, which
     * re-arms firstDraw.
     */
    private int x, y, w, h;
    private boolean firstDraw;
    /**
     * Debug slots written by draw() and its helpers: [0-2] orientation sensor, [3] mAccValue
     * truncated to two decimals, [7] fps, [9] midSub, [13] raw and [14] smoothed orientation
     * change, [20] RGB lux / 10. Slot 20 is also an input to lightDetect and landscapeDetect.
     */
    private float[] debugValue = new float[40];
    /**
     * Starts as twelve zeros and is replaced only when the ISP is supported. Index 3 is compared
     * with the exposure thresholds and index 11 with 0.5, so without ISP support the GPU landscape
     * test never passes.
     */
    private float[] ispData = new float[12];
    /**
     * 24 features written by SceneFeature.sceneFeatureExtraction and read by
     * sceneDegreeComputation.
     */
    private float[] featureVector = new float[24];
    private float rgbLux = 0;
    private float rgbCct = 0;
    private float lLux = 0;
    private Camera.Face[] mFaces;

    /**
     * lightDetect turns a normal (0) result into 2 when debugValue[20] is below this value.
     */
    private float Light_thresRGBLux = (float) 1.20000000;
    private int[] rgbData = new int[2];
    private String[][] SHADER_NAME;
    /**
     * Pending preview and code sizes written by setPictureParameter. draw() copies them into the
     * working fields at its start, so a change takes effect from the next call and never partway
     * through one.
     */
    private int _previewWidth = 2560;
    private int _previewHeight = 1440;

    /**
     * Aspect-ratio windows. 16:9 = 1.778 falls inside (1.72, 1.82), and 4:3 = 1.333 falls inside
     * (1.28, 1.38).
     */
    private static final float size1_ThresLow = 1.72f;
    private static final float size1_ThresHigh = 1.82f;
    private static final float size2_ThresLow = 1.28f;
    private static final float size2_ThresHigh = 1.38f;

    private int _DownsampleCodeWidth = 720;
    private int _DownsampleCodeHeight = 405;
    /**
     * The compressed width is a quarter of the downsampled width (720/4 = 180, 640/4 = 160) and
     * the height is unchanged.
     */
    private int _CompressedCodeWidth = 180;
    private int _CompressedCodeHeight = 405;
    private int DownsampleCodeWidth = _DownsampleCodeWidth;
    private int DownsampleCodeHeight = _DownsampleCodeHeight;
    private int CompressedCodeWidth = _CompressedCodeWidth;
    private int CompressedCodeHeight = _CompressedCodeHeight;

    /**
     * Exposure thresholds compared with ispData[3] in lightDetect. Light_ThresLuxHigh is the lLux
     * ceiling for the dark-scene branch.
     */
    private int Light_ThresExpLow = 290;
    private int Light_ThresExpHigh1 = 320;
    private int Light_ThresExpHigh2 = 330;
    private int Light_ThresLuxHigh = 5;
    /**
     * First-sample markers. While a counter is 0, the next sample seeds its smoothed mean directly
     * instead of being blended in.
     */
    private int countLight = 0, countAcc = 0, countOcc = 0;
    /**
     * Stage counter for draw(). It is incremented on each call, stages run at values 1, 2 and 3,
     * and any other value, a failed shouldDetect() or a timeout resets it to 0.
     */
    private long frameIndex = 0;
    /**
     * Counts calls up to 10 for the fps estimate, then restarts at 0.
     */
    private long frame = 0;
    private long startFrameRate = 0;
    private long endFrameRate = 0;
    private long currentFps = 0;
    /**
     * Set when the filtered light result reports a detected type. It then stops landscape
     * detection in the same stage, and it is cleared at the end of stage 3 and on each stage-3
     * timeout.
     */
    private boolean isDetectedType = false;

    private static final int INTERNEAREST = 0;
    private static final int INTERLINEAR = 1;
    /**
     * IS_PREIVEW selects the external OES preview texture as source instead of mTexturePic.
     * IS_COMPRESSED selects the packed byte path in draw() and getBlock. IS_PICTURESIZE_CHANGED is
     * true after setPictureParameter picked 4:3.
     */
    private boolean IS_PREIVEW = true;
    private boolean IS_COMPRESSED = true;
    private boolean IS_PICTURESIZE_CHANGED = false;

    /**
     * Counts passed to sceneFeatureFilter. MOTION_NUM also sets how many 32x32 motion textures
     * init() allocates.
     */
    private static final int CODE_NUM = 3;
    private static final int MOTION_NUM = 3;

    /**
     * Fixed-length sliding windows: each update removes index 0 and appends one entry. remove(0)
     * on an empty list throws IndexOutOfBoundsException, so onSetList (through initShader) must
     * run before the first draw() and again after onRemoveList.
     */
    private List<Integer> mImgList = new ArrayList<Integer>();
    private List<Integer> mCodeList = new ArrayList<Integer>();
    private List<Integer> mMotionList = new ArrayList<Integer>();
    private List<Integer> mLightList = new ArrayList<Integer>();
    private List<Float> mAccList = new ArrayList<Float>();
    private static final int LIST_IMG_LENGTH = 5;
    private static final int LIST_CODE_LENGTH = 5;
    private static final int LIST_MOTION_LENGTH = 6;
    private static final int LIST_LIGHT_LENGTH = 5;
    private static final int LIST_ACC_LENGTH = 5;
    /**
     * draw() fills sceneType in place. lastSceneType holds a copy taken after each completed
     * sceneTypeDetector pass, and it is returned while the camera is snapping or focusing or when
     * a stage runs over budget.
     */
    private SceneType sceneType = new SceneType();
    private SceneType lastSceneType = new SceneType();

    /**
     * Size of the three motion textures: slots 0 and 1 alternate as current and previous frame,
     * and slot 2 receives their difference.
     */
    private static final int DownsampleVarWidth = 32;
    private static final int DownsampleVarHeight = 32;

    /**
     * Each constructor overwrites this with the newest object, so getInstance returns null until
     * one has been built.
     */
    private static IVCScene instance;

    public static IVCScene getInstance() {
        return instance;
    }

    /**
     * Leaves context null, so setContext must run before any sensor use. Both constructors
     * allocate the same buffers and then apply initDefault.
     */
    public IVCScene() {
        block2DY = new float[7][7];
        block2DYRotation = new float[7][7];

        meanDegree = new float[LIGHT_NUM - 1];

        blockY = new float[49];

        histoY_src = new float[HISTO_SRC_BINNUM];
        histoU_src = new float[HISTO_SRC_BINNUM];
        histoV_src = new float[HISTO_SRC_BINNUM];
        histoY_dst = new float[HISTO_DST_BINNUM];
        resultHistgramY = new int[HISTO_SRC_BINNUM];
        resultHistgramU = new int[HISTO_SRC_BINNUM];
        resultHistgramV = new int[HISTO_SRC_BINNUM];

        flag = new int[] { 0, 0, 0 };
        tmpBuffer = ByteBuffer.allocate(maxLength / 75);

        mQRPos = new int[100];

        preFlag = new int[1];
        qrInfo = new int[6];

        codeData = new byte[maxLength / 4];
        pixelData = new byte[maxLength];
        pixelBuf = ByteBuffer.allocate(maxLength);

        mProgram = new int[PROGRAM_NUM];
        mTextureCoordHandle = new int[PROGRAM_NUM];
        mPositionHandle = new int[PROGRAM_NUM];

        mFrameBuffer = new int[2];

        mDSTexture32x32_1 = new int[3];

        initDefault();

        instance = this;
    }

    /**
     * Stores the context but registers no sensors. SensorService is created only by setContext or
     * setSupprotSensor, and draw() needs it.
     */
    public IVCScene(Context context) {
        block2DY = new float[7][7];
        block2DYRotation = new float[7][7];

        meanDegree = new float[LIGHT_NUM - 1];

        blockY = new float[49];

        histoY_src = new float[HISTO_SRC_BINNUM];
        histoU_src = new float[HISTO_SRC_BINNUM];
        histoV_src = new float[HISTO_SRC_BINNUM];
        histoY_dst = new float[HISTO_DST_BINNUM];
        resultHistgramY = new int[HISTO_SRC_BINNUM];
        resultHistgramU = new int[HISTO_SRC_BINNUM];
        resultHistgramV = new int[HISTO_SRC_BINNUM];

        flag = new int[] { 0, 0, 0 };
        tmpBuffer = ByteBuffer.allocate(maxLength / 75);

        mQRPos = new int[100];

        preFlag = new int[1];
        qrInfo = new int[6];

        codeData = new byte[maxLength / 4];
        pixelData = new byte[maxLength];
        pixelBuf = ByteBuffer.allocate(maxLength);

        mProgram = new int[PROGRAM_NUM];
        mTextureCoordHandle = new int[PROGRAM_NUM];
        mPositionHandle = new int[PROGRAM_NUM];

        mFrameBuffer = new int[2];

        mDSTexture32x32_1 = new int[3];

        this.context = context;

        initDefault();

        instance = this;
    }

    /**
     * Resets the code ROI to cover the whole current downsampled area and the working preview size
     * to the pending one.
     */
    private void initDefault() {
        roiX = 0;
        roiY = 0;

        roiW = DownsampleCodeWidth;
        roiH = DownsampleCodeHeight;

        previewWidth = _previewWidth;
        previewHeight = _previewHeight;
    }

    /**
     * 添加环境共享变量
     **/
    public void setContext(Context context) {
        // An existing SensorService is kept, so a new context reaches the sensors only when none
        // was created yet.
        this.context = context;
        // Registers with a fixed type mask and discards the boolean result.
        setSupprotSensor(63);
    }

    /**
     * 新增纹理id
     */
    public boolean pictureBind(int textureId) {
        // Compiles every program and allocates new GL objects on each call. It therefore needs a
        // current GL context and the shader text loaded by initShader, and it must precede the
        // first sceneTypeDetector.
        previewTexture = textureId;
        init();
        h = -1;
        w = -1;
        y = -1;
        x = -1;
        firstDraw = true;
        return true;
    }

    /**
     * 新增纹理data
     */
    public boolean pictureBind(byte[] data) {

        return true;
    }

    /**
     * 设置单码
     */
    public boolean setSingleCodeDetect(boolean isSingleDetect) {
        isSingleCodeDetect = isSingleDetect;
        return true;
    }

    /**
     * 设置支持传感器
     */
    public boolean setSupprotSensor(int type) {
        // Creates the service lazily from the stored context and returns whatever registerSensor
        // reports for the given type.
        if (sensorService == null) {
            sensorService = new SensorService(context);
        }
        return sensorService.registerSensor(type);
    }

    /**
     * 设置场景使能
     */
    public boolean enable(int flag) {
        // Only bits present in the mask are switched on; absent bits keep their state, so
        // enable(SCENE_MOTION) then enable(SCENE_LIGHT) leaves both on. Code results need both
        // SCENE_CODE and SCENE_2DCODE.
        if ((flag & SCENE_MOTION) == SCENE_MOTION) {
            isMotionDetect = true;
        }

        if ((flag & SCENE_PORTRAIT) == SCENE_PORTRAIT) {
            isPortraitDetect = true;
        }

        if ((flag & SCENE_DOCUMENT) == SCENE_DOCUMENT) {
            isDocumentDetect = true;
        }

        if ((flag & SCENE_LIGHT) == SCENE_LIGHT) {
            isLightDetect = true;
        }

        if ((flag & SCENE_LANDSCAPE) == SCENE_LANDSCAPE) {
            isLandscapeDetect = true;
        }

        if ((flag & SCENE_CODE) == SCENE_CODE) {
            isCodeDetect = true;
        }

        if ((flag & SCENE_1DCODE) == SCENE_1DCODE) {
            is1DCodeDetect = true;
        }

        if ((flag & SCENE_2DCODE) == SCENE_2DCODE) {
            is2DCodeDetect = true;
        }
        if ((flag & SCENE_INOUTDOOR) == SCENE_INOUTDOOR) {
            isInOutdoorDetect = true;
        }
        return true;
    }

    /**
     * 设置场景失能
     */
    public boolean disable(int flag) {
        // Mirror of enable: only the bits present are switched off, and every other switch keeps
        // its state.
        if ((flag & SCENE_MOTION) == SCENE_MOTION) {
            isMotionDetect = false;
        }

        if ((flag & SCENE_PORTRAIT) == SCENE_PORTRAIT) {
            isPortraitDetect = false;
        }

        if ((flag & SCENE_DOCUMENT) == SCENE_DOCUMENT) {
            isDocumentDetect = false;
        }

        if ((flag & SCENE_LIGHT) == SCENE_LIGHT) {
            isLightDetect = false;
        }

        if ((flag & SCENE_LANDSCAPE) == SCENE_LANDSCAPE) {
            isLandscapeDetect = false;
        }

        if ((flag & SCENE_CODE) == SCENE_CODE) {
            isCodeDetect = false;
        }

        if ((flag & SCENE_1DCODE) == SCENE_1DCODE) {
            is1DCodeDetect = false;
        }

        if ((flag & SCENE_2DCODE) == SCENE_2DCODE) {
            is2DCodeDetect = false;
        }

        if ((flag & SCENE_INOUTDOOR) == SCENE_INOUTDOOR) {
            isInOutdoorDetect = false;
        }

        return true;
    }

    /**
     * 设置画布宽度
     */
    public boolean setCanvasSize(int x, int y, int w, int h) {
        // Records only the first rectangle after pictureBind; later calls return true without
        // storing anything.
        if (firstDraw) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.firstDraw = false;
        }
        return true;
    }

    /**
     * 设置画面参数
     */
    public boolean setPictureParameter(int previewWidth, int previewHeight) {
        // The ratio picks the preset. For example, 1920/1080 = 1.778 selects the 16:9 values and
        // 1280/960 = 1.333 selects 4:3. Nothing is applied until draw() copies the pending fields.
        float previewRatio = (float) previewWidth / (float) previewHeight;

        // Set initial value
        boolean isSet = true;
        if (previewRatio > size1_ThresLow && previewRatio < size1_ThresHigh) {
            // 16:9 ratio
            _previewWidth = previewWidth;
            _previewHeight = previewHeight;
            _DownsampleCodeWidth = 720;
            _DownsampleCodeHeight = 405;
            _CompressedCodeWidth = 180;
            _CompressedCodeHeight = 405;
            IS_PICTURESIZE_CHANGED = false;
        } else if (previewRatio > size2_ThresLow && previewRatio < size2_ThresHigh) {
            // 4:3 ratio
            _previewWidth = previewWidth;
            _previewHeight = previewHeight;
            _DownsampleCodeWidth = 640;
            _DownsampleCodeHeight = 480;
            _CompressedCodeWidth = 160;
            _CompressedCodeHeight = 480;
            IS_PICTURESIZE_CHANGED = true;
        } else {
            // Other ratios, such as portrait 1080/1920 = 0.5625, leave every pending value
            // unchanged and return false.
            isSet = false;
        }

        return isSet;
    }

    /**
     * surface转换矩阵
     */
    public boolean setTransformMatrix(float[] matrix) {

        return true;
    }

    public boolean setPosUvVertices(float[] mUvVertices) {
        if (mUvVertices == null || mUvVertices.length != 20)
            return false;
        return true;
    }

    public boolean setTextureUnitID(int id) {
        // 0x84C0 is GLES20.GL_TEXTURE0, so the unit enums become GL_TEXTURE<id> through
        // GL_TEXTURE<id+8> and the sampler indices id through id+8. With id 2, draw() uses units
        // 2-10. These are static IVCGLLib fields, so the setting affects every instance.
        mTextureUnitId = id;

        IVCGLLib.GL_TEXTURE0 = 0x84C0 + id;
        IVCGLLib.GL_TEXTURE1 = 0x84C0 + id + 1;
        IVCGLLib.GL_TEXTURE2 = 0x84C0 + id + 2;
        IVCGLLib.GL_TEXTURE3 = 0x84C0 + id + 3;
        IVCGLLib.GL_TEXTURE4 = 0x84C0 + id + 4;
        IVCGLLib.GL_TEXTURE5 = 0x84C0 + id + 5;
        IVCGLLib.GL_TEXTURE6 = 0x84C0 + id + 6;
        IVCGLLib.GL_TEXTURE7 = 0x84C0 + id + 7;
        IVCGLLib.GL_TEXTURE8 = 0x84C0 + id + 8;

        IVCGLLib.SAMPLE2D0 = id + 0;
        IVCGLLib.SAMPLE2D1 = id + 1;
        IVCGLLib.SAMPLE2D2 = id + 2;
        IVCGLLib.SAMPLE2D3 = id + 3;
        IVCGLLib.SAMPLE2D4 = id + 4;
        IVCGLLib.SAMPLE2D5 = id + 5;
        IVCGLLib.SAMPLE2D6 = id + 6;
        IVCGLLib.SAMPLE2D7 = id + 7;
        IVCGLLib.SAMPLE2D8 = id + 8;

        return true;
    }

    public boolean setCodeROI(int x, int y, int w, int h) {
        // Rotates a preview rectangle into the downsampled code image: y runs along the
        // downsampled width, and x, mirrored, along its height. On 2560x1440 with 720x405, (x 0, y
        // 1280, w 1280, h 720) gives roiX 360, roiY 405, roiW 360, roiH 202. It uses the working
        // sizes, which change only at the next draw().
        roiX = (int) (((y * 1.0f) / previewWidth) * DownsampleCodeWidth);
        roiY = (int) (((1.0f - ((x * 1.0f) / previewHeight)) * DownsampleCodeHeight));
        roiW = (int) (((w * 1.0f) / previewWidth) * DownsampleCodeWidth);
        roiH = (int) (((h * 1.0f) / previewHeight) * DownsampleCodeHeight);

        return true;
    }

    /**
     * 环境光感数据
     */
    public boolean updateSensoryData() {

        return true;
    }

    /**
     * 设置当前人脸数据
     */

    public boolean updateFaceRect(Camera.Face[] faces) {
        mFaces = faces;
        return true;
    }

    /**
     * 场景类型检测
     */
    public SceneType sceneTypeDetector() {
        // Runs detection only when snap state is 0 and focus state is 0, 3 or 4; any other
        // combination replays lastSceneType.
        if (CameraState.getInstance().getSnapState() == 0
                && (CameraState.getInstance().getFocusState() == 0
                        || CameraState.getInstance().getFocusState() == 3
                        || CameraState.getInstance().getFocusState() == 4)) {
            IVCGLLib.glCheckGlError("IVC Detector Start");

            // draw() renders through its own framebuffers, so an incomplete framebuffer currently
            // bound by the caller aborts with a RuntimeException before any GL state is touched.
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                throw new RuntimeException("Framebuffer Status Error ! status=" + status);
            }

            // The caller's viewport and framebuffer binding are captured here and restored after
            // draw(), because every pass rebinds both.
            int[] mViewPort = new int[4];
            int[] mCurrentFrameBuffer = new int[1];

            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewPort, 0);/* 获取图形显示的原始位置 */
            GLES20.glGetIntegerv(36006, mCurrentFrameBuffer, 0);/* 获取 FrameBuffer 的原始id */
            IVCGLLib.glCheckGlError("glGetIntegerv");

            sceneType = draw();/* 主要程序处理该程序结构 */

            GLES20.glViewport(mViewPort[0], mViewPort[1], mViewPort[2], mViewPort[3]);/* 返回到原始的图像显示上 */
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mCurrentFrameBuffer[0]);/* 恢复原始FrameBuffer */
            IVCGLLib.glCheckGlError("glBindFramebuffer");

            // Copied rather than shared, so the next draw() can refill sceneType without altering
            // the replayed result.
            lastSceneType = sceneType.copy();
        } else {
            midSub = 0;/* 运动目标画面占比 */
            // A stored motion flag of 1 is cleared before replay; any other motion value, such as
            // 2, is returned unchanged.
            if (lastSceneType.getMotion().flag == 1) {
                lastSceneType.getMotion().flag = 0;
            }
            /* 从上一张提取场景 */
            return lastSceneType;
        }

        return sceneType;
    }

    public void destory() {
        // Requires sensorService, which exists only after setContext or setSupprotSensor.
        sensorService.unregisterSensor();
    }

    public float[] getDebugValues() {
        return debugValue;
    }

    private float mFrameRate;

    public float getFrameRate() {
        return mFrameRate;
    }

    public void initShader() {
        // Appends the initial zeros to every history list, so calling initShader twice without
        // onRemoveList doubles each window length.
        onSetList();
        textureVerticeBlend = IVCGLLib.getSplitPointData(128);

        textureVerticesBuffer = IVCGLLib.glToFloatBuffer(textureVerticeBlend);
        textureVerticesRatioFBOBuffer = IVCGLLib.glToFloatBuffer(textureVerticesRatioFBO);
        textureVerticesFBOBuffer = IVCGLLib.glToFloatBuffer(textureVerticesFBO);
        textureVerticesFBOBuffer90 = IVCGLLib.glToFloatBuffer(textureVerticesFBO90);
        textureVerticesFBOBuffer180 = IVCGLLib.glToFloatBuffer(textureVerticesFBO180);
        textureVerticesFBOBuffer270 = IVCGLLib.glToFloatBuffer(textureVerticesFBO270);
        textureVerticesPreviewBuffer = IVCGLLib.glToFloatBuffer(textureVerticesPreview);

        verticesBuffer = IVCGLLib.glToFloatBuffer(squareVertices);
        drawListBuffer = IVCGLLib.glToShortBuffer(drawOrder);

        // Shader sources come from the classpath. init() pairs them into programs, so these fields
        // must be set before pictureBind.
        vertShader_Pre = ShaderUtil.loadFromClasspath("/res/raw/ivc_vshader_preview.sh");
        vertShader_HistoY = ShaderUtil.loadFromClasspath("/res/raw/ivc_vshader_histoy.sh");
        vertShader_HistoU = ShaderUtil.loadFromClasspath("/res/raw/ivc_vshader_histou.sh");
        vertShader_HistoV = ShaderUtil.loadFromClasspath("/res/raw/ivc_vshader_histov.sh");

        fragShader_Pre = ShaderUtil.loadFromClasspath("/res/raw/ivc_fshader_preview.sh");
        fragShader_Sub = ShaderUtil.loadFromClasspath("/res/raw/ivc_fshader_sub.sh");
        fragShader_Histo = ShaderUtil.loadFromClasspath("/res/raw/ivc_fshder_histo.sh");
        fragShader_Region = ShaderUtil.loadFromClasspath("/res/raw/ivc_fshader_region.sh");
        fragShader_RGB2YUV = ShaderUtil.loadFromClasspath("/res/raw/ivc_fshader_rgb2yuv.sh");
        fragShader_Weighted = ShaderUtil.loadFromClasspath("/res/raw/ivc_fshader_weighted.sh");
        fragShader_Compressed = ShaderUtil.loadFromClasspath("/res/raw/ivc_fshader_compressed.sh");
    }

    public void onSetList() {

        // Each loop appends rather than replaces, giving windows of 5 entries (acceleration,
        // image, code, light) and 6 entries (motion) after one call on empty lists.
        for (int i = 0; i < LIST_ACC_LENGTH; i++) {
            mAccList.add(0.0f);
        }
        for (int i = 0; i < LIST_IMG_LENGTH; i++) {
            mImgList.add(0);
        }
        for (int i = 0; i < LIST_CODE_LENGTH; i++) {
            mCodeList.add(0);
        }
        for (int i = 0; i < LIST_MOTION_LENGTH; i++) {
            mMotionList.add(0);
        }
        for (int i = 0; i < LIST_LIGHT_LENGTH; i++) {
            mLightList.add(0);
        }
    }

    public void onRemoveList() {
        // removeAll with the list itself as argument empties it. Any later draw() then needs
        // onSetList to run again.
        mAccList.removeAll(mAccList);
        mImgList.removeAll(mImgList);
        mCodeList.removeAll(mCodeList);
        mMotionList.removeAll(mMotionList);
        mLightList.removeAll(mLightList);
    }

    public static boolean setISPData(byte[] data) {
        boolean isSet = true;

        if (data != null) {
            // Decodes the bytes with the platform default charset and stores the ';'-separated
            // fields in the static ExSensorData.ISPtemp; null leaves it untouched and returns
            // false.
            ExSensorData.ISPtemp = new String(data).split(";");
        } else {
            isSet = false;
        }

        return isSet;
    }

    public int[] getEnvLightData() {
        // -1 means invalid data
        int[] result = new int[] { -1, -1 };

        if (sensorService == null) {
            result = null;
        } else {
            if (sensorService.isLightSensorSupport()) {
                // Index 1 gets the light-sensor lux, but a non-null getCctLux array then replaces
                // the whole result, including that index.
                result[1] = (int) sensorService.getLSensorData();
            }

            if (sensorService.getCctLux() != null) {
                result = sensorService.getCctLux();
            }
        }

        return result;
    }

    public int[] getCameraSettings() {
        int[] result = new int[] { -1, -1 };
        float[] ISP = ExSensorData.getISPData();

        // A zero at ISP index 1 or 4 makes the method return {-1, -1}. Otherwise it scales them:
        // ISP[1] 1.5 gives 150 and ISP[4] 0.033 gives 33.
        if (ISP[1] == 0 || ISP[4] == 0) {
            return result;
        }

        result[0] = (int) (ISP[1] * 100);
        result[1] = (int) (ISP[4] * 1000);

        return result;
    }

    private void init() {
        // Row i holds the vertex and fragment sources of program i, matching the PROGRAM_INDEX*
        // order.
        SHADER_NAME = new String[][] { { vertShader_Pre, fragShader_Pre }, { vertShader_Pre, fragShader_Weighted },
                { vertShader_Pre, fragShader_RGB2YUV }, { vertShader_Pre, fragShader_Region },
                { vertShader_HistoY, fragShader_Histo }, { vertShader_HistoU, fragShader_Histo },
                { vertShader_HistoV, fragShader_Histo }, { vertShader_Pre, fragShader_Sub },
                { vertShader_Pre, fragShader_Compressed }, };

        for (int i = 0; i < SHADER_NAME.length; i++) {
            // Per the GL standard, glGetAttribLocation returns -1 for an attribute the program
            // does not declare. The enable and pointer calls later use the stored locations as
            // they are.
            mProgram[i] = IVCGLLib.glCreateProgram(SHADER_NAME[i][0], SHADER_NAME[i][1]);
            mPositionHandle[i] = GLES20.glGetAttribLocation(mProgram[i], "position");
            IVCGLLib.glCheckGlError("glGetAttribLocation");
            mTextureCoordHandle[i] = GLES20.glGetAttribLocation(mProgram[i], "inputTextureCoordinate");
            IVCGLLib.glCheckGlError("glGetAttribLocation");
        }

        // Both framebuffers are created, and every pass shown here renders through mFrameBuffer[0]
        // with a different target texture attached.
        mFrameBuffer[0] = IVCGLLib.glGenFBO();
        mFrameBuffer[1] = IVCGLLib.glGenFBO();
        mTextureMat = IVCGLLib.glGenTexImage2D(MatrixWidth / 4, MatrixHeight / 4, 1, MatrixData.MatrixByte);

        // Sky and vegetation masks, one pair per device orientation of 0, 90, 180 and 270 degrees,
        // uploaded from MatrixData.
        mTextureSkymsk0 = IVCGLLib.glGenTexImage2D(MatrixWidth, MatrixHeight, 1, MatrixData.MatrixSkymskByte0);
        mTextureVegmsk0 = IVCGLLib.glGenTexImage2D(MatrixWidth, MatrixHeight, 1, MatrixData.MatrixVegmskByte0);

        mTextureSkymsk90 = IVCGLLib.glGenTexImage2D(MatrixWidth, MatrixHeight, 1, MatrixData.MatrixSkymskByte90);
        mTextureVegmsk90 = IVCGLLib.glGenTexImage2D(MatrixWidth, MatrixHeight, 1, MatrixData.MatrixVegmskByte90);

        mTextureSkymsk180 = IVCGLLib.glGenTexImage2D(MatrixWidth, MatrixHeight, 1, MatrixData.MatrixSkymskByte180);
        mTextureVegmsk180 = IVCGLLib.glGenTexImage2D(MatrixWidth, MatrixHeight, 1, MatrixData.MatrixVegmskByte180);

        mTextureSkymsk270 = IVCGLLib.glGenTexImage2D(MatrixWidth, MatrixHeight, 1, MatrixData.MatrixSkymskByte270);
        mTextureVegmsk270 = IVCGLLib.glGenTexImage2D(MatrixWidth, MatrixHeight, 1, MatrixData.MatrixVegmskByte270);

        // Working targets: 64x64 for the landscape pass, 128x128 for the histogram source, and
        // 256x16 for the histogram counts.
        mDSTexture64x64 = IVCGLLib.glGenTexImage2D(DownsampleWidth / 2, DownsampleHeight / 2, 1, null);
        mDSTexture128x128 = IVCGLLib.glGenTexImage2D(DownsampleWidth, DownsampleHeight, 0, null);
        mFinalHistTexture = IVCGLLib.glGenTexImage2D(HISTO_SRC_BINNUM, OutputHeight, 0, null);

        mCodeTexture16_9 = IVCGLLib.glGenTexImage2D(DownsampleWidth16_9, DownsampleVarHeight16_9, 1, null);
        mCodeTexture4_3 = IVCGLLib.glGenTexImage2D(DownsampleWidth4_3, DownsampleVarHeight4_3, 1, null);
        // Allocated at the larger of both presets, 720/4 = 180 wide by 480 high, so it holds
        // either 180x405 or 160x480 output.
        mCodeCompressedTexture = IVCGLLib.glGenTexImage2D(Math.max(DownsampleWidth16_9, DownsampleWidth4_3) / 4,
                Math.max(DownsampleVarHeight16_9, DownsampleVarHeight4_3), 1, null);

        // Three 32x32 targets for motion: two frames that alternate and one difference image.
        for (int i = 0; i < MOTION_NUM; i++) {
            mDSTexture32x32_1[i] = IVCGLLib.glGenTexImage2D(DownsampleVarWidth, DownsampleVarHeight, 1, null);
        }
    }

    // 检测到场景
    private SceneType draw() {
        /* APP的场景检测主要是程序逻辑 */
        previewWidth = _previewWidth;
        // The pending sizes from setPictureParameter take effect here, before any stage reads
        // them.
        previewHeight = _previewHeight;
        DownsampleCodeWidth = _DownsampleCodeWidth;
        DownsampleCodeHeight = _DownsampleCodeHeight;
        CompressedCodeWidth = _CompressedCodeWidth;
        CompressedCodeHeight = _CompressedCodeHeight;

        timeDetectStart = System.currentTimeMillis();

        if (frame == 0) {
            startFrameRate = System.currentTimeMillis();
        }
        // frameIndex is incremented before the stage chain, so stages 1, 2 and 3 run on three
        // consecutive calls while shouldDetect() keeps holding.
        frame++;
        frameIndex++;// 处理下一帧
        // 光强传感器
        if (sensorService.isLightSensorSupport()) {
            lLux = sensorService.getLSensorData();
        }

        // RGB 传感器
        if (sensorService.isRGBSensorSupport()) {
            // debugValue[20] stores the second RGB-sensor value divided by 10, and the light and
            // landscape decisions read it later.
            rgbData = sensorService.getCctLux();
            debugValue[20] = rgbData[1] / 10.0f;// 得到环境光强的值
        }
        // 定位室内还是室外环境
        if (sensorService.isISPSupport()) {
            // With the in/outdoor switch on, ispData[3] above Env_ThresISP (280) sets environment
            // flag 1 and anything else sets 2, so 300 gives 1 and 280 gives 2. Without ISP support
            // the environment result is left as it was.
            ispData = ExSensorData.getISPData();
            if (isInOutdoorDetect) {
                if (ispData[3] > Env_ThresISP) {
                    sceneType.getEnvironment().flag = 1;
                } else {
                    sceneType.getEnvironment().flag = 2;
                }
            } else {
                // This reset clears environment state only.
                sceneType.getEnvironment().reset();
            }
        }
        // Cleared each call so that shouldDetect() in this call uses only the fresh smoothed
        // value, or 0 when no G-sensor exists.
        mAccValue = 0;
        // 得到加速度传感器值
        if (sensorService.isGsensorSupport()) {
            mAccValue = getAcc();
            debugValue[3] = (int) (mAccValue * 100) / 100.0f;
            sceneType.getMotion().jitterRatio = Math.sqrt(mAccValue / ACC_RANGE);
        }
        //运动场景检测
        if (isMotionDetect && sensorService.isGsensorSupport() && shouldDetect()) {

            start = System.currentTimeMillis();

            // Program 0 downsamples the preview and program 7 compares it with the previous frame.
            int motionFlag = motionDetect2(PROGRAM_INDEX0, PROGRAM_INDEX7);

            // The six-entry motion history shifts by one, and the filtered result replaces the
            // flag returned by motionDetect2.
            mMotionList.remove(0);
            mMotionList.add(motionFlag);
            sceneType.getMotion().flag = IVCGLLib.sceneFeatureFilter(mMotionList, MOTION_NUM, Motion_ThresList);
            motiontime = System.currentTimeMillis() - start;
            Log.i("motionTag", "motiontime = " + motiontime);
        } else {
            // With motion detection off, or with smoothed acceleration at or above
            // ThresShouldDetect, the motion result is reset; the history windows are kept.
            sceneType.getMotion().reset();
        }
        timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
        Log.i("timeDetectLog", "the (1) Detect time is " + timeDetectEnd);
        // After motion the call may stop here, replaying lastSceneType and restarting the
        // three-stage cycle.
        if (timeDetectEnd > TIME_THRESHOLD) {
            sceneType = lastSceneType;
            frameIndex = 0;
            return sceneType;
        }
        // Stage 1 of 3. A failed shouldDetect() falls through to the final else, which resets
        // frameIndex, so the next call tries stage 1 again.
        if (frameIndex == 1 && shouldDetect()) {
            startDownsize = System.currentTimeMillis();

            // getBlock adds into block2DY, so both grids start from zero on each stage 1.
            for (int i = 0; i < 49; i++) {
                block2DY[i / 7][i % 7] = 0;
                block2DYRotation[i / 7][i % 7] = 0;
            }

            if (IS_PREIVEW == true) {
                // The RGB-to-YUV program renders the preview into the code texture of the current
                // aspect: 640x480 when IS_PICTURESIZE_CHANGED is true, otherwise 720x405.
                if (IS_PICTURESIZE_CHANGED == true) {
                    downsize(0, 0, DownsampleCodeWidth, DownsampleCodeHeight, PROGRAM_INDEX2, previewTexture,
                            mCodeTexture4_3, IS_PREIVEW);
                } else {
                    downsize(0, 0, DownsampleCodeWidth, DownsampleCodeHeight, PROGRAM_INDEX2, previewTexture,
                            mCodeTexture16_9, IS_PREIVEW);
                }
            } else {
                if (IS_PICTURESIZE_CHANGED == true) {
                    downsize(0, 0, DownsampleCodeWidth, DownsampleCodeHeight, PROGRAM_INDEX2, previewTexture,
                            mCodeTexture4_3, IS_PREIVEW);
                } else {
                    downsize(0, 0, DownsampleCodeWidth, DownsampleCodeHeight, PROGRAM_INDEX2, previewTexture,
                            mCodeTexture16_9, IS_PREIVEW);
                }
            }
            timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
            Log.i("timeDetectLog", "the (2) Detect time is " + timeDetectEnd);
            if (timeDetectEnd > TIME_THRESHOLD) {
                sceneType = lastSceneType;
                frameIndex = 0;
                return sceneType;
            }
            // Packs the code texture into CompressedCodeWidth x CompressedCodeHeight RGBA pixels
            // and reads them back into codeData, which getBlock and stage 2 then use.
            if (IS_COMPRESSED == true) {
                if (IS_PICTURESIZE_CHANGED == true) {
                    Compressed(0, 0, CompressedCodeWidth, CompressedCodeHeight, PROGRAM_INDEX8,  mCodeTexture4_3,
                            mCodeCompressedTexture, codeData);
                } else {
                    Compressed(0, 0, CompressedCodeWidth, CompressedCodeHeight, PROGRAM_INDEX8,  mCodeTexture16_9,
                            mCodeCompressedTexture, codeData);
                }
            }
            timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
            Log.i("timeDetectLog", "the (3) Detect time is " + timeDetectEnd);
            if (timeDetectEnd > TIME_THRESHOLD) {
                sceneType = lastSceneType;
                frameIndex = 0;
                return sceneType;
            }

            BlockGPU = System.currentTimeMillis() - startDownsize;

            startBlockCPU = System.currentTimeMillis();
            // Produces the rotated 7x7 luminance grid that stage 3 flattens into blockY.
            block2DYRotation = getBlock(7, 7, block2DY, codeData);
            timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
            Log.i("timeDetectLog", "the (4) Detect time is " + timeDetectEnd);
            if (timeDetectEnd > TIME_THRESHOLD) {
                sceneType = lastSceneType;
                frameIndex = 0;
                return sceneType;
            }
            BlockCPU = System.currentTimeMillis() - startBlockCPU;

            Downsizetime = System.currentTimeMillis() - startDownsize;
            Log.i("BlockTime", " Downsize =" + Downsizetime + " BlockGPU =" + BlockGPU + " BlockCPU =" + BlockCPU);

        } else if (frameIndex == 2 && shouldDetect()) {/* BLOCK检测结束 */
            startCode = System.currentTimeMillis();
            /* 普通码检测 */
            if (isCodeDetect && is2DCodeDetect && shouldDetect()) {
                // Cleared so that entries left from an earlier frame cannot be read as corners of
                // this one.
                if (mQRPos != null) {
                    for (int i = 0; i < mQRPos.length; i++) {
                        mQRPos[i] = 0;
                    }
                }

                // The byte image is described as DownsampleCodeHeight rows of DownsampleCodeWidth
                // bytes, matching how Compressed packs it.
                int codeFlag = codeDetect(codeData, null, DownsampleCodeHeight, DownsampleCodeWidth, roiX, roiY, roiH,
                                  roiW, mQRPos);

                timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
                Log.i("timeDetectLog", "the (5) Detect time is " + timeDetectEnd);
                if (timeDetectEnd > TIME_THRESHOLD) {
                    sceneType = lastSceneType;
                    frameIndex = 0;
                    return sceneType;
                }

                int QRNum = 3;

                // At most three codes are converted into coordinates.
                if (mQRPos[0] > QRNum) {
                    mQRPos[0] = QRNum;
                }

                mCodeList.remove(0);
                mCodeList.add(codeFlag);

                // The five-entry code history is filtered with CODE_NUM and threshold 0.
                sceneType.getCode().flag = IVCGLLib.sceneFeatureFilter(mCodeList, CODE_NUM, 0);
                QrCoordPosition[] qrCoordPositions = null;

                // added support to set detail code coordinate.
                if (!sceneType.getCode().isNormal() && mQRPos[0] > 0) {
                    // Maps each corner back to preview pixels with the inverse of setCodeROI. With
                    // 720x405 and 2560x1440, entries (360, 100) give y = 360/720*2560 = 1280 and x
                    // = (1 - 100/405)*1440 = 1084.
                    qrCoordPositions = new QrCoordPosition[mQRPos[0]];

                    for (int i = 0; i < qrCoordPositions.length; i++) {
                        qrCoordPositions[i] = new QrCoordPosition();
                        qrCoordPositions[i].x1 = (int) (((1.0f - ((float) mQRPos[i * 8 + 2]
                                / DownsampleCodeHeight)) * previewHeight));
                        qrCoordPositions[i].y1 = (int) (((float) mQRPos[i * 8 + 1] / DownsampleCodeWidth) * previewWidth);
                        qrCoordPositions[i].x2 = (int) (((1.0f - ((float) mQRPos[i * 8 + 4]
                                / DownsampleCodeHeight)) * previewHeight));
                        qrCoordPositions[i].y2 = (int) (((float) mQRPos[i * 8 + 3] / DownsampleCodeWidth) * previewWidth);
                        qrCoordPositions[i].x3 = (int) (((1.0f - ((float) mQRPos[i * 8 + 6]
                                / DownsampleCodeHeight)) * previewHeight));
                        qrCoordPositions[i].y3 = (int) (((float) mQRPos[i * 8 + 5] / DownsampleCodeWidth) * previewWidth);
                        qrCoordPositions[i].x4 = (int) (((1.0f - ((float) mQRPos[i * 8 + 8]
                                / DownsampleCodeHeight)) * previewHeight));
                        qrCoordPositions[i].y4 = (int) (((float) mQRPos[i * 8 + 7] / DownsampleCodeWidth) * previewWidth);

                        /**
                         * fix indeterminable border coordinate
                         */
                        if (qrCoordPositions[i].x1 < 0) {
                            // Only x is clamped, to [0, previewHeight-1]. A downsampled row of 0
                            // maps to exactly previewHeight (1440) and is pulled back to 1439.
                            qrCoordPositions[i].x1 = 0;
                        } else if (qrCoordPositions[i].x1 > previewHeight - 1) {
                            qrCoordPositions[i].x1 = previewHeight - 1;
                        }

                        if (qrCoordPositions[i].x2 < 0) {
                            qrCoordPositions[i].x2 = 0;
                        } else if (qrCoordPositions[i].x2 > previewHeight - 1) {
                            qrCoordPositions[i].x2 = previewHeight - 1;
                        }

                        if (qrCoordPositions[i].x3 < 0) {
                            qrCoordPositions[i].x3 = 0;
                        } else if (qrCoordPositions[i].x3 > previewHeight - 1) {
                            qrCoordPositions[i].x3 = previewHeight - 1;
                        }

                        if (qrCoordPositions[i].x4 < 0) {
                            qrCoordPositions[i].x4 = 0;
                        } else if (qrCoordPositions[i].x4 > previewHeight - 1) {
                            qrCoordPositions[i].x4 = previewHeight - 1;
                        }

                        Log.i(TAG, qrCoordPositions[i].toString());
                    }
                }

                // Stays null when the filtered code result is normal or no code was found.
                sceneType.getCode().qrCoordPositions = qrCoordPositions;
                timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
                Log.i("timeDetectLog", "the (6) Detect time is " + timeDetectEnd);
                if (timeDetectEnd > TIME_THRESHOLD) {
                    sceneType = lastSceneType;
                    frameIndex = 0;
                    return sceneType;
                }
            } else {
                sceneType.getCode().reset();
            }
            Codetime = System.currentTimeMillis() - startCode;
            Log.i("CodeTime", " Codetime =" + Codetime);

        } else if (frameIndex == 3 && shouldDetect()) {/* 普通码检测结束 */
            startHisto = System.currentTimeMillis();
            // histoProgram adds into histoY_dst with +=, so every one of its 16 bins is zeroed
            // here: i/16 and the rounded index each reach 0-15.
            for (int i = 0; i < HISTO_SRC_BINNUM; i++) {
                histoY_src[i] = 0;
                histoU_src[i] = 0;
                histoY_src[i] = 0;
                histoY_dst[i / 16] = 0;
                int indx = (int) Math.floor(i * 15.0 / 255 + 0.5);
                histoY_dst[indx] = 0;
            }
            // Program 0 copies the preview into the 128x128 texture, and the histogram programs
            // then count it.
            histoProgram(0, IS_PREIVEW, histoY_src, histoU_src, histoV_src, histoY_dst);

            timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
            Log.i("timeDetectLog", "the (7) Detect time is " + timeDetectEnd);
            if (timeDetectEnd > TIME_THRESHOLD) {
                sceneType = lastSceneType;
                isDetectedType = false;
                frameIndex = 0;
                return sceneType;
            }

            Histotime = System.currentTimeMillis() - startHisto;

            startLight = System.currentTimeMillis();

            // Flattens the grid from stage 1 in row-major order.
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 7; j++) {
                    blockY[i * 7 + j] = block2DYRotation[i][j];
                }
            }
            // A light type found earlier in this same stage suppresses detection, and the light
            // result is then reset.
            if (isLightDetect && shouldDetect() && !isDetectedType) {
                int lightFlag = lightDetect(blockY, histoY_src, histoU_src, histoV_src, histoY_dst, featureVector);
                timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
                Log.i("timeDetectLog", "the (8) Detect time is " + timeDetectEnd);
                if (timeDetectEnd > TIME_THRESHOLD) {
                    sceneType = lastSceneType;
                    isDetectedType = false;
                    frameIndex = 0;
                    return sceneType;
                }
                if (sensorService.isOsensorSupport()) {
                    debugValue[0] = sensorService.getOSensorData()[0];
                    debugValue[1] = sensorService.getOSensorData()[1];
                    debugValue[2] = sensorService.getOSensorData()[2];
                }

                sensorService.getOrientation();

                // A result of 2 is dropped when the camera runs at a set rate above 25 fps.
                if ((lightFlag == 2)
                        && CameraState.getInstance().isSetFPS()
                        && CameraState.getInstance().getCurrentFPS() > 25) {
                    lightFlag = 0;
                }

                // A result of 3 is dropped when the light sensor reads above 1500 lux.
                if (sensorService.isLightSensorSupport() && (lightFlag == 3)
                        && (lLux > Landscape_ThresLLux)) {
                    lightFlag = 0;
                }

                mLightList.remove(0);
                mLightList.add(lightFlag);

                sceneType.getLight().flag = IVCGLLib.sceneFeatureFilter(mLightList, LIGHT_NUM, 0);
                // Set from the filtered light result, it then stops landscape detection below.
                isDetectedType = sceneType.getLight().isDetectedType();
            } else {
                sceneType.getLight().reset();
            }

            timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
            Log.i("timeDetectLog", "the (9) Detect time is " + timeDetectEnd);
            if (timeDetectEnd > TIME_THRESHOLD) {
                sceneType = lastSceneType;
                isDetectedType = false;
                frameIndex = 0;
                return sceneType;
            }

            Lighttime = System.currentTimeMillis() - startLight;

            startLandscape = System.currentTimeMillis();
            // Runs only when light detection found no type in this stage, so a frame never reports
            // a light type and a landscape together.
            if (isLandscapeDetect && shouldDetect() && !isDetectedType) {
                sceneType.getLandscape().flag = landscapeDetect(PROGRAM_INDEX3);
                isDetectedType = sceneType.getLandscape().isDetectedType();
            } else {
                sceneType.getLandscape().reset();
            }
            // Completing stage 3 restarts the cycle, so the next call runs stage 1 again.
            isDetectedType = false;
            frameIndex = 0;
            timeDetectEnd = System.currentTimeMillis() - timeDetectStart;
            Log.i("timeDetectLog", "the (10) Detect time is " + timeDetectEnd);
            if (timeDetectEnd > TIME_THRESHOLD) {
                sceneType = lastSceneType;
                isDetectedType = false;
                frameIndex = 0;
                return sceneType;
            }
            Landscapetime = System.currentTimeMillis() - startLandscape;

            Log.i("runtimelog", " Histo =" + Histotime + " Light =" + Lighttime + " Landscape =" + Landscapetime);

        } else {
            // Covers calls whose stage check failed, including a shouldDetect() failure at any
            // stage, and restarts the cycle.
            frameIndex = 0;
        }

        // The count spans the first call's start to the tenth call's end: 10 calls in 400 ms give
        // 10*1000/400 = 25 fps.
        if (frame == 10) {
            endFrameRate = System.currentTimeMillis() - startFrameRate;
            currentFps = frame * 1000 / endFrameRate;
            debugValue[7] = currentFps;
            frame = 0;
        }
        return sceneType;
    }

    private boolean shouldDetect() {
        return mAccValue < ThresShouldDetect;
    }

    private int lightDetect(float[] block2DY, float[] histoY_src, float[] histoU_src, float[] histoV_src,
            float[] histoY_dst, float[] featureVector) {

        // Three class degrees are scored per frame, then smoothed into meanDegree.
        float[] sceneDegree = new float[LIGHT_NUM - 1];/* 决策树的判决像权值 */
        sceneDegree[0] = 0;
        sceneDegree[1] = 0;
        sceneDegree[2] = 0;

        // Features come from the rotated block grid and the three histograms. The degrees are then
        // computed with SceneFeature's stored weights for 3 classes and 50 weights.
        SceneFeature.sceneFeatureExtraction(block2DY, histoY_src, histoU_src, histoV_src, histoY_dst, featureVector);
        SceneFeature.sceneDegreeComputation(featureVector, SceneFeature.alphaVector, SceneFeature.indxVector,
                SceneFeature.dirVector, SceneFeature.thldVector, 3, LIGHT_NUMOFWEIGHT, sceneDegree);

        // countLight switches to 1 at index 0, so on the very first call only meanDegree[0] is
        // copied directly. Indices 1 and 2 move 0.9 of the way from zero, so a degree of 0.6
        // becomes 0.54.
        for (int i = 0; i < LIGHT_NUM - 1; i++) {
            if (countLight == 0) {
                meanDegree[i] = sceneDegree[i];
                countLight = 1;
            } else {
                meanDegree[i] += Coe_Dregree * (sceneDegree[i] - meanDegree[i]);
            }
            // The set test comes first, so a value of 0.5 on class 0 turns the flag on, and the
            // clear test then leaves it on because 0.5 is above 0.45.
            if (meanDegree[i] >= degreeBound[i][0]) {
                flag[i] = 1;
            }
            if (flag[i] == 1 && meanDegree[i] <= degreeBound[i][1]) {
                flag[i] = 0;
            }
        }
        int sceneFlag;
        // Only a flagged class that strictly beats both others can win. Ties or no flag give 0,
        // and so do exposure branches that defer to an unflagged class.
        if (flag[0] == 1 && meanDegree[0] > meanDegree[1] && meanDegree[0] > meanDegree[2]) {
            if (sensorService.isISPSupport() && ispData[3] > Light_ThresExpLow) {
                // With high ISP exposure (above 290), result 1 holds only for lLux below 5,
                // exposure below 320 and ispData[11] above 0.5. Otherwise the stronger of classes
                // 1 and 2 decides.
                if (sensorService.isLightSensorSupport() && lLux < Light_ThresLuxHigh && ispData[3] < Light_ThresExpHigh1
                        && ispData[11] > 0.5) {
                    sceneFlag = 1;
                } else if (meanDegree[1] >= meanDegree[2]) {
                    // flag[1]*3 yields 3 when class 1 is latched and 0 otherwise; flag[2]*2
                    // likewise yields 2 or 0.
                    sceneFlag = flag[1] * 3;
                } else {
                    sceneFlag = flag[2] * 2;
                }
            } else {
                sceneFlag = 1;
            }
        } else if (flag[1] == 1 && meanDegree[1] > meanDegree[0] && meanDegree[1] > meanDegree[2]) {
            // With exposure below 330, the result follows class 0's latch as 1 or 0. Without ISP
            // support or at higher exposure, the class itself wins.
            if (sensorService.isISPSupport() && ispData[3] < Light_ThresExpHigh2) {
                sceneFlag = flag[0] * 1;
            } else {
                sceneFlag = 3;
            }
        } else if (flag[2] == 1 && meanDegree[2] > meanDegree[0] && meanDegree[2] > meanDegree[1]) {
            if (sensorService.isISPSupport() && ispData[3] < Light_ThresExpHigh2) {
                sceneFlag = flag[0] * 1;
            } else {
                sceneFlag = 2;
            }
        } else {
            sceneFlag = 0;
        }

        // a very low RGB sensor lux overrides a normal result
        if ((sceneFlag == 0) && sensorService.isRGBSensorSupport() && (debugValue[20] < Light_thresRGBLux)) {
            // debugValue[20] is the raw RGB value divided by 10, so this triggers when that raw
            // value is below 12.
            sceneFlag = 2;
        }

        return sceneFlag;

    }

    /**
     * Sums luminance bytes into w x h blocks, scales each block to [0,1] and writes the grid
     * rotated into block2DYRotation. Both grids must be zeroed beforehand.
     */
    private float[][] getBlock(int w, int h, float[][] block2DY, byte[] codeData) {
        if (IS_COMPRESSED == true) {
            // Integer steps drop leftover pixels: 720/7 = 102 and 405/7 = 57, so only columns
            // 0-713 and rows 0-398 are counted.
            int stepx = DownsampleCodeWidth / w;
            int stepy = DownsampleCodeHeight / h;
            for (int i = 0; i < h * stepy; i++) {
                // Only every third byte is added. With stepx 102, each block row contributes 34
                // samples.
                for (int j = 0; j < w * stepx; j = j + 3) {
                    int posY = 0;/* byte对应Y的32位像素 */
                    int binx = j / stepx;
                    int biny = i / stepy;
                    posY = codeData[i * DownsampleCodeWidth + j];
                    posY = posY & 0xff;
                    block2DY[biny][binx] = block2DY[biny][binx] + posY;
                }
            }

            for (int i = 0; i < w * h; i++) {
                // The divisor is the largest possible sum: 102*57*255/3 = 494190, which equals
                // 1938 samples at 255. A bright block therefore approaches 1.0.
                block2DY[i / w][i % w] = block2DY[i / w][i % w] / (stepx * stepy * 255 / 3);
                // Element [r][c] lands at [c][6-r]; for example, [0][0] moves to [0][6].
                block2DYRotation[i % w][block2DY.length - i / w - 1] = block2DY[i / w][i % w];
            }
        } else {
            // Reads RGBA from the bound framebuffer and adds the first byte of each pixel. Every
            // pixel is sampled, so the divisor has no /3.
            byte[] pixel = IVCGLLib.readData(0, 0, DownsampleCodeWidth, DownsampleCodeHeight);

            int stepx = DownsampleCodeWidth / w;
            int stepy = DownsampleCodeHeight / h;

            for (int i = 0; i < h * stepy; i++) {
                for (int j = 0; j < w * stepx * 4; j = j + 4) {
                    int posY = 0;/* byte对应Y的32位像素 */
                    int binx = j / 4 / stepx;
                    int biny = i / stepy;
                    posY = pixel[i * DownsampleCodeWidth * 4 + j];
                    posY = posY & 0xff;
                    block2DY[biny][binx] = block2DY[biny][binx] + posY;
                }
            }

            for (int i = 0; i < w * h; i++) {
                block2DY[i / w][i % w] = block2DY[i / w][i % w] / (stepx * stepy * 255);
                block2DYRotation[i % w][block2DY.length - i / w - 1] = block2DY[i / w][i % w];
            }
        }

        return block2DYRotation;
    }

    /**
     * Renders the source into a 128x128 texture, then draws one point per texel with additive
     * blending into a 256x16 target for Y, U and V. It reads the counts back and writes normalized
     * 256-bin and 16-bin histograms.
     */
    private void histoProgram(int index1, boolean isPreview, float[] histoY_Src, float[] histoU_Src,
            float[] histoV_Src, float[] histoY_Dst) {
        // glGetHistogram fills these arrays, which start from zero on each call.
        for (int i = 0; i < HISTO_SRC_BINNUM; i++) {
            resultHistgramY[i] = 0;
            resultHistgramU[i] = 0;
            resultHistgramV[i] = 0;
        }

        long start128X128 = System.currentTimeMillis();

        // First pass: program 0 resamples the preview or mTexturePic into mDSTexture128x128.
        GLES20.glUseProgram(mProgram[index1]);
        IVCGLLib.glCheckGlError("glUseProgram");

        GLES20.glEnableVertexAttribArray(mTextureCoordHandle[index1]);
        if (isPreview) {
            GLES20.glVertexAttribPointer(mTextureCoordHandle[index1], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                    vertexStride, textureVerticesPreviewBuffer);
        } else {
            GLES20.glVertexAttribPointer(mTextureCoordHandle[index1], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                    vertexStride, textureVerticesFBOBuffer);
        }

        GLES20.glEnableVertexAttribArray(mPositionHandle[index1]);
        GLES20.glVertexAttribPointer(mPositionHandle[index1], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride,
                verticesBuffer);

        GLES20.glActiveTexture(IVCGLLib.GL_TEXTURE0);
        IVCGLLib.glCheckGlError("glActiveTexture");
        if (isPreview) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, previewTexture);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexturePic);
        }
        IVCGLLib.glCheckGlError("glBindTexture");

        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram[index1], "sampler2d"), IVCGLLib.SAMPLE2D0);
        IVCGLLib.glCheckGlError("glUniform1i");

        IVCGLLib.glUseFBO(0, 0, DownsampleWidth, DownsampleHeight, true, mFrameBuffer[0], mDSTexture128x128);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        IVCGLLib.glCheckGlError("glDrawElements");

        GLES20.glDisableVertexAttribArray(mPositionHandle[index1]);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle[index1]);

        long Histo128X128 = System.currentTimeMillis() - start128X128;
        /*------------------------GPU--------------*/
        long startHistoGPU = System.currentTimeMillis();
        // Programs 4, 5 and 6 differ only in their vertex shader and render one after another into
        // the same 256x16 target.
        for (int i = 4; i <= 6; i++) {
            GLES20.glUseProgram(mProgram[i]);
            IVCGLLib.glCheckGlError("glUseProgram");

            // Constant vertex attributes, set to 4.0, that the histogram vertex shaders read as
            // blockWidth and blockHeight.
            GLES20.glVertexAttrib1f(GLES20.glGetAttribLocation(mProgram[i], "blockWidth"), 4.0f);
            GLES20.glVertexAttrib1f(GLES20.glGetAttribLocation(mProgram[i], "blockHeight"), 4.0f);

            GLES20.glEnableVertexAttribArray(mTextureCoordHandle[i]);
            GLES20.glVertexAttribPointer(mTextureCoordHandle[i], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                    vertexStride, textureVerticesBuffer);

            GLES20.glActiveTexture(IVCGLLib.GL_TEXTURE0);
            IVCGLLib.glCheckGlError("glActiveTexture");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDSTexture128x128);
            IVCGLLib.glCheckGlError("glBindTexture");
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram[i], "samplerHistogram"), IVCGLLib.SAMPLE2D0);
            IVCGLLib.glCheckGlError("glUniform1i");

            IVCGLLib.glUseFBO(0, 0, HISTO_SRC_BINNUM, OutputHeight, true, mFrameBuffer[0], mFinalHistTexture);

            // ONE/ONE additive blending lets every point that lands on the same output pixel add
            // to it, which turns the point draws into counts.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

            // 128*128 = 16384 points, one per texel of the downsampled image.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 128 * 128);
            ShaderUtil.checkGlError("glDrawArrays");

            GLES20.glDisableVertexAttribArray(mTextureCoordHandle[i]);
        }

        long HistoGPU = System.currentTimeMillis() - startHistoGPU;

        long startHistoCPU = System.currentTimeMillis();
        // Reads the 256x16 target through tmpBuffer, whose 16384 bytes match its RGBA size.
        IVCGLLib.glGetHistogram(0, 0, HISTO_SRC_BINNUM, OutputHeight, resultHistgramY, resultHistgramU,
                resultHistgramV, tmpBuffer);
        int sumYBin = 0, sumUBin = 0, sumVBin = 0, indx;
        for (int i = 0; i < HISTO_SRC_BINNUM; i++) {
            sumYBin += resultHistgramY[i];
            sumUBin += resultHistgramU[i];
            sumVBin += resultHistgramV[i];
        }
        for (int i = 0; i < HISTO_SRC_BINNUM; i++) {
            // Each bin becomes a fraction of its channel's total. If a total is 0, the float
            // division yields NaN for every bin of that channel.
            histoY_Src[i] = (float) resultHistgramY[i] / sumYBin;
            histoU_Src[i] = (float) resultHistgramU[i] / sumUBin;
            histoV_Src[i] = (float) resultHistgramV[i] / sumVBin;
            indx = (int) Math.floor(i * 15.0 / 255 + 0.5);
            histoY_Dst[indx] += (float) resultHistgramY[i] / sumYBin;
        }

        long HistoCPU = System.currentTimeMillis() - startHistoCPU;

        long HistoPro = System.currentTimeMillis() - start128X128;

        Log.i("Histotime", " HistoPro =" + HistoPro + " Histo128X128 =" + Histo128X128 + " HistoGPU =" + HistoGPU
               + " HistoCPU =" + HistoCPU);
        // Clears the bound target and turns blending off, so the next pass does not blend
        // additively.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Takes the change between G-sensor readings from IVCGLLib.accDiff, averages the last five,
     * then smooths with 0.9. A five-sample average of 2.0 after a mean of 1.0 gives 1.9.
     */
    private float getAcc() {
        float acc = IVCGLLib.accDiff(sensorService.getGSensorData());
        mAccList.remove(0);
        mAccList.add(acc);

        float sumacc = 0;
        for (int i = 0; i < mAccList.size(); i++) {
            sumacc += mAccList.get(i);
        }
        float accImg = sumacc / mAccList.size();
        if (countAcc == 0) {
            mMeanAcc = accImg;
            countAcc = 1;
        } else {
            mMeanAcc += Coe_Acc * (accImg - mMeanAcc);
        }
        return mMeanAcc;
    }

    /**
     * Downsamples the preview to 32x32 and renders its difference with the previous frame into a
     * third texture. It reads a feature count from that texture and combines its five-frame median
     * with acceleration and orientation change to return 0, 1 or 2.
     */
    private int motionDetect2(int index1, int index2) {
        int currTextId = 0;
        int preTextId = 1;
        int fboTextId = 2;
        // alternate the two 32x32 textures between current and previous frame
        if (subFlag) {
            currTextId = 1;
            preTextId = 0;
        } else {
            currTextId = 0;
            preTextId = 1;
        }
        // Call 1 writes slot 0 and compares it with slot 1, call 2 writes slot 1 and compares with
        // slot 0, and so on. Slot 2 only ever receives the difference.
        subFlag = !subFlag;

        long startGPU = System.currentTimeMillis();

        // The current frame is written first, so the difference pass reads this frame and the one
        // written by the previous call.
        downsize(0, 0, DownsampleVarWidth, DownsampleVarHeight, index1, previewTexture, mDSTexture32x32_1[currTextId],
                IS_PREIVEW);

        long Downsizetime = System.currentTimeMillis() - startGPU;
        Log.i("MotionDownsize", "time ------->" + Downsizetime);

        long startSub = System.currentTimeMillis();

        GLES20.glUseProgram(mProgram[index2]);
        IVCGLLib.glCheckGlError("glUseProgram");

        GLES20.glEnableVertexAttribArray(mPositionHandle[index2]);
        GLES20.glVertexAttribPointer(mPositionHandle[index2], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                vertexStride, verticesBuffer);

        GLES20.glEnableVertexAttribArray(mTextureCoordHandle[index2]);
        GLES20.glVertexAttribPointer(mTextureCoordHandle[index2], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                vertexStride, textureVerticesFBOBuffer);

        GLES20.glActiveTexture(IVCGLLib.GL_TEXTURE0);
        IVCGLLib.glCheckGlError("glActiveTexture");
        // Unit 0 (sampler "sub1") holds the current frame and unit 1 ("sub2") the previous one.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDSTexture32x32_1[currTextId]);
        IVCGLLib.glCheckGlError("glBindTexture");

        GLES20.glActiveTexture(IVCGLLib.GL_TEXTURE1);
        IVCGLLib.glCheckGlError("glActiveTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDSTexture32x32_1[preTextId]);
        IVCGLLib.glCheckGlError("glBindTexture");

        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram[index2], "sub1"), IVCGLLib.SAMPLE2D0);
        IVCGLLib.glCheckGlError("glUniform1i");

        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram[index2], "sub2"), IVCGLLib.SAMPLE2D1);
        IVCGLLib.glCheckGlError("glUniform1i");

        // The difference image goes to slot 2, so neither frame texture is overwritten.
        IVCGLLib.glUseFBO(0, 0, DownsampleVarWidth, DownsampleVarHeight, true, mFrameBuffer[0],
                mDSTexture32x32_1[fboTextId]);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        IVCGLLib.glCheckGlError("glDrawElements");

        GLES20.glDisableVertexAttribArray(mPositionHandle[index2]);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle[index2]);

        long GPUtime = System.currentTimeMillis() - startSub;
        Log.i("MotionSubtime", "time---------->" + GPUtime);

        long startCPU = System.currentTimeMillis();

        // Reads the difference image through tmpBuffer; 32*32*4 = 4096 bytes fits its 16384.
        int num = (int) IVCGLLib.glGetFeature(0, 0, DownsampleVarWidth, DownsampleVarHeight, 10, tmpBuffer,
                Motion_ThresSubNum);

        IVCGLLib.accDiff(sensorService.getGSensorData());
        // Only the orientation difference is kept; the G-sensor difference computed just before is
        // discarded.
        float occ = IVCGLLib.accDiff(sensorService.getOSensorData());

        // 图像
        mImgList.remove(0);
        // A median over the last five counts ignores a single outlier frame. For counts {0, 2, 90,
        // 3, 4}, the median is 3.
        mImgList.add(num);

        double[] mSubNum = new double[mImgList.size()];

        for (int i = 0; i < mSubNum.length; i++) {
            mSubNum[i] = mImgList.get(i);
        }
        midSub = IVCGLLib.medianFilter(mSubNum);

        // mMeanOcc is shown in debugValue only; the rules below use the raw occ.
        if (countOcc == 0) {
            mMeanOcc = occ;
            countOcc = 1;
        } else {
            mMeanOcc += Coe_Occ * (occ - mMeanOcc);
        }

        debugValue[13] = occ;
        debugValue[14] = mMeanOcc;
        debugValue[9] = (float) midSub;

        int flag = 0; /* 最终返回变量 */
        // Acceleration wins first, then still orientation plus image change. For example, mMeanAcc
        // 0.3, occ 0.2 and median 8 give 1, while mMeanAcc 0.6 gives 2 whatever the image.
        boolean rule1 = mMeanAcc > Motion_ThresAccLow; // 高加速度规则
        boolean rule3 = midSub > Motion_ThresSubLow; // 运动物体占比
        boolean rule4 = occ < Motion_ThresOccHigh;

        if (rule1) {
            flag = 2;
        } else if (rule4) {
            if (rule3) {
                flag = 1;
            } else {
                flag = 0;
            }
        } else {
            flag = 0;
        }

        long CPUtime = System.currentTimeMillis() - startCPU;
        Log.i("MotionCPUtime", "time-------->" + CPUtime);
        Log.i("motiontime", " Downsize = " + Downsizetime + " Sub = " + GPUtime + " CPU = " + CPUtime);
        return flag;
    }

    // 风景检测
    private int landscapeDetect(int index1) {
        // Returns 0 unless a rule below picks 1 or the GPU test returns 1.
        int landScapeFlag = 0;

        // With an RGB sensor, a very bright reading decides at once, a moderate one runs the GPU
        // test, and a dim one runs it only when the light sensor reads above 1500 lux. Without an
        // RGB sensor the GPU test always runs.
        if (sensorService.isRGBSensorSupport()) {
            if (debugValue[20] > Landscape_ThresRGBLuxLow1) {
                landScapeFlag = 1;
            } else if (debugValue[20] > Landscape_ThresRGBLuxLow2) {
                landScapeFlag = landscapeGPUDetect(index1);
            } else if (sensorService.isLightSensorSupport() && lLux > Landscape_ThresLLux) {
                landScapeFlag = landscapeGPUDetect(index1);
            }

        } else {
            landScapeFlag = landscapeGPUDetect(index1);
        }
        return landScapeFlag;
    }

    /**
     * Renders the preview together with the sky and vegetation masks for the current orientation
     * into a 64x64 target and reads it back. It then averages the green and blue bytes as sky and
     * vegetation shares.
     */
    private int landscapeGPUDetect(int index1) {
        long startland = System.currentTimeMillis();
        /*-----Draw the Skymsk, Vegmsk and Preview-----*/
        GLES20.glUseProgram(mProgram[index1]);
        IVCGLLib.glCheckGlError("glUseProgram");

        GLES20.glEnableVertexAttribArray(mPositionHandle[index1]);
        GLES20.glVertexAttribPointer(mPositionHandle[index1], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride,
                verticesBuffer);

        GLES20.glEnableVertexAttribArray(mTextureCoordHandle[index1]);
        GLES20.glVertexAttribPointer(mTextureCoordHandle[index1], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                vertexStride, textureVerticesFBOBuffer);

        GLES20.glActiveTexture(IVCGLLib.GL_TEXTURE0);
        IVCGLLib.glCheckGlError("glActiveTexture");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, previewTexture);
        IVCGLLib.glCheckGlError("glBindTexture");

        GLES20.glActiveTexture(IVCGLLib.GL_TEXTURE1);
        IVCGLLib.glCheckGlError("glActiveTexture");

        int texture = 0;
        // Only 0, 90, 180 and 270 select masks. Any other value leaves unit 1 with its previous
        // binding and binds texture 0 on unit 2.
        int oritation = sensorService.getOrientation();
        if (oritation == 0) {
            texture = mTextureVegmsk0;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureSkymsk0);
            IVCGLLib.glCheckGlError("glBindTexture");
        } else if (oritation == 90) {
            texture = mTextureVegmsk90;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureSkymsk90);
            IVCGLLib.glCheckGlError("glBindTexture");
        } else if (oritation == 180) {
            texture = mTextureVegmsk180;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureSkymsk180);
            IVCGLLib.glCheckGlError("glBindTexture");
        } else if (oritation == 270) {
            texture = mTextureVegmsk270;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureSkymsk270);
            IVCGLLib.glCheckGlError("glBindTexture");
        }

        GLES20.glActiveTexture(IVCGLLib.GL_TEXTURE2);
        IVCGLLib.glCheckGlError("glActiveTexture");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        IVCGLLib.glCheckGlError("glBindTexture");

        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram[index1], "sampler2d"), IVCGLLib.SAMPLE2D0);
        IVCGLLib.glCheckGlError("glUniform1i");

        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram[index1], "sampler2dSkymsk"), IVCGLLib.SAMPLE2D1);
        IVCGLLib.glCheckGlError("glUniform1i");

        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram[index1], "sampler2dVegmsk"), IVCGLLib.SAMPLE2D2);
        IVCGLLib.glCheckGlError("glUniform1i");

        // Output is 64x64, half of DownsampleWidth and DownsampleHeight.
        IVCGLLib.glUseFBO(0, 0, DownsampleWidth / 2, DownsampleHeight / 2, true, mFrameBuffer[0], mDSTexture64x64);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        IVCGLLib.glCheckGlError("glDrawElements");

        GLES20.glDisableVertexAttribArray(mPositionHandle[index1]);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle[index1]);

        long landGPUtime = System.currentTimeMillis() - startland;
        long startLandCPU = System.currentTimeMillis();
        /*-------Get the 0 level image and check------*/
        GLES20.glReadPixels(0, 0, DownsampleWidth / 2, DownsampleHeight / 2, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                pixelBuf);
        IVCGLLib.glCheckGlError("glReadPixels");

        // Bytes are RGBA per pixel, so offsets i*4+1 and i*4+2 address the green and blue
        // channels.
        pixelData = pixelBuf.array();
        long nSumSky = 0, nSumVeg = 0;
        int ylength = (DownsampleWidth / 2) * (DownsampleHeight / 2);
        double nAvgSky, nAvgVeg;
        /* 获取天空和植被占比 */
        for (int i = 0; i < ylength; i++) {
            // Sums use long because 4096 pixels at 255 already exceed the byte range, and this
            // keeps them exact.
            nSumSky += (pixelData[i * 4 + 1] & 0xff);
            nSumVeg += (pixelData[i * 4 + 2] & 0xff);
        }
        // The sky mean is scaled by 10 before it is compared, so an average green of 2 counts as
        // 20. With a blue average of 5, (20+5)/255 = 0.098 passes the 0.09 threshold.
        nAvgSky = nSumSky * 10 / (double) ylength;
        nAvgVeg = nSumVeg / (double) ylength;

        int flag = 0;

        /* 风景检测 */
        if ((nAvgSky + nAvgVeg) / 255.0f > Landscape_ThresRankLow && ispData[11] > 0.5) {
            // Landscape also requires ispData[11] above 0.5, which stays 0 without ISP support.
            flag = 1;
        }
        long LandCPUtime = System.currentTimeMillis() - startLandCPU;
        Log.i("Landtime", "LandGPUtime = " + landGPUtime + " LandCPUtime" + " = " + LandCPUtime);
        return flag;
    }

    /* Code Detect */
    private int codeDetect(byte[] data, int[] hist, int height, int width, int roix, int roiy, int roih, int roiw,
            int[] position) {
        // Hands the packed code bytes and their size to the native detector and returns its result
        // code. draw() reads the corner entries from position afterwards.
        return NativeDetect.jniLePhInputQRCode(
                data, hist, height, width, -1, -1, 360, 640, position, isSingleCodeDetect, preFlag, qrInfo);
    }

    /**
     * Renders src through program index1 into dst at w x h using the unrotated texture
     * coordinates. isPreview picks an external OES binding for src instead of a 2D one.
     */
    private void downsize(int x, int y, int w, int h, int index1, int src, int dst, boolean isPreview) {
        /* 获取下采样后的值 */
        GLES20.glUseProgram(mProgram[index1]);

        GLES20.glEnableVertexAttribArray(mTextureCoordHandle[index1]);
        GLES20.glVertexAttribPointer(mTextureCoordHandle[index1], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                vertexStride, textureVerticesFBOBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle[index1]);
        GLES20.glVertexAttribPointer(mPositionHandle[index1], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride,
                verticesBuffer);

        GLES20.glActiveTexture(IVCGLLib.GL_TEXTURE0);
        IVCGLLib.glCheckGlError("glActiveTexture");
        if (isPreview) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, src);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, src);
        }
        IVCGLLib.glCheckGlError("glBindTexture");

        // Set the sampler texture unit to our texture
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram[index1], "sampler2d"), IVCGLLib.SAMPLE2D0);
        IVCGLLib.glCheckGlError("glUniform1i");
        IVCGLLib.glUseFBO(0, 0, w, h, true, mFrameBuffer[0], dst);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        IVCGLLib.glCheckGlError("glDrawElements");

        GLES20.glDisableVertexAttribArray(mPositionHandle[index1]);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle[index1]);
    }

    /**
     * Renders src through the compressed program into dst at w x h, reads the result back, and
     * copies the first data.length bytes into data.
     */
    private void Compressed(int x, int y, int w, int h, int index1, int src, int dst, byte[] data) {

        GLES20.glUseProgram(mProgram[index1]);
        IVCGLLib.glCheckGlError("glUseProgram");

        GLES20.glEnableVertexAttribArray(mTextureCoordHandle[index1]);
        GLES20.glVertexAttribPointer(mTextureCoordHandle[index1], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                vertexStride, textureVerticesFBOBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle[index1]);
        GLES20.glVertexAttribPointer(mPositionHandle[index1], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride,
                verticesBuffer);

        GLES20.glActiveTexture(IVCGLLib.GL_TEXTURE0);
        IVCGLLib.glCheckGlError("glActiveTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, src);
        IVCGLLib.glCheckGlError("glBindTexture");

        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram[index1], "sampler2d"), IVCGLLib.SAMPLE2D0);
        IVCGLLib.glCheckGlError("glUniform1i");

        // The shader receives the full downsampled size, 720x405 or 640x480, not the w x h it
        // renders into.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram[index1], "width"), (float) DownsampleCodeWidth);
        IVCGLLib.glCheckGlError("glUniform1f");

        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram[index1], "height"), (float) DownsampleCodeHeight);
        IVCGLLib.glCheckGlError("glUniform1f");

        IVCGLLib.glUseFBO(x, y, w, h, true, mFrameBuffer[0], dst);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        IVCGLLib.glCheckGlError("glDrawElements");

        GLES20.glDisableVertexAttribArray(mPositionHandle[index1]);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle[index1]);

        // w*h RGBA pixels: 180*405*4 = 291600 bytes, within pixelBuf's 1228800.
        GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuf);
        IVCGLLib.glCheckGlError("glReadPixels");
        pixelData = pixelBuf.array();
        // Copies all 307200 bytes of codeData. Each output row of 180 RGBA pixels spans 720 bytes,
        // which is why getBlock and the detector can read the result as a 720-wide single-byte
        // image.
        for (int i = 0; i < data.length; i++) {
            data[i] = pixelData[i];
        }
    }

}
