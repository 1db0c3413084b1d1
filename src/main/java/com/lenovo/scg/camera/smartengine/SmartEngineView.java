/*
 * Shows the camera's smart-scene overlay: it registers with the shared SmartEngine, turns its
 * scene, shake and QR code callbacks into icons, text and an outline drawn on the preview, and in
 * pro mode shows lux, colour temperature, shutter and ISO as rows of digit images. enter() and
 * exit() bracket the session by adding and removing the callbacks, and setting the visible flag
 * that most handlers check first. Work from other threads reaches the views through mHandler on
 * the main looper: the pro-mode Timer, QR detections and preview captures. QR corner data is
 * shared between the callback that stores it and onDraw and showQrcView, all under mLock.
 */
package com.lenovo.scg.camera.smartengine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.ui.TinyTips;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.ui.SurfaceTextureScreenNail;
import com.lenovo.scg.minicamera.camera.utils.AnalyticsTrackerUtilForMiniCamera;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Overlay view that acts as the engine's scene/jitter listener, its QR code listener, and the
 * click handler for its own OIS button and QR frame.
 */
public class SmartEngineView extends RelativeLayout implements SmartEngine.SmartEngineCallback, SmartEngine.SmartEngineQRCodeCallback,View.OnClickListener {
	private static final String TAG = "[smart_app]SmartEngineView";
	private SmartEngine mSmartEngine = null;
	private RotateLayout mScenceTxt = null;
	private RotateImageView mScenceIcon = null;
	private ImageView mSmartOIS = null;
	private TextView mtxSmartPlus = null;
	private TextView mtxSmartPlusJittering = null;
	private RotateImageView mMove = null;
	private RotateImageView mJittering = null;
	private RotateLayout mQrcCircleRL = null;
	private RotateLayout mProSmartInfo = null;
	/**
	 * Last device orientation in degrees as passed to setOrientation; the code branches on 0, 90,
	 * 180 and 270, and on whether it is a multiple of 180.
	 */
	private int m_nOrientation = 0;
	/**
	 * True between enter() and exit(); engine callbacks and clicks that arrive while it is false
	 * change nothing.
	 */
	private boolean mVisible = false;
	private boolean mIsEnter = false;
	private Context mContext;
	/**
	 * Pro-mode readings kept between timer ticks, so a tick where the engine returns no data
	 * redraws the previous values.
	 */
	private float mLuxValue = 0;
	private int mRgbCct = 0;
	private int mShutterSpeed = 0;
	private int mISOValue = 0;
	private LinearLayout mLuxInfoNumberLL;
	private LinearLayout mColorTemperatureInfoNumberLL;
	private LinearLayout mShutterInfoNumberLL;
	private LinearLayout mISOInfoNumberLL;
	private Timer mTimer = null;
	/**
	 * Set while the scene flag is 13, so that jitter callbacks cannot replace the movement
	 * indicator that scene forces on.
	 */
	private boolean mHideJittering = false;
	private boolean mIsSupportQRC = false;
	private boolean mIsProMode = false;
	/**
	 * Vertical offset added to the QR frame's Y position; static so it can be set through
	 * setScreenQrcOffset before any instance exists.
	 */
	private static int mQrcOffset = 0;
	private RelativeLayout mArrow = null;
	/**
	 * Latest QR corner quadrilaterals from the engine, or null when none are detected; guarded by
	 * mLock because the detection callback writes it while onDraw and showQrcView read it.
	 */
	private QrCoordPosition mQrCoordPosition[];
	private static final int HANDLE_MESSAGE_QRCODE = 0;
	private static final int HANDLE_MESSAGE_UPDATE_SMART_PRO_INFO = 1;
	private static final int HANDLE_MESSAGE_QRCODE_WITH_CLIP = 2;
	private static final int HANDLE_MESSAGE_SHOW_QRCODE = 3;
	private static final int HANDLE_MESSAGE_HIDE_QRCODE = 4;
	/**
	 * Byte budget for the bitmap sent to the QR activity; larger captures are scaled down to fit
	 * it.
	 */
	private static final int QRCODE_MAX_SIZE = 550*1024;
	/**
	 * Lower bound on the scale factor, so a large capture is never shrunk below a quarter of its
	 * width and height.
	 */
	private static final float QRCODE_COMPRESS_RATE_MIN = 0.25f;

	/**
	 * Binds to the SmartEngine singleton and reads QR support and the current mode once; the later
	 * QR callback relies on these cached flags and does not read them again.
	 */
	public SmartEngineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d(TAG, "SmartEngineView");
		mSmartEngine = SmartEngine.getInstance();
		mSmartEngine.setContext(context);
		mContext = context;
		mIsSupportQRC = CameraConfig.getInstance(mContext).isQRCodeSupported();
		mIsProMode = isProMode();
		Log.e(TAG, "tracer01, mIsSupportQRC:" + mIsSupportQRC + ", mIsProMode:" + mIsProMode);
		// QR detection is only set here when QR is unsupported or pro mode is active; the argument
		// passed is the support flag, not the mode.
		if (!mIsSupportQRC || mIsProMode) {
			mSmartEngine.getSmartIVC().enableQRCodeDetection(mIsSupportQRC);
		}
		// A RelativeLayout skips onDraw by default, and onDraw here paints the QR corner outline.
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d(TAG, "onFinishInflate");
		mMove = (RotateImageView)this.findViewById(R.id.smart_engine_icon_move);
		mMove.setVisibility(View.GONE);
		mJittering = (RotateImageView)this.findViewById(R.id.smart_engine_icon_jittering);
		mJittering.setVisibility(View.GONE);
		mScenceIcon = (RotateImageView)findViewById(R.id.smart_engine_icon_scence);
		mScenceIcon.setVisibility(View.GONE);
		mScenceTxt = (RotateLayout)findViewById(R.id.smart_engine_info_bg);
		mScenceTxt.setVisibility(View.GONE);
		mSmartOIS = (ImageView)findViewById(R.id.smart_engine_ois);
		mSmartOIS.setOnClickListener(this);
		mQrcCircleRL = (RotateLayout)findViewById(R.id.smart_engine_qrc_imageview_rl);
		mQrcCircleRL.setOnClickListener(this);
		mProSmartInfo = (RotateLayout)findViewById(R.id.smart_engine_pro_info);
		mLuxInfoNumberLL = (LinearLayout)findViewById(R.id.smart_engine_pro_info_lux_number);
		mColorTemperatureInfoNumberLL = (LinearLayout)findViewById(R.id.smart_engine_pro_info_color_temperature_number);
		mShutterInfoNumberLL = (LinearLayout)findViewById(R.id.smart_engine_pro_info_shutter_number);
		mISOInfoNumberLL = (LinearLayout)findViewById(R.id.smart_engine_pro_info_iso_number);
		mArrow = (RelativeLayout) findViewById(R.id.smart_engine_recommand_arrow_bg);
		mArrow.setOnClickListener(this);
		mArrow.setVisibility(View.GONE);
		mQrcCircleRL.setVisibility(View.GONE);
		mProSmartInfo.setVisibility(View.GONE);
		mtxSmartPlus = (TextView)this.findViewById(R.id.smart_engine_info);
		mtxSmartPlusJittering = (TextView)findViewById(R.id.camera_smart_plus_jittering);
	}

	/**
	 * Never consumes the back key, so the caller always goes on to its own handling.
	 */
	public boolean onBackPressed() {
		Log.d(TAG, "onBackPressed");
		return false;
	}

	/**
	 * Starts a session once. A second call is ignored until exit() runs, so the callbacks are not
	 * registered twice.
	 */
	public void enter() {
		if(!mIsEnter) {
			mIsEnter = true;
			Log.d(TAG, "enter");
			this.setVisibility(View.VISIBLE);
			mSmartEngine.addSmartEngineCallback(this);
			mSmartEngine.SetSmartEngineQRCodeCallback(this);
			mVisible = true;
			if (isProMode()) {   //专业模式
				// Cancels any previous timer before making a new one, so repeated sessions do not
				// stack periodic updates.
				if(mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				// Ticks every second after a one-second delay. The tick only posts a message,
				// because Timer runs on its own thread and the digit views must be changed on the
				// main thread.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Log.e(TAG, "tracer01, run listener");
						Message message = new Message();
						message.what=HANDLE_MESSAGE_UPDATE_SMART_PRO_INFO;
						mHandler.sendMessage(message);
					}
				}, 1000, 1000);
				// Fills the readings at once, so the panel has values during the first second
				// before the timer fires.
				updateProSmartInfo();
				showProSmartInfo( true );
			}
			mSmartEngine.enter();
		}
	}

	/**
	 * Undoes enter() in reverse: stops the timer and the engine, drops both callbacks, hides the
	 * view and dismisses any tip shown from the OIS button.
	 */
	public void exit() {
		if(mIsEnter) {
			mIsEnter = false;
			Log.d(TAG, "exit");
			if(mTimer != null) {
				mTimer.cancel();
			}
			mVisible = false;
			mSmartEngine.exit();
			mSmartEngine.delSmartEngineCallback(this);
			mSmartEngine.SetSmartEngineQRCodeCallback(null);
			this.setVisibility(View.GONE);
			TinyTips.destroy();
		}
	}

	/**
	 * Rotates every indicator to the new orientation and passes it to the engine. Nothing happens
	 * before inflation, since mMove is still null then.
	 */
	public void setOrientation(int orientation) {
		m_nOrientation = orientation;
		if(mMove != null) {
			Log.e(TAG, "setOrientation : " + orientation);
			if(mSmartEngine != null) {
				mSmartEngine.setOrientation(orientation);
				}
			mMove.setOrientation(orientation, true);
			mJittering.setOrientation(orientation, true);
			mScenceIcon.setOrientation(orientation, true);
			mProSmartInfo.setOrientation( orientation, true );
			mScenceTxt.setOrientation(orientation, true);
			if (mVisible) {
				// The scene text label is shown only when the orientation is 90 or 270; at 0 or
				// 180 it is hidden.
				if( (orientation % 180) == 90 ) {
					mScenceTxt.setVisibility(View.VISIBLE);
				}else {
					mScenceTxt.setVisibility(View.GONE);
				}
				if( isProMode() ){   //专业模式
					// Re-applies the pro panel layout, because its margins depend on the
					// orientation.
					showProSmartInfo( true );
				}				
			}
		}
	}

	/**
	 * Maps the engine's jitter flag to an indicator outside pro mode: 1 shows the movement icon, 2
	 * the shake icon, any other value hides both. The text is set to match in each case.
	 */
	public void onPreviewJitteringChange(int nFlag) {
		if(mtxSmartPlusJittering != null && mVisible) {
			Log.d(TAG, "onPreviewJitteringChange nFlag=" + nFlag);
			if(mHideJittering == true) {
				Log.d(TAG, "mHideJittering == true");
				return;
			}
			if( !isProMode() ){   //非专业模式下
				int nId = R.string.smart_plus_jittering_no;
				switch(nFlag) {
					case 1:
						nId = R.string.smart_plus_jittering_move;
						mMove.setVisibility(View.VISIBLE);
						mMove.setOrientation(m_nOrientation, false);
						mJittering.setVisibility(View.GONE);
						break;
					case 2:
						nId = R.string.smart_plus_jittering;
						mJittering.setVisibility(View.VISIBLE);
						mJittering.setOrientation(m_nOrientation, false);
						mMove.setVisibility(View.GONE);
						break;
					default:
						mMove.setVisibility(View.GONE);
						mJittering.setVisibility(View.GONE);
						break;
				}
				mtxSmartPlusJittering.setText(nId);
			}
		}
	}
		
	/**
	 * Stores the Y offset for the QR frame; it takes effect on the next showQrcView.
	 */
	public static void setScreenQrcOffset( int offset) {
           Log.e(TAG, "tracer01, offset:" + offset);
           mQrcOffset = offset;
	}
	
	/**
	 * Places the tappable QR frame over the first detected code, or hides it. The frame is square,
	 * with each side equal to the distance from corner 1 to corner 2. Its position is corner 2,
	 * and it rotates about its own top-left (pivot 0,0), which lands on corner 2.
	 */
	private void showQrcView( boolean v) {
	    String str = "tracer01, showQrcView, v:"+ v;
           Log.e(TAG, str);
           if ( v ) {
                  mQrcCircleRL.setVisibility( View.VISIBLE );
	          int rotation = 0;
		   synchronized (mLock) {		 
                   // The frame is made visible even when there are no coordinates; it then keeps
                   // its last position and size.
                   if (mQrCoordPosition == null || mQrCoordPosition[0] == null) {
                            Log.e(TAG, "tracer01, showQrcView,, mQrCoordPosition == null");       
		             } else {
                            int width  = (int)(Math.sqrt((mQrCoordPosition[0].x1 -  mQrCoordPosition[0].x2) * (mQrCoordPosition[0].x1 -  mQrCoordPosition[0].x2) + (mQrCoordPosition[0].y1 -  mQrCoordPosition[0].y2)* (mQrCoordPosition[0].y1 -  mQrCoordPosition[0].y2)));
                            int height = width;
                            // Tilt is the arcsine of the vertical drop over the edge length, which
                            // gives -90 to 90 degrees. Example: corner 1 (0,60), corner 2 (80,0)
                            // gives width 100, ratio 0.6 and 36 degrees after truncation.
                            float f01 = (float)(mQrCoordPosition[0].y1 -  mQrCoordPosition[0].y2)/(float)width;
                            double f02 = Math.asin((double)f01);
                            f02 = f02 * 180 / Math.PI;
                            rotation = (int)f02;
                            Log.e("", "tracer01, showQrcView, rotation:-------------->rotation:" +rotation);
		            // Arcsine cannot tell an edge running right from one running left. When corner
		            // 2 lies right of corner 1, the angle is mirrored: 180 - r at 270, or -180 - r
		            // at the other orientations. The example above gives 144 or -216.
		            if (m_nOrientation == 270) {
		                if (mQrCoordPosition[0].x2 > mQrCoordPosition[0].x1) {
                                   rotation = 180 - rotation;  
                                }
		            } else if (m_nOrientation == 0) {
		                if (mQrCoordPosition[0].x2 > mQrCoordPosition[0].x1) {
                                   rotation = -180 - rotation;  
                                }
		            } else if (m_nOrientation == 90) {
                            if (mQrCoordPosition[0].x2 > mQrCoordPosition[0].x1) {
                                  rotation = -180- rotation;   
                               }
		            } else if (m_nOrientation == 180) {
		                if (mQrCoordPosition[0].x2 > mQrCoordPosition[0].x1) {
                                   rotation = -180- rotation;
                               }
		            }
                            mQrcCircleRL.setX((float)mQrCoordPosition[0].x2);
                            mQrcCircleRL.setY((float)(mQrCoordPosition[0].y2 + mQrcOffset));  
                            mQrcCircleRL.setPivotX( (float) (0));
                            mQrcCircleRL.setPivotY( (float) (0));
                            Log.e("", "tracer01, showQrcView, width:"+width+", height:" +height+", rotation:" +rotation);
		            mQrcCircleRL.setRotation((float)rotation);
                            // Replaces the layout params with fresh ones, so any rules from the
                            // XML layout are dropped and only the square size remains.
                            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(width,height);
                            mQrcCircleRL.setLayoutParams(params);
                          
                      }
                   }
                } else {
                  mQrcCircleRL.setVisibility( View.GONE );
           }
        }  
    
    /**
     * Returns the axis-aligned bounding box of the four corners, using the smallest and largest x
     * and y.
     */
    private Rect getMaxPosition(QrCoordPosition qrCoordPosition) {
        Rect rect = new Rect();
        rect.left = Math.min(
                Math.min(qrCoordPosition.x1, qrCoordPosition.x2),
                Math.min(qrCoordPosition.x3, qrCoordPosition.x4));
        rect.top = Math.min(
                Math.min(qrCoordPosition.y1, qrCoordPosition.y2),
                Math.min(qrCoordPosition.y3, qrCoordPosition.y4));
        rect.right = Math.max(
        		Math.max(qrCoordPosition.x1, qrCoordPosition.x2),
        		Math.max(qrCoordPosition.x3, qrCoordPosition.x4));
        rect.bottom = Math.max(
        		Math.max(qrCoordPosition.y1, qrCoordPosition.y2),
        		Math.max(qrCoordPosition.y3, qrCoordPosition.y4));
        return rect;
    }
//专业模式显示lux、色温、快门、ISO 信息
	private void showProSmartInfo( boolean v ) {
		if ( v ){
			if( ( m_nOrientation % 180 ) == 90 ) {
				Log.e(TAG, "tracer01, showProSmartInfo, 0");  			
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProSmartInfo.getLayoutParams();
				params.topMargin = 80;
				params.rightMargin = 300;
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mProSmartInfo.setLayoutParams(params);
			}else {
				Log.e(TAG, "tracer01, showProSmartInfo, 1");  			
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProSmartInfo.getLayoutParams();
				params.leftMargin = 66;
				params.topMargin = 267;
				params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mProSmartInfo.setLayoutParams(params);
				}
			mProSmartInfo.setVisibility( View.VISIBLE );
	    } else {
	    	mProSmartInfo.setVisibility( View.GONE );
	    }		
	}

	/**
	 * Reads the latest readings from the engine and rebuilds each digit row from scratch.
	 * getCctLux gives [colour temperature, lux] and getISPInfo gives [ISO, shutter]. A negative
	 * value leaves its row as it was.
	 */
	private void updateProSmartInfo() {
		int colorTemperature[]; 		
		int []isp;
		String[] array;
		if (mSmartEngine != null && mSmartEngine.getSmartIVC() != null) {
			colorTemperature = mSmartEngine.getSmartIVC().getCctLux();
			if (colorTemperature != null) {  
				mLuxValue = colorTemperature[1];  	
				mRgbCct = colorTemperature[0];  			
				Log.e(TAG, "tracer01, lux:"+ mLuxValue + ", 色温:" + mRgbCct );  
                       }
			isp = mSmartEngine.getSmartIVC().getISPInfo();
			if (isp !=null) {
		              Log.e(TAG, "tracer01, ISO:"+ isp[0] + ",  shutter speed: "+ isp[1]);
			       mShutterSpeed = isp [1 ];
			       mISOValue = isp [ 0 ];
			}
		}
			
		if( mLuxValue >= 0 ) {
			String luxValueString = "" + (int )mLuxValue;
			// Each row is rebuilt from the split characters. The loop skips element 0 and maps
			// each remaining one-character element to a digit drawable.
			array = luxValueString.split( "" );
			// Clears the row first, so each tick replaces the digits instead of appending to them.
			mLuxInfoNumberLL.removeAllViews();
			for( int count = 1 ; count < array.length ; count ++ ) {
				ImageView imageView = new ImageView( mContext );
				imageView.setBackgroundResource( switchKey2ResourceId( array[ count ] ) );
				mLuxInfoNumberLL.addView( imageView );
			}
		}
		if( mRgbCct >= 0 ) {
			String rgbCctString = "" + mRgbCct;
			array = rgbCctString.split( "" );
			mColorTemperatureInfoNumberLL.removeAllViews();
			for( int count = 1 ; count < array.length ; count ++ ) {
				ImageView imageView = new ImageView( mContext );
				imageView.setBackgroundResource( switchKey2ResourceId( array[ count ] ) );
				mColorTemperatureInfoNumberLL.addView( imageView );
			}
		}
		if( mShutterSpeed >= 0 ) {
			ImageView []temp;
			// Shutter is shown as a fraction or a whole number, taking 1000 as one whole: 0 shows
			// "0"; below 1000 it shows "1/" and 1000/value, so 250 gives 1/4 and 300 gives 1/3
			// (integer division); 1000 shows "1"; above 1000 it shows value/1000, so 2500 gives 2.
			if (mShutterSpeed == 0 ) {
			temp = new ImageView[1];
			mShutterInfoNumberLL.removeAllViews();
			temp[0] = new ImageView( mContext );
			temp[0].setBackgroundResource( switchKey2ResourceId( "0" ));
			mShutterInfoNumberLL.addView(temp[0]);
			} else if ( mShutterSpeed < 1000 ) {
			String shutterSpeedString = "" + ( 1000 / (int )mShutterSpeed );
			array = shutterSpeedString.split( "" );
			mShutterInfoNumberLL.removeAllViews();
			temp = new ImageView[2];
			temp[0] = new ImageView( mContext );
			temp[0].setBackgroundResource( switchKey2ResourceId( "1"));
			mShutterInfoNumberLL.addView(temp[0]);
			temp[1] = new ImageView( mContext );
			temp[1].setBackgroundResource( switchKey2ResourceId( "/" ));
			mShutterInfoNumberLL.addView(temp[1]);
			for( int count = 1 ; count < array.length ; count ++ ) {
				ImageView imageView = new ImageView( mContext );
				imageView.setBackgroundResource( switchKey2ResourceId( array[ count ] ) );
				mShutterInfoNumberLL.addView( imageView );
			}
			}else if (mShutterSpeed == 1000 ) {
		                temp = new ImageView[1];
				mShutterInfoNumberLL.removeAllViews();
				temp[0] = new ImageView( mContext );
				temp[0].setBackgroundResource( switchKey2ResourceId( "1" ));
				mShutterInfoNumberLL.addView(temp[0]);				
				}  else if ( mShutterSpeed > 1000 ) {
			String shutterSpeedString = "" + ( (int )mShutterSpeed/1000);
			array = shutterSpeedString.split( "" );
			mShutterInfoNumberLL.removeAllViews();
			for( int count = 1 ; count < array.length ; count ++ ) {
				ImageView imageView = new ImageView( mContext );
				imageView.setBackgroundResource( switchKey2ResourceId( array[ count ] ) );
				mShutterInfoNumberLL.addView( imageView );
				}
			}
			}
		if( mISOValue >= 0 ) {
			String isoValueString = "" + mISOValue;
			array = isoValueString.split( "" );
			mISOInfoNumberLL.removeAllViews();
			for( int count = 1 ; count < array.length ; count ++ ) {
				ImageView imageView = new ImageView( mContext );
				imageView.setBackgroundResource( switchKey2ResourceId( array[ count ] ) );
				mISOInfoNumberLL.addView( imageView );
			}
		}
			                  
	}

	/**
	 * Turns one character into its digit image: "/" gives the slash. Keys "0" to "9" give their
	 * digits, any other integer gives 0, and a non-numeric key makes parseInt throw
	 * NumberFormatException.
	 */
	private int switchKey2ResourceId( String key ) {
		int resourceId = 0;
		if( key.equals( "/" ) ) {
			resourceId = R.drawable.smart_pro_info_number_slant;
		}else {
	      switch( Integer.parseInt( key ) ) {
	      case 0 :
	      	resourceId = R.drawable.smart_pro_info_number_0;
	      	break;
	      case 1 :
		    resourceId = R.drawable.smart_pro_info_number_1;
		    break;
		case 2 :
			resourceId = R.drawable.smart_pro_info_number_2;
			break;
		case 3 :
			resourceId = R.drawable.smart_pro_info_number_3;
			break;
		case 4 :
			resourceId = R.drawable.smart_pro_info_number_4;
			break;
		case 5 :
			resourceId = R.drawable.smart_pro_info_number_5;
			break;
		case 6 :
			resourceId = R.drawable.smart_pro_info_number_6;
			break;
		case 7 :
			resourceId = R.drawable.smart_pro_info_number_7;
			break;
		case 8 :
			resourceId = R.drawable.smart_pro_info_number_8;
			break;
		case 9 :
			resourceId = R.drawable.smart_pro_info_number_9;
			break;  
	      }
		}
		return resourceId;
	}
	/**
	 * Turns the engine's scene flag into an icon and label outside pro mode. Flags 3, 7, 8, 9, 12
	 * and 13 have icons. For -1 and unknown flags the icon id stays 0, so the else branch hides
	 * the icon and label.
	 */
	public void onPreviewSceneChange(int nFlag) {
		if(mtxSmartPlus == null) {
	              Utils.TangjrLog("onPreviewSceneChange return : null == mtxSmartPlus ");
			return ;
		}
		if(!mVisible) {
			Utils.TangjrLog("onPreviewSceneChange return : ! mVisible ");
			return ;
		}
		Log.d(TAG, "onPreviewSceneChange nFlag=" + nFlag);
		int nIconId = 0;
		int nId = R.string.smart_plus_normal;
		switch(nFlag) {
			case 3:
				nId = R.string.smart_engine_portrait;
				nIconId = R.drawable.camera_smartengine_portrait;
				break;
			case 7:
				nId = R.string.smart_engine_backlight;
				nIconId = R.drawable.camera_smartengine_hdr;
				break;
			case 9:
				nId = R.string.smart_engine_landscape;
				nIconId = R.drawable.camera_smartengine_landscape;
				break;
			case 8:
				// For the night-light scene the label depends on the saved flash setting, read
				// with "auto" as the default. Only "off" picks the label with the tip.
				String flashStatus = SharedPreferenceUtils.getCameraLocalPreferences(0).getString("camera_setting_flash_key", "auto");
				Log.e(TAG, "tracer01, flashStatus:" + flashStatus);	
				if(flashStatus.equals("off")) {		
					nId = R.string.smart_engine_reallight_with_tips;	
				} else {
					nId = R.string.smart_engine_reallight;
				}					
				nIconId = R.drawable.camera_smartengine_reallight;
				break;			
			case 12:
				nId = R.string.smart_engine_lowlight;
				nIconId = R.drawable.camera_smartengine_lowlit;
				break;
			case 13:
				nId = R.string.smart_engine_dynamic_lowlight;
				nIconId = R.drawable.camera_smartengine_lowlit;
				break;
			case -1:
				nId = R.string.smart_plus_error;
				break;
			default:
				break;
		}
		// Scene 13 forces the movement indicator on before it sets the hide flag, because
		// onPreviewJitteringChange returns early once the flag is set. Leaving scene 13 clears the
		// flag first for the same reason, then resets the indicator with flag 0.
		if(nFlag == 13) {
			onPreviewJitteringChange(1);
			mHideJittering = true;
		} else
		if(mHideJittering) {
			mHideJittering = false;
			onPreviewJitteringChange(0);
		}
		if (nIconId > 0) {
			if( !isProMode() ){   //非专业模式下
				mScenceIcon.setImageResource(nIconId);
				mtxSmartPlus.setText(nId);
				mScenceIcon.setVisibility(View.VISIBLE);
				mtxSmartPlus.setVisibility(View.VISIBLE);
				mScenceIcon.setOrientation(m_nOrientation, false);
				// The OIS button appears only for scenes 12, 13 and 8. Otherwise it is INVISIBLE,
				// not GONE, so it keeps its space in the layout.
				if (nFlag == 12 || nFlag == 13 || nFlag == 8) {
					mSmartOIS.setVisibility(View.VISIBLE);
				} else {
					mSmartOIS.setVisibility(View.INVISIBLE);
				}
			}
		} else if (isProMode() == false){
				mScenceIcon.setVisibility(View.GONE);
				mtxSmartPlus.setVisibility(View.GONE);
				mSmartOIS.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v){
		if (mVisible) {
			switch(v.getId()) {
			case R.id.smart_engine_ois:
				Log.e(TAG, "smart_engine_ois is clicked");
				TinyTips.show(mContext,
					     (ViewGroup)this.getParent(),
					     mContext.getString(R.string.camera_ois_tips),
					     m_nOrientation,
					     3000
					     );
				break;
			case R.id.smart_engine_qrc_imageview_rl :
				Log.e(TAG, "tracer01, QRC------------------------->Rect is clicked");
				AnalyticsTrackerUtilForMiniCamera.enterTraceEvent("click_ivc_qrcode");
				// Tapping the QR frame asks the preview screen nail for a clipped capture. The
				// bitmap arrives later through mISavePreviewWithClip and is sent to the QR
				// activity from the handler. The cast assumes the context is a CameraActivity.
				final SurfaceTextureScreenNail stcn = ((CameraActivity) mContext).getCameraScreenNail();
				stcn.setSavePreviewCbWithClip(mISavePreviewWithClip);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Makes the same clipped-capture request as tapping the QR frame.
	 */
	private void clickQrcRect( int index) {
		final SurfaceTextureScreenNail stcn = ((CameraActivity) mContext).getCameraScreenNail();
		stcn.setSavePreviewCbWithClip(mISavePreviewWithClip);
	}
	/**
	 * Pro mode is function type 1 in FunctionUIManager; it is read again on every call, unlike
	 * mIsProMode, which is fixed at construction.
	 */
	private boolean isProMode(){
		int mode = FunctionUIManager.getInstance().getCurFunctionType();
		return 1 == mode;
	}
	/**
	 * Starts or stops the engine alone; callbacks, the timer and mIsEnter stay as they are, so
	 * enter() and exit() still manage the session.
	 */
	public void setSmartEngineEnable(boolean isEnable) {
		if(isEnable){
			mSmartEngine.enter();
		} else{
			mSmartEngine.exit();
		}
	}
	@Override
	public void onPreviewQRCode(QrCoordPosition[] qrCoordPosition) {
		if(mIsSupportQRC && (!mIsProMode)) {
			synchronized (mLock) {
				mQrCoordPosition = qrCoordPosition;
			}
			this.postInvalidate();
			if (mQrCoordPosition == null) {
				Message message = new Message();
				message.what = HANDLE_MESSAGE_HIDE_QRCODE;
				mHandler.sendMessage(message);
				Log.e(TAG, "tracer01, onPreviewQRCode, mQrCoordPosition == null------------------->1");
			} else {
				Log.e(TAG, "tracer01, onPreviewQRCode, mQrCoordPosition.length:" + mQrCoordPosition.length);
				Message message = new Message();
				message.what = HANDLE_MESSAGE_SHOW_QRCODE;
				mHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Runs on the main looper, so every view change requested from the timer, the engine callbacks
	 * or capture callbacks happens on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case HANDLE_MESSAGE_QRCODE:
			{
				int size = 0;
				Bitmap bmpPreview = (Bitmap) msg.obj;
				size = bmpPreview.getRowBytes() * bmpPreview.getHeight();
				android.util.Log.i("tracer02", "handleMessage, HANDLE_MESSAGE_QRCODE, bmpPreview size = " + size);
				Bitmap bmDst = null;
				// Scales the capture toward the byte budget. Example: a 1280x720 ARGB_8888 frame
				// is 5120 x 720 = 3,686,400 bytes, so the rate is 563,200 / 3,686,400 ≈ 0.15. It
				// is clamped up to 0.25, which gives 320x180. A 1,000,000-byte frame would use
				// about 0.56.
				if (size > QRCODE_MAX_SIZE) {
					Matrix m = new Matrix();
					float rate = QRCODE_MAX_SIZE / (float) size;
					android.util.Log.i("[smart_app]SmartEngineView", "handleMessage, HANDLE_MESSAGE_QRCODE, compress rate11 = " + rate);
					if (rate <= QRCODE_COMPRESS_RATE_MIN) {
						rate = QRCODE_COMPRESS_RATE_MIN;
					}
					android.util.Log.i("[smart_app]SmartEngineView", "handleMessage, HANDLE_MESSAGE_QRCODE, compress rate22 = " + rate);
					m.postScale(rate,rate);
					{
						bmDst = Bitmap.createBitmap(bmpPreview, 0, 0, bmpPreview.getWidth(), bmpPreview.getHeight(), m, true);
						android.util.Log.i("tracer02", "handleMessage, HANDLE_MESSAGE_QRCODE, bmDst size = " + bmDst.getRowBytes() * bmDst.getHeight() );
					}
				}
				if( bmpPreview != null && !bmpPreview.isRecycled() ){
					bmpPreview.recycle();
					bmpPreview = null;
				}
				Intent intent = new Intent();
				intent.setAction("com.lenovo.scg.minicamera.qrcode.start");
				intent.putExtra("bm", bmDst);
				try {
					// startActivity is wrapped because it throws when no activity handles the
					// action; the exception is only logged.
					mContext.startActivity(intent);
				} catch (Exception e) {
					android.util.Log.i("tracer02", "e = "+e);
				}
				break;
			}
			case HANDLE_MESSAGE_UPDATE_SMART_PRO_INFO:
			{
				updateProSmartInfo();
				break;
			}
			case HANDLE_MESSAGE_QRCODE_WITH_CLIP:
			{
				int size = 0;
				Bitmap bmpPreviewWithClip = (Bitmap) msg.obj;
				size = bmpPreviewWithClip.getRowBytes() * bmpPreviewWithClip.getHeight();
				android.util.Log.i("tracer02", "handleMessage, HANDLE_MESSAGE_QRCODE_WITH_CLIP, bmpPreview size = " + size);
				// bmDst starts as the capture itself, so a frame within the budget is sent
				// unchanged.
				Bitmap bmDst = bmpPreviewWithClip;
				if (size > QRCODE_MAX_SIZE) {
					Matrix m = new Matrix();
					float rate = QRCODE_MAX_SIZE / (float) size;
					android.util.Log.i("tracer02", "handleMessage, HANDLE_MESSAGE_QRCODE_WITH_CLIP, compress rate11 = " + rate);
					if (rate <= QRCODE_COMPRESS_RATE_MIN) {
						rate = QRCODE_COMPRESS_RATE_MIN;
					}
					android.util.Log.i("tracer02", "handleMessage, HANDLE_MESSAGE_QRCODE_WITH_CLIP, compress rate22 = " + rate);
					m.postScale(rate,rate);
					{
						bmDst = Bitmap.createBitmap(bmpPreviewWithClip, 0, 0, bmpPreviewWithClip.getWidth(), bmpPreviewWithClip.getHeight(), m, true);
						android.util.Log.i("tracer02", "handleMessage, HANDLE_MESSAGE_QRCODE_WITH_CLIP, bmDst size = " + bmDst.getRowBytes() * bmDst.getHeight() );
					}
				}
				// The capture is recycled only when a scaled copy replaced it. A frame sent
				// unchanged must not be recycled before the QR activity gets it.
				if( bmpPreviewWithClip != null && bmDst != bmpPreviewWithClip && !bmpPreviewWithClip.isRecycled() ){
					bmpPreviewWithClip.recycle();
					bmpPreviewWithClip = null;
				}
				Intent intent = new Intent();
				intent.setAction("com.lenovo.scg.minicamera.qrcode.start");
				intent.putExtra( "bm", bmDst );
				try {
					mContext.startActivity(intent);
				} catch (Exception e) {
					android.util.Log.i("tracer02", "e = "+e);
				}
				break;
			}
			case HANDLE_MESSAGE_SHOW_QRCODE:
			{
				showQrcView(true);
				break;
			}
			case HANDLE_MESSAGE_HIDE_QRCODE:
			{
				showQrcView(false);
				break;
			}
			default:
			    break;
			}
		}
	};
	/**
	 * Static, so it is one lock shared by every instance and guards each instance's
	 * mQrCoordPosition.
	 */
	private static Object mLock = new Object();
	private Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint1.setColor(Color.BLUE);
		mPaint2.setColor(Color.GREEN);
		mPaint3.setColor(Color.RED);
		mPaint4.setColor(Color.YELLOW);
		synchronized (mLock) {
			if(mQrCoordPosition != null) {
				for (int i = 0; i < mQrCoordPosition.length; i++) {
					QrCoordPosition tmp = mQrCoordPosition[i];
					canvas.drawCircle(tmp.x1, tmp.y1, 5, mPaint1);
					canvas.drawCircle(tmp.x2, tmp.y2, 5, mPaint2);
					canvas.drawCircle(tmp.x3, tmp.y3, 5, mPaint3);
					canvas.drawCircle(tmp.x4, tmp.y4, 5, mPaint4);
					canvas.drawLine(tmp.x1, tmp.y1, tmp.x2, tmp.y2, mPaint1);
					canvas.drawLine(tmp.x2, tmp.y2, tmp.x3, tmp.y3, mPaint2);
					canvas.drawLine(tmp.x3, tmp.y3, tmp.x4, tmp.y4, mPaint3);
					canvas.drawLine(tmp.x4, tmp.y4, tmp.x1, tmp.y1, mPaint4);
				}
			}
		}
	}
	
	
	/**
	 * Capture callback for the unclipped path; it hands the bitmap to the handler as
	 * HANDLE_MESSAGE_QRCODE, so scaling and the launch happen on the main thread.
	 */
	private SurfaceTextureScreenNail.ISavePreview mISavePreview = new SurfaceTextureScreenNail.ISavePreview(){
		@Override
		public void onSavePreview(Bitmap bmpPreview) {
			android.util.Log.i("tracer02", "onSavePreview, send message to hander!!");
			Message msg = new Message();
			msg.what = HANDLE_MESSAGE_QRCODE;
			msg.obj = bmpPreview;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Capture callback used by the QR frame tap; the bitmap goes to the handler as
	 * HANDLE_MESSAGE_QRCODE_WITH_CLIP.
	 */
	private SurfaceTextureScreenNail.ISavePreview mISavePreviewWithClip = new SurfaceTextureScreenNail.ISavePreview(){
		@Override
		public void onSavePreview(Bitmap bmpPreviewWithClip) {
			android.util.Log.i("tracer02", "mISavePreviewWithClip, send message to hander!!");
			Message msg = new Message();
			msg.what = HANDLE_MESSAGE_QRCODE_WITH_CLIP;
			msg.obj = bmpPreviewWithClip;
			mHandler.sendMessage(msg);
		}
	};
	
}
