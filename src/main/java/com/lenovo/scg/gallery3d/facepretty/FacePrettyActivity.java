/*
 * Runs the face-beautify editing screen: it loads the photo into a shared BitmapData holder, finds
 * faces on a worker thread and, when there is exactly one face, judges its gender. It then applies
 * a preset to each face in turn and lets the user tune one face at a time. Two main-thread
 * handlers carry the flow: mHandler receives results from the worker threads and from the
 * EffectImageView rect callback, while loopDoHandler steps the automatic pass face by face and
 * cycles the gender icons. Per-face levels live in mSingleCommands, with mCommandsBAK as the
 * snapshot restored on cancel, and the face_white, face_small, eye_vivi and eye_wide preferences
 * hold the working values for the face being edited. FacePrettyStatic.isForArcSoft switches
 * between two effect paths: one renders int preset arrays through effectUtils, the other renders
 * FlasslessParam objects through mArcSoftUtils.
 */
package com.lenovo.scg.gallery3d.facepretty;

import com.lenovo.scg.facepretty.FacePrettyCourseActivity;

import com.lenovo.scg.facepretty.FacePrettyBaseActivity;

import com.lenovo.scg.facepretty.AbstractFacePrettyActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.utils.ArcsoftFaceDetectJNI;
import com.lenovo.scg.common.utils.FaceInfo;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.analytics.AnalyticsTrackerUtil;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.gallery3d.edit.PhotoEditActionBarController;
import com.lenovo.scg.gallery3d.facepretty.data.DefaultFacePrettyParam;
import com.lenovo.scg.gallery3d.facepretty.data.FacePrettyParam;
import com.lenovo.scg.gallery3d.facepretty.data.FacePrettyStatic;
import com.lenovo.scg.gallery3d.facepretty.data.ManFacePrettyParam;
import com.lenovo.scg.gallery3d.facepretty.data.OtherFacePrettyParam;
import com.lenovo.scg.gallery3d.facepretty.data.WomanFacePrettyParam;
import com.lenovo.scg.gallery3d.facepretty.utils.ArcSoftSingleCommand;
import com.lenovo.scg.gallery3d.facepretty.utils.BitmapData;
import com.lenovo.scg.gallery3d.facepretty.utils.ExecCommand;
import com.lenovo.scg.facepretty.utils.FaceBitmapUtils;
import com.lenovo.scg.gallery3d.facepretty.utils.RectUitls;
import com.lenovo.scg.gallery3d.facepretty.utils.SingleCommand;
import com.lenovo.scg.utils.ViewAnimUtils;
import com.lenovo.scg.views.ArchSeekBarView;
import com.lenovo.scg.gallery3d.facepretty.views.CircleProgressView;
import com.lenovo.scg.gallery3d.facepretty.views.EffectImageView;
import com.lenovo.scg.gallery3d.facepretty.views.OnCircleProgressViewClickListener;
import com.lenovo.scg.gallery3d.facepretty.views.ScanCircleView;
import com.lenovo.scg.gallery3d.facepretty.views.ShowFaceCircleView;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;
import com.lenovo.scg.picPostProcess.FlasslessParam;
import com.lenovo.scg.gallery3d.puzzle.GeneralSaveTask;
import com.lenovo.scg.loger.SCGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SeekBar listener so the horizontal slider drives the selected level. Implements
 * the EffectImageView callback so that onCalComplete receives the detected faces mapped to screen
 * coordinates, once for the portrait layout and once for the rotated layout.
 */
public class FacePrettyActivity extends AbstractFacePrettyActivity implements SeekBar.OnSeekBarChangeListener,EffectImageView.OnCalFaceRecCompleteCallback{
	public static final String LOG_TAG = "WDY:FacePrettyActivity";
	/**
	 * Index of the face the automatic pass is working on. It is static, so it is shared by every
	 * instance. It is reset to 0 when the pass starts and again when the pass runs past the last
	 * face.
	 */
	public static int LOOPFACEID = 0;
	/**
	 * Intent extra holding the photo as a Uri string; initFeilds reads it into path and
	 * createUpdateUri parses it.
	 */
	public static final String PHOTO_PATH = "PHOTO_PATH";
	public static  final String PHOTO_SCALE_VALUE="PHOTO_SCALE_VALUE";
	public static final boolean ROTATION_BUTTON = false;
	//是否显示可旋转的seekbar
	public static final boolean SHOW_ARC_SEEKBAR = false;
	private ImageButton womanButton = null;
	private ImageButton manButton = null;
	private ImageButton otherButton = null;
	private ImageButton onePersionSaveButton = null;
	private ImageButton onePersionCancleButton = null;
	private ImageButton toRight_RotateButton = null;
	private ImageButton genderChangeBtn = null;
	private ImageView beforeAfterImgView = null;
	private ImageView maskImageView = null;
	private RadioGroup genderGroup = null;
	private RadioButton manRadioButton = null;
	private RadioButton womanRadioButton = null;
	private RadioButton otherRadioButton = null;
	private RadioGroup genderGroup_Land = null;
	private RadioButton manRadioButton_Land = null;
	private RadioButton womanRadioButton_Land = null;
	private RadioButton otherRadioButton_Land = null;
	private ProgressBar mProgressBar = null;
	private EffectImageView mShowEffectIgvew = null;
	private ArchSeekBarView mArchSeekBar = null;
	private SeekBar mSeekBarHor = null;
	private RelativeLayout mArchSeekBarLayout = null;
	private ScanCircleView mScanView = null;
	private ShowFaceCircleView mShowFaceCircleView = null;
	private RelativeLayout mRelativeLayout = null;
	private LinearLayout mSeekbarLayout = null;
	private RelativeLayout mBeforeAfterLayt = null;

	private CircleProgressView enlargeEyeCView = null;
	private CircleProgressView whiteFaceCView = null;
	private CircleProgressView smallFaceCView = null;
	private CircleProgressView vividEyeCView = null;
	private TextView persentViviTextView = null;
	private TextView persentLargeTextView = null;
	private TextView persentWhiTextView = null;
	private TextView persentSmallTextView = null;
	
	private RelativeLayout topBannerLayout = null;
	private RelativeLayout bottomBannerLayout = null;
	private ImageButton cancleAllEffectBtn = null;
	private ImageButton saveAllEffectBtn = null;
	private TextView msgTextView = null;
	private TextView beforeTextView = null;
	private TextView afterTextView = null;
	private TextView nameViviTextView = null;
	private TextView nameLargeTextView = null;
	private TextView nameWhiteTextView = null;
	private TextView nameSmallTextView = null;
	private TextView oneBigTextView = null;
	private TextView mTitleAuto = null;
	private TextView mTitleManual = null;
	private FaceBitmapUtils effectUtils = null;
	private RectUitls mRectUitls = null;
	private RadioButtonClickListener mRadioButtonClickListener = null;
	private FindFaceAndJudgeGenderThread mFindFaceJudgeGenderThread = null;
	private OnFaceCircleViewTouchListener mFaceCircleViewTouchListener = null;
	/**
	 * Codes handled by loopDoHandler. The three SHOW_GENDER codes post one another in a ring while
	 * marquue_isrunning is set, and STOP_SHOW_GENDER_STOP ends the ring.
	 */
	public static final int SHOW_GENDER_WOMAN_ICON = 201;
	public static final int SHOW_GENDER_MAN_ICON = 202;
	public static final int SHOW_GENDER_OTHER_ICON = 203;
	public static final int STOP_SHOW_GENDER_STOP = 204;
	/**
	 * Codes handled by mHandler's switch. CREAT_NEXT_EFFECT and CREAT_STOP below belong to
	 * loopDoHandler instead.
	 */
	public static final int HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE = 1;
	public static final int HANDLER_SHOW_FACE_CIRCLE_COMPLETE = 2;
	public static final int HANDLER_SHOW_BUTTON = 3;
	public static final int HANDLER_CREAT_EFFECT_BMP_COMPLETE = 4;
	public static final int HANDLER_SHOW_LOADING_PROGRESSBAR = 5;
	public static final int HANDLER_AUTO_ONE_FACE_EFFECT_COMPLETE = 6;
	public static final int HANDLER_UPDATE_MSHOWEFFECTIGVEW = 7;
	public static final int HANDLER_MANY_FACE_INPIC = 8;
	public static final int HANDLER_NO_FACE_INPIC = 9;
	public static final int HANDLER_VISIABLE_VIEW = 10;
	public static final int HANDLER_NO_JUDGE_GENDER_LIBS = 11;
	public static final int HANDLER_DISMISS_LOADING_PROGRESSBAR = 12;
	public static final int HANDLER_HIDE_FACE_CIRCLE_VIEW = 13;
	public static final int SET_CAN_CLICK = 14;
	public static final int ORIGINAL_PIC_WAS_DELECTED = 15;
	public static final int CREAT_NEXT_EFFECT = 102;
	public static final int CREAT_STOP = 103;
	
	
	/**
	 * One SingleCommand per face that has received an effect, matched by faceid in
	 * checkAndUpdateCommList. The auto pass adds faces 0, 1, 2 and so on in order, so a list
	 * position equals a face id. getHaveStoredEffectLevels and the touch and save paths rely on
	 * this when they index the list by the selected face id.
	 */
	private List<SingleCommand> mSingleCommands = new ArrayList<SingleCommand>();
	/**
	 * Copy of mSingleCommands taken when a face is opened for manual editing. Back and the
	 * per-face cancel rebuild mSingleCommands from it, copying each entry again so the backup
	 * itself is never edited.
	 */
	private List<SingleCommand> mCommandsBAK = new ArrayList<SingleCommand>();
	private EffectThread effectThread = null;
	private ExecCommand mExecCommand = null;
	/**
	 * Gender codes from judgeGenderInBitmap, filled only when exactly one face is found. A code of
	 * 0 selects the man preset, 1 the woman preset, and any other value the 'other' preset.
	 */
	private List<Integer> mGenderList = null;
	/**
	 * Application-wide singleton holding the base and effect bitmaps. The dialogs and onDestroy
	 * release its bitmaps, so a finished screen leaves it empty.
	 */
	private BitmapData mBitmapData = null;
	private Context mContext = null;
	/**
	 * Screen-space face rects filled by onCalComplete, one array for the portrait layout and one
	 * for the rotated layout. Their index order matches the detection order.
	 */
	private Rect[] faceRectsOnScreen = null;
	private Rect[] faceRectsOnScreenLand = null;
	/**
	 * The same faces expressed as percentages of the base bitmap size. A null value is how
	 * onResume and onActivityResult tell that detection has not yet run.
	 */
	private Rect[] relativeRects = null;
	private float seekbarRotateCenterX = 0;
	private float seekbarRotateCenterY = 0;
	private OnViewClickListener mViewClickListener;
	private OnEffectIgvewTouchListener mEffectIgvewTouchListener;
	private OnCircleProgressViewClickListener mCircleProgressViewClickListener;
	/**
	 * Pixel size of the magnified face circle, read in initFeilds; it stays -1 until then. It
	 * divides face sizes to get the circle animation scale.
	 */
	private int mCircleSize = -1;
	/**
	 * Id of the last face whose automatic effect has finished. While it is below the last face
	 * index, every top and per-face button returns without acting, so nothing can interrupt the
	 * auto pass.
	 */
	private int showScanViewID = -1;
	/**
	 * Both handlers are static and are rebuilt in each onCreate with the no-argument Handler
	 * constructor, which binds them to the main thread's looper. This lets worker threads post UI
	 * work to them.
	 */
	public static Handler mHandler;
	public static Handler loopDoHandler;
	private int topBannerHeight = 0;
	private int bottomBannerHeight = 0;
	/**
	 * Start offset and scale of the last circle animation. invisiableEffectButtons replays them so
	 * the circle shrinks back onto the same face it opened from.
	 */
	private int currentTStartX = 0;
	private int currentTStartY = 0;
	private float currentSStartX = 0f;
	private float currentSStartY = 0f;
	/**
	 * Filter stack slot from the intent, or -1 when the extra is absent; used to read the current
	 * bitmap and to push the saved command.
	 */
	private int mFilterStackIndex;
	private GalleryApp mApplication;
	private LoadScreennailTask mLoadScreenNailTask;
	/**
	 * Half the circle size, used as the vertical distance from the arch seek bar's top to its
	 * rotation centre.
	 */
	private float offset = -1;
	/**
	 * While true, each icon step in the gender ring posts the next step. Clearing it lets the next
	 * queued step end the ring.
	 */
	private boolean marquue_isrunning = false;
	/**
	 * Set when a tap starts opening the face circle. It is cleared after the 250 ms animation by
	 * HANDLER_SHOW_FACE_CIRCLE_COMPLETE, so a second tap during the animation is ignored.
	 */
	private boolean isShowing = false;
	/**
	 * True while one face is open for manual editing; onBackPressed uses it to choose between
	 * closing the face and leaving the screen.
	 */
	private boolean circleIsShowew = false;
	public static final int ANIMATION_DURATION = 250;
	/**
	 * Tracks which arrow image genderChangeBtn shows. Every place that hides the gender picker
	 * flips this flag and the image together.
	 */
	private boolean isFirst = true;
	private RelativeLayout mRootLayout;
	/**
	 * True between onResume and onPause. While it is false, showCancleConformDialog shows nothing.
	 */
	boolean isWindowActive = true;
	private int topNullViewHeight = 0;
	/**
	 * Latest effect bitmap built for a face. Each builder recycles the previous one first, but
	 * only when it is not the bitmap BitmapData currently holds, so the displayed effect bitmap is
	 * not recycled by these paths.
	 */
	private Bitmap mEffectBitmapTmep = null;
	private boolean isHaveReadCourse = false;

	/**
	 * Left true in this class, so onCreate always loads a missing photo and onResume never starts
	 * the course screen itself.
	 */
	private boolean isNeedCourse = true;
	private String path = "";
	private FaceBitmapUtils mArcSoftUtils = null;
	/**
	 * Snapshot of the isForArcSoft utility's command, taken when a face is selected or detection
	 * ends. Back and the per-face cancel hand it back to mArcSoftUtils, which drops that face's
	 * unsaved changes.
	 */
	private ArcSoftSingleCommand mArcSoftCommand = null;
	/**
	 * Working copy of the selected face's four levels, made in isTouchFaceRec. The slider writes
	 * into it, and startFacePretty renders the effect from a fresh copy of it.
	 */
	private FlasslessParam mSelectedFaceParam = null;

	/**
	 * Inflates the layout, looks up the views and creates the listeners, then makes sure a base
	 * bitmap exists. When BitmapData holds none, or only a recycled one, the photo is loaded from
	 * the path extra, and the load callback starts detection. When a usable bitmap is already
	 * present, onResume starts detection instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("START_TIME", "FacePrettyActivity onCreate 001 ： "+System.currentTimeMillis());
		setContentView(R.layout.face_pretty_activity_layout);
		Log.d("START_TIME", "FacePrettyActivity onCreate 002 ： "+System.currentTimeMillis());
		mRootLayout = (RelativeLayout) findViewById(R.id.face_pretty_root_layout);
		initFacePrettyUIViews();
		calTopBomBannerHeight();
		creatActionListener();

		if(isHaveReadCourse() || isNeedCourse){
			// A recycled bitmap counts as missing, since it can no longer be drawn or copied.
			if(getBaseBitmap() == null || getBaseBitmap().isRecycled()){
				// Without a path there is nothing to load, so the screen closes.
				if(path == null){
					finish();
					return;
				}

				Uri uri = createUpdateUri();

				Log.d("BoxControl_DEBUG", "getBaseBitmap() == null");
				Log.d("BoxControl_DEBUG", "Uri is  : "+ uri.toString());
				openPhotoFromUri(uri);
			}else{
				Log.d("BoxControl_DEBUG", "getBaseBitmap() != null");
			}
		}
		setActionListener();
		initHandler();
		initLoopDoHandler();
		// The gender picker stays off during loading and the auto pass; CREAT_STOP and the save or
		// cancel of a single face turn it back on.
		genderChangeBtn.setClickable(false);
		genderChangeBtn.setEnabled(false);
		Log.d("START_TIME", "FacePrettyActivity onCreate 003 ： "+System.currentTimeMillis());
		

	}

	/**
	 * Parses the path extra and stores its file-system path on the application object, where
	 * onResume and save-all later check that the file still exists. Any exception, or a null Uri,
	 * makes it call finish, but it still returns whatever Uri was parsed.
	 */
	public Uri createUpdateUri() {
		Uri uri = null;
		try {
			uri = Uri.parse(path);

			String mOriginalBitmapPath = AndroidUtils.getRealPath(uri, this);		
			((GalleryAppImpl)mApplication).mCurrentImagePath = mOriginalBitmapPath;

		} catch (Exception e) {
			e.printStackTrace();
			finish();

		}

		if(uri ==null){
			finish();
		}
		return uri;
	}	
	
	/**
	 * Hidden views become INVISIBLE rather than GONE, so the layout around them does not shift. An
	 * empty argument list does nothing.
	 */
	private void setImageViewVisibility(boolean isVisible,ImageView... imgViews) {
		for(int i=0;i<imgViews.length;i++){
			imgViews[i].clearAnimation();
			if(isVisible){
				imgViews[i].setVisibility(View.VISIBLE);
			}else{
				imgViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Text view counterpart of setImageViewVisibility, with the same INVISIBLE rule and the same
	 * clearing of running animations.
	 */
	private void setTextViewVisibility(boolean isVisible,TextView... tvViews) {
		for(int i=0;i<tvViews.length;i++){
			tvViews[i].clearAnimation();
			if(isVisible){
				tvViews[i].setVisibility(View.VISIBLE);
			}else{
				tvViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}	

	/**
	 * Requires mContext, which initFeilds sets. topNullViewHeight keeps its resource value. Both
	 * banner heights end at 0 on every exit path, so the banner terms in later offset maths add
	 * nothing. Any exception is swallowed.
	 */
	private void calTopBomBannerHeight() {
		try {
			topNullViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.face_pretty_top_banner_null_view_hetght);
			topBannerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.face_pretty_top_banner_layout_height);
			topBannerHeight = 0;
			bottomBannerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.face_pretty_bottom_banner_height);
			bottomBannerHeight = 0;
		} catch (Exception e) {}
	}

	/**
	 * Drives the automatic pass. CREAT_FIRST_EFFECT starts at face 0 with a preset chosen from the
	 * gender result. CREAT_NEXT_EFFECT moves to the next face with the 'other' preset. CREAT_STOP
	 * re-enables the controls. The SHOW_GENDER_* codes cycle the gender icons.
	 */
	private void initLoopDoHandler() {
		loopDoHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Posted by the START_PRETTY_LOOPLY case of mHandler once the on-screen face rects are
				// known.
				case FacePrettyStatic.CREAT_FIRST_EFFECT:
					// Setting the selection to face 0 matters because checkAndUpdateCommList files
					// each new command under the selected face id.
					LOOPFACEID = 0;
					setSelectedFaceID(LOOPFACEID);
					if(isHaveGenderLib()){
						// Screen rects come from onCalComplete; without them there is no face to
						// mark, so the pass does not start.
						if(getFaceRectsOnScreen() == null){
							Log.e(LOG_TAG, "faceRectsOnScreen is null so return");
							break;
						}						
						// Gender decides the preset only for a lone face. With several faces, each
						// face gets the 'other' preset.
						if(getFaceRectsOnScreen().length ==1){
							//单人物照
							if(mGenderList != null && mGenderList.size()>0){
								// mGenderList is indexed by the selected face id, which is 0 here.
								if(mGenderList.get(getSelectedFaceID()) ==0){
									if(FacePrettyStatic.isForArcSoft){
										doFacePrettyWithFaceID(LOOPFACEID,FacePrettyStatic.ARCSOFT_MAN_PARAM);
									}else{
										// Each static preset array is cloned, so no command holds
										// the preset array itself.
										startFacePrettyForOnePersion(LOOPFACEID,FaceBitmapUtils.man_prarm.clone());
									}
									
									msgTextView.setText(R.string.face_effect_gender_man);
								}else if(mGenderList.get(getSelectedFaceID()) ==1){
									//女性
									msgTextView.setText(R.string.face_effect_gender_woman);
									if(FacePrettyStatic.isForArcSoft){
										doFacePrettyWithFaceID(LOOPFACEID,FacePrettyStatic.ARCSOFT_WOMAN_PARAM);
									}else{
										startFacePrettyForOnePersion(LOOPFACEID,FaceBitmapUtils.woman_prarm.clone());
									}															
								}else{
									msgTextView.setText(R.string.face_effect_gender_other);
									if(FacePrettyStatic.isForArcSoft){
										doFacePrettyWithFaceID(LOOPFACEID,FacePrettyStatic.ARCSOFT_OTHER_PARAM);
									}else{
										startFacePrettyForOnePersion(LOOPFACEID,FaceBitmapUtils.other_prarm.clone());
									}
								}
							}else{
								// With no gender result the face gets the 'other' preset.
								if(FacePrettyStatic.isForArcSoft){
									doFacePrettyWithFaceID(LOOPFACEID,FacePrettyStatic.ARCSOFT_OTHER_PARAM);
								}else{
									startFacePrettyForOnePersion(LOOPFACEID,FaceBitmapUtils.other_prarm.clone());
								}
								// The icons and both radio groups are switched to 'other' too, so
								// they match the preset just applied.
								setImageButtonVisibility(true, otherButton);
								setImageButtonVisibility(false,womanButton,manButton);
								otherRadioButton.setChecked(true);
								otherRadioButton_Land.setChecked(true);
							}
						}else{
							//多人物
							msgTextView.setText(R.string.face_effect_many_face);
							if(FacePrettyStatic.isForArcSoft){
								doFacePrettyWithFaceID(LOOPFACEID,FacePrettyStatic.ARCSOFT_OTHER_PARAM);
							}else{
								startFacePrettyForOnePersion(LOOPFACEID,FaceBitmapUtils.other_prarm.clone());
							}
						}
					}else{
						//无性别库
						msgTextView.setText(R.string.face_effect_no_gender_libs_other);
						if(FacePrettyStatic.isForArcSoft){
							doFacePrettyWithFaceID(LOOPFACEID,FacePrettyStatic.ARCSOFT_OTHER_PARAM);
						}else{
							startFacePrettyForOnePersion(LOOPFACEID,FaceBitmapUtils.other_prarm.clone());
						}
					}
					break;
				// Each face after the first gets the 'other' preset whatever its gender. Example
				// with three faces: this step runs faces 1 and 2, and the step that reaches 3
				// resets the index to 0, clears the selection to -1 and posts CREAT_STOP.
				case CREAT_NEXT_EFFECT:
					genderChangeBtn.setEnabled(false);
					genderChangeBtn.setClickable(false);
					LOOPFACEID++;
					setSelectedFaceID(LOOPFACEID);
					// The rect array must be non-null here; this step follows a CREAT_FIRST_EFFECT
					// that found rects.
					if (LOOPFACEID < getFaceRectsOnScreen().length ) {
							if(FacePrettyStatic.isForArcSoft){
								doFacePrettyWithFaceID(LOOPFACEID,FacePrettyStatic.ARCSOFT_OTHER_PARAM);
							}else{
								startFacePrettyForOnePersion(LOOPFACEID,FaceBitmapUtils.other_prarm.clone());
							}
					} else {
						LOOPFACEID = 0;
						setSelectedFaceID(-1);
						loopDoHandler.sendEmptyMessage(CREAT_STOP);
					}// 递归调用
					break;
				// Ends the pass. It turns the save, cancel and gender controls back on and
				// reattaches the touch listener that a gender choice detaches, so faces can be
				// tapped again. Image view clicks come back after eight animation durations, 8 ×
				// 250 = 2000 ms.
				case CREAT_STOP:
					saveAllEffectBtn.setClickable(true);
					saveAllEffectBtn.setEnabled(true);
					cancleAllEffectBtn.setClickable(true);
					cancleAllEffectBtn.setEnabled(true);
					genderChangeBtn.setEnabled(true);
					genderChangeBtn.setClickable(true);
					msgTextView.setText(R.string.face_effect_finish);
					// Drops any first-effect step still queued, so a late message cannot restart
					// the pass.
					loopDoHandler.removeMessages(FacePrettyStatic.CREAT_FIRST_EFFECT);
					mShowEffectIgvew.setOnTouchListener(mEffectIgvewTouchListener);
					mHandler.sendEmptyMessageDelayed(SET_CAN_CLICK, ANIMATION_DURATION*8);
					Log.d("Touch mShowEffectIgvew", "CREAT_STOP CREAT_STOP");
					// Before the course has been read, the course hint is placed next to face 0.
					if(!isHaveReadCourse){
						setViewPosition(getFaceRectsOnScreen()[0]);
					}
					String message = getResources().getString(
							R.string.face_pretty_auto_finished_message);
					// The finished tip stays on screen for 3000 ms.
					RotateTips
							.show(FacePrettyActivity.this, mRootLayout, message, 
									RotateTips.TipsType.FACE_PREETTY, 0, 3000);
				// The icon ring runs woman, then man, then other, then woman again, one step every
				// 150 ms, so a full turn takes 450 ms. A step that runs with marquue_isrunning
				// false posts nothing, which ends the ring.
				case SHOW_GENDER_WOMAN_ICON:
					if (marquue_isrunning) {
						setImageButtonVisibility(true, womanButton);
						setImageButtonVisibility(false,manButton,otherButton);
						loopDoHandler.sendEmptyMessageDelayed(SHOW_GENDER_MAN_ICON, 150);// 递归调用
					}
					break;
				case SHOW_GENDER_MAN_ICON:
					if (marquue_isrunning) {
						setImageButtonVisibility(true, manButton);
						setImageButtonVisibility(false,womanButton,otherButton);
						loopDoHandler.sendEmptyMessageDelayed(SHOW_GENDER_OTHER_ICON,
								150);// 递归调用
					}
					break;
				case SHOW_GENDER_OTHER_ICON:
					if (marquue_isrunning) {
						setImageButtonVisibility(true, otherButton);
						setImageButtonVisibility(false,womanButton,manButton);
						loopDoHandler.sendEmptyMessageDelayed(SHOW_GENDER_WOMAN_ICON,
								150);// 递归调用
					}
					break;
				// Removes every pending ring step, then settles the icons and both radio groups on
				// the detected gender. A missing gender result, or more than one face, settles on
				// 'other'. Missing screen rects leave the icons as they are.
				case STOP_SHOW_GENDER_STOP:
					loopDoHandler.removeMessages(SHOW_GENDER_MAN_ICON);
					loopDoHandler.removeMessages(SHOW_GENDER_WOMAN_ICON);
					loopDoHandler.removeMessages(SHOW_GENDER_OTHER_ICON);
					if (getFaceRectsOnScreen() == null){break;}
					if(getFaceRectsOnScreen().length ==1){
						if (mGenderList != null && mGenderList.size() > 0) {
							if (mGenderList.get(0) == 0) {
								setImageButtonVisibility(true, manButton);
								setImageButtonVisibility(false,womanButton,otherButton);
								manRadioButton.setChecked(true);
								manRadioButton_Land.setChecked(true);
								
							} else if (mGenderList.get(0) == 1) {
								setImageButtonVisibility(true, womanButton);
								setImageButtonVisibility(false,manButton,otherButton);
								womanRadioButton.setChecked(true);
								womanRadioButton_Land.setChecked(true);
							} else {
								setImageButtonVisibility(true, otherButton);
								setImageButtonVisibility(false,womanButton,manButton);
								otherRadioButton.setChecked(true);
								otherRadioButton_Land.setChecked(true);
							}
						} else {
							setImageButtonVisibility(true, otherButton);
							setImageButtonVisibility(false,womanButton,manButton);
							otherRadioButton.setChecked(true);
							otherRadioButton_Land.setChecked(true);
						}
					}else{
						setImageButtonVisibility(true, otherButton);
						setImageButtonVisibility(false,womanButton,manButton);
						otherRadioButton.setChecked(true);
						otherRadioButton_Land.setChecked(true);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Back works in three layers. With a face open, it undoes that face's edits by restoring
	 * mSingleCommands from mCommandsBAK and returns to the overview. With the gender picker open,
	 * it closes the picker. Otherwise it leaves, and asks for confirmation only when an effect
	 * bitmap exists.
	 */
	@Override
	public void onBackPressed() {
		if(circleIsShowew){
			// Each backup entry is copied again, so mCommandsBAK stays intact if the face is
			// opened a second time.
			mSingleCommands.clear();
			int commSize = mCommandsBAK.size();
			for(int i=0;i<commSize;i++){
				mSingleCommands.add(i,new SingleCommand(mCommandsBAK.get(i)));
			}
			bottomBannerLayout.setVisibility(View.GONE);
			circleIsShowew = false;
			showEffectImageViewMask(false);
			//设置颜色
			setCircleProgressViewUnSelected();
			//隐藏下部分按钮
			invisiableEffectButtons();
			//显示上部取消和保存按钮
			visiableView(saveAllEffectBtn);
			visiableView(cancleAllEffectBtn);
			//隐藏单人取消按钮
			invisibleView(onePersionCancleButton);
			enablemShowEffectIgvew();
			visiableView(toRight_RotateButton);
			//显示男女选择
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
			// On the isForArcSoft path, the command saved when the face was selected replaces the
			// utility's current command, dropping slider changes to this face.
			if(FacePrettyStatic.isForArcSoft){
				mArcSoftUtils.setCommand(mArcSoftCommand);
			}
		}else if(genderGroup.getVisibility() == View.VISIBLE){
			genderGroup.setVisibility(View.INVISIBLE);
			if(isFirst){
				genderChangeBtn.setImageResource(R.drawable.photo_03_arrowdown_hi);
				isFirst = false;
			}else{
				genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
				isFirst = true;
			}
		}else{
			// With no effect bitmap there is nothing to lose, so it releases the bitmaps and
			// finishes without asking.
			if(mBitmapData.getEffectFaceBitmap() == null){
				setResult(RESULT_OK,new Intent());
				mBitmapData.relaseAllBitmap();
				finish();
			}else{
				showCancleConformDialog();
			}
		}
	}
	private void setCircleProgressViewUnSelected() {
		enlargeEyeCView.setSelect(false);
		whiteFaceCView.setSelect(false);
		smallFaceCView.setSelect(false);
		vividEyeCView.setSelect(false);
	}
	/**
	 * Marks the given view selected and the other three unselected. A view outside the four leaves
	 * all of them unselected.
	 */
	private void setCircleProgressViewSelected(View mSelectedView) {	
		CircleProgressView[] mCircleProgressViews = new CircleProgressView[]{
				enlargeEyeCView,whiteFaceCView,smallFaceCView,vividEyeCView
		};	
		for(CircleProgressView mView : mCircleProgressViews){
			if(mView == mSelectedView){
				mView.setSelect(true);
			}else{
				mView.setSelect(false);
			}
		}
	}

	/**
	 * Asks before discarding the effects. Yes releases every bitmap in BitmapData and finishes
	 * with RESULT_OK; cancel only closes the dialog. Nothing is shown while isWindowActive is
	 * false.
	 */
	public void showCancleConformDialog() {
		if (isWindowActive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dark_dialog_style);
			builder.setMessage(getString(R.string.discard_unsaved_photo));
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_OK, new Intent());
							mBitmapData.relaseAllBitmap();
							finish();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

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

	/**
	 * Checks that the original image file still exists. Then, when the base bitmap is loaded but
	 * relative rects are still null, it draws the bitmap and starts detection. The null check
	 * keeps detection from running again on each later resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().trackResume(this);
		Log.d("START_TIME", "FacePrettyActivity onResume ： "+System.currentTimeMillis());
		isWindowActive = true;
		// The stored path goes through Uri.decode, which turns escapes such as %20 into
		// characters, before the file check. A missing file shows the dialog that finishes the
		// screen.
		String mOriginalBitmapPath = ((GalleryAppImpl)mApplication).mCurrentImagePath;
		if(mOriginalBitmapPath != null){
			mOriginalBitmapPath = Uri.decode(mOriginalBitmapPath);
			File file = new File(mOriginalBitmapPath);
			if(!file.exists()){
				showOriginalImageIsDeletedDialog();
			}
		}

		// Request code FACEPRETTY_REQUEST_CODE is matched in onActivityResult.
		if(!isHaveReadCourse() && !isNeedCourse){
			Intent intent = new Intent(mContext, FacePrettyCourseActivity.class);
			startActivityForResult(intent, FacePrettyStatic.FACEPRETTY_REQUEST_CODE);
		}else if(getBaseBitmap() != null
				&& getRelativeRects() == null){
			if(FacePrettyStatic.isForArcSoft){
				mArcSoftUtils.setPicPostSrcBitmap(getBaseBitmap());
			}
			msgTextView.setText(R.string.face_effect_find_faceing);
			drawEffectBitmapToScreen();
			boolean debugtmp = true;
			if(!isHaveGenderLib() && !debugtmp){
				startMarqueeForJudgeGender(false);
			}else{
				startMarqueeForJudgeGender(true);
			}
			startFindFaceAndJudgeGender();
		}
		AndroidUtils.enterPictureQualityMode();
	}

	/**
	 * Passing true starts the icon ring at its woman step. Passing false clears the flag and posts
	 * the stop code, which removes queued steps and settles on the detected gender.
	 */
	private void startMarqueeForJudgeGender(boolean startOrNot) {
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
	 * A Java Thread can be started only once. So the thread object is reused if it was never
	 * started, replaced if its last run has ended, and left alone while a run is in progress,
	 * which drops the request.
	 */
	private void startFindFaceAndJudgeGender(){
		showLoadingProgressBar(mProgressBar);
		if(mFindFaceJudgeGenderThread == null){
			mFindFaceJudgeGenderThread = new FindFaceAndJudgeGenderThread();
		}
		
		if(mFindFaceJudgeGenderThread.getState() == Thread.State.TERMINATED){
			mFindFaceJudgeGenderThread = new FindFaceAndJudgeGenderThread();
			mFindFaceJudgeGenderThread.start();
		}else{
			if(!mFindFaceJudgeGenderThread.isAlive()){
				mFindFaceJudgeGenderThread.start();	
			}
		}
	}
	
	private AutoCreateAllEffectFaceThreat mAutoCreateAllEffectFaceThreat = null;
	private AutoCreateAllArcSoftEffectFaceThread mAutoCreateAllArcSoftEffectFaceThread = null;

	/**
	 * Follows the same start rules as the detection thread. The parameter is set before start so
	 * that run reads it. A call made while a run is still in progress is dropped, parameter
	 * included.
	 */
	private void startDoOneFaceEffectArcSoftThread(FacePrettyParam mAutoPrettyParam){
		showLoadingProgressBar(mProgressBar);
		if(mAutoCreateAllArcSoftEffectFaceThread == null){
			mAutoCreateAllArcSoftEffectFaceThread = new AutoCreateAllArcSoftEffectFaceThread();
			mAutoCreateAllArcSoftEffectFaceThread.AutoPrettyParam = mAutoPrettyParam;
		}

		if(mAutoCreateAllArcSoftEffectFaceThread.getState() == Thread.State.TERMINATED){
			mAutoCreateAllArcSoftEffectFaceThread = new AutoCreateAllArcSoftEffectFaceThread();
			mAutoCreateAllArcSoftEffectFaceThread.AutoPrettyParam = mAutoPrettyParam;
			mAutoCreateAllArcSoftEffectFaceThread.start();
		}else if(!mAutoCreateAllArcSoftEffectFaceThread.isAlive()){
			mAutoCreateAllArcSoftEffectFaceThread.AutoPrettyParam = mAutoPrettyParam;
			mAutoCreateAllArcSoftEffectFaceThread.start();	
		}
	}

	/**
	 * Int-array counterpart of startDoOneFaceEffectArcSoftThread, with the same start rules; the
	 * preset array given here is what run applies to face 0.
	 */
	private void startDoOneFaceEffectThread(int[] param){
		showLoadingProgressBar(mProgressBar);
		if(mAutoCreateAllEffectFaceThreat == null){
			mAutoCreateAllEffectFaceThreat = new AutoCreateAllEffectFaceThreat();
			mAutoCreateAllEffectFaceThreat.param = param;
		}

		if(mAutoCreateAllEffectFaceThreat.getState() == Thread.State.TERMINATED){
			mAutoCreateAllEffectFaceThreat = new AutoCreateAllEffectFaceThreat();
			mAutoCreateAllEffectFaceThreat.param = param;
			mAutoCreateAllEffectFaceThreat.start();
		}else if(!mAutoCreateAllEffectFaceThreat.isAlive()){
			mAutoCreateAllEffectFaceThreat.param = param;
			mAutoCreateAllEffectFaceThreat.start();		
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.getInstance().trackPause(this);
		// isWindowActive is cleared here, so confirmation dialogs are suppressed until the next
		// onResume.
		isWindowActive = false;
		AndroidUtils.exitPictureQualityMode();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(LOG_TAG, "onSaveInstanceState");

	}

	/**
	 * While loading, the rotate and gender buttons cannot be clicked. dismissLoadingProgressBar
	 * gives back only the rotate button, so the gender button stays off until one of the places
	 * that re-enable it runs.
	 */
	private void showLoadingProgressBar(ProgressBar progressBar) {
		setButtonClickable(false, toRight_RotateButton, genderChangeBtn);
		progressBar.setVisibility((View.VISIBLE));	
	}

	private void dismissLoadingProgressBar(ProgressBar progressBar) {
		setButtonClickable(true, toRight_RotateButton);
		progressBar.setVisibility((View.INVISIBLE));
	}

	/**
	 * Creates the listeners once and binds the arch seek bar to its layout and to the horizontal
	 * SeekBar. It runs before setActionListener, which attaches the listeners to the views.
	 * mCircleProgressViewClickListener is created in initFeilds instead.
	 */
	private void creatActionListener() {
		if (mEffectIgvewTouchListener == null) {
			mEffectIgvewTouchListener = new OnEffectIgvewTouchListener();
		}
		if (mViewClickListener == null) {
			mViewClickListener = new OnViewClickListener();
		}
		if (mRadioButtonClickListener == null) {
			mRadioButtonClickListener = new RadioButtonClickListener();
		}
		mArchSeekBar.setBindView(mArchSeekBarLayout);
		mArchSeekBar.bindSeekbar(mSeekBarHor);
		mArchSeekBar.setOnRotationChangeListener(new ArchSeekBarView.OnRotationChangeListener() {

			@Override
			public void OnArchSeekBarViewTouched(MotionEvent event) {

				// The thumb image swaps to the pressed look on touch down and back on touch up.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mArchSeekBar.setArchSeekBarViewImageResource(R.drawable.photo_04_adjustmentlever_button);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mArchSeekBar
							.setArchSeekBarViewImageResource(R.drawable.face_pretty_arch_seekbar_thumb);
				}

			}

			@Override
			public void OnRotationChanged(float rotationValue) {
				Log.d(LOG_TAG, "OnRotationChanged");
				updateSelectWhatKey(getSelectWhatKey(), rotationValue);

				updatePersent();
			}

			// A finished drag first stores all of the face's levels, then the dragged level, then
			// rebuilds the effect on a worker thread. Storing all levels first means the new value
			// overrides only its own key.
			@Override
			public void OnRotationChangeFinished(float rotationValue) {

				Log.d(LOG_TAG, "OnRotationChangeFinished: " + rotationValue);
				updateAllParamPreference();
				updateEffectParamPreference();
				startEffectThread();
			
			}

		});
		mSeekBarHor.setOnSeekBarChangeListener(this);
	}

	/**
	 * Sends a value to the circle view named by the key; an unknown key changes nothing. The four
	 * keys are also the preference names for the levels.
	 */
	private void updateSelectWhatKey(String key,float rotationValue) {
		if(key.equals("eye_wide")){
			enlargeEyeCView.setProgress(rotationValue);
		}else if(key.equals("face_white")){
			whiteFaceCView.setProgress(rotationValue);
		}else if(key.equals("face_small")){
			smallFaceCView.setProgress(rotationValue);
		}else if(key.equals("eye_vivi")){
			vividEyeCView.setProgress(rotationValue);
		}
	}
	
	private void updateSeekBarProgress(String key,int progress) {
		if(key.equals("eye_wide")){
			enlargeEyeCView.setSeekBarProgress(progress);
		}else if(key.equals("face_white")){
			whiteFaceCView.setSeekBarProgress(progress);
		}else if(key.equals("face_small")){
			smallFaceCView.setSeekBarProgress(progress);
		}else if(key.equals("eye_vivi")){
			vividEyeCView.setSeekBarProgress(progress);
		}
	}	

	/**
	 * The centre sits at the view's horizontal middle, offset pixels below its top. Example: left
	 * 100, right 500, top 800 and a 300 px circle (offset 150) give the centre (300, 950).
	 */
	private void calcuteSeekbarRotateCenterXY(View mView){
		seekbarRotateCenterX = (mView.getRight()+mView.getLeft())/2;
		seekbarRotateCenterY = mView.getTop()+offset;
	}

	/**
	 * Turns a touch into an angle around that centre. Touches above the centre are moved onto its
	 * height. The angle is atan(dx / dy) in degrees, clamped to ±30, and returned negated.
	 * Example: a touch 50 px right of and 50 px below the centre gives 45°, which is clamped to 30
	 * and returned as -30.
	 */
	private float getCircleRotationPort(View mView,float touch_x, float touch_y) {
		float lastRotation = 0f;
		// The centre is computed on first use and cached; the pair (0, 0) marks it as not yet
		// computed.
		if(seekbarRotateCenterX == 0 && seekbarRotateCenterY == 0){
			calcuteSeekbarRotateCenterXY(mView);
		}

		float centerX = seekbarRotateCenterX;
		float centerY = seekbarRotateCenterY;
		float dx = touch_x - centerX;
		if ((int) touch_y < (int) centerY) {
			touch_y = centerY;
		}
		float dy = touch_y - centerY;
		float tanRotation = dx / dy;
		lastRotation = (float) ((Math.atan(tanRotation) * 180) / Math.PI);
		if ((int) lastRotation < -30) {
			lastRotation = -30;
		}
		if ((int) lastRotation > 30) {
			lastRotation = 30;
		}

		return -lastRotation;
	}	

	
	/**
	 * Must run after creatActionListener and initFeilds, which create the listeners it attaches.
	 */
	private void setActionListener() {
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
		enlargeEyeCView.setOnClickListener(mCircleProgressViewClickListener);
		whiteFaceCView.setOnClickListener(mCircleProgressViewClickListener);
		smallFaceCView.setOnClickListener(mCircleProgressViewClickListener);
		vividEyeCView.setOnClickListener(mCircleProgressViewClickListener);
		onePersionSaveButton.setOnClickListener(mViewClickListener);
		onePersionCancleButton.setOnClickListener(mViewClickListener);
		toRight_RotateButton.setOnClickListener(mViewClickListener);
	}

	/**
	 * Looks up every view and applies fonts and text sizes. Later methods use these fields without
	 * null checks, so this must run before anything else touches the views.
	 */
	private void initFacePrettyUIViews() {
		mSeekBarHor = (SeekBar) findViewById(R.id.effect_seekbar_horizontal);
		mTitleAuto = (TextView)findViewById(R.id.face_pretty_title_auto);
		mTitleManual = (TextView)findViewById(R.id.face_pretty_title_manual);
		mTitleAuto.setVisibility(View.VISIBLE);
		maskImageView = (ImageView) findViewById(R.id.effect_image_mask);
		mBeforeAfterLayt = (RelativeLayout) findViewById(R.id.before_after_layout);
		mSeekbarLayout = (LinearLayout) findViewById(R.id.effect_seekbar_layout);
		mSeekBarHor = (SeekBar) findViewById(R.id.effect_seekbar_horizontal);
		nameViviTextView = (TextView) findViewById(R.id.vivi_textview);
		// Only the non-isForArcSoft path changes the vivi label; the other path keeps the layout's
		// text.
		if(!FacePrettyStatic.isForArcSoft){
			nameViviTextView.setText(R.string.face_effect_do_vivi);
		}
		nameLargeTextView = (TextView) findViewById(R.id.eyelarge_textview);
		nameWhiteTextView = (TextView) findViewById(R.id.face_white_textview);
		nameSmallTextView = (TextView) findViewById(R.id.face_small_textview);
		// Non-Chinese locales shrink the labels to 80%; for Ukrainian the auto title is shrunk to
		// 60%. getTextSize returns pixels, so it is divided by the scaled density to get back to
		// the sp unit setTextSize expects.
		if (!(getResources().getConfiguration().locale.getLanguage()
				.endsWith("zh"))) {

			// Example: a 24 px label at scaled density 2 is 12 sp, and 0.8 of that gives 9.6 sp,
			// which is drawn at 19.2 px.
			float scaleVal = getResources().getDisplayMetrics().scaledDensity;
			if(getResources().getConfiguration().locale.getLanguage().endsWith("uk")){
				mTitleAuto.setTextSize(mTitleAuto.getTextSize()/scaleVal*0.6f);
			}else{
				mTitleAuto.setTextSize(mTitleAuto.getTextSize()/scaleVal*0.8f);
			}
			mTitleManual.setTextSize(mTitleManual.getTextSize()/scaleVal*0.8f);
			nameViviTextView.setTextSize(nameViviTextView.getTextSize() / scaleVal * 0.8f);
			nameLargeTextView.setTextSize(nameLargeTextView.getTextSize() / scaleVal * 0.8f);
			nameWhiteTextView.setTextSize(nameWhiteTextView.getTextSize() / scaleVal * 0.8f);
			nameSmallTextView.setTextSize(nameSmallTextView.getTextSize() / scaleVal * 0.8f);
		}
		persentViviTextView = (TextView) findViewById(R.id.vivi_textview_p_value);
		persentLargeTextView = (TextView) findViewById(R.id.eyelarge_textview_p_value);
		persentWhiTextView = (TextView) findViewById(R.id.face_white_textview_p_value);
		persentSmallTextView = (TextView) findViewById(R.id.face_small_textview_p_value);
		oneBigTextView = (TextView) findViewById(R.id.one_big_persent);
		setTextViewTypeface(R.id.face_effect_select_percent);
		setTextViewTypeface(R.id.face_effect_select_name);
		// The Helvetica face is loaded here before it is read back for the large percentage text.
		SCGUtils.initHelveticaTypeface(mContext);
		Typeface bigTypeface = SCGUtils.getHelveticaTypeface();
		oneBigTextView.setTypeface(bigTypeface);
		beforeAfterImgView = (ImageView) findViewById(R.id.before_after_view);
		beforeTextView = (TextView) findViewById(R.id.before_tview);
		afterTextView = (TextView) findViewById(R.id.after_tview);
		SCGUtils.setSCGTypeface(beforeTextView);
		SCGUtils.setSCGTypeface(afterTextView);
		SCGUtils.setSCGTypeface(mTitleAuto);
		SCGUtils.setSCGTypeface(mTitleManual);
		topBannerLayout = (RelativeLayout) findViewById(R.id.top_imagebuttons);
		bottomBannerLayout = (RelativeLayout) findViewById(R.id.face_pretty_people);
		genderGroup = (RadioGroup) findViewById(R.id.gender_radiogroup);
		manRadioButton = (RadioButton) findViewById(R.id.ratio_man);
		womanRadioButton = (RadioButton) findViewById(R.id.ratio_woman);
		otherRadioButton = (RadioButton) findViewById(R.id.radio_other);
		SCGUtils.setSCGTypeface(genderGroup);
		msgTextView = (TextView) findViewById(R.id.message_textview);
		SCGUtils.setSCGTypeface(msgTextView);
		mProgressBar = (ProgressBar) findViewById(R.id.effect_progress_bar);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
		mShowEffectIgvew = (EffectImageView) findViewById(R.id.myimage_view);
		mShowFaceCircleView = (ShowFaceCircleView) findViewById(R.id.mycircle_view);

		enlargeEyeCView = (CircleProgressView) findViewById(R.id.eye_button);
		whiteFaceCView = (CircleProgressView) findViewById(R.id.face_white);
		smallFaceCView = (CircleProgressView) findViewById(R.id.small_face);
		vividEyeCView = (CircleProgressView) findViewById(R.id.eye_vivi_button);
		
		cancleAllEffectBtn = (ImageButton) findViewById(R.id.cancle_button);
		saveAllEffectBtn = (ImageButton) findViewById(R.id.save_button);
		
		onePersionSaveButton = (ImageButton) findViewById(R.id.one_persion_save_button);
		onePersionCancleButton = (ImageButton) findViewById(R.id.one_persion_cancle_button);
		toRight_RotateButton = (ImageButton) findViewById(R.id.to_right_rotate_button);
		mArchSeekBarLayout = (RelativeLayout) findViewById(R.id.myseekbarview_layout);
		mArchSeekBar = (ArchSeekBarView) findViewById(R.id.myseekbarview);

		mScanView = (ScanCircleView) findViewById(R.id.myscan_view);
		womanButton = (ImageButton) findViewById(R.id.face_pretty_woman);
		manButton = (ImageButton) findViewById(R.id.face_pretty_man);
		otherButton = (ImageButton) findViewById(R.id.face_pretty_other);
		genderChangeBtn = (ImageButton) findViewById(R.id.choose_gender_effect);
		genderChangeBtn.setOnClickListener(mViewClickListener);
		
		genderGroup_Land = (RadioGroup) findViewById(R.id.gender_radiogroup_land);
		manRadioButton_Land = (RadioButton) findViewById(R.id.ratio_man_land);
		womanRadioButton_Land = (RadioButton) findViewById(R.id.ratio_woman_land);
		otherRadioButton_Land = (RadioButton) findViewById(R.id.radio_other_land);
		
		SCGUtils.setSCGTypeface(manRadioButton_Land);
		SCGUtils.setSCGTypeface(womanRadioButton_Land);
		SCGUtils.setSCGTypeface(otherRadioButton_Land);
	}

	/**
	 * Copies the selected face's stored levels from mSingleCommands into the four preference keys.
	 * getHaveStoredEffectLevels returns them in the order eye_vivi, eye_wide, face_white,
	 * face_small, which explains the index order. An exception, for example when there is no
	 * command at that position, is logged and leaves the preferences unchanged.
	 */
	private void updateAllParamPreference() {
		try {
			int effectleves[] = getHaveStoredEffectLevels(getSelectedFaceID());
			putIntToPreferences(getFacePrettyPref(), "face_white", effectleves[2]);
			putIntToPreferences(getFacePrettyPref(), "face_small", effectleves[3]);
			putIntToPreferences(getFacePrettyPref(), "eye_vivi", effectleves[0]);
			putIntToPreferences(getFacePrettyPref(), "eye_wide", effectleves[1]);
		} catch (Exception e) {
			Log.d("FacePrettyActivity", "for arcsoft");
		}
	}

	/**
	 * Arch seek bar variant. It converts the bar's rotation to a progress value, stores that value
	 * under the selected key and shows it as a percent of 180. Example: progress 90 is stored as
	 * 90 and shown as 90 × 100 / 180 = 50%.
	 */
	private void updateEffectParamPreference() {
		float rorationValue = mArchSeekBar.getMyRotate();
		int lastProgress = rotationToSeekbarValue(rorationValue);
		String select_Key = getSelectWhatKey();
		if(select_Key.equals("eye_wide")){
			getFacePrettyPref().edit().putInt("eye_wide", lastProgress).commit();
			persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye,lastProgress*100/180)+"%");
		}else if(select_Key.equals("face_white")){
			getFacePrettyPref().edit().putInt("face_white", lastProgress).commit();
			persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white,lastProgress*100/180)+"%");
		}else if(select_Key.equals("face_small")){
			getFacePrettyPref().edit().putInt("face_small", lastProgress).commit();
			persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small,lastProgress*100/180)+"%");
		}else if(select_Key.equals("eye_vivi")){
			getFacePrettyPref().edit().putInt("eye_vivi", lastProgress).commit();
			persentViviTextView.setText(getString(R.string.face_effect_select_what_percent_value_vivi,lastProgress*100/180)+"%");
		}
	}

	/**
	 * Slider variant. The preference receives the progress scaled by 1.2 through float2IntByLow,
	 * while the label shows the progress unchanged. On the isForArcSoft path the raw progress also
	 * goes into mSelectedFaceParam. Example: progress 50 stores 50 × 12 / 10 = 60 and shows 50%.
	 */
	private void updateEffectParamPreference(int lastProgress) {
		
		int value = FaceBitmapUtils.float2IntByLow(lastProgress * 12.0f/10.0f );
		Log.d("Seekbar progress: ", lastProgress+"");
		Log.d("updateEffectParamPreference", " value is : "+ value);
		String select_Key = getSelectWhatKey();
		if(select_Key.equals("eye_wide")){
			if(FacePrettyStatic.isForArcSoft){
				mSelectedFaceParam.setmEyeEnlargmentLevel(lastProgress);
			}
			getFacePrettyPref().edit().putInt("eye_wide", value).commit();
			persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye,lastProgress)+"%");
		}else if(select_Key.equals("face_white")){
			if(FacePrettyStatic.isForArcSoft){
				mSelectedFaceParam.setmSkinBrightLevel(lastProgress);
			}
			getFacePrettyPref().edit().putInt("face_white", value).commit();
			persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white,lastProgress)+"%");
		}else if(select_Key.equals("face_small")){
			if(FacePrettyStatic.isForArcSoft){
				mSelectedFaceParam.setmSlenderFaceLevel(lastProgress);
			}
			getFacePrettyPref().edit().putInt("face_small", value).commit();
			persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small,lastProgress)+"%");
		}else if(select_Key.equals("eye_vivi")){
			if(FacePrettyStatic.isForArcSoft){
				mSelectedFaceParam.setmSkinSoftenLevel(lastProgress);
			}
			getFacePrettyPref().edit().putInt("eye_vivi", value).commit();
			persentViviTextView.setText(getString(R.string.face_effect_select_what_percent_value_vivi,lastProgress)+"%");
		}
	}

	/**
	 * Rotation counterpart of the int variant below. The value is read from the arch bar and shown
	 * as a percent of 180 in both the small label and the large one.
	 */
	private void updatePersent(){
		float rorationValue = mArchSeekBar.getMyRotate();
		int lastProgress = rotationToSeekbarValue(rorationValue);
		String select_Key = getSelectWhatKey();
		if(select_Key.equals("eye_wide")){
			persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye,lastProgress*100/180)+"%");
		}else if(select_Key.equals("face_white")){
			persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white,lastProgress*100/180)+"%");
		}else if(select_Key.equals("face_small")){
			persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small,lastProgress*100/180)+"%");
		}else if(select_Key.equals("eye_vivi")){
			persentViviTextView.setText(getString(R.string.face_effect_select_what_percent_value_vivi,lastProgress*100/180)+"%");
		}
		oneBigTextView.setText(lastProgress*100/180+"%");

	}
	/**
	 * On the isForArcSoft path, the small label shows the selected face's stored level rather than
	 * the argument. The large label always shows the argument.
	 */
	private void updatePersent(int lastProgress){
		String select_Key = getSelectWhatKey();
		if(FacePrettyStatic.isForArcSoft){
			if(select_Key.equals("eye_wide")){
				persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye,mSelectedFaceParam.getmEyeEnlargmentLevel())+"%");
			}else if(select_Key.equals("face_white")){
				persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white,mSelectedFaceParam.getMlSkinBrightLevel())+"%");
			}else if(select_Key.equals("face_small")){
				persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small,mSelectedFaceParam.getmSlenderFaceLevel())+"%");
			}else if(select_Key.equals("eye_vivi")){
				persentViviTextView.setText(getString(R.string.face_effect_select_what_percent_value_vivi,mSelectedFaceParam.getmSkinSoftenLevel())+"%");
			}
		}else{
			if(select_Key.equals("eye_wide")){
				persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye,lastProgress)+"%");
			}else if(select_Key.equals("face_white")){
				persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white,lastProgress)+"%");
			}else if(select_Key.equals("face_small")){
				persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small,lastProgress)+"%");
			}else if(select_Key.equals("eye_vivi")){
				persentViviTextView.setText(getString(R.string.face_effect_select_what_percent_value_vivi,lastProgress)+"%");
			}
		}
		oneBigTextView.setText(lastProgress+"%");
	}

	/**
	 * Worker threads and the image view callback report here. Every case touches views, so this
	 * must be the handler created on the main thread in onCreate.
	 */
	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {			
				// Runs when one face's automatic effect is ready, and moves the scan circle from
				// the face's position on screen. In portrait, the start offset is the face rect's
				// position relative to a circle centred across the screen, and the scale is face
				// size over circle size. Example: screen 1080 wide, circle 400, face left 500 and
				// width 200 give an x start of 500 − (1080 − 400) / 2 = 160 and a scale of 0.5.
				case HANDLER_AUTO_ONE_FACE_EFFECT_COMPLETE:		
					dismissLoadingProgressBar(mProgressBar);
					int faceid = msg.arg1;
					showScanViewID = faceid;
					Log.d(LOG_TAG,"FacePrettyActivity:" + faceid);
					int animStartX;
					int animStartY;
					float animScallX;
					float animScallY;
				
					
					if(!mShowEffectIgvew.getScreenOrientation()){
						 animStartX = getFaceRectsOnScreen()[faceid].left - (getScreenWidth() - mCircleSize)/2;
						 animStartY = getFaceRectsOnScreen()[faceid].top - mShowFaceCircleView.getTop()+topBannerHeight;	
						 animScallX = (float)getFaceRectsOnScreen()[faceid].width()/(float)mCircleSize;
						 animScallY = (float)getFaceRectsOnScreen()[faceid].height()/(float)mCircleSize;
					}else{
						
						// In the rotated layout, each rect is rebuilt with its left and right
						// edges exchanged. The rect's width then feeds the Y scale and its height
						// the X scale.
						Rect[] tmpRects = new Rect[getFaceRectsOnScreenLand().length];
						for(int i=0;i<tmpRects.length;i++){
							tmpRects[i] = new Rect(getFaceRectsOnScreenLand()[i].right,getFaceRectsOnScreenLand()[i].top,getFaceRectsOnScreenLand()[i].left,getFaceRectsOnScreenLand()[i].bottom);
						}
						animStartX = tmpRects[faceid].left - (getScreenWidth() - mCircleSize)/2;
						animStartY = tmpRects[faceid].top - mShowFaceCircleView.getTop()+topBannerHeight;	
						animScallY = (float)tmpRects[faceid].width()/(float)mCircleSize;
						animScallX = (float)tmpRects[faceid].height()/(float)mCircleSize;		
					}
					
					currentTStartX = animStartX;
					currentTStartY = animStartY;
					currentSStartX = animScallX;
					currentSStartY = animScallY;
					mScanView.setIsPort(!mShowEffectIgvew.getScreenOrientation());
					
					
					ViewAnimUtils.startAnimationSet4CircleView(mScanView,currentSStartX,currentSStartY,currentTStartX,currentTStartY);
					mShowFaceCircleView.setFaceBitmap(mShowEffectIgvew.getSelectFaceBitmap(faceid, null));
					mShowFaceCircleView.setFaceEffectBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(faceid, mShowEffectIgvew.getEffectBitmap()));
					mShowFaceCircleView.doinvalidate();
					// The dim mask goes on with the first face. HANDLER_UPDATE_MSHOWEFFECTIGVEW
					// takes it off once the last face has been shown.
					if(faceid ==0){
						showEffectImageViewMask(true);
					}
					mShowEffectIgvew.doinvalidate();
					invisibleView(toRight_RotateButton);
					break;
				// There is no break, so re-enabling clicks also runs the refresh case below.
				case SET_CAN_CLICK:
					mShowEffectIgvew.setCanClick(true);
				case HANDLER_UPDATE_MSHOWEFFECTIGVEW:
					// The mask comes off only after the last face's scan, and not while a face is
					// open for editing.
					if(showScanViewID == getFaceRectsOnScreen().length-1 && !circleIsShowew){
						showEffectImageViewMask(false);
					}
					mShowEffectIgvew.doinvalidate();
					break;
				// Shows the freshly built effect for the selected face in the circle. It uses
				// mEffectBitmapTmep when that bitmap is usable, otherwise the effect bitmap held
				// in BitmapData.
				case HANDLER_CREAT_EFFECT_BMP_COMPLETE:
					mShowFaceCircleView.setFaceBitmap(mShowEffectIgvew.getSelectFaceBitmap(getSelectedFaceID(), getBaseBitmap()));
					if(mEffectBitmapTmep == null || mEffectBitmapTmep.isRecycled()){
						mShowFaceCircleView.setFaceEffectBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(getSelectedFaceID(), getEffectBitmap()));
					}else{
						mShowFaceCircleView.setFaceEffectBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(getSelectedFaceID(), mEffectBitmapTmep));
					}
					mShowFaceCircleView.doinvalidate();
					dismissLoadingProgressBar(mProgressBar);
					break;
				// Detection has finished. This asks the image view for screen rects, which arrive
				// later through onCalComplete. The non-isForArcSoft engine is set up only when at
				// least one face was found.
				case HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE:
					setFaceRectOnscreen();
					if(getRelativeRects() != null && getRelativeRects().length > 0){
						initEffectEngine();
					}
					break;
				case HANDLER_SHOW_FACE_CIRCLE_COMPLETE:
					isShowing = false;
					break;
				// Opens the level controls once the circle animation ends and fills the four
				// circles and percent labels. Preference levels use the 0..120 scale and are shown
				// as level ÷ 12 × 10, so a stored 60 shows as 50%. The isForArcSoft path shows
				// mSelectedFaceParam's values directly.
				case HANDLER_SHOW_BUTTON:
					ViewAnimUtils.startAnimForEffectSelectBtn(mRelativeLayout, 250,mSeekbarLayout);
					LinearLayout mLayout = (LinearLayout) findViewById(R.id.select_foure);
					mLayout.setVisibility(View.VISIBLE);
					setCircleProgressViewVisibility(true, enlargeEyeCView,vividEyeCView, whiteFaceCView, smallFaceCView);
					
					LinearLayout persentLayout = (LinearLayout) findViewById(R.id.face_effect_select_percent);
					persentLayout.setVisibility(View.VISIBLE);
					LinearLayout nameLayout = (LinearLayout) findViewById(R.id.face_effect_select_name);
					nameLayout.setVisibility(View.VISIBLE);

					
					int facewhite = getIntFromPrefecences(getFacePrettyPref(), "face_white");
					int facesmall = getIntFromPrefecences(getFacePrettyPref(), "face_small");
					int eyevivi = getIntFromPrefecences(getFacePrettyPref(), "eye_vivi");
					int eyewide = getIntFromPrefecences(getFacePrettyPref(), "eye_wide");
					if(FacePrettyStatic.isForArcSoft){
						// Any exception while reading mSelectedFaceParam, such as it not yet being
						// set, leaves the controls as they were.
						try {
							
							enlargeEyeCView.setProgress2ArcSoft(mSelectedFaceParam.getmEyeEnlargmentLevel());
							vividEyeCView.setProgress2ArcSoft(mSelectedFaceParam.getmSkinSoftenLevel());					
							whiteFaceCView.setProgress2ArcSoft(mSelectedFaceParam.getMlSkinBrightLevel());
							smallFaceCView.setProgress2ArcSoft(mSelectedFaceParam.getmSlenderFaceLevel());
							persentViviTextView.setText(getResources().getString(R.string.face_effect_select_what_percent_value_vivi,
									mSelectedFaceParam.getmSkinSoftenLevel())+"%");
							persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye,
									mSelectedFaceParam.getmEyeEnlargmentLevel())+"%");
							persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small,
									mSelectedFaceParam.getmSlenderFaceLevel())+"%");
							persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white,
									mSelectedFaceParam.getMlSkinBrightLevel())+"%");
						} catch (Exception e) {
						}
					}else{
						enlargeEyeCView.setProgressViaEffectParam(eyewide);
						vividEyeCView.setProgressViaEffectParam(eyevivi);					
						whiteFaceCView.setProgressViaEffectParam(facewhite);
						smallFaceCView.setProgressViaEffectParam(facesmall);
						persentViviTextView.setText(getResources().getString(R.string.face_effect_select_what_percent_value_vivi, 
								FaceBitmapUtils.float2IntByLow((eyevivi/12.0f)*10)) + "%");
						persentLargeTextView.setText(getString(R.string.face_effect_select_what_percent_value_largeeye,
								FaceBitmapUtils.float2IntByLow((eyewide/12.0f)*10)) + "%");
						persentSmallTextView.setText(getString(R.string.face_effect_select_what_percent_value_small,
								FaceBitmapUtils.float2IntByLow((facesmall/12.0f)*10)) + "%");
						persentWhiTextView.setText(getString(R.string.face_effect_select_what_percent_value_white,
								FaceBitmapUtils.float2IntByLow((facewhite/12.0f)*10)) + "%");
					}
					break;
				case HANDLER_HIDE_FACE_CIRCLE_VIEW:
					invisibleView(mShowFaceCircleView);
					break;
				case HANDLER_DISMISS_LOADING_PROGRESSBAR:
					dismissLoadingProgressBar(mProgressBar);
					break;
				case HANDLER_SHOW_LOADING_PROGRESSBAR:
					showLoadingProgressBar(mProgressBar);
					break;
				case HANDLER_VISIABLE_VIEW:
					// The rotate button returns only after the last face's scan has run.
					if(showScanViewID >= getFaceRectsOnScreen().length -1){
						visiableView(toRight_RotateButton);
					}
					break;
				case HANDLER_MANY_FACE_INPIC:
					msgTextView.setText(R.string.face_effect_manyface_othereffect);
					break;
				case HANDLER_NO_JUDGE_GENDER_LIBS:
					msgTextView.setText(R.string.face_effect_no_gender_libs);
					break;
				case HANDLER_NO_FACE_INPIC:
					dismissLoadingProgressBar(mProgressBar);
					msgTextView.setText(R.string.face_effect_not_have_face);
					
					showNotFoundFaceDialog();
					break;
				case ORIGINAL_PIC_WAS_DELECTED:
					Toast.makeText(mContext, R.string.special_effect_ori_image_deleted, Toast.LENGTH_SHORT).show();
					dismissLoadingProgressBar(mProgressBar);
					break;
				// The screen rects are now known. This stops the icon ring, then either starts the
				// auto pass or, when detection found no face, shows the no-face dialog.
				case FacePrettyStatic.START_PRETTY_LOOPLY:
					startMarqueeForJudgeGender(false);
					dismissLoadingProgressBar(mProgressBar);
					if(getRelativeRects() == null || getRelativeRects().length <=0){
						Log.d(LOG_TAG, "relativeRects is null ");
						showNotFoundFaceDialog();
						return;
					}
					if(getRelativeRects().length > 0)
						loopDoHandler.sendEmptyMessage(FacePrettyStatic.CREAT_FIRST_EFFECT);
					isShowing = false;
					break;
				}
			}

		};
	}

	private AlertDialog mNoFaceAlertDialog = null;
	/**
	 * Passes this activity as the callback along with the screen sizes; the image view replies
	 * through onCalComplete.
	 */
	private void setFaceRectOnscreen() {
		mShowEffectIgvew.setOnCalFaceRectCompleteListener(this, getScreenWidth(), getScreenHeight()-topBannerHeight*2, getScreenWidth(), getScreenHeight());
	}

	/**
	 * Runs on the detection thread. It detects faces with the JNI detector, copies each rect and
	 * releases the detector, and falls back to findFaceRectInBitmap when none were found. With
	 * still no face, it posts both the no-face message and the detection-complete message and
	 * returns null. Otherwise it gives the image view its own copies of the rects and returns a
	 * clone of the array.
	 */
	private Rect[] calculateAbsoluteFaceRectsInBaseBitmap(Bitmap mBaseBitmap) {
		boolean isFirst = true;
		Rect[] absoluteFaceRects = null;
		FaceInfo mFaceInfo = new FaceInfo(5);
		ArcsoftFaceDetectJNI mFaceDetectJNI = new ArcsoftFaceDetectJNI();
		mFaceDetectJNI.initFaceDetect(16);
		mFaceDetectJNI.detectFaceRectsByBitmap(mFaceInfo, getBaseBitmap());
		int faceNo = mFaceInfo.getFaceNumber();
		// With a count of 0, absoluteFaceRects stays null, and that is what triggers the fallback
		// below.
		if (faceNo > 0) {
			absoluteFaceRects = new Rect[faceNo];
			SCGLog.LogI(true, "getfaceNumber : " + faceNo);
		}
		
		for (int i = 0; i < faceNo; i++) {
			absoluteFaceRects[i] = new Rect(mFaceInfo.getFaceRects()[i]);
		}
		
		mFaceDetectJNI.uninitFaceDetect();
		if((absoluteFaceRects == null) && isFirst){
			// ArcSoft detection found nothing, fall back to the other detector
			absoluteFaceRects = findFaceRectInBitmap(mBaseBitmap);
		}
		
		if ( absoluteFaceRects == null || absoluteFaceRects.length <=0) {
			mHandler.sendEmptyMessage(HANDLER_NO_FACE_INPIC);
			
			mHandler.sendEmptyMessage(HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE);
			
			return null;
		} else {
			Log.d(LOG_TAG, "calculateAbsoluteFaceRectsInBaseBitmap() face number is "+ absoluteFaceRects.length);
			// The image view receives new Rect objects, so later changes on either side do not
			// reach the other.
			Rect[] mytmpRects = new Rect[absoluteFaceRects.length];
			int rectNum = mytmpRects.length;
			for(int i=0;i<rectNum;i++){
				mytmpRects[i] = new Rect(absoluteFaceRects[i]);
			}
			mShowEffectIgvew.setFaceRectOnBaseBmp(mytmpRects);
			return absoluteFaceRects.clone();
		}
	}

	/**
	 * Expresses each rect as integer percentages of the bitmap size, truncated by integer
	 * division. Example: in a 1000 × 800 bitmap, the rect (250, 200, 500, 600) becomes (25, 25,
	 * 50, 75). The result has one entry per input rect.
	 */
	public Rect[] calcuteRelativeFaceRectInBaseBitmap(Bitmap mBaseBitmap,Rect[] faceRectInBaseBmp) {
		
		int bitmapW = mBaseBitmap.getWidth();
		int bitmapH = mBaseBitmap.getHeight();
		Rect[] resultRects = new Rect[faceRectInBaseBmp.length];
		for (int i = 0; i < resultRects.length; i++) {
			Rect relative = new Rect();
			relative.left = faceRectInBaseBmp[i].left * 100 / bitmapW;
			relative.top = faceRectInBaseBmp[i].top * 100 / bitmapH;
			relative.right = faceRectInBaseBmp[i].right * 100 / bitmapW;
			relative.bottom = faceRectInBaseBmp[i].bottom * 100 / bitmapH;
			resultRects[i] = relative;
		}
		return resultRects.clone();
	}

	/**
	 * Only a single face gets a gender judgement: the list is cleared and then replaced by
	 * judgeGenderInBitmap's result. More than one face posts the many-face message, and a missing
	 * gender library posts its own message. It returns the field, which keeps its earlier content
	 * when no judgement was made.
	 */
	private List<Integer> judgeFaceGenderInBaseBitmap(Bitmap mBaseBitmap,Rect[] faceRectsInBaseBmp) {
		if (isHaveGenderLib()) {
			if (faceRectsInBaseBmp != null && faceRectsInBaseBmp.length == 1) {
				mGenderList.clear();
				mGenderList = judgeGenderInBitmap(mBaseBitmap,faceRectsInBaseBmp);

			}
		} else {
			mHandler.sendEmptyMessage(HANDLER_NO_JUDGE_GENDER_LIBS);
		}
		if (faceRectsInBaseBmp.length > 1) {
			mHandler.sendEmptyMessage(HANDLER_MANY_FACE_INPIC);
		} else if (faceRectsInBaseBmp.length < 1) {
			mHandler.sendEmptyMessage(HANDLER_NO_FACE_INPIC);
		}
		return mGenderList;

	}

	/**
	 * Opens the magnified circle over the selected face. If the level keys were last filled for a
	 * different face, they are cleared first. If this face already has a command, its params are
	 * loaded into the keys: index 3 is face_white, 4 face_small, 5 eye_vivi and 6 eye_wide, the
	 * same layout getSingleFaceEffectParamArray builds.
	 */
	private void showFaceCircleViewWithAnimation() {
		genderChangeBtn.setEnabled(false);
		genderChangeBtn.setClickable(false);
	
		if (getFaceRectsOnScreen() == null || getFaceRectsOnScreen().length == 0) {
			return;
		}
		// selectRecIndex records which face the level keys belong to; it reads as -1 when unset.
		if (getFacePrettyPref().getInt("selectRecIndex", -1) != getSelectedFaceID() ) {
			getFacePrettyPref().edit().remove("face_white").commit();
			getFacePrettyPref().edit().remove("face_small").commit();
			getFacePrettyPref().edit().remove("eye_wide").commit();
			getFacePrettyPref().edit().remove("eye_vivi").commit();
		}
		
		boolean isInList = false;
		int faceInListID = -1;
		// The loop has no break, so if face ids repeat, the last match wins.
		for(int i=0;i<mSingleCommands.size();i++){
			if(mSingleCommands.get(i).getFaceid() == getSelectedFaceID()){
				isInList = true;
				faceInListID = i;
			}
		}
		
		if(isInList){
			getFacePrettyPref().edit().putInt("face_white", mSingleCommands.get(faceInListID).getEffectParams()[3]).commit();
			getFacePrettyPref().edit().putInt("face_small", mSingleCommands.get(faceInListID).getEffectParams()[4]).commit();
			getFacePrettyPref().edit().putInt("eye_wide", mSingleCommands.get(faceInListID).getEffectParams()[6]).commit();
			getFacePrettyPref().edit().putInt("eye_vivi", mSingleCommands.get(faceInListID).getEffectParams()[5]).commit();
		}
		
		
		getFacePrettyPref().edit().putInt("selectRecIndex", getSelectedFaceID()).commit();
		mShowFaceCircleView.setFaceEffectBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(getSelectedFaceID(), mShowEffectIgvew.getEffectBitmap()));
		mShowFaceCircleView.setFaceBitmap(mShowEffectIgvew.getSelectFaceBitmap(getSelectedFaceID(), null));
		int animStartX;
		int animStartY;
		float animScallX;
		float animScallY;
		// Offsets and scale follow the same rules as the scan circle in
		// HANDLER_AUTO_ONE_FACE_EFFECT_COMPLETE, and are kept for the closing animation.
		if(!mShowEffectIgvew.getScreenOrientation()){
			animStartX = getFaceRectsOnScreen()[getSelectedFaceID()].left - (getScreenWidth() - mCircleSize)/2;
			animStartY = getFaceRectsOnScreen()[getSelectedFaceID()].top - mShowFaceCircleView.getTop()+topBannerHeight;	
			animScallX = (float)getFaceRectsOnScreen()[getSelectedFaceID()].width()/(float)mCircleSize;
			animScallY = (float)getFaceRectsOnScreen()[getSelectedFaceID()].height()/(float)mCircleSize;
		}else{
			Rect[] tmpRects = new Rect[getFaceRectsOnScreenLand().length];
			for(int i=0;i<tmpRects.length;i++){
				tmpRects[i] = new Rect(getFaceRectsOnScreenLand()[i].right,getFaceRectsOnScreenLand()[i].top,getFaceRectsOnScreenLand()[i].left,getFaceRectsOnScreenLand()[i].bottom);
			}
			animStartX = tmpRects[getSelectedFaceID()].left - (getScreenWidth() - mCircleSize)/2;
			animStartY = tmpRects[getSelectedFaceID()].top - mShowFaceCircleView.getTop()+topBannerHeight;	
			animScallY = (float)tmpRects[getSelectedFaceID()].width()/(float)mCircleSize;
			animScallX = (float)tmpRects[getSelectedFaceID()].height()/(float)mCircleSize;
			
		}

		currentSStartX = animScallX;
		currentSStartY = animScallY;
		currentTStartX = animStartX;
		currentTStartY = animStartY;
		ViewAnimUtils.startAnimationSet4CircleView(mShowFaceCircleView,currentSStartX,currentSStartY,currentTStartX,currentTStartY);

		// Both follow-ups fire after one animation duration of 250 ms: one lets taps through
		// again, and the other shows the level controls.
		mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_FACE_CIRCLE_COMPLETE,ANIMATION_DURATION);
		mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_BUTTON, ANIMATION_DURATION);
		// The image view stays disabled until save, cancel or back closes the face.
		disablemShowEffectIgvew();
	}

	private void disablemShowEffectIgvew(){
		mShowEffectIgvew.setFocusable(false);
		mShowEffectIgvew.setClickable(false);
		mShowEffectIgvew.setEnabled(false);
	}
	
	private void enablemShowEffectIgvew(){
		mShowEffectIgvew.setFocusable(true);
		mShowEffectIgvew.setClickable(true);
		mShowEffectIgvew.setEnabled(true);	
	}
	/**
	 * Releases the bitmaps and the isForArcSoft post-processor. For the gold-box entry it also
	 * recycles the application's current bitmap and clears the stored image path. All of this sits
	 * in one try block, so the first exception skips the rest of the cleanup.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isWindowActive = false;
		try{
			mShowEffectIgvew.setisNeedRotate(false);
			mShowEffectIgvew.recycleMaskBitmap();
			mBitmapData.relaseAllBitmap();
			mArcSoftUtils.uninitpicPostProcess();
			if (isFromGoldbox()) {
				mBitmapData.recycleBaseBitmap();
				Bitmap mCurrentBitmap = mApplication
						.getCurrentBitmap(mFilterStackIndex);
				if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
					mCurrentBitmap.recycle();
					System.gc();
				}
				((GalleryAppImpl)mApplication).mCurrentImagePath = null;
			}
		}catch(Exception e){
		}		
	}

	/**
	 * Opens a face for editing when a tap lands inside its rect. It always returns false, so the
	 * view's own touch handling still runs. Taps are ignored while the circle or scan view is
	 * visible, while the image view cannot be clicked, and while the previous opening animation is
	 * still running.
	 */
	class OnEffectIgvewTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean inFace = false;
			if(mShowFaceCircleView.getVisibility() == View.VISIBLE ||
					mScanView.getVisibility() == View.VISIBLE){
				return false;
			}
			
			int touchx = (int) event.getX();
			int touchy = (int) event.getY();
			// Negative coordinates are mirrored to positive values before the hit test.
			if(touchx < 0 ){
				touchx = -touchx;
			}
			if(touchy <0){
				touchy = -touchy;
			}
			if (v == mShowEffectIgvew && mShowEffectIgvew.isCanClick() && !mScanView.isShown() ) {
				inFace = isTouchFaceRec(touchx, touchy);
				// A tap while the gender picker is open only closes the picker.
				if (genderGroup.getVisibility() == View.VISIBLE) {
					genderGroup.setVisibility(View.INVISIBLE);
					if(isFirst){
						genderChangeBtn.setImageResource(R.drawable.photo_03_arrowdown_hi);
						isFirst = false;
					}else{
						genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
						isFirst = true;
					}

				}else{
					if(!isShowing && inFace){
						mTitleAuto.setVisibility(View.INVISIBLE);
						mTitleManual.setVisibility(View.VISIBLE);
						resetColor();
						setCircleProgressViewUnSelected();
						isShowing = true;
						circleIsShowew = true;
						bottomBannerLayout.setVisibility(View.GONE);
						// The snapshot is taken before any edit, so cancel and back can restore
						// every face's command.
						mCommandsBAK.clear();
						
						int commSize = mSingleCommands.size();
						for(int i=0;i<commSize;i++){
							mCommandsBAK.add(i,new SingleCommand(mSingleCommands.get(i)));
						}
						// Loads this face's levels into the preferences. An exception, such as no
						// command at that position, is ignored and leaves the keys unchanged.
						try {
							int facewhite = (mSingleCommands.get(getSelectedFaceID())).getFace_white();
							int facesmall = (mSingleCommands.get(getSelectedFaceID())).getFace_small();
							int eyevivi = (mSingleCommands.get(getSelectedFaceID())).getEye_vivi();
							int eyewide = (mSingleCommands.get(getSelectedFaceID())).getEye_wide();
							putIntToPreferences(getFacePrettyPref(), "face_white",facewhite );
							putIntToPreferences(getFacePrettyPref(), "face_small", facesmall);
							putIntToPreferences(getFacePrettyPref(), "eye_vivi", eyevivi);
							putIntToPreferences(getFacePrettyPref(), "eye_wide", eyewide);
						} catch (Exception e) {}
						invisibleView(saveAllEffectBtn);
						invisibleView(cancleAllEffectBtn);
						visiableView(onePersionSaveButton);
						visiableView(onePersionCancleButton);
						genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
						
						if(genderGroup.getVisibility() == View.VISIBLE){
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
					}
				}

			}
			return false;
		}

	}
	/**
	 * getSelectWhatKey reads this value back to route slider and arch bar changes to the right
	 * level.
	 */
	private void setSelectWhat(String selectValue) {
		getFacePrettyPref().edit().putString("select_what", selectValue).commit();
	}

	/**
	 * Highlights one of the four levels. Its name and percent turn white; the other names take
	 * face_pretty_hi_persent and the other percents take face_pretty_text.
	 */
	private void setImageButtonPressed(CircleProgressView mButton) {
		int colorHi = getResources().getColor(R.color.face_pretty_text);
		int color = getResources().getColor(R.color.face_pretty_hi_persent);
		if (mButton == enlargeEyeCView) {
			setCircleProgressViewSelected(enlargeEyeCView);
			setViewColor(0xFFFFFFFF, nameLargeTextView,persentLargeTextView);
			setViewColor(color, nameWhiteTextView,nameSmallTextView,nameViviTextView);
			setViewColor(colorHi, persentWhiTextView,persentSmallTextView,persentViviTextView);
		}else if(mButton == whiteFaceCView){
			setCircleProgressViewSelected(whiteFaceCView);
			setViewColor(0xFFFFFFFF, nameWhiteTextView,persentWhiTextView);
			setViewColor(color,nameLargeTextView,nameSmallTextView,nameViviTextView);
			setViewColor(colorHi,persentLargeTextView,persentSmallTextView,persentViviTextView);
		}else if(mButton == smallFaceCView){
			setCircleProgressViewSelected(smallFaceCView);
			setViewColor(0xFFFFFFFF, nameSmallTextView,persentSmallTextView);
			setViewColor(color, nameLargeTextView, nameWhiteTextView,nameViviTextView);
			setViewColor(colorHi, persentLargeTextView, persentWhiTextView,persentViviTextView);
		}else if(mButton == vividEyeCView){
			setCircleProgressViewSelected(vividEyeCView);
			setViewColor(0xFFFFFFFF, nameViviTextView,persentViviTextView);
			setViewColor(color,nameLargeTextView, nameWhiteTextView,nameSmallTextView);
			setViewColor(colorHi, persentLargeTextView, persentWhiTextView,persentSmallTextView);
		}

	}

	/**
	 * Returns every label to the unselected colours that setImageButtonPressed uses for the levels
	 * not chosen.
	 */
	private void resetColor() {
		setViewColor(getResources().getColor(R.color.face_pretty_hi_persent),nameWhiteTextView,nameLargeTextView,nameSmallTextView,nameViviTextView);
		setViewColor(getResources().getColor(R.color.face_pretty_text), persentWhiTextView,persentLargeTextView,persentSmallTextView,persentViviTextView);
	}

	/**
	 * Plays the closing animation with the offsets saved when the circle opened, and hides the
	 * circle view once the 250 ms animation has ended.
	 */
	private void invisiableEffectButtons() {
		ViewAnimUtils.startAnimationSet4CircleViewOut(mShowFaceCircleView, currentSStartX, currentSStartY,
				currentTStartX, currentTStartY);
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

	/**
	 * Handles the six top and per-face buttons, and each one is ignored until the auto pass has
	 * reached the last face. The four levels are read from the preferences before the branch,
	 * because the per-face save writes them into the selected face's command.
	 */
	class OnViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int facewhite = getIntFromPrefecences(getFacePrettyPref(), "face_white");
			int facesmall = getIntFromPrefecences(getFacePrettyPref(), "face_small");
			int eyevivi = getIntFromPrefecences(getFacePrettyPref(), "eye_vivi");
			int eyewide = getIntFromPrefecences(getFacePrettyPref(), "eye_wide");
			if (v == onePersionSaveButton) {
				if(getFaceRectsOnScreen() != null 
						&& showScanViewID < getFaceRectsOnScreen().length - 1){
					return;
				}
				// Makes the latest face effect the current effect bitmap before the face closes;
				// the same step is repeated below after the views change.
				if(mEffectBitmapTmep != null && !mEffectBitmapTmep.isRecycled()){
					setEffectBitmap(mEffectBitmapTmep);
				}
				LinearLayout persentLayout = (LinearLayout) findViewById(R.id.face_effect_select_percent);
				persentLayout.setVisibility(View.INVISIBLE);
				LinearLayout nameLayout = (LinearLayout) findViewById(R.id.face_effect_select_name);
				nameLayout.setVisibility(View.INVISIBLE);
				bottomBannerLayout.setVisibility(View.GONE);
				
				Log.d("WDY:FacePrettyActivity+onePersionSaveButton", "selectRectIndex is :" +getSelectedFaceID());
				try {
					// Writes the edited levels into the selected face's command; an exception
					// leaves that command unchanged.
					mSingleCommands.get(getSelectedFaceID()).setFace_white(facewhite);
					mSingleCommands.get(getSelectedFaceID()).setFace_small(facesmall);
					mSingleCommands.get(getSelectedFaceID()).setEye_vivi(eyevivi);
					mSingleCommands.get(getSelectedFaceID()).setEye_wide(eyewide);
				} catch (Exception e) {}
				setCircleProgressViewUnSelected();
				showEffectImageViewMask(false);
				invisiableEffectButtons();
				visiableView(saveAllEffectBtn);
				visiableView(cancleAllEffectBtn);
				invisibleView(onePersionCancleButton);
				enablemShowEffectIgvew();
				visiableView(toRight_RotateButton);
				if(mEffectBitmapTmep != null && !mEffectBitmapTmep.isRecycled()){
					setEffectBitmap(mEffectBitmapTmep);
				}
				mShowEffectIgvew.doinvalidate();
				genderChangeBtn.setEnabled(true);
				genderChangeBtn.setClickable(true);
				oneBigTextView.setVisibility(View.INVISIBLE);
				mTitleAuto.setVisibility(View.VISIBLE);
				mTitleManual.setVisibility(View.INVISIBLE);
				circleIsShowew = false;
				AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_SAVE_ONE_BTN");
				
			} else if (v == onePersionCancleButton) {
				if(getFaceRectsOnScreen() != null 
						&& showScanViewID < getFaceRectsOnScreen().length - 1){
					return;
				}
				// Recycles the unsaved effect unless it is already the bitmap BitmapData holds.
				if(mEffectBitmapTmep != null && mEffectBitmapTmep != getEffectBitmap() && !mEffectBitmapTmep.isRecycled()){
					mEffectBitmapTmep.recycle();
					mEffectBitmapTmep = null;
				}
				mSingleCommands.clear();
				int commSize = mCommandsBAK.size();
				for(int i=0;i<commSize;i++){
					mSingleCommands.add(i,new SingleCommand(mCommandsBAK.get(i)));
				}
				try {
					int[] effectleves = getHaveStoredEffectLevels(getSelectedFaceID());
					putIntToPreferences(getFacePrettyPref(), "face_white", effectleves[2]);
					putIntToPreferences(getFacePrettyPref(), "face_small", effectleves[3]);
					putIntToPreferences(getFacePrettyPref(), "eye_vivi", effectleves[0]);
					putIntToPreferences(getFacePrettyPref(), "eye_wide", effectleves[1]);
				} catch (Exception e) {}
				LinearLayout persentLayout = (LinearLayout) findViewById(R.id.face_effect_select_percent);
				persentLayout.setVisibility(View.INVISIBLE);
				LinearLayout nameLayout = (LinearLayout) findViewById(R.id.face_effect_select_name);
				nameLayout.setVisibility(View.INVISIBLE);
				bottomBannerLayout.setVisibility(View.GONE);
				circleIsShowew = false;
				showEffectImageViewMask(false);
				setCircleProgressViewUnSelected();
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
				if(FacePrettyStatic.isForArcSoft){
					mArcSoftUtils.setCommand(mArcSoftCommand);
				}
				AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_CANCLE_ONE_BTN");
			} else if (v == toRight_RotateButton) {
				if(getFaceRectsOnScreen() != null 
						&& showScanViewID < getFaceRectsOnScreen().length - 1){
					return;
				}
				if(!isHaveReadCourse()){
					getFacePrettyPref().edit().putBoolean("isHaveReadCourse", true).commit();
					hideCourseView();
					setHaveReadCourse(true);
				}
				// The button toggles between portrait and rotated display. The before/after layout
				// turns to 90 or back to 0 degrees, and the image view animates in from ±90
				// degrees.
				if(!mShowEffectIgvew.getScreenOrientation()){					
					mBeforeAfterLayt.setRotation(90);
					mShowEffectIgvew.setisNeedRotate(true);
					mShowEffectIgvew.doinvalidate();
					roateViewVithAnimation(mShowEffectIgvew,mShowEffectIgvew.getScreenOrientation());
					if(genderGroup.getVisibility() == View.VISIBLE){
						genderGroup.setVisibility(View.INVISIBLE);
						if(isFirst){
							genderChangeBtn.setImageResource(R.drawable.photo_03_arrowdown_hi);
							isFirst = false;
						}else{
							genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
							isFirst = true;
						}
					}
				}else{
					mBeforeAfterLayt.setRotation(0);
					mShowEffectIgvew.setisNeedRotate(false);
					mShowEffectIgvew.doinvalidate();
					roateViewVithAnimation(mShowEffectIgvew,mShowEffectIgvew.getScreenOrientation());
				}
				AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_ROTATE_BTN");
			} else if(v == genderChangeBtn){
				if(getFaceRectsOnScreen() != null 
						&& showScanViewID < getFaceRectsOnScreen().length - 1){
					return;
				}
				if(isFirst){
					genderChangeBtn.setImageResource(R.drawable.photo_03_arrowdown_hi);
					isFirst = false;
				}else{
					genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
					isFirst = true;
				}
				if(getFaceRectsOnScreen() == null){return;}
				AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_CHANGE_GENDER_RADIOBTN");
				if(mShowEffectIgvew.getScreenOrientation()){
				}
				
				// With more than one face only 'other' applies, so man and woman are greyed out
				// and made unclickable.
				if(getFaceRectsOnScreen() != null && getFaceRectsOnScreen().length >1){
					manRadioButton.setTextColor(getResources().getColor(R.color.face_pretty_diabale_color));
					womanRadioButton.setTextColor(getResources().getColor(R.color.face_pretty_diabale_color));
				}
				if (genderGroup.getVisibility() == View.INVISIBLE) {
					genderGroup.setVisibility(View.VISIBLE);
				}else {
					genderGroup.setVisibility(View.INVISIBLE);
				}
				if(getFaceRectsOnScreen().length >1){
					manRadioButton.setClickable(false);
					womanRadioButton.setClickable(false);
				}
			}
			// Cancel-all finishes with RESULT_OK and pushes no command. For the gold-box entry it
			// also clears the stored image path.
			if (v == cancleAllEffectBtn) {
				if(getFaceRectsOnScreen() == null || showScanViewID >= getFaceRectsOnScreen().length -1){
					if(!isHaveReadCourse()){
						getFacePrettyPref().edit().putBoolean("isHaveReadCourse", true).commit();
						hideCourseView();
						setHaveReadCourse(true);
					}
					releaseFaceDetecterGenderJudger();
					mShowEffectIgvew.setisNeedRotate(false);
					if(isFromGoldbox()){
						((GalleryAppImpl)mApplication).mCurrentImagePath = null;
					}
					AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_CANCLE_ALL_BTN");
					setResult(RESULT_OK,new Intent());
					finish();
				}
			} else if(v==saveAllEffectBtn)
				if(getFaceRectsOnScreen() == null
						|| showScanViewID >= getFaceRectsOnScreen().length -1){
					if(!isHaveReadCourse()){
						getFacePrettyPref().edit().putBoolean("isHaveReadCourse", true).commit();
						hideCourseView();
						setHaveReadCourse(true);
					}
					mShowEffectIgvew.setisNeedRotate(false);
			
				// Created only once per activity, from mSingleCommands.
				if(mExecCommand ==  null){
					mExecCommand = new ExecCommand(mSingleCommands);
				}
				
				// For the gold-box entry, the effect bitmap is also written to a new file, but
				// only when its byte count is below the free space FacePrettyBaseActivity reports.
				if(isFromGoldbox()){
					Bitmap bitmap = getEffectBitmap();
					
					GeneralSaveTask.Callback callback = new GeneralSaveTask.Callback() {
						@Override
						public void onComplete(Uri result) {

						}
					};
					if(bitmap != null
							&& bitmap.getByteCount() < FacePrettyBaseActivity.getAvailableSpace()){
						byte[] bitmapBytes = FacePrettyBaseActivity.bitmap2Bytes(bitmap);
						File mSavedFile = FacePrettyBaseActivity.saveImage(bitmapBytes, "beauty");
						GeneralSaveTask saveCopyTask = new GeneralSaveTask(FacePrettyActivity.this,
								mSavedFile == null ? null : Uri.fromFile(mSavedFile), callback, mSavedFile);
						saveCopyTask.execute(bitmap);
					}
				}
				// The command and the effect bitmap go onto the application's filter stack at
				// mFilterStackIndex; if the lookup fails, this step is skipped.
				FilterStack mFilterStack = null;
				try {
					mFilterStack = mApplication
							.getFilterStack(mFilterStackIndex);
				} catch (Exception e) {}
					
				if (mFilterStack != null) {
					mFilterStack.addCommand(mExecCommand, getEffectBitmap());
				}

				// The result is RESULT_OK when the original file still exists or the path is a
				// content Uri. Otherwise the deleted-image dialog is shown and the method returns,
				// leaving the screen open until the dialog is confirmed.
				try {
					String mOriginalBitmapPath = ((GalleryAppImpl)mApplication).mCurrentImagePath;
					
					Log.d("mOriginalBitmapPath", mOriginalBitmapPath);
					mOriginalBitmapPath = Uri.decode(mOriginalBitmapPath);
					Log.d("mOriginalBitmapPath", mOriginalBitmapPath);
					File file = new File(mOriginalBitmapPath);
					if(file.exists()){
						setResult(RESULT_OK,new Intent());
					}else{
								if(mOriginalBitmapPath !=null && mOriginalBitmapPath.startsWith("content")){	
									setResult(RESULT_OK,new Intent());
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
				
				AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_SAVE_ALL_BTN");

					finish();
				}
		}

	}

	/**
	 * Runs when the photo load ends. A bitmap becomes the base image, and outside the gold-box
	 * entry also the application's scaled bitmap for this stack index; it is then drawn and
	 * detection starts. A null result is reported as no face.
	 */
	LoadScreennailTask.Callback onCreateBitmapComplete= new LoadScreennailTask.Callback() {
		
		@Override
		public void onComplete(Bitmap result) {
			if(!isFromGoldbox()){
				mApplication.setScaleBitmap(result, mFilterStackIndex);
			}

			if(result != null){
				setBaseBitmap(result);
				mArcSoftUtils.setPicPostSrcBitmap(getBaseBitmap());
				if(isHaveGenderLib()){
					msgTextView.setText(R.string.face_effect_findface_judge_gender);
					startMarqueeForJudgeGender(true);
				}else{
					msgTextView.setText(R.string.face_effect_no_gender_libs_findface);
				}
				drawEffectBitmapToScreen();
				startFindFaceAndJudgeGender();
			}else{
				mHandler.sendEmptyMessage(HANDLER_NO_FACE_INPIC);
			}
		}
	};

	/**
	 * The task object is created once and then executed with the given Uri.
	 */
	@Override
	public void openPhotoFromUri(Uri mUri) {
		showLoadingProgressBar(mProgressBar);
		msgTextView.setText(R.string.face_effect_creat_nail);
		if(mLoadScreenNailTask == null){
			mLoadScreenNailTask = new LoadScreennailTask(this, onCreateBitmapComplete);
		}
		
		mLoadScreenNailTask.execute(mUri);
	}	

	/**
	 * Builds the non-isForArcSoft effect for one face. The preset is filed under the selected face
	 * id, and the base bitmap is copied to a mutable ARGB_8888 bitmap. Every command in
	 * mSingleCommands is rendered onto the copy, so faces done earlier keep their effects. It then
	 * loads the scan view with this face's before and after crops and posts the completion message
	 * with the face id in arg1.
	 */
	private void startFacePrettyForOnePersion(int faceID, int[] effectParam) {
		// The face's rect in percent of the bitmap size, taken from relativeRects.
		int[] relativeFaceRect = {
				getRelativeRects()[faceID].left,
				getRelativeRects()[faceID].top,
				getRelativeRects()[faceID].right,
				getRelativeRects()[faceID].bottom};
		checkAndUpdateCommList(effectParam, relativeFaceRect);
		if(mEffectBitmapTmep != null && mEffectBitmapTmep !=getEffectBitmap() && !mEffectBitmapTmep.isRecycled()){
			mEffectBitmapTmep.recycle();
			mEffectBitmapTmep = null;
		}
		Bitmap basebitmap = getBaseBitmap();
		if(basebitmap != null
				&& !basebitmap.isRecycled() ){
			mEffectBitmapTmep = effectUtils.creatFaceEffectBitmap(basebitmap.copy(Bitmap.Config.ARGB_8888, true), mSingleCommands);
			if(mEffectBitmapTmep != null && !mEffectBitmapTmep.isRecycled()){
				setEffectBitmap(mEffectBitmapTmep);
			}
	
			mShowFaceCircleView.setFaceBitmap(mShowEffectIgvew.getSelectFaceBitmap(faceID, null));
			mScanView.setFacePrettyBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(faceID, null));
			mScanView.setBgBitmap(mShowEffectIgvew.getSelectFaceBitmap(faceID, null));
			mScanView.setMfaceRect(getFaceRectsOnScreen()[faceID]);
			mScanView.doinvalidate();
			Message msg = new Message();
			msg.what = HANDLER_AUTO_ONE_FACE_EFFECT_COMPLETE;
			msg.arg1 = faceID;
			mHandler.sendMessage(msg);
		}else{
			// A missing or recycled base bitmap is reported as a deleted original.
			mHandler.sendEmptyMessage(ORIGINAL_PIC_WAS_DELECTED);	
		}

	}	
	
	/**
	 * Detection worker, which does nothing once relative rects exist. Otherwise it stores percent
	 * rects in relativeRects and in the image view, and judges gender. On the isForArcSoft path it
	 * also gives the utility the absolute rects and one default parameter set per face, and keeps
	 * the resulting command as the snapshot. It then posts detection-complete, including when no
	 * face was found.
	 */
	class FindFaceAndJudgeGenderThread extends Thread{
		@Override
		public void run() {
			super.run();
			Thread.currentThread().setName("FacePrettyActivity FindFaceAndJudgeGenderThread ");
			if (getRelativeRects() == null) {
				Rect[] absoluteFaceRects = calculateAbsoluteFaceRectsInBaseBitmap(getBaseBitmap());
				Rect[] relativeFaceRects = null;
				if (absoluteFaceRects != null && absoluteFaceRects.length > 0) {
					relativeFaceRects = calcuteRelativeFaceRectInBaseBitmap(getBaseBitmap(),absoluteFaceRects.clone());
					mShowEffectIgvew.setRelativeRects(relativeFaceRects);
					relativeRects = relativeFaceRects.clone();
					judgeFaceGenderInBaseBitmap(getBaseBitmap(),absoluteFaceRects.clone());
				}
				if(relativeFaceRects != null){
					ArrayList<Rect> mFaceRects = new ArrayList<Rect>();
					for(int i=0;i<absoluteFaceRects.length;i++){
						mFaceRects.add(absoluteFaceRects[i]);
					}
					if(FacePrettyStatic.isForArcSoft){
						mArcSoftUtils.setPicPostFaceRectRoll(mFaceRects,  null);
						ArrayList<FlasslessParam> mFacePretty = new ArrayList<FlasslessParam>();
						for(int i=0;i<absoluteFaceRects.length;i++){
							mFacePretty.add(new DefaultFacePrettyParam());
						}
						mArcSoftUtils.setFaceEffectParams(mFacePretty);
						mArcSoftCommand = mArcSoftUtils.getCommand();
					}
				}
				mHandler.sendEmptyMessage(HANDLER_FIND_FACE_AND_JUDGE_GENDER_COMPLETE);
			}			
		}
	}
	
	/**
	 * Blocks clicks on the image view and applies the given parameter set to face 0 on a worker
	 * thread.
	 */
	class AutoCreateAllArcSoftEffectFaceThread extends Thread{
		public FacePrettyParam AutoPrettyParam;
		@Override
		public void run() {
			super.run();
			Thread.currentThread().setName("FacePrettyActivity AutoCreateAllArcSoftEffectFaceThreat");
			mShowEffectIgvew.setCanClick(false);
			doFacePrettyWithFaceID(0,AutoPrettyParam);
		}
	}
	
	/**
	 * isForArcSoft counterpart of startFacePrettyForOnePersion. The utility renders one face from
	 * a parameter set, and the scan view and completion message are prepared in the same way. On
	 * the other path no bitmap is built here, so the scan view shows the current effect.
	 */
	@Override
	public void  doFacePrettyWithFaceID(int faceID,FlasslessParam mParam){
		if(mEffectBitmapTmep != null && mEffectBitmapTmep !=getEffectBitmap() && !mEffectBitmapTmep.isRecycled()){
			mEffectBitmapTmep.recycle();
			mEffectBitmapTmep = null;
		}
		if(FacePrettyStatic.isForArcSoft){
			mEffectBitmapTmep = mArcSoftUtils.creatFaceEffectBitmap(mParam, faceID);
		}
		
		if(mEffectBitmapTmep != null && !mEffectBitmapTmep.isRecycled()){
			setEffectBitmap(mEffectBitmapTmep);
		}

		mShowFaceCircleView.setFaceBitmap(mShowEffectIgvew.getSelectFaceBitmap(faceID, null));
		mScanView.setFacePrettyBitmap(mShowEffectIgvew.getSelectFaceEffectBitmap(faceID, null));
		mScanView.setBgBitmap(mShowEffectIgvew.getSelectFaceBitmap(faceID, null));
		mScanView.setMfaceRect(getFaceRectsOnScreen()[faceID]);
		mScanView.doinvalidate();
		Message msg = new Message();
		msg.what = HANDLER_AUTO_ONE_FACE_EFFECT_COMPLETE;
		msg.arg1 = faceID;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Returns {eye_vivi, eye_wide, face_white, face_small} for the command at list position
	 * faceID, which equals the face id when faces were added in order. An out-of-range id throws
	 * IndexOutOfBoundsException, which the callers in this class catch.
	 */
	@Override
	public int[] getHaveStoredEffectLevels(int faceID){
		int eyevivi = (mSingleCommands.get(faceID)).getEye_vivi();
		int eyewide = (mSingleCommands.get(faceID)).getEye_wide();
		int facewhite = (mSingleCommands.get(faceID)).getFace_white();
		int facesmall = (mSingleCommands.get(faceID)).getFace_small();
		int [] effectLevels = {eyevivi,eyewide,facewhite,facesmall};
		return effectLevels;
	}
	
	/**
	 * Selects face 0 and applies the preset array to it on a worker thread, with image view clicks
	 * blocked.
	 */
	class AutoCreateAllEffectFaceThreat extends Thread {
		public int[] param;
		
		@Override
		public void run() {
			super.run();
			Thread.currentThread().setName("FacePrettyActivity AutoCreateAllEffectFaceThreat");
			mShowEffectIgvew.setCanClick(false);
			setSelectedFaceID(0);
			startFacePrettyForOnePersion(0, param);
		}
	}

	/**
	 * Applies the gender preset the user picked. It closes both pickers and starts the preset on a
	 * worker thread. With no face, it reports no face and stops.
	 */
	class RadioButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			genderGroup.setVisibility(View.INVISIBLE);
			genderGroup_Land.setVisibility(View.INVISIBLE);
			genderChangeBtn.setImageResource(R.drawable.photo_03_arrowup_hi);
			if(getFaceRectsOnScreen() == null || getFaceRectsOnScreen().length < 1){
				mHandler.sendEmptyMessage(HANDLER_NO_FACE_INPIC);
				return;
			}
			if(!isHaveReadCourse()){
				getFacePrettyPref().edit().putBoolean("isHaveReadCourse", true).commit();
				hideCourseView();
				setHaveReadCourse(true);
			}
			// Detached so that no face can be opened while the preset runs; the CREAT_STOP step
			// attaches it again.
			mShowEffectIgvew.setOnTouchListener(null);
			if(v == manRadioButton || v == manRadioButton_Land){
				if(FacePrettyStatic.isForArcSoft){
					// Man and woman are offered only for a single face, so face 0 is the one they
					// change.
					mArcSoftUtils.setFlassLessParamByFaceID(0,new ManFacePrettyParam());
				}
				mShowEffectIgvew.setCanClick(false);
				setImageButtonVisibility(true,manButton);
				setImageButtonVisibility(false, womanButton,otherButton);
				if(FacePrettyStatic.isForArcSoft){
					startDoOneFaceEffectArcSoftThread(FacePrettyStatic.ARCSOFT_MAN_PARAM);
				}else{
					startDoOneFaceEffectThread(FaceBitmapUtils.man_prarm.clone());
				}	
				AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_GENDER_MAN_RADIOBTN");
			}else if(v == womanRadioButton || v == womanRadioButton_Land){
				if(FacePrettyStatic.isForArcSoft){
					mArcSoftUtils.setFlassLessParamByFaceID(0,new WomanFacePrettyParam());
				}
				mShowEffectIgvew.setCanClick(false);
				setImageButtonVisibility(true,womanButton);
				setImageButtonVisibility(false,manButton,otherButton);
				if(FacePrettyStatic.isForArcSoft){
					startDoOneFaceEffectArcSoftThread(FacePrettyStatic.ARCSOFT_WOMAN_PARAM);
				}else{
					startDoOneFaceEffectThread(FaceBitmapUtils.woman_prarm.clone());
				}
				AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_GENDER_WOMAN_RADIOBTN");
			}else{
				// The check at the top ensures faceRectsOnScreen is non-null here; on the
				// isForArcSoft path every face gets the 'other' parameters.
				for(int i=0;i<faceRectsOnScreen.length;i++){
					if(FacePrettyStatic.isForArcSoft){
						mArcSoftUtils.setFlassLessParamByFaceID(i,new OtherFacePrettyParam());
					}
				}
				mShowEffectIgvew.setCanClick(false);
				setImageButtonVisibility(true,otherButton);
				setImageButtonVisibility(false,womanButton,manButton);
				if(FacePrettyStatic.isForArcSoft){
					startDoOneFaceEffectArcSoftThread(FacePrettyStatic.ARCSOFT_OTHER_PARAM);
				}else{
					startDoOneFaceEffectThread(FaceBitmapUtils.other_prarm.clone());
				}
				AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_GENDER_OTHER_RADIOBTN");
			}
		}

	}

	/**
	 * Hit-tests the touch against the face rects of the current orientation and selects the first
	 * face that contains it. On the isForArcSoft path it copies that face's four levels into
	 * mSelectedFaceParam and snapshots the utility's command so cancel can restore it. It returns
	 * false when either rect array is missing, or when the circle or scan view is showing.
	 */
	private boolean isTouchFaceRec(int x, int y) {
		if (getFaceRectsOnScreen() != null && getFaceRectsOnScreenLand() != null && mShowFaceCircleView.getVisibility() != View.VISIBLE && mScanView.getVisibility() != View.VISIBLE && !mScanView.isFocused() && !mShowFaceCircleView.isFocused() && !mScanView.isShown()) {
			if (!mShowEffectIgvew.getScreenOrientation()) {
				int faceNumber = getFaceRectsOnScreen().length;
				if (getFaceRectsOnScreen() != null && faceNumber > 0) {
					for (int i = 0; i < faceNumber; i++) {
						if (getFaceRectsOnScreen()[i].contains(x, y)) {
							setSelectedFaceID(i);
							if(FacePrettyStatic.isForArcSoft){
								FlasslessParam changedParam = new FlasslessParam();
								changedParam.setmEyeEnlargmentLevel(mArcSoftUtils.getFlasslessParamByFaceID(getSelectedFaceID()).getmEyeEnlargmentLevel());
								changedParam.setmSlenderFaceLevel(mArcSoftUtils.getFlasslessParamByFaceID(getSelectedFaceID()).getmSlenderFaceLevel());
								changedParam.setmSkinBrightLevel(mArcSoftUtils.getFlasslessParamByFaceID(getSelectedFaceID()).getMlSkinBrightLevel());
								changedParam.setmSkinSoftenLevel(mArcSoftUtils.getFlasslessParamByFaceID(getSelectedFaceID()).getmSkinSoftenLevel());
								mSelectedFaceParam = changedParam;
								mArcSoftCommand = new ArcSoftSingleCommand(mArcSoftUtils.getCommand().getmFaceRects(),
										mArcSoftUtils.getCommand().getmFaceRolls(),mArcSoftUtils.getCommand().getmFaceParams());
							}
							if(!isHaveReadCourse()){
								getFacePrettyPref().edit().putBoolean("isHaveReadCourse", true).commit();
								hideCourseView();
								setHaveReadCourse(true);
							}
							return true;
						}
					}
				}
			} else {
				int faceNumber = getFaceRectsOnScreenLand().length;
				if (getFaceRectsOnScreenLand() != null && faceNumber > 0) {
					Rect[] tmpRects = new Rect[faceNumber];
					for(int i=0;i<tmpRects.length;i++){
						// Rotated rects are rebuilt with left and right exchanged, as in the
						// animation code, before the hit test.
						tmpRects[i] = new Rect(getFaceRectsOnScreenLand()[i].right,getFaceRectsOnScreenLand()[i].top,getFaceRectsOnScreenLand()[i].left,getFaceRectsOnScreenLand()[i].bottom);
					}
					for (int i = 0; i < faceNumber; i++) {
						if (tmpRects[i].contains(x, y)) {
							setSelectedFaceID(i);
							if(FacePrettyStatic.isForArcSoft){
								FlasslessParam changedParam = new FlasslessParam();
								changedParam.setmEyeEnlargmentLevel(mArcSoftUtils.getFlasslessParamByFaceID(getSelectedFaceID()).getmEyeEnlargmentLevel());
								changedParam.setmSlenderFaceLevel(mArcSoftUtils.getFlasslessParamByFaceID(getSelectedFaceID()).getmSlenderFaceLevel());
								changedParam.setmSkinBrightLevel(mArcSoftUtils.getFlasslessParamByFaceID(getSelectedFaceID()).getMlSkinBrightLevel());
								changedParam.setmSkinSoftenLevel(mArcSoftUtils.getFlasslessParamByFaceID(getSelectedFaceID()).getmSkinSoftenLevel());
								mSelectedFaceParam = changedParam;
								mArcSoftCommand = new ArcSoftSingleCommand(mArcSoftUtils.getCommand().getmFaceRects(),
										mArcSoftUtils.getCommand().getmFaceRolls(),mArcSoftUtils.getCommand().getmFaceParams());
							}
							if(!isHaveReadCourse()){
								getFacePrettyPref().edit().putBoolean("isHaveReadCourse", true).commit();
								hideCourseView();
								setHaveReadCourse(true);
							}
							return true;
						}
					}
				}
			}

		}
		return false;
	}

	/**
	 * Pressing the circle shows the before/after image and releasing hides it; the before and
	 * after labels stay hidden in both cases.
	 */
	class OnFaceCircleViewTouchListener implements ShowFaceCircleView.OnCircleViewTouchListener{

		@Override
		public void OnCircleViewTouch(MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				setImageViewVisibility(true,beforeAfterImgView);
				setTextViewVisibility(false,beforeTextView,afterTextView);
				break;
			case MotionEvent.ACTION_UP:
				setImageViewVisibility(false,beforeAfterImgView);
				setTextViewVisibility(false,beforeTextView,afterTextView);
				break;
			}		
		}

	}
	
	/**
	 * Keeps one command per face id. An existing command for the selected face gets the new params
	 * and rect; otherwise a new command is appended. The arrays are passed on as given, and every
	 * caller here passes a clone or a fresh array.
	 */
	private void checkAndUpdateCommList(int[] param,
			int[] relativeFaceRect) {
		Log.d(LOG_TAG+"+checkAndUpdateCommList()", "ExecCmd List Size is :" +mSingleCommands.size());
		SingleCommand singleCmd = new SingleCommand();
		singleCmd.setFaceid(getSelectedFaceID());
		Log.d(LOG_TAG+"+checkAndUpdateCommList()", "selectRectIndex is :" +getSelectedFaceID());
		singleCmd.setEffectParams(param);
		singleCmd.setRelativeFaceRect(relativeFaceRect);
		boolean isInList = false;
		for(int i=0;i<mSingleCommands.size();i++){
			if(mSingleCommands.get(i).getFaceid() == getSelectedFaceID()){
				mSingleCommands.get(i).setEffectParams(param);
				mSingleCommands.get(i).setRelativeFaceRect(relativeFaceRect);
				isInList = true;
			}
		}
		if(!isInList){
			mSingleCommands.add(singleCmd);
		}
	}

	class EffectThread extends Thread {
		@Override
		public void run() {
			super.run();
			Thread.currentThread().setName("FacePrettyActivity EffectThread ");
			startFacePretty();
		}
	}

	/**
	 * Same single-start rules as the other workers. A drag finished while an effect is still
	 * building starts nothing; the stored levels are applied on the next finished drag.
	 */
	private void startEffectThread() {
		if(effectThread == null){
			effectThread = new EffectThread();
		}
		if(effectThread.getState() == Thread.State.TERMINATED){
			effectThread = new EffectThread();
			effectThread.start();
		}else{
			if (effectThread != null && !effectThread.isAlive()) {
				effectThread.start();
			}
		}
	}

	/**
	 * Rebuilds the selected face's effect after a level change. It files the current preference
	 * levels and the face's relative rect as that face's command, and recycles the old temporary
	 * bitmap when it is not the held one. On the isForArcSoft path it renders from a copy of
	 * mSelectedFaceParam. Off that path no bitmap is built here, so the circle shows the held
	 * effect bitmap.
	 */
	private void startFacePretty() {

		mHandler.sendEmptyMessage(HANDLER_SHOW_LOADING_PROGRESSBAR);

		int[] face_effect_param_array = getSingleFaceEffectParamArray().clone();
		int[] relativeFaceRect = getSingleFaceEffectFaceRect().clone();
		
		checkAndUpdateCommList(face_effect_param_array, relativeFaceRect);
		if (mEffectBitmapTmep != null && mEffectBitmapTmep != getEffectBitmap() && !mEffectBitmapTmep.isRecycled()) {
			mEffectBitmapTmep.recycle();
			mEffectBitmapTmep = null;
		}

		if (FacePrettyStatic.isForArcSoft) {
			FlasslessParam changedParam = new FlasslessParam();
			changedParam.setmEyeEnlargmentLevel(mSelectedFaceParam.getmEyeEnlargmentLevel());
			changedParam.setmSlenderFaceLevel(mSelectedFaceParam.getmSlenderFaceLevel());
			changedParam.setmSkinBrightLevel(mSelectedFaceParam.getMlSkinBrightLevel());
			changedParam.setmSkinSoftenLevel(mSelectedFaceParam.getmSkinSoftenLevel());
			mEffectBitmapTmep = mArcSoftUtils.creatFaceEffectBitmap(changedParam,getSelectedFaceID());
		}

		mHandler.sendEmptyMessage(HANDLER_CREAT_EFFECT_BMP_COMPLETE);
	}

	/**
	 * Returns the selected face's rect in percent of the bitmap size. With no selection (-1), it
	 * returns four zeros.
	 */
	private int[] getSingleFaceEffectFaceRect() {
		int []faceRect = new int[4];
		int []relativeFaceRect = new int[4];
		
		if (getSelectedFaceID() != -1) {
			faceRect[0] = getFaceRectsOnScreen()[getSelectedFaceID()].left - mShowEffectIgvew.getStartX();
			faceRect[1] = getFaceRectsOnScreen()[getSelectedFaceID()].top - mShowEffectIgvew.getStartY();
			faceRect[2] = getFaceRectsOnScreen()[getSelectedFaceID()].right - mShowEffectIgvew.getStartX();
			faceRect[3] = getFaceRectsOnScreen()[getSelectedFaceID()].bottom - mShowEffectIgvew.getStartY();
			relativeFaceRect[0] = getRelativeRects()[getSelectedFaceID()].left;
			relativeFaceRect[1] = getRelativeRects()[getSelectedFaceID()].top;
			relativeFaceRect[2] = getRelativeRects()[getSelectedFaceID()].right;
			relativeFaceRect[3] = getRelativeRects()[getSelectedFaceID()].bottom;
		}
		return relativeFaceRect;
	}

	/**
	 * Builds the 11-entry array used as a command's params. Entries 3 to 6 are face_white,
	 * face_small, eye_vivi and eye_wide from the preferences, each 0 when absent, and entry 9 is
	 * the number of detected faces. Example: two faces, face_white 60 and the other keys unset
	 * give {0xff, 0xff, 0xff, 60, 0, 0, 0, 0, 0, 2, 1}.
	 */
	private int[] getSingleFaceEffectParamArray() {
		int[] face_effect_param_array = {
				0xff,
				0xff,
				0xff,
				getFacePrettyPref().getInt("face_white", 0),								
				getFacePrettyPref().getInt("face_small", 0), 
				getFacePrettyPref().getInt("eye_vivi", 0),
				getFacePrettyPref().getInt("eye_wide", 0),
				0,
				0,
				getRelativeRects().length,
				1 };
		return face_effect_param_array;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached when the course screen started with FACEPRETTY_REQUEST_CODE returns RESULT_CONDE.
		// It does the same loading or detection start as onCreate and onResume, and marks the
		// course as read.
		if(resultCode == FacePrettyCourseActivity.RESULT_CONDE && FacePrettyStatic.FACEPRETTY_REQUEST_CODE == requestCode){
			if(getBaseBitmap() == null || getBaseBitmap().isRecycled()){
				if(path == null){
					finish();
				}
				Uri uri = createUpdateUri();
				openPhotoFromUri(uri);
			}else if(getRelativeRects() == null){
				msgTextView.setText(R.string.face_effect_find_faceing);
				drawEffectBitmapToScreen();
				boolean debugtmp = true;
				if(!isHaveGenderLib() && !debugtmp){
					startMarqueeForJudgeGender(false);
				}else{
					startMarqueeForJudgeGender(true);
				}
				startFindFaceAndJudgeGender();
			}
			// The course is marked as read in both the preference and the field, so later resumes
			// do not start the course again.
			getFacePrettyPref().edit().putBoolean("isHaveReadCourse", true).commit();
			setHaveReadCourse(true);
		}	
	}

	/**
	 * The bitmap is held by the shared BitmapData singleton rather than by this activity, so it
	 * stays there until released.
	 */
	@Override
	public void setBaseBitmap(Bitmap baseBitmap) {
		mBitmapData.setBaseBitmap(baseBitmap);
	}
	
	@Override
	public void setEffectBitmap(Bitmap mEffectBitmap) {
		mBitmapData.setEffectBitmap(mEffectBitmap);
	}

	/**
	 * Sets up state the rest of the screen depends on: the context, the shared BitmapData, the
	 * gold-box flag, the circle size and offset, the filter stack index and the base bitmap. It
	 * also sets the course flag, the photo path, both effect utilities, the no-face dialog and the
	 * level-button listener. getIntent().getExtras() must be non-null, or the gold-box lookup
	 * throws.
	 */
	@Override
	public void initFeilds() {
		mContext = this;
		mRectUitls = new RectUitls();
		mFaceCircleViewTouchListener = new OnFaceCircleViewTouchListener();
		SCGUtils.initSCGTypeface(mContext);
		 
		if(mAutoCreateAllEffectFaceThreat == null){
			mAutoCreateAllEffectFaceThreat = new AutoCreateAllEffectFaceThreat();
		}
		if(mGenderList == null){
			mGenderList = new ArrayList<Integer>();
		}
		
		mBitmapData = BitmapData.getInstance(getApplicationContext());
		setIs_from_goldbox(getIntent().getExtras().getBoolean("is_from_goldbox",false));
		// Entering from the gold box drops any base bitmap left in the shared holder, so onCreate
		// loads the photo from the path instead.
		if(isFromGoldbox()){
			mBitmapData.recycleBaseBitmap();
		}
		mApplication = (GalleryApp) getApplicationContext();
		// Half the circle size becomes the vertical offset of the arch seek bar's rotation centre.
		mCircleSize = (int) getCircleSize(this,R.dimen.face_pretty_circleview_layout_width);
		offset = mCircleSize / 2;
		mFilterStackIndex = getIntent().getIntExtra(PhotoEditActionBarController.FILTERSTACKINDEX, -1);
		try {
			if(!isFromGoldbox()){
				setBaseBitmap(mApplication.getCurrentBitmap(mFilterStackIndex));	
			}
		} catch (Exception e) {}

		setHaveReadCourse(getFacePrettyPref().getBoolean("isHaveReadCourse", false));
		path = getIntent().getStringExtra(PHOTO_PATH);
		Log.d("BoxControl_DEBUG", "BoxControl Extra is : "+ path);
		effectUtils = new FaceBitmapUtils();
        mArcSoftUtils = new FaceBitmapUtils(this);
        mArcSoftUtils.initpicPostProcess();
        // Built once and not cancelable; its only button releases the bitmaps and finishes with
        // RESULT_OK.
        if(mNoFaceAlertDialog == null){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage(R.string.face_effect_not_find_face);
        	builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_OK,new Intent());
					mBitmapData.relaseAllBitmap();
					finish();
					dialog.dismiss();
				}
			});
        	builder.setCancelable(false);
        	mNoFaceAlertDialog = builder.create();
        }    
    	// Choosing a level loads the slider, labels and highlight for it. Off the isForArcSoft
    	// path, stored levels are scaled back to 0..100 as level ÷ 12 × 10, so 96 becomes 80. The
    	// isForArcSoft path uses mSelectedFaceParam's value directly.
    	mCircleProgressViewClickListener = new OnCircleProgressViewClickListener(){

			@Override
			public void onCircleProgressViewClick(View v) {
				int facewhite = getIntFromPrefecences(getFacePrettyPref(), "face_white");
				int facesmall = getIntFromPrefecences(getFacePrettyPref(), "face_small");
				int eyevivi = getIntFromPrefecences(getFacePrettyPref(), "eye_vivi");
				int eyewide = getIntFromPrefecences(getFacePrettyPref(), "eye_wide");
				switch(v.getId()){
				case R.id.eye_vivi_button:
					setSelectWhat("eye_vivi");
					if(FacePrettyStatic.isForArcSoft){
						mSeekBarHor.setProgress(mSelectedFaceParam.getmSkinSoftenLevel());
						updatePersent(mSelectedFaceParam.getmSkinSoftenLevel());
					}else{
						mSeekBarHor.setProgress(FaceBitmapUtils.float2IntByLow((eyevivi/12.0f)*10));
						updatePersent(FaceBitmapUtils.float2IntByLow((eyevivi/12.0f)*10));
					}
					visiableView(mSeekBarHor);
					mSeekbarLayout.setVisibility(View.VISIBLE);
					setImageButtonPressed(vividEyeCView);
					oneBigTextView.setVisibility(View.VISIBLE);
					AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_SKIN_SOFT_BTN");
					break;
				case R.id.eye_button:
					setSelectWhat("eye_wide");
					if(FacePrettyStatic.isForArcSoft){
						mSeekBarHor.setProgress(mSelectedFaceParam.getmEyeEnlargmentLevel());
						updatePersent(mSelectedFaceParam.getmEyeEnlargmentLevel());
					}else{
						mSeekBarHor.setProgress(FaceBitmapUtils.float2IntByLow((eyewide/12.0f)*10));				
						updatePersent(FaceBitmapUtils.float2IntByLow((eyewide/12.0f)*10));
					}
					visiableView(mSeekBarHor);
					mSeekbarLayout.setVisibility(View.VISIBLE);
					setImageButtonPressed(enlargeEyeCView);
					oneBigTextView.setVisibility(View.VISIBLE);
					AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_ENLARGE_EYE_BTN");
					break;
				case R.id.face_white:
					setSelectWhat("face_white");
					if(FacePrettyStatic.isForArcSoft){
						mSeekBarHor.setProgress(mSelectedFaceParam.getMlSkinBrightLevel());
						updatePersent(mSelectedFaceParam.getMlSkinBrightLevel());
					}else{
						mSeekBarHor.setProgress(FaceBitmapUtils.float2IntByLow((facewhite/12.0f)*10));
						updatePersent(FaceBitmapUtils.float2IntByLow((facewhite/12.0f)*10));
					}
					visiableView(mSeekBarHor);
					mSeekbarLayout.setVisibility(View.VISIBLE);
					setImageButtonPressed(whiteFaceCView);
					oneBigTextView.setVisibility(View.VISIBLE);
					AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_WHITE_BTN");
					break;
				case R.id.small_face:
					setSelectWhat("face_small");
					if(FacePrettyStatic.isForArcSoft){
						mSeekBarHor.setProgress(mSelectedFaceParam.getmSlenderFaceLevel());
						updatePersent(mSelectedFaceParam.getmSlenderFaceLevel());
					}else{
						mSeekBarHor.setProgress(FaceBitmapUtils.float2IntByLow((facesmall/12.0f)*10));
						updatePersent(FaceBitmapUtils.float2IntByLow((facesmall/12.0f)*10));
					}
					visiableView(mSeekBarHor);
					mSeekbarLayout.setVisibility(View.VISIBLE);
					setImageButtonPressed(smallFaceCView);
					oneBigTextView.setVisibility(View.VISIBLE);
					AnalyticsTrackerUtil.FacePrettyTraceEvent("FACE_PRETTY_SMALL_FACE_BTN");
					break;
				}	
			}
    		
    	} ;
	}
	/**
	 * Places the course hint beside a face by screen quadrant. Faces in the outer quarter of the
	 * width get a side arrow with the rotated main hint; the others get an arrow above or below,
	 * with the main hint centred on the face. Example: on a 1080 × 1920 screen the centre is (540,
	 * 960). A face centred at (200, 400) is top-left and lies left of 270, so it gets the left
	 * arrow at its right edge.
	 */
	public void setViewPosition(Rect mRect) {
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);	
		int mCenterX = size.x/2;
		int mCenterY = size.y/2;
		RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams mainViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		View smallView;
		View mainView;
		
		int smallW = getResources().getDimensionPixelSize(R.dimen.face_pretty_course_small_width);
		int smallH = getResources().getDimensionPixelSize(R.dimen.face_pretty_course_small_height);
		int mainW = (int)getResources().getDimension(R.dimen.face_pretty_course_main_width);
		int mainH = (int)getResources().getDimension(R.dimen.face_pretty_course_main_height);
		
		if(mRect.centerX() <= mCenterX){//左边
			if(mRect.centerY() <= mCenterY){//左上
				if(mRect.centerX() <= mCenterX/2){

					smallView = findViewById(R.id.face_pretty_course_left);
					mainView = findViewById(R.id.face_pretty_course_main_rotate);
					smallParams.setMargins(mRect.right, mRect.centerY()-smallH/2, 0, 0);
					mainViewParams.addRule(RelativeLayout.RIGHT_OF, smallView.getId());
					mainViewParams.setMargins(0, mRect.centerY()-smallH/2, 0, 0);
					
				}else{//左上
					smallView = findViewById(R.id.face_pretty_course_top);
					mainView = findViewById(R.id.face_pretty_course_main);
					smallParams.setMargins(mRect.centerX()-smallW/2, mRect.bottom, 0, 0);
					mainViewParams.addRule(RelativeLayout.BELOW, smallView.getId());
					mainViewParams.setMargins(mRect.centerX()-mainW/2, 0, 0, 0);
				}
			}else{//左下
				if(mRect.centerX() <= mCenterX/2){
					smallView = findViewById(R.id.face_pretty_course_left);
					mainView = findViewById(R.id.face_pretty_course_main_rotate);
					smallParams.setMargins(mRect.right, mRect.centerY()-smallH/2+topBannerHeight, 0, 0);
					mainViewParams.addRule(RelativeLayout.RIGHT_OF, smallView.getId());
					mainViewParams.setMargins(0, mRect.centerY()-smallH/2, 0, 0);
				}else{//左下
					smallView = findViewById(R.id.face_pretty_course_bottom);
					mainView = findViewById(R.id.face_pretty_course_main);
					smallParams.setMargins(mRect.centerX()-smallW/2, mRect.top-smallH, 0, 0);
					mainViewParams.setMargins(mRect.centerX()-mainW/2, mRect.top-smallH-mainH, 0, 0);
				}
			}
		}else{//右边
			if(mRect.centerY() <= mCenterY){//右上
				if(mRect.centerX() >= mCenterX/2+mCenterX){
					smallView = findViewById(R.id.face_pretty_course_right);
					mainView = findViewById(R.id.face_pretty_course_main_rotate);
					smallParams.setMargins(mRect.left-smallH*2, mRect.centerY()-smallW/2, 0, 0); 
					mainViewParams.setMargins(mRect.left-smallH-mainW, mRect.centerY()-mainW/2, 0, 0);
				}else{//右上
					smallView = findViewById(R.id.face_pretty_course_top);
					mainView = findViewById(R.id.face_pretty_course_main);	
					smallParams.setMargins(mRect.centerX()-smallH/2, mRect.bottom, 0, 0);
					mainViewParams.addRule(RelativeLayout.BELOW, smallView.getId());
					mainViewParams.setMargins(mRect.centerX()-mainW/2, 0, 0, 0);
				}
			}else{//右下
				if(mRect.centerX() >= mCenterX/2+mCenterX){
					smallView = findViewById(R.id.face_pretty_course_right);
					mainView = findViewById(R.id.face_pretty_course_main_rotate);
					smallParams.setMargins(mRect.left-smallH, mRect.centerY()-smallW/2, 0, 0); 
					mainViewParams.addRule(RelativeLayout.LEFT_OF,smallView.getId());
					mainViewParams.setMargins(0, mRect.centerY()-mainW/2, 0, 0);
				}else{//右下
					smallView = findViewById(R.id.face_pretty_course_bottom);
					mainView = findViewById(R.id.face_pretty_course_main);
					smallParams.setMargins(mRect.centerX(), mRect.top-smallH, 0, 0);
					mainViewParams.setMargins(mRect.centerX()-mainW/2, mRect.top-smallH-mainH, 0, 0);
				}
			}
		}
		smallView.setLayoutParams(smallParams);
		mainView.setLayoutParams(mainViewParams);
		SCGUtils.setSCGTypeface((Button)mainView);
		this.mSmallView = smallView;
		this.mMainView = mainView;
	}

	/**
	 * Hint views placed by setViewPosition, kept so hideCourseView can hide them later.
	 */
	private View mSmallView = null;
	private View mMainView = null;
	/**
	 * Either view may be null when no hint has been placed, so each one is hidden on its own.
	 */
	public void hideCourseView() {
		if(mSmallView != null){
			mSmallView.setVisibility(View.GONE);
		}
		if(mMainView != null){
			mMainView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Updates the circle and the labels live while dragging; the preferences and the effect change
	 * only when the drag ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updateSeekBarProgress(getSelectWhatKey(), progress);
		updatePersent(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {		
	}

	/**
	 * The order matters. The face's stored levels go into the preferences first, the new slider
	 * value then overwrites its own key, and the effect thread reads the result.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		updateAllParamPreference();
		updateEffectParamPreference(seekBar.getProgress());
		startEffectThread();
	}

	/**
	 * Copies each rect, so later changes made by the image view do not reach these arrays. A null
	 * array clears the matching field. The follow-up work runs through mHandler's
	 * START_PRETTY_LOOPLY case.
	 */
	@Override
	public void onCalComplete(Rect[] result,Rect[] rectsLand) {
		if(result != null){
			faceRectsOnScreen = new Rect[result.length];
			for(int j=0;j<result.length;j++){
				faceRectsOnScreen[j] = new Rect(result[j]);
			}
		}else{
			faceRectsOnScreen = null;
		}
			
		if(rectsLand != null){
			faceRectsOnScreenLand = new Rect[rectsLand.length];
			for(int i=0;i<rectsLand.length;i++){
				faceRectsOnScreenLand[i] = new Rect(rectsLand[i]);
			}
		}else{
			faceRectsOnScreenLand = null;
		}
		
		mHandler.sendEmptyMessage(FacePrettyStatic.START_PRETTY_LOOPLY);
	}	

	@Override
	public void drawEffectBitmapToScreen() {
		// Draws the base bitmap through the image view; no effect is applied here.
		mShowEffectIgvew.drawBaseBitmapToScreen();
	}

	@Override
	public Bitmap getBaseBitmap() {
		return mBitmapData.getBaseBitmap();
	}

	@Override
	public Bitmap getEffectBitmap() {
		return mBitmapData.getEffectBitmap();
	}

	/**
	 * Only the non-isForArcSoft engine is set up from the base bitmap here; the other path is set
	 * up in initFeilds and by the detection thread.
	 */
	@Override
	public void initEffectEngine() {	
		if(!FacePrettyStatic.isForArcSoft){
			effectUtils.initAccessEffectEngine(getBaseBitmap());
		}
	}

	public boolean isHaveReadCourse() {
		return isHaveReadCourse;
	}

	public void setHaveReadCourse(boolean isHaveReadCourse) {
		this.isHaveReadCourse = isHaveReadCourse;
	}

	private Rect[] getFaceRectsOnScreen() {
		return faceRectsOnScreen;
	}

	private Rect[] getFaceRectsOnScreenLand(){
		return faceRectsOnScreenLand;
	}

	private Rect[] getRelativeRects() {
		return relativeRects;
	}

	private void setRelativeRects(Rect[] relativeRects) {
		this.relativeRects = relativeRects;
	}
	
	private void showEffectImageViewMask(boolean show){
		if(show){
			maskImageView.setVisibility(View.VISIBLE);
		}else{
			maskImageView.setVisibility(View.INVISIBLE);
		}	
	}
	
	/**
	 * Cannot be cancelled; confirming it finishes the screen with RESULT_OK and no data.
	 */
	private void showOriginalImageIsDeletedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.special_effect_ori_image_deleted);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(RESULT_OK,null);
				finish();		
			}
		});
		builder.setCancelable(false);
		AlertDialog mAlertDialog =  builder.create();
		mAlertDialog.show();
		SCGUtils.setSCGTypeface(mAlertDialog);
	}	
	
	/**
	 * Shows the shared dialog only when it is not already showing, so repeated no-face reports
	 * produce a single dialog. It then stops the icon ring and settles the icons on 'other'.
	 */
	private void showNotFoundFaceDialog(){
		if(!isWindowActive){
		}
		if(mNoFaceAlertDialog != null && !mNoFaceAlertDialog.isShowing()){			
			Log.d(LOG_TAG, "showNotFoundFaceDialog()");
			mNoFaceAlertDialog.show();
			SCGUtils.setSCGTypeface(mNoFaceAlertDialog);
		}
		startMarqueeForJudgeGender(false);
		mHandler.sendEmptyMessage(STOP_SHOW_GENDER_STOP);
		setImageButtonVisibility(true, otherButton);
		setImageButtonVisibility(false,womanButton,manButton);
	}	
	/**
	 * Plays a 250 ms turn about the view's centre that ends at 0 degrees, starting from -90 when
	 * isRotated is true and from +90 otherwise. The animation is not held after it finishes.
	 */
	private void roateViewVithAnimation(View mView, boolean isRotated) {
		float start;
		if(isRotated){
			start = -90f;
		}else{
			start = 90f;
		}
		RotateAnimation mAnimation = new RotateAnimation(start, 0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
                );
		mAnimation.setDuration(ANIMATION_DURATION);
		mAnimation.setFillAfter(false);
		mView.startAnimation(mAnimation);
	}	

	
}
