/*
 * Runs a face-beautify screen. It loads a photo bitmap and, on a background thread, finds the
 * faces in it. When a gender library is present and the picture has one face, it also judges that
 * face's gender. It then applies preset effect strengths face by face, and afterwards lets the
 * user retouch one face at a time with four adjustable effects. Two main-thread handlers carry the
 * flow: mHandler reacts to detection and rendering results posted by threads and callbacks, and
 * loopDoHandler steps the automatic pass over faces and the gender-icon marquee. Each face's
 * strengths live in mSingleCommands, while SharedPreferences act as scratch storage for the face
 * being edited and for which effect the slider controls; saving adds the commands and the effect
 * bitmap to the application's filter stack.
 */
package com.lenovo.scg.views;

import com.lenovo.scg.gallery3d.facepretty.views.EffectImageView;

import com.lenovo.scg.gallery3d.facepretty.views.CircleProgressView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.edit.AllEffectsBar;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.edit.Utils;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;
import com.lenovo.scg.gallery3d.facepretty.utils.BitmapData;
import com.lenovo.scg.utils.BitmapUtils;
import com.lenovo.scg.gallery3d.facepretty.utils.ExecCommand;
import com.lenovo.scg.gallery3d.facepretty.utils.RectUitls;
import com.lenovo.scg.gallery3d.facepretty.utils.SingleCommand;
import com.lenovo.scg.utils.ViewAnimUtils;
import com.lenovo.scg.common.utils.SCGUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds all UI and processing state for one editing session; the static members mHandler,
 * loopDoHandler and LOOPFACEID are shared by every instance and are replaced or reset by whichever
 * instance ran its setup most recently.
 */
public class FacePrettyActivity extends Activity{
	/**
	 * Milliseconds used for the circle, scan and rotation animations and also as the delay of the
	 * follow-up messages that fire when those animations end, so the two stay in step.
	 */
	public static final int ANIMATION_DURATION = 250;
	public static final String LOG_TAG="WDY:FacePrettyActivity";
	/**
	 * Intent extra holding the photo URI string, read in onCreate only when the application holds
	 * no bitmap for the requested filter stack index.
	 */
	public static final String PHOTO_PATH = "PHOTO_PATH";
	public static final String PHOTO_SCALE_VALUE = "PHOTO_SCALE_VALUE";
	/**
	 * Preference key under which the key of the effect currently bound to the slider is stored;
	 * the slider listeners read it back to know which strength to change.
	 */
	public static final String SELECT_WHAT="select_what";
	/**
	 * Name of the SharedPreferences file used as scratch storage for the face being edited.
	 */
	public static final String FACE_PRETTY_PARAM="com.lenovo.scg_preferences";
	/**
	 * Keys for the four effect strengths of the selected face; the same values are kept per face
	 * in SingleCommand, and this preferences copy is what the slider edits and
	 * getSingleFaceEffectParamArray reads.
	 */
	public static final String KEY_EFFECT_EYE_WIDE="eye_wide";
	public static final String KEY_EFFECT_EYE_VIVI="eye_vivi";
	public static final String KEY_EFFECT_WHITE="face_white";
	public static final String KEY_EFFECT_SMALL="face_small";
	public static final boolean ROTATION_BUTTON = false;
	public static final boolean SHOW_ARC_SEEKBAR = false;

	/**
	 * Preference key recording which face the stored strengths belong to;
	 * showFaceCircleViewWithAnimation drops the four values when the selected face differs from
	 * it.
	 */
	public static final String KEY_SELECT_FACE_ID="selectRecIndex";
	public static Handler mHandler=null;                                                  //主线程的UIHandler
	/**
	 * What-codes for mHandler, posted by threads and callbacks so that view work runs on the main
	 * thread; code 123456 is used apart from these for the end of the on-screen rectangle step.
	 */
	public static final int HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE=1;
	public static final int HANDLER_SHOW_FACE_CIRCLE_COMPLETE=2;
	public static final int HANDLER_SHOW_BUTTON=3;
	public static final int HANDLER_CREAT_EFFECT_BMP_COMPLETE=4;
	public static final int HANDLER_SHOW_LOADING_PROGRESSBAR=5;
	public static final int HANDLER_AUTO_ONE_FACE_EFFECT_COMPLETE=6;
	public static final int HANDLER_UPDATE_MSHOWEFFECTIGVEW=7;
	public static final int HANDLER_MANY_FACE_INPIC=8;
	public static final int HANDLER_NO_FACE_INPIC=9;
	public static final int HANDLER_VISIABLE_VIEW=10;
	public static final int HANDLER_NO_JUDGE_GENDER_LIBS=11;
	public static final int HANDLER_DISMISS_LOADING_PROGRESSBAR=12;
	public static final int HANDLER_HIDE_FACE_CIRCLE_VIEW=13;

	/**
	 * Second main-thread handler that steps the automatic per-face pass and the gender icon
	 * marquee; static and reassigned by initLoopDoHandler.
	 */
	public static Handler loopDoHandler=null;
	/**
	 * Index of the face the automatic pass is processing; set to 0 at CREAT_FIRST_EFFECT and again
	 * after the last face.
	 */
	public static int LOOPFACEID=0;
	/**
	 * Codes handled by loopDoHandler to start, advance and end the automatic pass.
	 */
	protected static final int CREAT_FIRST_EFFECT=101;
	protected static final int CREAT_NEXT_EFFECT=102;
	protected static final int CREAT_STOP=103;
	/**
	 * Marquee codes: each one shows a single gender icon and schedules the next 150 ms later,
	 * cycling woman, man, other, until STOP_SHOW_GENDER_STOP.
	 */
	protected static final int SHOW_GENDER_WOMAN_ICON = 201;
	protected static final int SHOW_GENDER_MAN_ICON = 202;
	protected static final int SHOW_GENDER_OTHER_ICON = 203;
	protected static final int STOP_SHOW_GENDER_STOP = 204;

	private OnEffectIgvewTouchListener mEffectIgvewTouchListener;
	private OnViewClickListener mViewClickListener;

	private ImageButton womanButton=null;
	private ImageButton manButton=null;
	private ImageButton otherButton=null;

	private Button onePersionSaveButton=null;
	private Button onePersionCancleButton=null;
	private ImageButton toRight_RotateButton=null;
	private ImageButton genderChangeBtn=null;

	private ImageView beforeAfterImgView = null;
	private ImageView maskImageView = null;
	
	
	private RadioGroup genderGroup=null;
	private RadioButton manRadioButton=null;
	private RadioButton womanRadioButton=null;
	private RadioButton otherRadioButton=null;
	
	private RadioGroup genderGroup_Land = null;
	private RadioButton manRadioButton_Land = null;
	private RadioButton womanRadioButton_Land = null;
	private RadioButton otherRadioButton_Land = null;
	
	private ProgressBar mProgressBar=null;
	private EffectImageView mShowEffectIgvew=null;
	private ArchSeekBarView mArchSeekBar = null;  //弧形进度条控件
	private SeekBar mSeekBarHor = null;    //水平SeekBar

	private RelativeLayout mArchSeekBarLayout = null;  //弧形进度条的布局
	private ScanCircleView mScanView=null;
	private ShowFaceCircleView mShowFaceCircleView=null;

	private RelativeLayout mRelativeLayout=null;
	private LinearLayout mSeekbarLayout = null;

	private RelativeLayout mBeforeAfterLayt = null;

	//4个可选功能的CircleView
	private CircleProgressView enlargeEyeCView=null;
	private CircleProgressView whiteFaceCView=null;
	private CircleProgressView smallFaceCView = null;
	private CircleProgressView vividEyeCView=null;

	private RelativeLayout topBannerLayout=null;
	private RelativeLayout bottomBannerLayout=null;

	private Button cancleAllEffectBtn=null;
	private Button saveAllEffectBtn=null;
	private TextView msgTextView=null;

	private TextView beforeTextView = null;
	private TextView afterTextView = null;

	private TextView nameViviTextView=null;
	private TextView nameLargeTextView=null;
	private TextView nameWhiteTextView=null;
	private TextView nameSmallTextView = null;


	private TextView persentViviTextView=null;
	private TextView persentLargeTextView=null;
	private TextView persentWhiTextView=null;
	private TextView persentSmallTextView = null;

	private TextView oneBigTextView=null;

	private TextView mTitleAuto = null;
	private TextView mTitleManual = null;

	private BitmapUtils effectUtils=null;
	private RectUitls mRectUitls=null;
	private RadioButtonClickListener mRadioButtonClickListener=null;
	private FindFaceAndJudgeGenderThread mFindFaceJudgeGenderThread=null;  //查找人脸并且判断性别的线程
	private OnFaceCircleViewTouchListener mFaceCircleViewTouchListener = null;
	private DoOneFaceEffectThread mDoOneFaceEffectThread = null;
	private BitmapUtils mUtils=null;
	private SharedPreferences mPreferences=null;
	
	
	/**
	 * One SingleCommand per face id, holding its effect parameters and percent rectangle;
	 * checkAndUpdateCommList keeps at most one entry per face id, and this list is what
	 * ExecCommand is built from on save.
	 */
	private List<SingleCommand> mSingleCommands=new ArrayList<SingleCommand>();
	/**
	 * Copy of mSingleCommands taken when editing of one face starts, restored by the one-face
	 * cancel button.
	 */
	private List<SingleCommand> mCommandsBAK=new ArrayList<SingleCommand>();
	private EffectThread effectThread=null;
	/**
	 * Built on the first save from mSingleCommands and reused on later saves.
	 */
	private ExecCommand mExecCommand=null;
	/**
	 * Gender codes of the detected faces, filled only for single-face pictures; 0 selects the man
	 * preset, 1 the woman preset and any other value the other preset.
	 */
	private List<Integer> mGenderList=null;
 	private GalleryApp mApplication;
 	/**
 	 * Which filter stack this edit belongs to, taken from the AllEffectsBar.FILTERSTACKINDEX
 	 * extra, or -1 when the extra is absent.
 	 */
 	private int mFilterStackIndex;
	private BitmapData mBitmapData = null; //数据中枢
	private Context mContext = null;
	
	//用于查找的信息
	private Rect[] faceRectsOnScreen=null;  //mShowEffectIgvew上的人脸矩形框数组
	private Rect[] faceRectsOnScreenLand  = null; //横屏时的人脸矩形框数组
	private Rect[] relativeRects=null; //记录百分比的人脸矩形框数组。
	private Rect[] faceInPicRect=null;   //图片上的人脸矩形框

	private EffectImageView.CalFaceRecCompleteCallback callback;   //得到人脸矩形框集合后的回调函数

	private float seekbarRotateCenterX=0F,seekbarRotateCenterY=0F; //弧形进度条旋转中心XY
	private int selectRecIndex=-1; //当前选择的是哪个人脸矩形框
	private int showEffectImageViewW=1,showEffectImageViewH=1;  //mShowEffectIgvew的宽与高，默认为1防止除数为0
	private int screenSizeX=0,screensizeY=0;    //屏幕宽与高
	private float scallValue=1.0F;              //缩放系数
	/**
	 * Diameter in pixels of the face circle view, read from a dimension resource in onCreate; -1
	 * before that.
	 */
	private int mCircleSize=-1;
	/**
	 * Id of the last face whose automatic effect finished; most buttons ignore clicks until it
	 * reaches the last face index.
	 */
	private int showScanViewID=-1;
	private int topBannerHeight=0;
	private int bottomBannerHeight=0;
	
	private int currentTStartX=0;   //平移X距离
	private int currentTStartY=0;   //平移Y距离
	private float currentSStartX = 0; //缩放X
	private float currentSStartY = 0; //缩放Y
	private float offset=-1;     //圆形视图的半径，计算旋转中心时使用
	
	/**
	 * True while the gender icon marquee should keep rescheduling itself.
	 */
	private boolean marquue_isrunning = false;
	/**
	 * True while the face circle animation runs; it blocks a second face touch until
	 * HANDLER_SHOW_FACE_CIRCLE_COMPLETE clears it.
	 */
	private boolean isShowing = false;
	/**
	 * True while one face is being edited; the back key uses it to leave that mode before anything
	 * else.
	 */
	private boolean circleIsShowew = false;
	/**
	 * Toggle that picks between the up and down arrow image on genderChangeBtn each time the
	 * gender list opens or closes.
	 */
	private boolean isFirst = true;
	
	/**
	 * Text colours for unselected effect names, unselected percent labels and disabled gender
	 * options.
	 */
	int colorTextName = SCGUtils.getColorFromRGB("00CCFF");
	int colorTextPersent = SCGUtils.getColorFromRGB("C0C0C0");
	int colorDisable = SCGUtils.getColorFromRGB("6C6C6C");
	/**
	 * Cleared in onPause and onDestroy and set in onResume; the discard dialog is shown only while
	 * it is true.
	 */
	boolean isWindowActive = true;

	private int topNullViewHeight = 0;

	/**
	 * Most recent rendered effect bitmap; during one-face edit it can differ from BitmapData's
	 * effect bitmap, and it is recycled only when it is not the one BitmapData holds.
	 */
	private Bitmap mEffectBitmapTmep = null;


	/**
	 * Builds the screen and starts loading: layout first, then views and listeners, then the base
	 * bitmap from the application or, failing that, from the PHOTO_PATH URI; face detection starts
	 * from the load callback or from onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreenSetContentView();
		mFaceCircleViewTouchListener = new OnFaceCircleViewTouchListener();
		mSeekBarHor = (SeekBar) findViewById(R.id.effect_seekbar_horizontal);
		mContext = this;
		mRectUitls = new RectUitls();
		SCGUtils.initSCGTypeface(mContext);
		
		// The one-face effect thread object is made early; startDoOneFaceEffectThread replaces it
		// once it has terminated.
		if(mDoOneFaceEffectThread == null) mDoOneFaceEffectThread = new DoOneFaceEffectThread();
		if(mGenderList == null) mGenderList = new ArrayList<Integer>();
		
		//初始化控件
		initUIViews();
		calTopBomBannerHeight();
		// BitmapData is a shared instance, so the base and effect bitmaps it holds are the ones
		// EffectImageView and the effect engine work on.
		mBitmapData = BitmapData.getInstance(getApplicationContext());
		mApplication = (GalleryApp)getApplicationContext();
		if(mUtils==null) mUtils=new BitmapUtils(this);

		mCircleSize = (int) mUtils.getCircleSize(this, R.dimen.face_pretty_circleview_layout_width);
		offset = mCircleSize/2;
		creatActionListener();
		// The filter stack index must be read before the base bitmap is requested, because the
		// application keys its current bitmap by that index.
		mFilterStackIndex = getIntent().getIntExtra(AllEffectsBar.FILTERSTACKINDEX, -1);
		mBitmapData.setBaseBitmap(mApplication.getCurrentBitmap(mFilterStackIndex));
		
		// No bitmap in memory: a screen-sized one is built from the photo URI asynchronously, and
		// onResume does not start detection until the base bitmap exists.
		if(mBitmapData.getBaseBitmap() == null) {
			//传入的图片路径
			String path = this.getIntent().getStringExtra(PHOTO_PATH);
			
			//如果没传过来，则退出此Activity
			if(path == null) {
				this.finish();
			}
			
			Uri uri = null;
			try {
				uri = Uri.parse(path);
				// The URI is resolved to a file path and stored on the application so that save
				// can later check whether the original still exists.
				String mOriginalBitmapPath = new Utils().getRealPath(uri,this);
				((GalleryAppImpl)mApplication).mCurrentImagePath = mOriginalBitmapPath;
			} catch(Exception e){
				e.printStackTrace();
				this.finish();
			}
			if(uri == null) {
				this.finish();
			}
			
			//创建一个在屏幕上可显示的大小的，用于加载的Bitmap
			if(uri != null) openPhoto(uri);
		}
		// Preferences must exist before setActionListener and the handlers run, since their code
		// reads them.
		mPreferences = this.getSharedPreferences(FACE_PRETTY_PARAM, Context.MODE_PRIVATE);
		setActionListener();
		initHandler();

		// Both handlers are created before the detectors are set up and before onResume can post
		// marquee or detection messages to them.
		initLoopDoHandler();
		effectUtils=new BitmapUtils();
		mUtils.initFaceDetecter();
		mUtils.initFaceDetectrtAndGenderJudger();

		// The gender button stays disabled until the automatic pass ends in CREAT_STOP or a
		// one-face edit is closed.
		genderChangeBtn.setClickable(false);
		genderChangeBtn.setEnabled(false);
	}

	/**
	 * Shows or hides each given view, clearing any running animation first; hidden views use
	 * INVISIBLE, so they keep their space and the layout does not shift.
	 */
	private void setImageViewVisibility(boolean isVisible, ImageView... imgViews){
		for(int i=0; i<imgViews.length; i++){
			imgViews[i].clearAnimation();
			if(isVisible){
				imgViews[i].setVisibility(View.VISIBLE);
			}else{
				imgViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	private void setTextViewVisibility(boolean isVisible, TextView... tvViews){
		for(int i=0; i<tvViews.length; i++){
			tvViews[i].clearAnimation();
			if(isVisible){
				tvViews[i].setVisibility(View.VISIBLE);
			}else{
				tvViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Banner heights are read in posted runnables because a view's height is 0 until layout; both
	 * add the top spacer dimension, and until the runnables run both heights stay 0 in the
	 * position maths.
	 */
	private void calTopBomBannerHeight() {

		topNullViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.face_pretty_top_banner_null_view_hetght);

		topBannerLayout.post(new Runnable() {
			
			@Override
			public void run() {
				Thread.currentThread().setName("FacePrettyActivity calTopBomBannerHeight ");
				topBannerHeight = topBannerLayout.getHeight() + topNullViewHeight;
			}
		});
		bottomBannerLayout.post(new Runnable() {
			
			@Override
			public void run() {
				Thread.currentThread().setName("FacePrettyActivity calTopBomBannerHeight ");
				bottomBannerHeight = bottomBannerLayout.getHeight() + topNullViewHeight;
			}
		});
	}

	/**
	 * 加载图片
	 */
	private void openPhoto(Uri sourceUri) {
		// Showing the loader disables the rotate and gender buttons until
		// dismissLoadingProgressBar runs.
		showLoadingProgressBar(mProgressBar);

		msgTextView.setText(R.string.face_effect_creat_nail);
		new LoadScreennailTask(this, creatScallBmpCallback).
				execute(sourceUri);
	}

	/**
	 * Runs when LoadScreennailTask has the screen-sized bitmap: stores it on the application and
	 * in BitmapData, prepares the effect engine, starts the marquee when a gender library exists,
	 * draws the picture and starts detection.
	 */
	LoadScreennailTask.Callback creatScallBmpCallback = new LoadScreennailTask.Callback() {

		@Override
		public void onComplete(Bitmap result) {
			mApplication.setScaleBitmap(result, mFilterStackIndex);
			mBitmapData.setBaseBitmap(result);

			// The engine is set up on the base bitmap before any creatFaceEffectBitmap call can
			// reach it.
			effectUtils.initEffectEngine(mBitmapData.getBaseBitmap());

			if(mUtils.isHaveGenderLib()){
				msgTextView.setText(R.string.face_effect_findface_judge_gender);
				startMarqueeForJudgeGender(true);
			}else{
				msgTextView.setText(R.string.face_effect_no_gender_libs_findface);
			}
			mShowEffectIgvew.drawBaseBitmapToScreen();  //在屏幕上展示原图
			startFindFaceAndJudgeGender();
		}
	};
	/**
	 * Handles a separate detection route: 401 starts FindFaceThread, which posts 402 once
	 * faceInPicRect is filled; 402 converts those to percent rectangles and posts 403; 403
	 * computes the picture scale for the viewing area.
	 */
	Handler findHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 401:   //开始查找
				FacePrettyActivity.this.showLoadingProgressBar(FacePrettyActivity.this.mProgressBar);
				FindFaceThread mFindFaceThread = new FindFaceThread();
				mFindFaceThread.start();
				
				break;
			case 402:    //查找完毕
			{
				// Percent rectangles are relative to the base bitmap size, so they stay valid
				// however the displayed image is scaled.
				FacePrettyActivity.this.relativeRects = mRectUitls.calRelativeRectsInPic(faceInPicRect, mBitmapData.getBaseBitmap().getWidth(), mBitmapData.getBaseBitmap().getHeight());
				findHandler.sendEmptyMessage(403);
			}
				break;
			case 403: {   //计算缩放系数
				showEffectImageViewW = screenSizeX;
				// The viewing height is the screen minus both banners; for example 1920 minus 200
				// and 300 gives 1420.
				showEffectImageViewH = screensizeY-topBannerHeight-bottomBannerHeight;
				Log.d(LOG_TAG, "showEffectImageViewW : " + showEffectImageViewW);
				Log.d(LOG_TAG, "showEffectImageViewH : " + showEffectImageViewH);
				Bitmap calScallValueBitmap = mBitmapData.getBaseBitmap();
				int bmpWidth = calScallValueBitmap.getWidth();
				int bmpHeiht = calScallValueBitmap.getHeight();
				scallValue = mRectUitls.getScallValue(
						bmpWidth, bmpHeiht,
						showEffectImageViewW, showEffectImageViewH);
				Log.d(LOG_TAG, "scallValue is :" + scallValue);
				break;
			}
			default:
				break;
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	private void initLoopDoHandler(){
		// Created on the main thread, so its cases may touch views directly.
		loopDoHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch(msg.what){
				
				// Starts the automatic pass at face 0 with save and cancel disabled; with a gender
				// library and one face, the judged gender picks the preset and message, while
				// several faces or no gender library give face 0 the other preset.
				case CREAT_FIRST_EFFECT:
					FacePrettyActivity.this.setButtonDisable(FacePrettyActivity.this.saveAllEffectBtn,FacePrettyActivity.this.cancleAllEffectBtn);
					FacePrettyActivity.this.LOOPFACEID = 0;
					FacePrettyActivity.this.selectRecIndex=FacePrettyActivity.this.LOOPFACEID;
					if(FacePrettyActivity.this.mUtils.isHaveGenderLib()){

						if(FacePrettyActivity.this.faceRectsOnScreen==null){
							Log.e(LOG_TAG,"faceRectsOnScreen is null so return");
							return;
						}
						if(FacePrettyActivity.this.faceRectsOnScreen.length == 1) {
							if(FacePrettyActivity.this.mGenderList != null && FacePrettyActivity.this.mGenderList.size() > 0){
								
								// Code 0 maps to man_prarm, 1 to woman_prarm and anything else to
								// other_prarm; presets are cloned so that changes to the passed
								// array leave the shared static arrays as they are.
								if(FacePrettyActivity.this.mGenderList.get(selectRecIndex)==0){
									startFacePrettyForOnePersion(FacePrettyActivity.this.LOOPFACEID,(int[])BitmapUtils.man_prarm.clone());
									FacePrettyActivity.this.msgTextView.setText(R.string.face_effect_gender_man);
									
								}else if(FacePrettyActivity.this.mGenderList.get(selectRecIndex)==1){
									FacePrettyActivity.this.msgTextView.setText(R.string.face_effect_gender_woman);
									startFacePrettyForOnePersion( FacePrettyActivity.this.LOOPFACEID,(int[])BitmapUtils.woman_prarm.clone());
								}else{
									FacePrettyActivity.this.msgTextView.setText(R.string.face_effect_gender_other);
									startFacePrettyForOnePersion(FacePrettyActivity.this.LOOPFACEID,(int[])BitmapUtils.other_prarm.clone());
								}
							}else {
								// One face but no gender result: apply the other preset and show
								// the other icon and radio choices to match it.
								startFacePrettyForOnePersion(FacePrettyActivity.this.LOOPFACEID,(int[])BitmapUtils.other_prarm.clone());
								FacePrettyActivity.this.setImageButtonVisibility(true, FacePrettyActivity.this.otherButton);
								FacePrettyActivity.this.setImageButtonVisibility(false, FacePrettyActivity.this.womanButton,FacePrettyActivity.this.manButton);
								FacePrettyActivity.this.otherRadioButton.setChecked(true);
								FacePrettyActivity.this.otherRadioButton_Land.setChecked(true);
							}
						}else{  //默认为多张人脸
							FacePrettyActivity.this.msgTextView.setText(R.string.face_effect_many_face);
							startFacePrettyForOnePersion(FacePrettyActivity.this.LOOPFACEID, (int[])BitmapUtils.other_prarm.clone());
						}
					}else{   //没有性别库时，所有人脸都使用other效果
						FacePrettyActivity.this.msgTextView.setText(R.string.face_effect_no_gender_libs_other);
						FacePrettyActivity.this.startFacePrettyForOnePersion( FacePrettyActivity.this.LOOPFACEID,(int[])BitmapUtils.other_prarm.clone());
					}
					break;
				// Advances to the next face, which always gets the other preset; past the last
				// face the index is reset, the selection cleared to -1 and CREAT_STOP posted.
				// Example with 3 faces: 0 goes on to 1 and 2, then 3 is out of range and ends the
				// pass.
				case CREAT_NEXT_EFFECT:
					FacePrettyActivity.this.genderChangeBtn.setEnabled(false);
					FacePrettyActivity.this.genderChangeBtn.setClickable(false);	
					FacePrettyActivity.this.LOOPFACEID++;  //查找下一张
					FacePrettyActivity.this.selectRecIndex=FacePrettyActivity.this.LOOPFACEID;
					if(FacePrettyActivity.this.LOOPFACEID<FacePrettyActivity.this.faceRectsOnScreen.length){						
						startFacePrettyForOnePersion(FacePrettyActivity.this.LOOPFACEID, (int[])BitmapUtils.other_prarm.clone());
					}else{
						FacePrettyActivity.this.LOOPFACEID=0;
						selectRecIndex=-1;
						FacePrettyActivity.loopDoHandler.sendEmptyMessage(CREAT_STOP);
					}
					break;
				// Ends the automatic pass: re-enables save, cancel and gender buttons and only now
				// attaches the image touch listener, so faces cannot be picked while the pass
				// runs.
				case CREAT_STOP:
					FacePrettyActivity.this.saveAllEffectBtn.setClickable(true);
					FacePrettyActivity.this.saveAllEffectBtn.setEnabled(true);
					FacePrettyActivity.this.cancleAllEffectBtn.setClickable(true);
					FacePrettyActivity.this.cancleAllEffectBtn.setEnabled(true);
					FacePrettyActivity.this.genderChangeBtn.setEnabled(true);
					FacePrettyActivity.this.genderChangeBtn.setClickable(true);

					FacePrettyActivity.this.msgTextView.setText(R.string.face_effect_finish);
					FacePrettyActivity.loopDoHandler.removeMessages(CREAT_FIRST_EFFECT);
					FacePrettyActivity.this.mShowEffectIgvew.setOnTouchListener(mEffectIgvewTouchListener);

				// Each marquee step reschedules only while marquue_isrunning is set, so clearing
				// that flag ends the cycle after at most one more step.
				case SHOW_GENDER_WOMAN_ICON:
					if(marquue_isrunning){						
						setImageButtonVisibility(true, womanButton );
						setImageButtonVisibility(false, manButton,otherButton);
						loopDoHandler.sendEmptyMessageDelayed
						(SHOW_GENDER_MAN_ICON, 150);
					}
					break;
				case SHOW_GENDER_MAN_ICON:
					if(marquue_isrunning){						
						setImageButtonVisibility(true, manButton);
						setImageButtonVisibility(false, womanButton,otherButton);
						loopDoHandler.sendEmptyMessageDelayed
						(SHOW_GENDER_OTHER_ICON, 150);
					}
					break;
				case SHOW_GENDER_OTHER_ICON:
					if(marquue_isrunning){
						setImageButtonVisibility(true, otherButton);
						setImageButtonVisibility(false, womanButton,manButton);
						loopDoHandler.sendEmptyMessageDelayed
						(SHOW_GENDER_WOMAN_ICON, 150);
					}
					break;
				// Stops the marquee by removing any pending steps, then shows the icon and checks
				// both radio groups for the final result: the judged gender for a single face,
				// otherwise other.
				case STOP_SHOW_GENDER_STOP:
					loopDoHandler.removeMessages(SHOW_GENDER_MAN_ICON);
					loopDoHandler.removeMessages(SHOW_GENDER_WOMAN_ICON);
					loopDoHandler.removeMessages(SHOW_GENDER_OTHER_ICON);
					if(faceRectsOnScreen!=null){

						if(FacePrettyActivity.this.faceRectsOnScreen.length == 1) {
							if(FacePrettyActivity.this.mGenderList != null && FacePrettyActivity.this.mGenderList.size() > 0){
								
								if(mGenderList.get(0)==0){
									setImageButtonVisibility(true, manButton);
									setImageButtonVisibility(false, womanButton,otherButton);
									FacePrettyActivity.this.manRadioButton.setChecked(true);
									FacePrettyActivity.this.manRadioButton_Land.setChecked(true);
								}else if(FacePrettyActivity.this.mGenderList.get(0)==1){
									setImageButtonVisibility(true, womanButton);
									setImageButtonVisibility(false, manButton,otherButton);
									FacePrettyActivity.this.womanRadioButton.setChecked(true);
									FacePrettyActivity.this.womanRadioButton_Land.setChecked(true);
								}else{
									setImageButtonVisibility(true, otherButton);
									setImageButtonVisibility(false, womanButton,manButton);
									FacePrettyActivity.this.otherRadioButton.setChecked(true);
									FacePrettyActivity.this.otherRadioButton_Land.setChecked(true);
								}
							}else {
								setImageButtonVisibility(true, otherButton);
								setImageButtonVisibility(false, womanButton,manButton);
								FacePrettyActivity.this.otherRadioButton.setChecked(true);
								FacePrettyActivity.this.otherRadioButton_Land.setChecked(true);
							}
						}else{  //默认为多张人脸
							setImageButtonVisibility(true, otherButton);
							setImageButtonVisibility(false, womanButton,manButton);
							FacePrettyActivity.this.otherRadioButton.setChecked(true);
							FacePrettyActivity.this.otherRadioButton_Land.setChecked(true);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Window features must be requested before setContentView; the screen size is measured here so
	 * later position maths can use it.
	 */
	private void setFullScreenSetContentView(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		calculateScreenSize();
		setContentView(R.layout.face_pretty_activity_layout);
	}
	private void setCircleImageViewBackgroudResource(int drawableId,CircleProgressView... views){
		int viewsNum = views.length;
		for(int i=0; i<viewsNum ;i++){
			views[i].setBackgroundResource(drawableId);
		}
	}
	/**
	 * Back unwinds one level at a time: an open one-face edit is closed and its UI reset, then an
	 * open gender list is closed, otherwise the screen is left, directly when no effect bitmap
	 * exists or after a discard prompt.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving one-face edit by back keeps the strengths already written into
			// mSingleCommands by the effect thread; only the one-face cancel button restores
			// mCommandsBAK.
			if(circleIsShowew) {
				bottomBannerLayout.setVisibility(View.VISIBLE);
				circleIsShowew = false;
				showEffectImageViewMask(false);
				setCircleImageViewBackgroudResource(R.drawable.face_pretty_circle_progress_bg,
						whiteFaceCView,enlargeEyeCView,smallFaceCView,vividEyeCView);
				invisiableEffectButtons();
				visiableView(saveAllEffectBtn);
				visiableView(cancleAllEffectBtn);
				invisibleView(onePersionCancleButton);
				enablemShowEffectIgvew();
				visiableView(toRight_RotateButton);
				genderChangeBtn.setEnabled(true);
				genderChangeBtn.setClickable(true);
				LinearLayout mLayout = (LinearLayout) findViewById(R.id.face_effect_select_percent);
				mLayout.setVisibility(View.INVISIBLE);
				LinearLayout mLayout2 = (LinearLayout) findViewById(R.id.face_effect_select_name);
				mLayout2.setVisibility(View.INVISIBLE);
				oneBigTextView.setVisibility(View.INVISIBLE);
				mSeekbarLayout.clearAnimation();
				mSeekbarLayout.setVisibility(View.INVISIBLE);
				mTitleAuto.setVisibility(View.VISIBLE);
				mTitleManual.setVisibility(View.INVISIBLE);
			}else if(genderGroup.getVisibility() == View.VISIBLE) {
				genderGroup.setVisibility(View.INVISIBLE);
				if(isFirst) {
					genderChangeBtn.setImageResource(R.drawable.photo_03_arrowdown_hi);
					isFirst = false;
				}else {
					genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
					isFirst = true;
				}
			}else {
				// An effect bitmap means finished work would be lost, so the user is asked first.
				if(mBitmapData.getEffectFaceBitmap() == null) {
					setResult(RESULT_OK, new Intent());
					mBitmapData.relaseAllBitmap();
					effectUtils.finishCreatEffect();
					this.finish();
				}else {
					showCancleConformDialog();
				}
			}
		}
		return false;
	}
	
	/**
	 * Shown only while the activity is in the foreground; Yes releases the bitmaps and effect
	 * engine and finishes, No just closes the dialog.
	 */
	public void showCancleConformDialog() {
		if(isWindowActive) {

			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage(this.getString(R.string.discard_unsaved_photo));
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					FacePrettyActivity.this.setResult(RESULT_OK, new Intent());
					mBitmapData.relaseAllBitmap();
					effectUtils.finishCreatEffect();
					FacePrettyActivity.this.finish();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog mAlertDialog = builder.create();
			mAlertDialog.show();
			SCGUtils.setSCGTypeface(mAlertDialog);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// exitPictureQualityMode pairs with the enterPictureQualityMode call in onResume.
		isWindowActive = false;
		SCGUtils.exitPictureQualityMode();
	}

	/**
	 * Shows the progress bar and disables the rotate and gender buttons; dismissLoadingProgressBar
	 * re-enables only the rotate button, so the gender button waits for its own re-enable.
	 */
	private void showLoadingProgressBar(ProgressBar progressBar){
		setButtonClickable(false, toRight_RotateButton,genderChangeBtn);
		progressBar.setVisibility(View.VISIBLE);
	}
	private void dismissLoadingProgressBar(ProgressBar progressBar){
		setButtonClickable(true, toRight_RotateButton);
		progressBar.setVisibility(View.INVISIBLE);
	}
	private void setButtonClickable(boolean isCanClick, ImageButton... imgButtons){
		int imgBtnNumber = imgButtons.length;
		for(int i=0; i<imgBtnNumber; i++){
			imgButtons[i].setEnabled(isCanClick);
			imgButtons[i].setClickable(isCanClick);
		}
	}
	private void invisibleView(View view){
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
	}
	private void visiableView(View iView){
		iView.clearAnimation();
		iView.setVisibility(View.VISIBLE);
	}
	private void setButtonDisable(Button... buttons){
		int buttonNumber = buttons.length;
		for(int i=0; i<buttonNumber; i++){
			buttons[i].setEnabled(false);
			buttons[i].setClickable(false);
		}
	}
	private void setImageButtonVisibility(boolean isVisible, ImageButton... buttons){
		int btnNumber = buttons.length;
		for(int i=0; i<btnNumber; i++){
			buttons[i].clearAnimation();
			if(isVisible) {
				buttons[i].setVisibility(View.VISIBLE);
			}else {
				buttons[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	private void setCircleProgressViewVisibility(boolean isVisible, CircleProgressView ...views) {
		int viewNumber = views.length;
		for(int i=0; i<viewNumber; i++) {
			if(isVisible) {
				views[i].clearAnimation();
				views[i].setVisibility(View.VISIBLE);
			}else {
				views[i].clearAnimation();
				views[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**计算屏幕宽高
	 * 
	 */
	private void calculateScreenSize() {
		// Stores the display size reported by getSize as screenSizeX and screensizeY.
		Point mPoint=new Point();
		this.getWindowManager().getDefaultDisplay().getSize(mPoint);
		screenSizeX = mPoint.x;
		screensizeY = mPoint.y;
	}
	/**
	 * 计算人脸在屏幕上的矩形框
	 */
	private void getFaceRectOnscreen(){  
		// Asks EffectImageView for the face rectangles in screen coordinates for portrait and
		// landscape; the callback copies each Rect so later changes inside the view leave these
		// arrays as they are, then posts 123456 so the automatic pass starts on the main thread.
		callback = new EffectImageView.CalFaceRecCompleteCallback() {
			
			@Override
			public void onComplete(Rect[] result,Rect[] resultLand) {
				if(result!=null){
					faceRectsOnScreen=new Rect[result.length];
					for(int j=0; j<result.length;j++){
						faceRectsOnScreen[j] = new Rect(result[j]);
					}
					Log.d(LOG_TAG, "getFaceRectOnscreen  faceRectOnScreen is not null");
				}else{
					Log.e(LOG_TAG, "getFaceRectOnscreen faceRectOnScreen is nulllllllllllllll");
					faceRectsOnScreen=null;
				}
				if(resultLand!=null){

					faceRectsOnScreenLand=new Rect[resultLand.length];
					for(int i=0; i<resultLand.length; i++){
						faceRectsOnScreenLand[i] = new Rect(resultLand[i]);
					}

				}else{
					
					faceRectsOnScreenLand = null;
				}
				mHandler.sendEmptyMessage(123456);
			}
		};
		mShowEffectIgvew.setOnCalFaceRectCompleteListener(callback,screenSizeX,screensizeY - topBannerHeight*2,screenSizeX,screensizeY);
	}
	/**
	 * 查找人脸矩形框并判断性别，计算人脸的相对（百分比）矩形框
	 * @return 相对矩形框数组，没有找到人脸时为null
	 */
	private Rect[] calculateRelativeFaceRectsAndJudgeGender(Bitmap mBitmap){
		// isFirst is always true here, so a failed first detection is always retried once.
		boolean isFirst = true;
		
		Rect[] rects=null;
		// Pixel rectangles on the given bitmap, or null when nothing was found.
		Rect[] faceRectsInBaseBmp=mUtils.findFaceRects(mBitmap);//计算得到BaseBitmap上的人脸矩形框

		//第一次没有找到人脸时再查找一次
		if(faceRectsInBaseBmp == null && isFirst){
			faceRectsInBaseBmp=mUtils.findFaceRects(mBitmap);
		}
		Log.d(LOG_TAG, "calculateRelativeFaceRectsAndJudgeGender  faceRectsInBaseBmp is null  "+(faceRectsInBaseBmp==null));
		if(faceRectsInBaseBmp!=null){

			// Pixel copies go to EffectImageView before the loop below rewrites the detector's
			// Rect objects into percentages.
			Rect[] mytmpRects = new Rect[faceRectsInBaseBmp.length];
			int rectNum = mytmpRects.length;
			for(int i=0; i<rectNum; i++){
				mytmpRects[i] = new Rect(faceRectsInBaseBmp[i]);
			}
			
				
			mShowEffectIgvew.setFaceRectOnBaseBmp(mytmpRects);
			// Gender is judged on the pixel rectangles, so this call must stay before the percent
			// conversion.
			judgeGender(mBitmap, faceRectsInBaseBmp);
			
			int bitmapW = mBitmap.getWidth();
			int bitmapH = mBitmap.getHeight();
			// clone copies only the array, so rects and faceRectsInBaseBmp share Rect objects and
			// both end up holding percentages; each field is read before it is overwritten, so the
			// maths still uses pixel values. Example: left 150 on a 600-pixel-wide bitmap gives
			// 150*100/600 = 25.
			rects=faceRectsInBaseBmp.clone();
			for(int i=0;i<rects.length;i++){
				rects[i].left = (faceRectsInBaseBmp[i].left*100/bitmapW);
				rects[i].top = (faceRectsInBaseBmp[i].top*100/bitmapH);
				rects[i].right = (faceRectsInBaseBmp[i].right*100/bitmapW);
				rects[i].bottom = (faceRectsInBaseBmp[i].bottom*100/bitmapH);
			}
			mShowEffectIgvew.setRelativeRects(rects);
			Log.d(LOG_TAG, "handleMessage  relativeRects is null ?????????   "+(rects==null));
			// relativeRects must be set before the message below, which leads to
			// getFaceRectOnscreen and then to the automatic pass that reads it.
			relativeRects=(Rect[])rects.clone();
			mHandler.sendEmptyMessage(HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE);
			Log.d(LOG_TAG, "calculateRelativeFaceRectsAndJudgeGender  "+(rects==null));
			return (Rect[])rects.clone();
		}else{
			// No face: hide the progress bar, report no face, which opens the exit dialog, and
			// still post the completion message so the screen rectangle step runs.
			mHandler.sendEmptyMessage(HANDLER_DISMISS_LOADING_PROGRESSBAR);
			mHandler.sendEmptyMessage(HANDLER_NO_FACE_INPIC);
			mHandler.sendEmptyMessage(HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE);
			return null;
		}
	}

	/**
	 * 判断性别
	 * @param mBitmap 人脸所在的图片
	 * @param faceRectsInBaseBmp 人脸矩形框数组
	 */
	private void judgeGender(Bitmap mBitmap, Rect[] faceRectsInBaseBmp){
		// Gender is judged only when exactly one face was found; otherwise mGenderList keeps its
		// earlier contents. Without a gender library a message is posted instead, and in both
		// branches the face count message follows.
		if(isHaveGenderLibrary()){
			if(faceRectsInBaseBmp!=null){
				if(faceRectsInBaseBmp.length == 1){
					// The cleared list is then replaced by the one judgeGenderFromeBmp returns.
					mGenderList.clear();
					mGenderList = mUtils.judgeGenderFromeBmp(mBitmap, faceRectsInBaseBmp);
					boolean DEBUG = true;
					if(DEBUG){
						for(int i=0;i<mGenderList.size(); i++){
							Log.d(LOG_TAG, "性别：：：："+mGenderList.get(i));
						}
					}
				}
				findFaceRectFinishSendMessage(faceRectsInBaseBmp);
			}
		}else{
			mHandler.sendEmptyMessage(HANDLER_NO_JUDGE_GENDER_LIBS);
			findFaceRectFinishSendMessage(faceRectsInBaseBmp);
		}
	}
	/**
	 * 查找人脸矩形框完成后发送信息
	 * @param faceRectsInBaseBmp
	 */
	private void findFaceRectFinishSendMessage(Rect[] faceRectsInBaseBmp) {
		// More than one face posts the several-faces message, none posts the no-face message, and
		// exactly one posts nothing.
		if(faceRectsInBaseBmp.length > 1) mHandler.sendEmptyMessage(HANDLER_MANY_FACE_INPIC);
		else if(faceRectsInBaseBmp.length < 1) mHandler.sendEmptyMessage(HANDLER_NO_FACE_INPIC);
	}
	
	/**
	 * 判断是否有性别库
	 */
	private boolean isHaveGenderLibrary(){
		return mUtils.isHaveGenderLib();
	}
	/**
	 * 显示人脸选框
	 */
	private void showFaceCircleViewWithAnimation() {
		// Opens one-face edit for selectRecIndex: loads that face's stored strengths into
		// preferences, gives the circle view the face crops and animates the circle from the
		// face's screen rectangle, then shows the effect buttons when the animation ends.
		this.genderChangeBtn.setEnabled(false);
		this.genderChangeBtn.setClickable(false);
		if(faceRectsOnScreen == null || faceRectsOnScreen.length == 0)return;
		// Values left in preferences for another face are dropped so they cannot carry over to
		// this face.
		if(mPreferences.getInt(KEY_SELECT_FACE_ID, -1)!=selectRecIndex){
			mPreferences.edit().remove(KEY_EFFECT_WHITE).commit();
			mPreferences.edit().remove(KEY_EFFECT_SMALL).commit();
			mPreferences.edit().remove(KEY_EFFECT_EYE_WIDE).commit();
			mPreferences.edit().remove(KEY_EFFECT_EYE_VIVI).commit();
		}

		// Looks up the command for this face, the last match winning; indices 3 to 6 of its params
		// are white, small, vivid and wide, as laid out by getSingleFaceEffectParamArray.
		boolean isInList=false;
		int faceInListID = -1;
		for(int i=0;i<mSingleCommands.size();i++){
			if(mSingleCommands.get(i).getFaceid()==selectRecIndex){
				isInList=true;
				faceInListID = i;
			}
		}
		if(isInList){
		
				mPreferences.edit().putInt(KEY_EFFECT_WHITE, mSingleCommands.get(faceInListID).getEffectParams()[3]).commit();
				mPreferences.edit().putInt(KEY_EFFECT_SMALL, mSingleCommands.get(faceInListID).getEffectParams()[4]).commit();
				mPreferences.edit().putInt(KEY_EFFECT_EYE_WIDE, mSingleCommands.get(faceInListID).getEffectParams()[6]).commit();
				mPreferences.edit().putInt(KEY_EFFECT_EYE_VIVI, mSingleCommands.get(faceInListID).getEffectParams()[5]).commit();
				
		}
		mPreferences.edit().putInt(KEY_SELECT_FACE_ID, selectRecIndex).commit();
		
		mShowFaceCircleView.setFaceEffectBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(selectRecIndex,mShowEffectIgvew.getEffectBitmap()));
		mShowFaceCircleView.setFaceBitmap(mShowEffectIgvew.getSelectFaceBitmap(selectRecIndex,null));
		
		int animStartX = 0, animStartY = 0;
		float animScallX = 0F, animScallY = 0F;
		if(!mShowEffectIgvew.getScreenOrientation()) {
			// Start offset is the distance from the circle's horizontally centred position to the
			// face, and scale is face size over circle size. Example: screen 1080, circle 400,
			// face left 500 and width 200 give x offset 500-340 = 160 and scale 0.5.
			animStartX = faceRectsOnScreen[selectRecIndex].left-(screenSizeX-mCircleSize)/2;
			animStartY = faceRectsOnScreen[selectRecIndex].top-mShowFaceCircleView.getTop()+topBannerHeight;
			animScallX = ((float)faceRectsOnScreen[selectRecIndex].width())/(float)mCircleSize;
			animScallY = ((float)faceRectsOnScreen[selectRecIndex].height())/(float)mCircleSize;
		}else {
			// In landscape the rectangles are rebuilt with left and right swapped, and width feeds
			// the Y scale and height the X scale, since the image is turned by 90 degrees.
			Rect [] tmpRects = new Rect[faceRectsOnScreenLand.length];
			for(int i=0; i<tmpRects.length; i++){
				tmpRects[i] = new Rect(faceRectsOnScreenLand[i].right, faceRectsOnScreenLand[i].top, faceRectsOnScreenLand[i].left, faceRectsOnScreenLand[i].bottom);
			}

			animStartX = tmpRects[selectRecIndex].left-(screenSizeX-mCircleSize)/2;
			animStartY = tmpRects[selectRecIndex].top-mShowFaceCircleView.getTop()+topBannerHeight;
			animScallY = ((float)tmpRects[selectRecIndex].width())/((float)mCircleSize);
			animScallX = ((float)tmpRects[selectRecIndex].height())/((float)mCircleSize);
		}
		// Kept so invisiableEffectButtons can run the reverse animation back to the same face.
		currentSStartX = animScallX;
		currentSStartY = animScallY;
		currentTStartX = animStartX;
		currentTStartY = animStartY;

		ViewAnimUtils.startAnimationSet4CircleView(mShowFaceCircleView,animScallX,animScallY,animStartX,animStartY);
		// Both follow-ups are timed to the animation length: one clears isShowing, the other
		// reveals the effect buttons.
		mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_FACE_CIRCLE_COMPLETE, ANIMATION_DURATION);
		mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_BUTTON, ANIMATION_DURATION);
		
		// The image is disabled so it takes no further clicks while the circle is open.
		disablemShowEffectIgvew();
	}

	/**
	 * 使mShowEffectIgvew变为不可点击的状态
	 */
	private void disablemShowEffectIgvew(){
		mShowEffectIgvew.setFocusable(false);
		mShowEffectIgvew.setClickable(false);
		mShowEffectIgvew.setEnabled(false);
	}
	/**
	 * 使mShowEffectIgvew变为可点击的状态
	 */
	private void enablemShowEffectIgvew(){
		mShowEffectIgvew.setFocusable(true);
		mShowEffectIgvew.setClickable(true);
		mShowEffectIgvew.setEnabled(true);
	}


	/**
	 * Releases the detectors, the mask bitmap, the shared bitmaps and the effect engine.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isWindowActive = false;
		mUtils.relaseFaceDetecter();   //释放掉人脸检测器
		mUtils.relaseGenderJudger();
		mShowEffectIgvew.setisNeedRotate(false);
		mShowEffectIgvew.recycleMaskBitmap();
		mBitmapData.relaseAllBitmap();
		effectUtils.finishCreatEffect();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isWindowActive = true;
		// Detection runs only when a base bitmap exists and no faces are known yet, so coming back
		// to the activity after detection does not repeat it.
		if(mBitmapData.getBaseBitmap() != null && relativeRects == null){
			effectUtils.initEffectEngine(mBitmapData.getBaseBitmap());
			msgTextView.setText(R.string.face_effect_find_faceing );
			mShowEffectIgvew.drawBaseBitmapToScreen();
			// debugtmp is true, so the marquee starts whether or not a gender library exists.
			boolean debugtmp = true;
			if( isHaveGenderLibrary() || debugtmp ){
				startMarqueeForJudgeGender(true);
			}else{
				startMarqueeForJudgeGender(false);
			}
			startFindFaceAndJudgeGender();
		}
		SCGUtils.enterPictureQualityMode();
	}

	/**
	 * Starting sets the flag and posts the first step; stopping clears it and posts the stop
	 * message, which also sets the final icon.
	 */
	private void startMarqueeForJudgeGender(boolean startOrNot){
		if(startOrNot){			
			marquue_isrunning = true;
			Log.d(LOG_TAG, "marqueeSelector START");
			loopDoHandler.sendEmptyMessage(SHOW_GENDER_WOMAN_ICON);
		}else{
			marquue_isrunning = false;
			Log.d(LOG_TAG, "marqueeSelector STOP");
			loopDoHandler.sendEmptyMessage(STOP_SHOW_GENDER_STOP);
		}
	}
	/**
	 * A Thread can run only once: a finished one is replaced by a new instance, one not yet
	 * started is started, and a running one is left alone, so a second request while it runs is
	 * ignored.
	 */
	private void startFindFaceAndJudgeGender() {

		showLoadingProgressBar(mProgressBar);
		if(mFindFaceJudgeGenderThread == null) mFindFaceJudgeGenderThread = new FindFaceAndJudgeGenderThread();
		if(mFindFaceJudgeGenderThread.getState() == Thread.State.TERMINATED) {
			mFindFaceJudgeGenderThread = new FindFaceAndJudgeGenderThread();
			mFindFaceJudgeGenderThread.start();
		}else if(!mFindFaceJudgeGenderThread.isAlive()) mFindFaceJudgeGenderThread.start();
	}
	
	/**
	 * Same start rule as startFindFaceAndJudgeGender; param is set before start so the thread sees
	 * it, and a request made while it runs is dropped along with its parameters.
	 */
	private void startDoOneFaceEffectThread(int[] param) {

		showLoadingProgressBar(mProgressBar);
		if(mDoOneFaceEffectThread == null) {
			mDoOneFaceEffectThread = new DoOneFaceEffectThread();
		}
		if(mDoOneFaceEffectThread.getState() == Thread.State.TERMINATED) {
			mDoOneFaceEffectThread = new DoOneFaceEffectThread();
			mDoOneFaceEffectThread.param = param;
			mDoOneFaceEffectThread.start();
		}
		else if(!mDoOneFaceEffectThread.isAlive()){
			mDoOneFaceEffectThread.param = param;
			mDoOneFaceEffectThread.start();
		}
	}
	/**
	 * Same start rule, so a slider release during a running render does not queue another render.
	 */
	private void startEffectThread() {
		if(effectThread == null) effectThread = new EffectThread();
		if(effectThread.getState() == Thread.State.TERMINATED) {
			effectThread = new EffectThread();
			effectThread.start();
		}else if(!effectThread.isAlive()) effectThread.start();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(LOG_TAG,"onSaveInstanceState");
	}

	/**
	 * 判断触点是否触摸到一个人脸框
	 * @param x 触摸点X
	 * @param y 触摸点Y
	 * @return true：已触摸到 false： 没有触摸到
	 */
	private boolean isTouchFaceRec(int x,int y){
		// Returns true for the first rectangle containing the point and, as a side effect, stores
		// its index in selectRecIndex; false when either orientation's rectangles are missing.
		if(faceRectsOnScreen==null || faceRectsOnScreenLand == null) return false;
		if(!mShowEffectIgvew.getScreenOrientation()){
			int faceNumber=faceRectsOnScreen.length;
			if(faceRectsOnScreen!=null&&faceNumber>0){
				for(int i=0;i<faceNumber;i++){
					if(faceRectsOnScreen[i].contains(x, y)){
						selectRecIndex=i;
						return true;
					}
				}
			}else return false;
		}else{
			int faceNumber=faceRectsOnScreenLand.length;
			if(faceRectsOnScreenLand!=null&&faceNumber>0){
				//横屏时人脸矩形框的左右值对调
				Rect[] tmpRects = new Rect[faceNumber];
				// Same left-right swap as in showFaceCircleViewWithAnimation.
				for(int i=0; i<tmpRects.length; i++){
					tmpRects[i] = new Rect(faceRectsOnScreenLand[i].right, faceRectsOnScreenLand[i].top, faceRectsOnScreenLand[i].left, faceRectsOnScreenLand[i].bottom);
				}
				for(int i=0;i<faceNumber;i++){
					if(tmpRects[i].contains(x, y)){
						selectRecIndex=i;
						return true;
					}
				}
			}else return false;
		}
		
		return false;
	}
	/**
	 * mShowEffectIgvew的触摸监听：触摸到人脸时显示该人脸的美容选项
	 *
	 */
	class OnEffectIgvewTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Negative coordinates are mirrored to positive before hit testing.
			int touchx=(int)event.getX();
			int touchy=(int)event.getY();
			if(touchx < 0) touchx = -touchx;
			if(touchy < 0) touchy = -touchy;
			if(v == FacePrettyActivity.this.mShowEffectIgvew){
				Log.d(LOG_TAG, "Touch mShowEffectIgvew");
				// The hit test runs first, so selectRecIndex may change even when the touch is
				// then ignored below.
				boolean inFace = isTouchFaceRec(touchx,touchy);
				// Touches are ignored while the scan view is on screen.
				if(mScanView.isShown()){
					Log.d("&&&&&&","mScanView.isShown()======================");
					
					return false;
				}
				// A touch while the gender list is open only closes it and flips the arrow image.
				if(genderGroup.getVisibility() == View.VISIBLE) {
					genderGroup.setVisibility(View.INVISIBLE);
					if(isFirst) {
						genderChangeBtn.setImageResource(R.drawable.photo_03_arrowdown_hi);
						isFirst = false;
					}else {
						genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
						isFirst = true;
					}
					return false;
				}
				// Enters one-face edit only when no circle animation is running and a face was
				// hit.
				if(isShowing == false&&inFace){
					mTitleAuto.setVisibility(View.INVISIBLE);
					mTitleManual.setVisibility(View.VISIBLE);
					resetColor();
					whiteFaceCView.isSelect = false;
					smallFaceCView.isSelect = false;
					vividEyeCView.isSelect = false;
					enlargeEyeCView.isSelect = false;
					isShowing = true;
					circleIsShowew = true;
					bottomBannerLayout.setVisibility(View.INVISIBLE);
					// Backs up every command by copy construction so edits to the live list leave
					// the backup as it was; the one-face cancel button restores from it.
					mCommandsBAK.clear();
					int commSize = mSingleCommands.size();
					for(int i=0; i<commSize; i++){
						mCommandsBAK.add(i, new SingleCommand( mSingleCommands.get(i)));
					}
					// mSingleCommands is indexed by face id here, which holds when the automatic
					// pass appended faces in order 0, 1, 2 and so on.
					int facewhite= mSingleCommands.get(selectRecIndex).getFace_white();
					int facesmall=mSingleCommands.get(selectRecIndex).getFace_small();
					int eyevivi=mSingleCommands.get(selectRecIndex).getEye_vivi();
					int eyewide=mSingleCommands.get(selectRecIndex).getEye_wide();
					Log.d(LOG_TAG+"+OnViewTouchListaner()", "faceid is:"+selectRecIndex+"   +facewhite is:"+facewhite+"+facesmall is:"+facesmall+"  +eyeviv is:"+eyevivi+"   eyelarge is:"+eyewide);
					putIntToPreferences(mPreferences, KEY_EFFECT_WHITE, facewhite);
					putIntToPreferences(mPreferences, KEY_EFFECT_SMALL, facesmall);
					putIntToPreferences(mPreferences, KEY_EFFECT_EYE_VIVI, eyevivi);
					putIntToPreferences(mPreferences, KEY_EFFECT_EYE_WIDE, eyewide);
					invisibleView(saveAllEffectBtn);
					invisibleView(cancleAllEffectBtn);
					visiableView(onePersionSaveButton);
					visiableView(onePersionCancleButton);
					
					genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
					if(genderGroup.getVisibility() == View.VISIBLE) {						
						genderGroup.setVisibility(View.INVISIBLE);	
					}
					if(genderGroup_Land.getVisibility() == View.VISIBLE){
						genderGroup_Land.setVisibility(View.INVISIBLE);
					}
					showFaceCircleViewWithAnimation();
					showEffectImageViewMask(true);
					invisibleView(toRight_RotateButton);
					genderChangeBtn.setEnabled(false);
					genderChangeBtn.setClickable(false);
					Log.d(LOG_TAG, "Touch mShowEffectIgvew 开始动画！");
					
					return false;
				}
			}
			// Every path returns false, leaving the event unconsumed.
			return false;	
		}
	};
	
	/**
	 * 按钮点击事件监听类：单击于四大效果调节按钮时执行方法
	 *
	 */
	class OnViewClickListener implements View.OnClickListener{


		/**
		 * Handles every button click: the four effect views bind the slider to one strength,
		 * one-face save and cancel end face editing, rotate turns the view, the gender button
		 * toggles the gender list, and save and cancel end the screen. All but the effect views
		 * ignore clicks until the automatic pass has reached the last face.
		 */
		public void onClick(View v) {
			// Current strengths of the selected face as held in preferences; 0 when a key is
			// unset.
			int facewhite=getIntFromPrefecences(mPreferences, KEY_EFFECT_WHITE);
			int facesmall=getIntFromPrefecences(mPreferences, KEY_EFFECT_SMALL);
			int eyevivi=getIntFromPrefecences(mPreferences, KEY_EFFECT_EYE_VIVI);
			int eyewide=getIntFromPrefecences(mPreferences, KEY_EFFECT_EYE_WIDE);
			if(v == enlargeEyeCView) {
				setSelectWhat(KEY_EFFECT_EYE_WIDE);
				// A stored strength becomes slider progress as value/12*10, so 6 gives 5.0 before
				// float2IntByLow; updateEffectParamPreference(int) goes back with progress*12/10.
				mSeekBarHor.setProgress(BitmapUtils.float2IntByLow(((float)eyewide/12)*10));
				visiableView(mSeekBarHor);
				mSeekbarLayout.setVisibility(View.VISIBLE);
				setImageButtonPressed(enlargeEyeCView);
				updatePersent(BitmapUtils.float2IntByLow(((float)eyewide/12)*10));
				oneBigTextView.setVisibility(View.VISIBLE);
			}else if(v == whiteFaceCView){
				setSelectWhat(KEY_EFFECT_WHITE);
				mSeekBarHor.setProgress(BitmapUtils.float2IntByLow(((float)facewhite/12)*10));
				visiableView(mSeekBarHor);
				mSeekbarLayout.setVisibility(View.VISIBLE);
				setImageButtonPressed(whiteFaceCView);
				updatePersent(BitmapUtils.float2IntByLow(((float)facewhite/12)*10));
				oneBigTextView.setVisibility(View.VISIBLE);
			}else if(v == smallFaceCView){
				setSelectWhat(KEY_EFFECT_SMALL);
				mSeekBarHor.setProgress(BitmapUtils.float2IntByLow(((float)facesmall/12)*10));
				visiableView(mSeekBarHor);
				mSeekbarLayout.setVisibility(View.VISIBLE);
				setImageButtonPressed(smallFaceCView);
				updatePersent(BitmapUtils.float2IntByLow(((float)facesmall/12)*10));
				oneBigTextView.setVisibility(View.VISIBLE);
			}else if(v == vividEyeCView){
				setSelectWhat(KEY_EFFECT_EYE_VIVI);
				mSeekBarHor.setProgress(BitmapUtils.float2IntByLow(((float)eyevivi/12)*10));
				visiableView(mSeekBarHor);
				mSeekbarLayout.setVisibility(View.VISIBLE);
				setImageButtonPressed(vividEyeCView);
				updatePersent(BitmapUtils.float2IntByLow(((float)eyevivi/12)*10));
				oneBigTextView.setVisibility(View.VISIBLE);
			}else if(v == onePersionSaveButton){
				// Example with 3 faces: clicks are ignored while showScanViewID is below 2; with
				// no face rectangles the check is skipped.
				if(faceRectsOnScreen!=null&&showScanViewID<faceRectsOnScreen.length-1) return;
				// The preview rendered during edit becomes the shared effect bitmap.
				if(mEffectBitmapTmep != null && !mEffectBitmapTmep.isRecycled()){
					mBitmapData.setEffectBitmap(mEffectBitmapTmep);
				}
				LinearLayout mLayout = (LinearLayout) findViewById(R.id.face_effect_select_percent);
				mLayout.setVisibility(View.INVISIBLE);
				LinearLayout nameLayout = (LinearLayout) findViewById(R.id.face_effect_select_name);
				nameLayout.setVisibility(View.INVISIBLE);

				bottomBannerLayout.setVisibility(View.VISIBLE);
				Log.d(LOG_TAG+"+onePersionSaveButton", "selectRectIndex is :"+selectRecIndex);
				// Writes the edited strengths back into the selected face's command.
				mSingleCommands.get(selectRecIndex).setFace_white(facewhite);
				mSingleCommands.get(selectRecIndex).setFace_small(facesmall);
				mSingleCommands.get(selectRecIndex).setEye_vivi(eyevivi);
				mSingleCommands.get(selectRecIndex).setEye_wide(eyewide);
				whiteFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
				enlargeEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
				smallFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
				vividEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
				showEffectImageViewMask(false);
				invisiableEffectButtons();
				visiableView(saveAllEffectBtn);
				visiableView(cancleAllEffectBtn);
				invisibleView(onePersionCancleButton);
				enablemShowEffectIgvew();
				visiableView(toRight_RotateButton);
				if(mEffectBitmapTmep != null && !mEffectBitmapTmep.isRecycled()) mBitmapData.setEffectBitmap(mEffectBitmapTmep);
				mShowEffectIgvew.doinvalidate();
				genderChangeBtn.setEnabled(true);
				genderChangeBtn.setClickable(true);
				oneBigTextView.setVisibility(View.INVISIBLE);
				mTitleAuto.setVisibility(View.VISIBLE);
				mTitleManual.setVisibility(View.INVISIBLE);
				circleIsShowew = false;
			}else if(v == onePersionCancleButton){
				if(faceRectsOnScreen!=null&&showScanViewID<faceRectsOnScreen.length-1) return;
				// Only a preview that BitmapData does not hold is recycled; the committed effect
				// bitmap stays.
				if(mEffectBitmapTmep != null && mEffectBitmapTmep!=mBitmapData.getEffectBitmap() && !mEffectBitmapTmep.isRecycled()){//当为新建的临时图片时，直接取消
					mEffectBitmapTmep.recycle();
					mEffectBitmapTmep = null;
				}
				// Restores commands from the backup, copying again so the backup stays usable for
				// the next cancel.
				mSingleCommands.clear();
				int commSize = mCommandsBAK.size();
				for(int i=0; i<commSize; i++){
					mSingleCommands.add(i, new SingleCommand(mCommandsBAK.get(i)));
				}
				int facewhitebak= mSingleCommands.get(selectRecIndex).getFace_white();
				int facesmallbak=mSingleCommands.get(selectRecIndex).getFace_small();
				int eyevivibak=mSingleCommands.get(selectRecIndex).getEye_vivi();
				int eyewidebak=mSingleCommands.get(selectRecIndex).getEye_wide();
				Log.d(LOG_TAG+"+onePersionCancleButton click ", "faceid is:  "+selectRecIndex+" facewhite is:"+facewhite+"facesmall is:"+facesmall+" eyeviv is:"+eyevivi+"   eyelarge is:"+eyewide);
				// The restored values go back to preferences so the next view of this face starts
				// from them.
				putIntToPreferences(mPreferences, KEY_EFFECT_WHITE, facewhitebak);
				putIntToPreferences(mPreferences, KEY_EFFECT_SMALL, facesmallbak);
				putIntToPreferences(mPreferences, KEY_EFFECT_EYE_VIVI, eyevivibak);
				putIntToPreferences(mPreferences, KEY_EFFECT_EYE_WIDE, eyewidebak);
				LinearLayout mLayout = (LinearLayout) findViewById(R.id.face_effect_select_percent);
				mLayout.setVisibility(View.INVISIBLE);
				LinearLayout nameLayout = (LinearLayout) findViewById(R.id.face_effect_select_name);
				nameLayout.setVisibility(View.INVISIBLE);

				bottomBannerLayout.setVisibility(View.VISIBLE);
				circleIsShowew = false;
				showEffectImageViewMask(false);
				whiteFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
				enlargeEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
				smallFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
				vividEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
				invisiableEffectButtons();
				visiableView(saveAllEffectBtn);
				visiableView(cancleAllEffectBtn);
				invisibleView(onePersionCancleButton);
				enablemShowEffectIgvew();
				visiableView(toRight_RotateButton);
				genderChangeBtn.setEnabled(true);
				genderChangeBtn.setClickable(true);
				oneBigTextView.setVisibility(View.INVISIBLE);
				mTitleAuto.setVisibility(View.VISIBLE);
				mTitleManual.setVisibility(View.INVISIBLE);
				circleIsShowew = false;
			}else if(v == toRight_RotateButton) {
				if(faceRectsOnScreen!=null&&showScanViewID<faceRectsOnScreen.length-1) return;
				// Portrait to landscape: turn the before/after layout by 90, tell the image to
				// draw rotated, redraw, then animate into place, closing an open gender list;
				// landscape to portrait undoes the same steps.
				if(!mShowEffectIgvew.getScreenOrientation()){
					mBeforeAfterLayt.setRotation(90);
					mShowEffectIgvew.setisNeedRotate(true);
					mShowEffectIgvew.doinvalidate();
					roateViewVithAnimation(mShowEffectIgvew, mShowEffectIgvew.getScreenOrientation());
					if(genderGroup.getVisibility() == View.VISIBLE) {						
						genderGroup.setVisibility(View.INVISIBLE);
						if(isFirst) {
							genderChangeBtn.setImageResource(R.drawable.photo_03_arrowdown_hi);
							isFirst = false;
						}else {
							genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
							isFirst = true;
						}
					}
				}else{
					mBeforeAfterLayt.setRotation(0);
					mShowEffectIgvew.setisNeedRotate(false);
					mShowEffectIgvew.doinvalidate();
					roateViewVithAnimation(mShowEffectIgvew, mShowEffectIgvew.getScreenOrientation());
				}
			}else if(v == genderChangeBtn) {
				if(faceRectsOnScreen!=null&&showScanViewID<faceRectsOnScreen.length-1) return;
				// The arrow image flips on every click that passes the guard, even when no faces
				// exist.
				if(isFirst) {
					genderChangeBtn.setImageResource(R.drawable.photo_03_arrowdown_hi);
					isFirst = false;
				}else {
					genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
					isFirst = true;
				}
				if(faceRectsOnScreen == null) return;
				if(mShowEffectIgvew.getScreenOrientation()){
				}
				// With several faces only other stays active: man and woman are greyed and made
				// unclickable.
				if(faceRectsOnScreen!=null&&faceRectsOnScreen.length>1){
					manRadioButton.setTextColor(colorDisable);
					womanRadioButton.setTextColor(colorDisable);
				}
				if(genderGroup.getVisibility() == View.INVISIBLE) {
					genderGroup.setVisibility(View.VISIBLE);
				}else {                                               
					genderGroup.setVisibility(View.INVISIBLE);
				}
				if(faceRectsOnScreen!=null&&faceRectsOnScreen.length>1){					
					manRadioButton.setClickable(false);
					womanRadioButton.setClickable(false);
					return;
				}
			}
			// Cancel releases the detectors and finishes with RESULT_OK without touching the
			// filter stack.
			if(v==cancleAllEffectBtn){
				if(faceRectsOnScreen!=null&&showScanViewID<faceRectsOnScreen.length-1) return;
				mUtils.relaseFaceDetecter();   //释放掉人脸检测器
				mUtils.relaseGenderJudger();
				mShowEffectIgvew.setisNeedRotate(false);
				setResult(RESULT_OK, new Intent());
				FacePrettyActivity.this.finish();
			}else if(v==saveAllEffectBtn){
				if(faceRectsOnScreen!=null&&showScanViewID<faceRectsOnScreen.length-1) return;
				mShowEffectIgvew.setisNeedRotate(false);
				if(mExecCommand==null) mExecCommand=new ExecCommand(mSingleCommands);
				// The command and effect bitmap are added only when a filter stack exists for the
				// index.
				FilterStack mFilterStack = mApplication.getFilterStack(mFilterStackIndex);
				if(mFilterStack != null){
					mFilterStack.addCommand(mExecCommand, mBitmapData.getEffectBitmap());
				}
				try {
					// Finishing needs the original to be an existing file or a content URI string;
					// otherwise, or when the path is null and new File throws
					// NullPointerException, a dialog is shown and the activity finishes from
					// there.
					String mOriginalBitmapPath = ((GalleryAppImpl)mApplication).mCurrentImagePath;
					File file = new File(mOriginalBitmapPath);
					if(file.exists()){
						setResult(RESULT_OK, new Intent());
					}else{
						if(mOriginalBitmapPath!=null && mOriginalBitmapPath.startsWith("content")){
							setResult(RESULT_OK, new Intent());
						}else{
							showOriginalImageIsDeletedDialog();
							return;
						}
					}
				} catch (Exception e) {
					showOriginalImageIsDeletedDialog();
					e.printStackTrace();
					return;
				}
				FacePrettyActivity.this.finish();
			}
		}

		/**
		 * Not cancelable, so Yes is the only way out; it finishes with RESULT_OK and no intent.
		 */
		private void showOriginalImageIsDeletedDialog(){
			AlertDialog.Builder builder = new AlertDialog.Builder(FacePrettyActivity.this);
			builder.setMessage(R.string.special_effect_ori_image_deleted);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					FacePrettyActivity.this.setResult(RESULT_OK, null);
					FacePrettyActivity.this.finish();
				}
			});
			builder.setCancelable(false);
			AlertDialog mAlertDialog = builder.create();
			mAlertDialog.show();
			SCGUtils.setSCGTypeface(mAlertDialog);
		}
		/**
		 * Rotates from 90 or -90 degrees to 0 about the view centre over ANIMATION_DURATION, with
		 * the start side following the orientation; fill-after false leaves no transform once it
		 * ends.
		 */
		private void roateViewVithAnimation(View mView,boolean isRotated) {
			float start;
			if(isRotated){
				start = -90.0F;
			}else{
				start = 90.0F;
			}
			RotateAnimation mAnimation=new RotateAnimation(start, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			mAnimation.setDuration(ANIMATION_DURATION);
			mAnimation.setFillAfter(false);
			mView.startAnimation(mAnimation);
		}

	};
	class OnFaceCircleViewTouchListener implements ShowFaceCircleView.OnCircleViewTouchListener{

		@Override
		public void OnCircleViewTouch(MotionEvent event) {
			// Pressing the circle shows the before/after image and releasing hides it; the before
			// and after labels are hidden in both cases.
			switch ((int)event.getAction()){
			case MotionEvent.ACTION_DOWN:
				setImageViewVisibility(true, beforeAfterImgView);
				setTextViewVisibility(false, beforeTextView,afterTextView);
				break;
			case MotionEvent.ACTION_UP:
				setImageViewVisibility(false, beforeAfterImgView);
				setTextViewVisibility(false, beforeTextView,afterTextView);
				break;
			}
		}
		
	};
	/**
	 * 根据当前参数重新生成美容效果的线程
	 *
	 */
	class EffectThread extends Thread{

		/**
		 * Renders the selected face with the strengths held in preferences, off the main thread.
		 */
		@Override
		public void run() {
			super.run();
			
			Thread.currentThread().setName("FacePrettyActivity EffectThread ");
			startFacePretty();
		}

	};
	class RadioButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Any choice closes both gender lists and resets the arrow image.
			FacePrettyActivity.this.genderGroup.setVisibility(View.INVISIBLE);
			FacePrettyActivity.this.genderGroup_Land.setVisibility(View.INVISIBLE);
			FacePrettyActivity.this.genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);

			// The chosen preset is applied through DoOneFaceEffectThread; with no face rectangles
			// the no-face message is posted instead.
			if(faceRectsOnScreen!=null&&faceRectsOnScreen.length>=1){
				if(v==manRadioButton||v==manRadioButton_Land){
					setImageButtonVisibility(true, manButton);
					setImageButtonVisibility(false, womanButton,otherButton);
					startDoOneFaceEffectThread((int[])BitmapUtils.man_prarm.clone());
				}else if(v==womanRadioButton || v==womanRadioButton_Land){
					setImageButtonVisibility(true, womanButton);
					setImageButtonVisibility(false, manButton,otherButton);
					startDoOneFaceEffectThread((int[])BitmapUtils.woman_prarm.clone());
				}else{
					setImageButtonVisibility(true, otherButton);
					setImageButtonVisibility(false, womanButton,manButton);
					startDoOneFaceEffectThread((int[])BitmapUtils.other_prarm.clone());
				}
			}else{
				mHandler.sendEmptyMessage(HANDLER_NO_FACE_INPIC);
			}
		}
	}
	class DoOneFaceEffectThread extends Thread	{
		public int[] param;
		public void run() {
			super.run();
			Thread.currentThread().setName("FacePrettyActivity DoOneFaceEffectThread");
			// Always works on face 0, and sets selectRecIndex to 0 first so checkAndUpdateCommList
			// updates that face's command.
			selectRecIndex = 0;
			startFacePrettyForOnePersion(0,param);
		}
	};
	/**
	 * 查找人脸矩形框的线程
	 *
	 */
	class FindFaceThread extends Thread{

		@Override
		public void run() {
			super.run();
			Thread.currentThread().setName("FacePrettyActivity FindFaceThread ");
			// Pixel rectangles come from RectUitls here, and the result is handed on through
			// findHandler 402.
			faceInPicRect=mRectUitls.faceRectsInPic(mBitmapData.getBaseBitmap());//图片上的人脸矩形框数组
			findHandler.sendEmptyMessage(402);
		}
	};

	/**
	 * 查找人脸矩形框并且判断性别的线程
	 *
	 */
	class FindFaceAndJudgeGenderThread extends Thread{

		@Override
		public void run() {
			super.run();
			Thread.currentThread().setName("FacePrettyActivity FindFaceAndJudgeGenderThread ");
			// Detection runs once per session and a known set of rectangles is kept; the returned
			// array is copied Rect by Rect into relativeRects.
			if(relativeRects == null) {
				Rect []tmpRects = calculateRelativeFaceRectsAndJudgeGender(mBitmapData.getBaseBitmap());
				if(tmpRects != null){
					relativeRects = new Rect[tmpRects.length];
					for(int i=0; i<tmpRects.length; i++){
						relativeRects[i] = new Rect(tmpRects[i]);
					}
				}else{
					Log.e(LOG_TAG, "FindFaceAndJudgeGenderThread tmpRects is null");
				}
			}
			else Log.d(LOG_TAG, "人脸矩形不为空，不必进行查找！");
		}
	};
	
	private void initHandler(){
		// Main-thread handler for results posted by threads and callbacks; static, so each
		// onCreate replaces it.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE:   //查找并计算人脸矩形框位置
					// Starts the step that turns base-bitmap rectangles into screen rectangles.
					getFaceRectOnscreen();
					break;
				case HANDLER_SHOW_FACE_CIRCLE_COMPLETE:
					isShowing = false;
					break;
				case HANDLER_SHOW_BUTTON:
					// Runs at the end of the circle animation: reveals the four effect views and
					// labels and sets each ring and percent text from the stored strengths.
					// Example: a stored white strength of 6 gives 6/12*10 = 5.0 before
					// float2IntByLow.
					ViewAnimUtils.startAnimForEffectSelectBtn(mRelativeLayout, ANIMATION_DURATION, mSeekbarLayout);
					findViewById(R.id.select_foure).setVisibility(View.VISIBLE);
					setCircleProgressViewVisibility(true, enlargeEyeCView,vividEyeCView,whiteFaceCView,smallFaceCView);
					LinearLayout mLayout = (LinearLayout) findViewById(R.id.face_effect_select_percent);
					mLayout.setVisibility(View.VISIBLE);
					LinearLayout nameLayout = (LinearLayout) findViewById(R.id.face_effect_select_name);
					nameLayout.setVisibility(View.VISIBLE);

					int facewhite=getIntFromPrefecences(mPreferences, KEY_EFFECT_WHITE);
					int facesmall=getIntFromPrefecences(mPreferences, KEY_EFFECT_SMALL);
					int eyevivi=getIntFromPrefecences(mPreferences, KEY_EFFECT_EYE_VIVI);
					int eyewide=getIntFromPrefecences(mPreferences, KEY_EFFECT_EYE_WIDE);
					enlargeEyeCView.setProgressViaEffectParam(eyewide);
					vividEyeCView.setProgressViaEffectParam(eyevivi);
					whiteFaceCView.setProgressViaEffectParam(facewhite);
					smallFaceCView.setProgressViaEffectParam(facesmall);
					
					
					persentViviTextView.setText(FacePrettyActivity.this.getResources().getString(R.string.face_effect_select_what_percent_value_vivi, BitmapUtils.float2IntByLow((float)eyevivi/12*10))+"%");
					persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye, BitmapUtils.float2IntByLow((float)eyewide/12*10))+"%");
					persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small, BitmapUtils.float2IntByLow((float)facesmall/12*10))+"%");
					persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white, BitmapUtils.float2IntByLow((float)facewhite/12*10))+"%");
					break;
				// A render finished: refresh the circle's before and after crops, preferring the
				// unsaved preview while it is still valid, then hide the progress bar.
				case HANDLER_CREAT_EFFECT_BMP_COMPLETE:
					mShowFaceCircleView.setFaceBitmap(mShowEffectIgvew.getSelectFaceBitmap(selectRecIndex,mBitmapData.getBaseBitmap()));
					if(mEffectBitmapTmep != null && !mEffectBitmapTmep.isRecycled()){
						mShowFaceCircleView.setFaceEffectBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(selectRecIndex,mEffectBitmapTmep));
					}else{
						mShowFaceCircleView.setFaceEffectBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(selectRecIndex,mBitmapData.getEffectBitmap()));
					}
					mShowFaceCircleView.doinvalidate();
					dismissLoadingProgressBar(mProgressBar);
					break;
				case HANDLER_SHOW_LOADING_PROGRESSBAR:
					showLoadingProgressBar(mProgressBar);
					break;
				// One face of the automatic pass is done: record its id, animate the scan circle
				// from centre to face in portrait (zero offsets in landscape), show its crops, dim
				// the picture from the first face on and hide the rotate button.
				case HANDLER_AUTO_ONE_FACE_EFFECT_COMPLETE:

				{
					dismissLoadingProgressBar(mProgressBar);
					int faceid=msg.arg1;
					showScanViewID = faceid;
					Log.d(LOG_TAG, "FacePrettyActivity:"+faceid);
					int animStartX = 0, animStartY = 0;
					float animScallX = 0F, animScallY = 0F;

					if(!mShowEffectIgvew.getScreenOrientation()) {
						animStartX = faceRectsOnScreen[faceid].left-(screenSizeX-mCircleSize)/2;
						animStartY = faceRectsOnScreen[faceid].top-mShowFaceCircleView.getTop()+topBannerHeight;
						animScallX = ((float)faceRectsOnScreen[faceid].width())/(float)mCircleSize;
						animScallY = ((float)faceRectsOnScreen[faceid].height())/(float)mCircleSize;
					}
					currentTStartX = animStartX;
					currentTStartY = animStartY;
					currentSStartX = animScallX;
					currentSStartY = animScallY;
					mScanView.setIsPort(!mShowEffectIgvew.getScreenOrientation());
					ViewAnimUtils.startAnimationSet4CircleView(mScanView,currentSStartX,currentSStartY,currentTStartX,currentTStartY);
					mShowFaceCircleView.setFaceBitmap(mShowEffectIgvew.getSelectFaceBitmap(faceid,null));
					mShowFaceCircleView.setFaceEffectBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(faceid,mShowEffectIgvew.getEffectBitmap()));
					mShowFaceCircleView.doinvalidate();
					if(faceid == 0){
						showEffectImageViewMask(true);
					}
					mShowEffectIgvew.doinvalidate();
					invisibleView(toRight_RotateButton);
				}
				break;
				case HANDLER_UPDATE_MSHOWEFFECTIGVEW:
					// The mask goes off once the last face has been scanned.
					if(showScanViewID == faceRectsOnScreen.length-1){
						showEffectImageViewMask(false);
					}
					mShowEffectIgvew.doinvalidate();
					break;
				case HANDLER_MANY_FACE_INPIC:
					msgTextView.setText(R.string.face_effect_manyface_othereffect);
					break;
				case HANDLER_NO_FACE_INPIC:
					msgTextView.setText(R.string.face_effect_not_have_face);
					showNotFoundFaceDialog();
					break;
				case HANDLER_VISIABLE_VIEW:
					// The rotate button comes back after the last face.
					if(showScanViewID >= faceRectsOnScreen.length-1){
						visiableView(toRight_RotateButton);

					}
					break;
				case HANDLER_NO_JUDGE_GENDER_LIBS:
					msgTextView.setText(R.string.face_effect_no_gender_libs);
					break;
				case HANDLER_DISMISS_LOADING_PROGRESSBAR:
					dismissLoadingProgressBar(mProgressBar);
					break;
				case HANDLER_HIDE_FACE_CIRCLE_VIEW:
					invisibleView(mShowFaceCircleView);
					break;
				// Screen rectangles are ready: stop the marquee and, when at least one percent
				// rectangle exists, start the automatic pass.
				case 123456:   //屏幕上的人脸矩形框计算完毕
					Log.d(LOG_TAG, "HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE  1");
					startMarqueeForJudgeGender(false);
					dismissLoadingProgressBar(mProgressBar);
					Log.d(LOG_TAG, "HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE  2");
					if(relativeRects == null){
						Log.d(LOG_TAG, "relativeRects is null ");
						break;
					}
					if(relativeRects.length <= 0){
						Log.d(LOG_TAG, "relativeRects.length <= 0 ");
						break;
					}
					if(relativeRects.length > 0){
						loopDoHandler.sendEmptyMessage(CREAT_FIRST_EFFECT);
					}else{
						Log.d(LOG_TAG, "face number is < 0");
					}
					isShowing = false;
					break;
				default:
					break;
				}
			}

		};
	}
	/**
	 * 按性别为单张人脸自动应用美容效果
	 */
	private void autoSatrtEffectForOnePersion(int faceID){

		// With a gender result and one face, codes 0, 1 and 2 pick the man, woman and other
		// presets for face 0 and any other code does nothing; with several faces or no gender
		// result, faceID gets the other preset.
		if(relativeRects==null) return;

		boolean isHaveGender=true;
		if(mGenderList!=null){
			if(mGenderList.size()<=0) isHaveGender=false;
			else if(mGenderList.size()>0) isHaveGender=true;
			else isHaveGender=false;
		}else isHaveGender=false;

		if(isHaveGender){
			if(relativeRects.length==1){
				int mgender=mGenderList.get(0);
				switch (mgender) {
				case 0:
					startFacePrettyForOnePersion(0,(int[])BitmapUtils.man_prarm.clone());
					break;
				case 1:
					startFacePrettyForOnePersion(0,(int[])BitmapUtils.woman_prarm.clone());
					break;

				case 2:
					startFacePrettyForOnePersion( 0, (int[])BitmapUtils.other_prarm.clone());
					break;

				default:
					break;
				}
			}else if(relativeRects.length>=1){
				startFacePrettyForOnePersion(faceID,(int[])BitmapUtils.other_prarm.clone());
			}
		}else{
			startFacePrettyForOnePersion(faceID,(int[])BitmapUtils.other_prarm.clone());
		}
	}


	/**
	 * 根据当前参数为选中的人脸生成美容效果
	 */
	private void startFacePretty(){
		// Updates the selected face's command from preferences, then rebuilds the preview from all
		// commands; the result stays in mEffectBitmapTmep and becomes BitmapData's effect bitmap
		// only on one-face save.
		mHandler.sendEmptyMessage(HANDLER_SHOW_LOADING_PROGRESSBAR);
		int[] face_effect_param_array=(int[])getSingleFaceEffectParamArray().clone();
		
		int[] relativeFaceRect=(int[])getSingleFaceEffectFaceRect().clone();
		
		checkAndUpdateCommList( face_effect_param_array, relativeFaceRect);

		// The previous preview is dropped unless it is the committed effect bitmap, which other
		// views still draw.
		if(mEffectBitmapTmep != null && mEffectBitmapTmep!=mBitmapData.getEffectBitmap() && !mEffectBitmapTmep.isRecycled()){//临时效果图不是当前效果图时回收
			mEffectBitmapTmep.recycle();
			mEffectBitmapTmep = null;
		}
		// The engine works on a mutable ARGB_8888 copy, so the base bitmap stays unchanged for
		// later renders and for the before view.
		Bitmap effectBitmapTMP = mBitmapData.getBaseBitmap().copy(Bitmap.Config.ARGB_8888, true);
		mEffectBitmapTmep = effectUtils.creatFaceEffectBitmap(effectBitmapTMP, mSingleCommands);
		mHandler.sendEmptyMessage(HANDLER_CREAT_EFFECT_BMP_COMPLETE);

	}
	/**
	 * Applies effectParam to faceID and at once makes the result BitmapData's effect bitmap, then
	 * feeds the circle and scan views and posts the finished face id.
	 */
	private void startFacePrettyForOnePersion(int faceID,int[] effectParam){
		// Uses the face's percent rectangle; selectRecIndex must already equal faceID, because
		// checkAndUpdateCommList files the command under selectRecIndex.
		int[] relativeFaceRect = new int[]{relativeRects[faceID].left,relativeRects[faceID].top,relativeRects[faceID].right,relativeRects[faceID].bottom};
		checkAndUpdateCommList( effectParam, relativeFaceRect);
		
		if(mEffectBitmapTmep != null && mEffectBitmapTmep!=mBitmapData.getEffectBitmap() && !mEffectBitmapTmep.isRecycled()){//临时效果图不是当前效果图时回收
			mEffectBitmapTmep.recycle();
			mEffectBitmapTmep = null;
		}
		Bitmap effectBitmapTMP = mBitmapData.getBaseBitmap().copy(Bitmap.Config.ARGB_8888, true);
		mEffectBitmapTmep = effectUtils.creatFaceEffectBitmap(effectBitmapTMP, mSingleCommands);
		if(mEffectBitmapTmep != null && !mEffectBitmapTmep.isRecycled()){
			mBitmapData.setEffectBitmap(mEffectBitmapTmep);
		}
		mShowFaceCircleView.setFaceBitmap(mShowEffectIgvew.getSelectFaceBitmap(faceID,null));

		mScanView.setFacePrettyBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(faceID,null));
		mScanView.setBgBitmap(mShowEffectIgvew.getSelectFaceBitmap(faceID,null));
		mScanView.setMfaceRect(faceRectsOnScreen[faceID]);
		mScanView.doinvalidate();
		
		// arg1 carries the face id to HANDLER_AUTO_ONE_FACE_EFFECT_COMPLETE.
		Message msg = new Message();
		msg.what=HANDLER_AUTO_ONE_FACE_EFFECT_COMPLETE;
		msg.arg1=faceID;
		mHandler.sendMessage(msg);
	}

	/**
	 * 取得当前选中人脸的效果参数
	 * @return 11位数组：3：美白系数  4：瘦脸系数  5：亮眼系数  6：大眼系数  9：人脸数目
	 */
	private int[] getSingleFaceEffectParamArray(){
		
		// Eleven entries; strengths missing from preferences read as 0, and index 9 is the current
		// face count.
		int[] face_effect_param_array=new int[]{
				255,
				255,
				255,
				mPreferences.getInt(KEY_EFFECT_WHITE, 0),                //3：美白系数
				mPreferences.getInt(KEY_EFFECT_SMALL, 0),                //4：瘦脸系数
				mPreferences.getInt(KEY_EFFECT_EYE_VIVI, 0),             //5：亮眼系数
				mPreferences.getInt(KEY_EFFECT_EYE_WIDE, 0),             //6：大眼系数
				0,0,
				relativeRects.length,                                              //9：人脸数目
				1,
		};
		return face_effect_param_array;
	};
	/**
	 * Returns the selected face's percent rectangle as left, top, right, bottom, or four zeros
	 * when no face is selected (-1).
	 */
	private int[] getSingleFaceEffectFaceRect(){
		int[] faceRect = new int[4];


		int[] relativeFaceRect=new int[4];
		if(selectRecIndex != -1){
			faceRect = new int[]{
					faceRectsOnScreen[selectRecIndex].left-mShowEffectIgvew.getStartX(),
					faceRectsOnScreen[selectRecIndex].top-mShowEffectIgvew.getStartY(),
					faceRectsOnScreen[selectRecIndex].right-mShowEffectIgvew.getStartX(),
					faceRectsOnScreen[selectRecIndex].bottom-mShowEffectIgvew.getStartY(),
			};
		}

		if(selectRecIndex != -1){
			relativeFaceRect = new int[]{
					relativeRects[selectRecIndex].left,
					relativeRects[selectRecIndex].top,
					relativeRects[selectRecIndex].right,
					relativeRects[selectRecIndex].bottom,
			};
		}
		return relativeFaceRect;
	};

	/**
	 * Every command whose face id equals selectRecIndex gets the new params and rectangle; only
	 * when none matches is the new command appended, so repeated calls never add a second entry
	 * for a face.
	 */
	private void checkAndUpdateCommList(int[] face_effect_param_array,int[] relativeFaceRect){
		Log.d(LOG_TAG+"+checkAndUpdateCommList()", "ExecCmd List Size is :"+mSingleCommands.size());
		SingleCommand singleCmd=new SingleCommand();
		singleCmd.setFaceid(selectRecIndex);                             //选择的人脸ID
		Log.d(LOG_TAG+"+checkAndUpdateCommList()", "selectRectIndex is :"+selectRecIndex);
		singleCmd.setEffectParams(face_effect_param_array);      //效果参数
		singleCmd.setRelativeFaceRect(relativeFaceRect);           //相对人脸矩形数组
		boolean isInList=false;
		for(int i=0;i<mSingleCommands.size();i++){
			if(mSingleCommands.get(i).getFaceid()==selectRecIndex){
				mSingleCommands.get(i).setEffectParams(face_effect_param_array);
				mSingleCommands.get(i).setRelativeFaceRect(relativeFaceRect);
				isInList=true;
			}
		}
		if(!isInList){      //列表中没有该人脸时才添加
			mSingleCommands.add(singleCmd);
		}
	}
	

	
	/**
	 * 判断这张人脸在命令列表中是否存在
	 * @param faceID 当前人脸ID
	 * @param cmds 命令列表
	 * @return  true:存在;  false:不存在
	 */
	@SuppressWarnings("unused")
	private boolean isAlreadyInExeCmdList( int faceID,List<SingleCommand> cmds){
		// True when any command carries faceID.
		boolean isInList=false;
		for(int i=0;i<cmds.size();i++){
			if(cmds.get(i).getFaceid()==faceID){
				isInList=true;
			}
		}
		return isInList;
	}


	/**********************选择美容类型**********************/
	
	private void setSelectWhat(String selectValue){
		// Stores which effect the slider now controls; the slider listeners read it back through
		// SELECT_WHAT.
		mPreferences.edit().putString(SELECT_WHAT, selectValue).commit();
	}

	/**
	 * Marks one of the four effect views selected: its background and labels turn white, and the
	 * other three get the normal background and colours.
	 */
	private void setImageButtonPressed(CircleProgressView mButton){
		if (mButton == enlargeEyeCView){

			mButton.setBackgroundResource(R.drawable.circle_img_selected);
			enlargeEyeCView.isSelect = true;
			whiteFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			whiteFaceCView.isSelect = false;
			smallFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			smallFaceCView.isSelect = false;
			vividEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			vividEyeCView.isSelect = false;
			nameLargeTextView.setTextColor(Color.WHITE);
			persentLargeTextView.setTextColor(Color.WHITE);
			nameWhiteTextView.setTextColor(colorTextName);
			nameSmallTextView.setTextColor(colorTextName);
			nameViviTextView.setTextColor(colorTextName);
			persentWhiTextView.setTextColor(colorTextPersent);
			persentSmallTextView.setTextColor(colorTextPersent);
			persentViviTextView.setTextColor(colorTextPersent);
		}else if(mButton == whiteFaceCView){
			mButton.setBackgroundResource(R.drawable.circle_img_selected);
			whiteFaceCView.isSelect = true;
			enlargeEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			enlargeEyeCView.isSelect = false;
			smallFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			smallFaceCView.isSelect = false;
			vividEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			vividEyeCView.isSelect = false;
			nameWhiteTextView.setTextColor(Color.WHITE);
			persentWhiTextView.setTextColor(Color.WHITE);
			nameLargeTextView.setTextColor(colorTextName);
			nameSmallTextView.setTextColor(colorTextName);
			nameViviTextView.setTextColor(colorTextName);
			persentLargeTextView.setTextColor(colorTextPersent);
			persentSmallTextView.setTextColor(colorTextPersent);
			persentViviTextView.setTextColor(colorTextPersent);

		}else if(mButton == smallFaceCView) {
			mButton.setBackgroundResource(R.drawable.circle_img_selected);
			smallFaceCView.isSelect = true;
			whiteFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			whiteFaceCView.isSelect = false;
			enlargeEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			enlargeEyeCView.isSelect = false;
			vividEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			vividEyeCView.isSelect = false;
			nameSmallTextView.setTextColor(Color.WHITE);
			persentSmallTextView.setTextColor(Color.WHITE);
			nameLargeTextView.setTextColor(colorTextName);
			nameWhiteTextView.setTextColor(colorTextName);
			nameViviTextView.setTextColor(colorTextName);
			persentLargeTextView.setTextColor(colorTextPersent);
			persentWhiTextView.setTextColor(colorTextPersent);
			persentViviTextView.setTextColor(colorTextPersent);
		}
		else if(mButton == vividEyeCView){
			mButton.setBackgroundResource(R.drawable.circle_img_selected);
			vividEyeCView.isSelect = true;
			whiteFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			whiteFaceCView.isSelect = false;
			smallFaceCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			smallFaceCView.isSelect = false;
			enlargeEyeCView.setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
			enlargeEyeCView.isSelect = false;
			nameViviTextView.setTextColor(Color.WHITE);
			persentViviTextView.setTextColor(Color.WHITE);
			nameLargeTextView.setTextColor(colorTextName);
			nameWhiteTextView.setTextColor(colorTextName);
			nameSmallTextView.setTextColor(colorTextName);
			persentLargeTextView.setTextColor(colorTextPersent);
			persentWhiTextView.setTextColor(colorTextPersent);
			persentSmallTextView.setTextColor(colorTextPersent);
		}
	}

	/**
	 * 16进制字符串转换成int值
	 * @param string 16进制字符串
	 * @return int值
	 */
	public int H2I(String string){
		// Parses hexadecimal text, for example FF gives 255; invalid text throws
		// NumberFormatException.
		return Integer.parseInt(string, 16);
	}
	
	/**
	 * Puts every name and percent label back to the unselected colours.
	 */
	private void resetColor(){
		nameWhiteTextView.setTextColor(colorTextName);
		persentWhiTextView.setTextColor(colorTextPersent);
		nameLargeTextView.setTextColor(colorTextName);
		nameSmallTextView.setTextColor(colorTextName);
		nameViviTextView.setTextColor(colorTextName);
		persentLargeTextView.setTextColor(colorTextPersent);
		persentSmallTextView.setTextColor(colorTextPersent);
		persentViviTextView.setTextColor(colorTextPersent);
	}
	
	/**
	 * Closes one-face edit visually: runs the reverse circle animation to the face saved in
	 * currentTStartX/Y and currentSStartX/Y, hides the circle when it ends, and hides the effect
	 * views, the one-face save button and both sliders.
	 */
	private void invisiableEffectButtons(){

		ViewAnimUtils.startAnimationSet4CircleViewOut(mShowFaceCircleView,currentSStartX,currentSStartY,currentTStartX,currentTStartY);
		mHandler.sendEmptyMessageDelayed(HANDLER_HIDE_FACE_CIRCLE_VIEW, ANIMATION_DURATION);
		invisibleView(enlargeEyeCView);
		invisibleView(whiteFaceCView);
		invisibleView(onePersionSaveButton);
		invisibleView(mArchSeekBar);
		invisibleView(mArchSeekBarLayout);
		invisibleView(smallFaceCView);
		invisibleView(vividEyeCView);

		invisibleView(mSeekBarHor);
		mSeekbarLayout.setVisibility(View.INVISIBLE);
	}

	private void setViewAlphaValue(View mView,float alpha){
		mView.setAlpha(alpha);
	}

	private void showEffectImageViewMask(boolean show){
		if(show){
			maskImageView.setVisibility(View.VISIBLE);
		}else{
			maskImageView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Missing keys read as 0.
	 */
	private int getIntFromPrefecences(SharedPreferences mPreferences, String KEY){
		return mPreferences.getInt(KEY,0);
	}
	/**
	 * commit returns after the write, so a following read sees the new value.
	 */
	private void putIntToPreferences(SharedPreferences mPreferences,String KEY,int value){
		mPreferences.edit().putInt(KEY, value).commit();
	}

	/**
	 * 弹出对话框，显示没找到人脸
	 */
	private void showNotFoundFaceDialog(){
		if(!isWindowActive) {
		}
		// Any exception while building or showing the dialog is swallowed, so the marquee is still
		// stopped and the other icon shown below.
		try{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(R.string.face_effect_not_find_face);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				FacePrettyActivity.this.setResult(RESULT_OK, new Intent());
				mBitmapData.relaseAllBitmap();
				effectUtils.finishCreatEffect();
				FacePrettyActivity.this.finish();
				dialog.dismiss();
			}
		});
		// Not cancelable: Yes releases the bitmaps and effect engine and finishes.
		builder.setCancelable(false);
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
		SCGUtils.setSCGTypeface(mAlertDialog);
		}catch (Exception e) {
		}
		startMarqueeForJudgeGender(false);
		mHandler.sendEmptyMessage(STOP_SHOW_GENDER_STOP);
		setImageButtonVisibility(true, otherButton);
		setImageButtonVisibility(false, womanButton,manButton);
	}
	/**
	 * Looks up every view and applies the app typefaces; it must run after setContentView and
	 * before any listener is attached.
	 */
	private void initUIViews(){
		mTitleAuto = (TextView) findViewById(R.id.face_pretty_title_auto);
		mTitleManual = (TextView) findViewById(R.id.face_pretty_title_manual);
		mTitleAuto.setVisibility(View.VISIBLE);
		maskImageView = (ImageView) findViewById(R.id.effect_image_mask);

		mBeforeAfterLayt = (RelativeLayout)findViewById(R.id.before_after_layout);

		mSeekbarLayout = (LinearLayout)findViewById(R.id.effect_seekbar_layout);
		mSeekBarHor = (SeekBar) findViewById(R.id.effect_seekbar_horizontal);

		nameViviTextView = (TextView)findViewById(R.id.vivi_textview);
		nameLargeTextView = (TextView)findViewById(R.id.eyelarge_textview);
		nameWhiteTextView = (TextView)findViewById(R.id.face_white_textview);
		nameSmallTextView = (TextView)findViewById(R.id.face_small_textview);

		persentViviTextView = (TextView)findViewById(R.id.vivi_textview_p_value);
		persentLargeTextView = (TextView)findViewById(R.id.eyelarge_textview_p_value);
		persentWhiTextView = (TextView)findViewById(R.id.face_white_textview_p_value);
		persentSmallTextView = (TextView) findViewById(R.id.face_small_textview_p_value);

		oneBigTextView = (TextView) findViewById(R.id.one_big_persent);
		// Both layouts are expected to hold LinearLayout children, each with a TextView first.
		setTextViewTypeface(R.id.face_effect_select_percent);
		setTextViewTypeface(R.id.face_effect_select_name);
		SCGUtils.initHelveticaTypeface(mContext);
		Typeface bigTypeface = SCGUtils.getHelveticaTypeface();

		oneBigTextView.setTypeface(bigTypeface);

		beforeAfterImgView = (ImageView)findViewById(R.id.before_after_view);
		beforeTextView = (TextView)findViewById(R.id.before_tview);
		afterTextView = (TextView)findViewById(R.id.after_tview);
		SCGUtils.setSCGTypeface(beforeTextView);
		SCGUtils.setSCGTypeface(afterTextView);
		SCGUtils.setSCGTypeface(mTitleAuto);
		SCGUtils.setSCGTypeface(mTitleManual);

		topBannerLayout =(RelativeLayout)findViewById(R.id.top_imagebuttons);
		bottomBannerLayout =(RelativeLayout)findViewById(R.id.face_pretty_people);

		genderGroup = (RadioGroup)findViewById(R.id.gender_radiogroup);

		manRadioButton=(RadioButton) findViewById(R.id.ratio_man);
		womanRadioButton=(RadioButton) findViewById(R.id.ratio_woman);
		otherRadioButton=(RadioButton) findViewById(R.id.radio_other);

		SCGUtils.setSCGTypeface(genderGroup);

		msgTextView=(TextView) findViewById(R.id.message_textview);
		SCGUtils.setSCGTypeface(msgTextView);

		mProgressBar=(ProgressBar) findViewById(R.id.effect_progress_bar);
		mRelativeLayout=(RelativeLayout) findViewById(R.id.composer_buttons_wrapper);


		mShowEffectIgvew=(EffectImageView) findViewById(R.id.myimage_view);
		mShowFaceCircleView=(ShowFaceCircleView) findViewById(R.id.mycircle_view);
				
		enlargeEyeCView = (CircleProgressView) findViewById(R.id.eye_button);
		whiteFaceCView = (CircleProgressView) findViewById(R.id.face_white);
		smallFaceCView = (CircleProgressView) findViewById(R.id.small_face);
		vividEyeCView = (CircleProgressView) findViewById(R.id.eye_vivi_button);
		cancleAllEffectBtn=(Button) findViewById(R.id.cancle_button);
		saveAllEffectBtn=(Button) findViewById(R.id.save_button);
		SCGUtils.setSCGTypeface(cancleAllEffectBtn);
		SCGUtils.setSCGTypeface(saveAllEffectBtn);
		onePersionSaveButton=(Button) findViewById(R.id.one_persion_save_button);
		onePersionCancleButton=(Button) findViewById(R.id.one_persion_cancle_button);
		SCGUtils.setSCGTypeface(onePersionSaveButton);
		SCGUtils.setSCGTypeface(onePersionCancleButton);
		toRight_RotateButton=(ImageButton) findViewById(R.id.to_right_rotate_button);
		mArchSeekBarLayout = (RelativeLayout) findViewById(R.id.myseekbarview_layout);
		mArchSeekBar=(ArchSeekBarView) findViewById(R.id.myseekbarview);
		mScanView=(ScanCircleView)findViewById(R.id.myscan_view);
		womanButton=(ImageButton) findViewById(R.id.face_pretty_woman);
		manButton=(ImageButton) findViewById(R.id.face_pretty_man);
		otherButton=(ImageButton) findViewById(R.id.face_pretty_other);
		genderChangeBtn=(ImageButton) findViewById(R.id.choose_gender_effect);
		genderChangeBtn.setOnClickListener(mViewClickListener);

		/**Land*/
		genderGroup_Land = (RadioGroup) findViewById(R.id.gender_radiogroup_land);
		manRadioButton_Land=(RadioButton) findViewById(R.id.ratio_man_land);
		womanRadioButton_Land=(RadioButton) findViewById(R.id.ratio_woman_land);
		otherRadioButton_Land=(RadioButton) findViewById(R.id.radio_other_land);
		SCGUtils.setSCGTypeface(manRadioButton_Land);
		SCGUtils.setSCGTypeface(womanRadioButton_Land);

		SCGUtils.setSCGTypeface(otherRadioButton_Land);
		/**Land*/

	}

	/**
	 * Applies the app typeface to the first child of each LinearLayout child; a child of another
	 * type throws ClassCastException.
	 */
	private void setTextViewTypeface(int mLinearLayoutID) {
		LinearLayout nameLayout = (LinearLayout) findViewById(mLinearLayoutID);
		int childCount = nameLayout.getChildCount();
		for(int i=0; i<childCount; i++){
			TextView mTextView = (TextView) ((LinearLayout)nameLayout.getChildAt(i)).getChildAt(0);
			SCGUtils.setSCGTypeface(mTextView);
		}
	}

	/**
	 * Attaches the listener objects built in creatActionListener; the image touch listener is
	 * attached later, in CREAT_STOP.
	 */
	private void setActionListener(){
		mShowFaceCircleView.setOnClicleViewTouchListener(mFaceCircleViewTouchListener);
		manRadioButton.setOnClickListener(mRadioButtonClickListener);
		womanRadioButton.setOnClickListener(mRadioButtonClickListener);
		otherRadioButton.setOnClickListener(mRadioButtonClickListener);

		manRadioButton_Land.setOnClickListener(mRadioButtonClickListener);
		womanRadioButton_Land.setOnClickListener(mRadioButtonClickListener);
		otherRadioButton_Land.setOnClickListener(mRadioButtonClickListener);

		genderChangeBtn.setOnClickListener(mViewClickListener);
		cancleAllEffectBtn.setOnClickListener(mViewClickListener);
		saveAllEffectBtn.setOnClickListener(mViewClickListener);
		enlargeEyeCView.setOnClickListener(mViewClickListener);
		whiteFaceCView.setOnClickListener(mViewClickListener);
		smallFaceCView.setOnClickListener(mViewClickListener);
		vividEyeCView.setOnClickListener(mViewClickListener);
		onePersionSaveButton.setOnClickListener(mViewClickListener);
		onePersionCancleButton.setOnClickListener(mViewClickListener);
		toRight_RotateButton.setOnClickListener(mViewClickListener);
	}
	private void creatActionListener(){

		// Listener objects are created once and reused.
		if(mEffectIgvewTouchListener == null) mEffectIgvewTouchListener=new OnEffectIgvewTouchListener();
		if(mViewClickListener == null) mViewClickListener=new OnViewClickListener();
		if(mRadioButtonClickListener == null) mRadioButtonClickListener = new RadioButtonClickListener();

		// The arch slider is bound to its layout and to the horizontal slider.
		mArchSeekBar.setBindView(mArchSeekBarLayout);
		mArchSeekBar.bindSeekbar(mSeekBarHor);

		// Arch slider: the thumb image changes on press and release, each rotation updates the
		// ring and percent text, and the end of a drag writes the strength and starts a render.
		mArchSeekBar.setOnRotationChangeListener(new ArchSeekBarView.OnRotationChangeListener() {

			@Override
			public void OnArchSeekBarViewTouched(MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mArchSeekBar.setArchSeekBarViewImageResource(R.drawable.photo_04_adjustmentlever_button);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					mArchSeekBar.setArchSeekBarViewImageResource(R.drawable.face_pretty_arch_seekbar_thumb);
				}

			}

			@Override
			public void OnRotationChanged(float rotationValue) {
				Log.d(LOG_TAG, "OnRotationChanged");
				updateSelectWhatKey(getSelectWhatKey(), rotationValue);
				updatePersent();
				
			}

			@Override
			public void OnRotationChangeFinished(float rotationValue) {
				Log.d(LOG_TAG, "OnRotationChangeFinished: "+rotationValue);
				// All four strengths are first reloaded from the selected face's command, then the
				// dragged one is overwritten, so the render gets the committed values for the
				// other three.
				updateAllParamPreference();
				updateEffectParamPreference();//先设置Perference再start
				startEffectThread();
			}
		});
		// Horizontal slider: each change updates the ring and labels, and only release writes the
		// strength and starts a render, so dragging does not render on every step.
		mSeekBarHor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


			public void onStopTrackingTouch(SeekBar seekBar) {
				updateAllParamPreference();
				updateEffectParamPreference(seekBar.getProgress());//先设置Perference再start
				startEffectThread();

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				updateSeekBarProgress(getSelectWhatKey(), progress);
				updatePersent(progress);
			}
		});
	}

	/**
	 * Returns null when no effect has been chosen yet; the callers call equals on the result.
	 */
	private String getSelectWhatKey(){
		return mPreferences.getString(SELECT_WHAT, null);
	}
	/**
	 * Passes the arch rotation to the ring of the selected effect; an unknown key changes nothing.
	 */
	private void updateSelectWhatKey(String key, float rotationValue){
		if(key.equals(KEY_EFFECT_EYE_WIDE)) {
			enlargeEyeCView.setProgress(rotationValue);
		}
		else if(key.equals(KEY_EFFECT_WHITE)) {
			whiteFaceCView.setProgress(rotationValue);
		}
		else if(key.equals(KEY_EFFECT_SMALL)) {
			smallFaceCView.setProgress(rotationValue);
			
		}
		else if(key.equals(KEY_EFFECT_EYE_VIVI)) {
			vividEyeCView.setProgress(rotationValue);
		}
	}

	private void updateSeekBarProgress(String key, int progress){
		if(key.equals(KEY_EFFECT_EYE_WIDE)) {
			enlargeEyeCView.setSeekBarProgress(progress);
		}
		else if(key.equals(KEY_EFFECT_WHITE)) {
			whiteFaceCView.setSeekBarProgress(progress);
		}
		else if(key.equals(KEY_EFFECT_SMALL)) {
			smallFaceCView.setSeekBarProgress(progress);
		}
		else if(key.equals(KEY_EFFECT_EYE_VIVI)) {
			vividEyeCView.setSeekBarProgress(progress);
		}
	}

	/**
	 * Maps arch rotation to slider units: 30 degrees gives 0, 0 gives 90, -30 gives 180.
	 */
	private int rotationToSeekbarValue(float rotation){
		int outnum =(int) ((rotation-30)*-3);
		Log.d(LOG_TAG+"+seekbar_valve", "rotation is :+"+rotation+"//seekbar value is :"+outnum);
		return outnum;
	}
	/**
	 * Inverse of rotationToSeekbarValue with integer division: 90 gives 0 and 180 gives -30.
	 */
	private int seekbarValueTorotation(int paramValue){
		return paramValue/-3+30;
	}
	/**
	 * The pivot is the horizontal middle of the view and offset below its top, offset being half
	 * the circle size.
	 */
	private void calcuteSeekbarRotateCenterXY(View mView){
		seekbarRotateCenterX=(mView.getRight()+mView.getLeft())/2;
		seekbarRotateCenterY=mView.getTop()+offset;
	}
	/**
	 * 计算横屏情况下的线性进度条旋转Degree
	 * @param mView  View to be rotate
	 * @param touch_x Touch X point from event. 指代为绝对的触点X值
	 * @param touch_y Touch Y point from event. 指代为绝对的触点Y值
	 * @return 矩阵旋转角度
	 */
	private float getCircleRotationLand(View mView, float touch_x, float touch_y){
		
		// Landscape angle measured from the view's left edge and vertical middle; touches left of
		// the edge count as on it, and the result is clamped to -45..45. Example: dx 50, dy -50
		// gives atan(-1) = -45.
		float crc_x =  (float)mView.getLeft();
		float crc_y = (mView.getTop() + mView.getBottom())/2F;	
		float dx = (int)touch_x < (int)crc_x ? crc_x : touch_x;
		dx = dx - crc_x;
		float dy = touch_y - crc_y;
		
		//得到tan值  
		float tanRotation= dy/dx;
		//求相应的角度  
		float rotation = (float) (Math.atan(tanRotation) * 180 / Math.PI);
		if((int)rotation < -45) rotation = -45;
		if((int)rotation > 45) rotation = 45;
		
		return rotation;
	
	}
	/**
	 * 计算竖屏情况下的线性进度条旋转Degree
	 * @param mView  View to be rotate
	 * @param touch_x Touch X point from event. 指代为绝对的触点X值
	 * @param touch_y Touch Y point from event. 指代为绝对的触点Y值
	 * @return 矩阵旋转角度
	 */
	private float getCircleRotationPort(View mView, float touch_x, float touch_y){
		// Portrait angle, with the pivot computed once on first use; touches above the pivot count
		// as level with it, making dy 0, the tangent infinite and the angle clamp to 30. Example:
		// dx 50, dy 100 gives atan(0.5), about 26.6, returned as -26.6.
		if(seekbarRotateCenterX==0&&seekbarRotateCenterY==0) calcuteSeekbarRotateCenterXY(mView);
		float centerX=seekbarRotateCenterX ;  //旋转点X
		float centerY=seekbarRotateCenterY ;  //旋转点Y
		float  dx = touch_x-centerX;          //触点X相对旋转中心的距离
		float  dy = (int)touch_y<(int)centerY ? centerY : touch_y;
		dy = dy-centerY;                      //触点Y相对旋转中心的距离
		//得到tan值 
		float tanRotation= dx/dy;
		//求相应的角度  
		float rotation = (float) (Math.atan(tanRotation) * 180 / Math.PI);
		if((int)rotation < -30) rotation = -30;
		if((int)rotation > 30) rotation = 30;
		return -rotation;
	
	}
	/**
	 * Copies the selected face's command strengths into preferences; relies on list index
	 * equalling face id.
	 */
	private void updateAllParamPreference() {
		int facewhite=mSingleCommands.get(selectRecIndex).getFace_white();
		int facesmall=mSingleCommands.get(selectRecIndex).getFace_small();
		int eyevivi=mSingleCommands.get(selectRecIndex).getEye_vivi();
		int eyewide=mSingleCommands.get(selectRecIndex).getEye_wide();
		Log.d(LOG_TAG+"+updateAllParamPreference()", "faceid is :"+selectRecIndex+"+facewhite is :"+facewhite+"+facesmall is :"+facesmall+"+eyeviv is :"+eyevivi+"eyelarge is :"+eyewide);
		putIntToPreferences(mPreferences, KEY_EFFECT_WHITE, facewhite);
		putIntToPreferences(mPreferences, KEY_EFFECT_SMALL, facesmall);
		putIntToPreferences(mPreferences, KEY_EFFECT_EYE_VIVI, eyevivi);
		putIntToPreferences(mPreferences, KEY_EFFECT_EYE_WIDE, eyewide);
		
	}
	/**
	 * Arch version: the rotation becomes slider units and is stored as the strength unchanged; for
	 * example rotation 0 gives 90, stored as 90 and shown as 90*100/180 = 50%.
	 */
	private void updateEffectParamPreference() {
		float rorationValue = mArchSeekBar.getMyRotate();
		int lastProgress=rotationToSeekbarValue(rorationValue);
		String select_Key=mPreferences.getString(SELECT_WHAT,null);
		if(select_Key.equals(KEY_EFFECT_EYE_WIDE)){       
			mPreferences.edit().putInt(KEY_EFFECT_EYE_WIDE, lastProgress).commit();
			persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye, lastProgress*100/180)+"%");
		}else if(select_Key.equals(KEY_EFFECT_WHITE)){    
			mPreferences.edit().putInt(KEY_EFFECT_WHITE, lastProgress).commit();
			persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white, lastProgress*100/180)+"%");
		}else if(select_Key.equals(KEY_EFFECT_SMALL)){    
			mPreferences.edit().putInt(KEY_EFFECT_SMALL, lastProgress).commit();
			persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small, lastProgress*100/180)+"%");
		}else if(select_Key.equals(KEY_EFFECT_EYE_VIVI)){
			mPreferences.edit().putInt(KEY_EFFECT_EYE_VIVI, lastProgress).commit();
			persentViviTextView.setText(getString(R.string.face_effect_select_what_percent_value_vivi, lastProgress*100/180)+"%");
		}
	}

	/**
	 * Slider version: progress is scaled by 12/10 before storing and shown unscaled as the
	 * percent; for example 50 stores float2IntByLow(60.0) and shows 50%.
	 */
	private void updateEffectParamPreference(int lastProgress) {
		int value = BitmapUtils.float2IntByLow(((float)lastProgress)*12F/10F);
		Log.d("Seekbar progress: ", ""+lastProgress);
		Log.d("updateEffectParamPreference", " value is : "+value);
		String select_Key=mPreferences.getString(SELECT_WHAT,null);
		if(select_Key.equals(KEY_EFFECT_EYE_WIDE)){       
			mPreferences.edit().putInt(KEY_EFFECT_EYE_WIDE, value).commit();
			persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye, lastProgress)+"%");
		}else if(select_Key.equals(KEY_EFFECT_WHITE)){    
			mPreferences.edit().putInt(KEY_EFFECT_WHITE, value).commit();
			persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white, lastProgress)+"%");
		}else if(select_Key.equals(KEY_EFFECT_SMALL)){    
			mPreferences.edit().putInt(KEY_EFFECT_SMALL, value).commit();
			persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small, lastProgress)+"%");
		}else if(select_Key.equals(KEY_EFFECT_EYE_VIVI)){
			mPreferences.edit().putInt(KEY_EFFECT_EYE_VIVI, value).commit();
			persentViviTextView.setText(getString(R.string.face_effect_select_what_percent_value_vivi, lastProgress)+"%");
		}
	}
		
	/**
	 * Updates only the labels during an arch drag, using the same rotation-to-units mapping as
	 * updateEffectParamPreference().
	 */
	private void updatePersent() {
		float rorationValue = mArchSeekBar.getMyRotate();
		int lastProgress=rotationToSeekbarValue(rorationValue);
		String select_Key=mPreferences.getString(SELECT_WHAT,null);
		if(select_Key.equals(KEY_EFFECT_EYE_WIDE)){       
			persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye, lastProgress*100/180)+"%");
		}else if(select_Key.equals(KEY_EFFECT_WHITE)){    
			persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white, lastProgress*100/180)+"%");
		}else if(select_Key.equals(KEY_EFFECT_SMALL)){    
			persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small, lastProgress*100/180)+"%");
		}else if(select_Key.equals(KEY_EFFECT_EYE_VIVI)){
			persentViviTextView.setText(getString(R.string.face_effect_select_what_percent_value_vivi, lastProgress*100/180)+"%");
		}
		oneBigTextView.setText(lastProgress*100/180+"%");
		
	}
	/**
	 * Updates only the labels during a slider drag; progress is shown unchanged as the percent.
	 */
	private void updatePersent(int lastProgress) {
		String select_Key=mPreferences.getString(SELECT_WHAT,null);
		if(select_Key.equals(KEY_EFFECT_EYE_WIDE)){       
			persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye, lastProgress)+"%");
		}else if(select_Key.equals(KEY_EFFECT_WHITE)){    
			persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white, lastProgress)+"%");
		}else if(select_Key.equals(KEY_EFFECT_SMALL)){    
			persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small, lastProgress)+"%");
		}else if(select_Key.equals(KEY_EFFECT_EYE_VIVI)){
			persentViviTextView.setText(getString(R.string.face_effect_select_what_percent_value_vivi, lastProgress)+"%");
		}
		oneBigTextView.setText(lastProgress+"%");
		
	}
}
