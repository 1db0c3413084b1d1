/*
 * Draws an overlay for a tilt-shift focus region and lets the user shape it by touch and seek
 * bars, as either two concentric circles or four parallel lines around a center point. Drags move
 * the center through the GestureDetector callbacks, and two-finger moves in onTouchEvent change
 * the radius and, in LINE mode, the angle. In PREVIEW type, onDraw feeds the shared geometry
 * (center, mRadius, mIncrement, mBaseLine_Degree, mBlurLevel) into a lega mask filter and draws
 * the regenerated mask bitmap. In EDIT type it draws the Util blur or clear bitmap instead. White
 * guide outlines show during interaction, and a Handler message chain fades them out. The
 * constructor needs Util.mScreenWidth and Util.mScreenHeight to be set first, and the methods that
 * touch the control panel, buttons or seek bars need onFinishInflate to have run.
 */
package com.lenovo.scg.tiltshift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lenovo.leos.lega.CLeGaMaskBitmap;
import com.lenovo.leos.lega.CLeGaMaskFilter;
import com.lenovo.leos.lega.CLeGaMaskFilterConcentricCircles;
import com.lenovo.leos.lega.CLeGaMaskFilterParallelSegments;
import com.lenovo.leos.lega.ParamConcentricCircles;
import com.lenovo.leos.lega.ParamParallelSegments;
import com.lenovo.scg.R;

public class TiltShiftView extends RelativeLayout implements GestureDetector.OnGestureListener{
    private final String TAG = "MicroView";
    /**
     * Center of the focus region in view pixels, shared by the circle and line modes and kept
     * within 0..screen width/height by onScroll.
     */
    private int mCircleX;
    private int mCircleY;
    /**
     * Inner radius, or the half-width of the sharp band in LINE mode. The outer edge of the
     * transition band is always mRadius + mIncrement.
     */
    private int mRadius;
    private int mIncrement;
    private Paint mPaint = null;
    private Paint drawMaskPaint = null;
    /**
     * Whether the guide outlines are drawn. Touches and seek-bar drags set it; the end of the
     * fade, ACTION_UP and a single tap clear it.
     */
    private boolean mIsVisible = true;
    /**
     * Set on ACTION_DOWN when the touch lands inside the outer circle. In CIRCLE mode, dragging
     * moves the center only when this is true.
     */
    private boolean mIsMove = false;
    /**
     * Finger distance at the previous pinch sample, so each move applies only the change since the
     * last sample.
     */
    private double mOriginalLength= 0;
    public MODE mMode = MODE.LINE;
    public TYPE mTYPE = TYPE.PREVIEW;
    /**
     * True between a second pointer going down and a pointer going up, so a pinch is not also
     * treated as a drag of the center.
     */
    private boolean isTwoTouch = false;
    /**
     * A new Matrix is the identity, so setting it on the canvas draws the bitmaps at 0,0 with no
     * scaling.
     */
    Matrix matrix = new Matrix();
    private final int DRAWLINE = 1;
    private final int DELAYRESET = 2;
    /**
     * Slope and angle of the line through the two fingers, first at pointer-down and then at each
     * move.
     */
    private float mOriginalTwoTouch_K = 0;
    private float mCurrentTwoTouch_K = 0;
    /**
     * Current rotation of the line band in degrees, accumulated by calculateK. mBaseLine_K is its
     * tangent, used by calculateLine.
     */
    private double mBaseLine_K = 0;
    private double mOriginalTwoTouch_Degree = 0;
    private double mCurrentTwoTouch_Degree = 0;
    private double mBaseLine_Degree = 0;
    /**
     * Blur strength, cast to char when passed to both filter parameter objects.
     */
    private int mBlurLevel = 150;
    private byte[] mClearData;
    /**
     * Pinch clamp range for mRadius: 0 up to a dimension resource value.
     */
    private int mMaxRadius;
    private int mMinRadius;

    private RotateLayout mControlPanel;
    FrameLayout mTopArea;
    private ImageButton mSaveButton;
    private ImageButton mCancelButton;

    private SeekBar seekBar1;
    private SeekBar seekBar2;

    /**
     * Opacity steps for the outline fade. Each step is 300 ms apart, so a full fade takes about
     * 1.8 s.
     */
    private int[] mAlpha = {255,200,150,100,50,0};
    private int mAlphaIndex = 0;

    private Context mContext;

    private Button mModeButton;
    GestureDetector detector;

    private ParamConcentricCircles mParamCircle;
    private CLeGaMaskFilter mMaskFilterCircle;
    private CLeGaMaskBitmap mMaskBmpCircle;

    private ParamParallelSegments mParamLine;
    private CLeGaMaskFilter mMaskFilterLine;
    private CLeGaMaskBitmap mMaskBmpLine;

    /**
     * Restarts the fade from its first step. The pending DRAWLINE message is removed first so that
     * two message chains never run at once and halve the step time.
     */
    private void sendHandlerAgain(){
        mIsVisible = true;
        myHandler.removeMessages(DRAWLINE);
        mAlphaIndex = 0;
        myHandler.sendEmptyMessage(DRAWLINE);
    }

    /**
     * Stops any running fade and puts the paint back to full opacity. It does not change
     * mIsVisible, so callers set that themselves.
     */
    private void removeHandler(){
        mAlphaIndex = 0;
        myHandler.removeMessages(DRAWLINE);
        mPaint.setAlpha(255);
        postInvalidate();
    }

    public void saveClearData(byte[] data){
        mClearData = data;
    }

    public byte[] getClearData(){
        return mClearData;
    }

    /**
     * Places the center at the middle of the screen and reads the radius, increment and maximum
     * radius from dimension resources. The int casts truncate the pixel values.
     */
    private void initCenterXYandRadius(){
        Log.e(TAG,"initCenterXYandRadius");
        mCircleX = Util.mScreenWidth/2;
        mCircleY = Util.mScreenHeight/2;
        mRadius = (int)mContext.getResources().getDimension(R.dimen.microview_radius);
        mIncrement = (int)mContext.getResources().getDimension(R.dimen.microview_increment);
        mMinRadius = 0;
        mMaxRadius = (int)mContext.getResources().getDimension(R.dimen.microview_radius_max);
        Log.e(TAG,"mCircleX = " + mCircleX);
        Log.e(TAG,"mCircleY = " + mCircleY);
        Log.e(TAG,"mRadius = " + mRadius);
        Log.e(TAG,"mMaxRadius = " + mMaxRadius);
        Log.e(TAG,"mIncrement = " + mIncrement);
    }

    public void changeType(TYPE type){
        mTYPE = type;
    }

    /**
     * Acts only when the top area is GONE, so a top area that is INVISIBLE stays hidden.
     */
    public void showTopArea(){
        if (mTopArea.getVisibility() == View.GONE){
            mTopArea.setVisibility(View.VISIBLE);
            mSaveButton.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the default geometry and pushes it to both seek bars. The seekBar1 listener applies
     * this value again, and the seekBar2 listener ignores it because the change is not from the
     * user. Sets PREVIEW, drops the stored data and shows the control panel. The line angle keeps
     * its current value.
     */
    public void reset(){
        Log.e(TAG,"reset");
        mTopArea.setVisibility(View.GONE);
        mSaveButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
        initCenterXYandRadius();
        seekBar1.setProgress(mIncrement);
        seekBar2.setProgress(mRadius);
        mTYPE = TYPE.PREVIEW;
        mClearData = null;
        enableControl();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG,"onFinishInflate");
        setBackgroundResource(android.R.color.transparent);
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
        detector.setIsLongpressEnabled(true);

        mControlPanel = (RotateLayout) findViewById(R.id.controlcontainer);
        mSaveButton = (ImageButton) findViewById(R.id.save);
        mCancelButton = (ImageButton) findViewById(R.id.cancel);
        mModeButton = (Button) findViewById(R.id.mode);
        mTopArea = (FrameLayout)findViewById(R.id.toparea);

        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	reset();
            	postInvalidate();
            }
        });

        seekBar1 = (SeekBar)findViewById(R.id.seekbar1);
        seekBar2 = (SeekBar)findViewById(R.id.seekbar2);
        seekBar1.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        seekBar2.setOnSeekBarChangeListener(new SeekBarChangeEvent());

        // Starts the first outline fade half a second after inflation.
        myHandler.sendEmptyMessageDelayed(DRAWLINE, 500);
    }


    /**
     * One listener class serves both seek bars and tells them apart by object identity. seekBar1
     * sets the band width and seekBar2 sets the inner radius.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        	if(seekBar == seekBar1){
                Log.e(TAG,"seekBar1 progress : " + progress);
                // Applied even when the change does not come from the user, so calls to
                // setProgress from reset also update mIncrement.
                TiltShiftView.this.mIncrement = progress;
                postInvalidate();
        	}else if(seekBar == seekBar2 ){
                Log.e(TAG,"seekBar2 fromUser : " + fromUser);
                Log.e(TAG,"seekBar2 progress : " + progress);
                // Only user changes are applied. The setProgress call made during a pinch
                // therefore does not write mRadius a second time.
                if (fromUser){
	            	TiltShiftView.this.mRadius = progress;
	            	postInvalidate();
                }
        	}
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        	// Keeps the outlines fully opaque while the thumb is being dragged.
        	TiltShiftView.this.mIsVisible =true;
            removeHandler();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	// Hides the outlines on release and copies the geometry into the filter parameters
        	// when in EDIT type.
        	TiltShiftView.this.mIsVisible =false;
            updateBitmap();
            postInvalidate();
        }

    }

    /**
     * Created without a Looper, so the Handler uses the looper of the thread that builds the view,
     * normally the UI thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DRAWLINE:
                // fade the guide lines out step by step
                if (mAlphaIndex<mAlpha.length){
                    // Each step uses the next alpha value and reschedules itself. For example,
                    // index 0 gives 255 and index 5 gives 0, and the seventh message takes the
                    // else branch.
                    mPaint.setAlpha(mAlpha[mAlphaIndex++]);
                    postInvalidate();
                    myHandler.sendEmptyMessageDelayed(DRAWLINE, 300);
                }else{
                    // Opacity goes back to 255 for the next display, but the outlines stay hidden
                    // because mIsVisible is now false.
                    mAlphaIndex = 0;
                    mPaint.setAlpha(255);
                    mIsVisible = false;
                }
                break;
            case DELAYRESET:
                // Runs a full reset on the Handler's thread.
                reset();
                break;
            }
        }
    };

    /**
     * Copies the current geometry into both parameter objects, only in EDIT type with the panel
     * shown. It does not call SetMask. In PREVIEW, setCircleMask and setLineMask set these
     * parameters themselves on every draw.
     */
    private void updateBitmap(){
        if (mTYPE==TYPE.EDIT && mControlPanel.getVisibility()==VISIBLE){
            mParamCircle.m_PointCenter.x = mCircleX;
            mParamCircle.m_PointCenter.y = mCircleY;
            mParamCircle.m_nRangeBig = mRadius + mIncrement;
            mParamCircle.m_nRangeLittle = mRadius;
            mParamCircle.m_valueBlur = (char)mBlurLevel;

            mParamLine.m_fAngle = (float)mBaseLine_Degree;
            mParamLine.m_nX0 = mCircleX;
            mParamLine.m_nY0 = mCircleY;
            mParamLine.m_nL1 = mRadius;
            mParamLine.m_nL2 = mRadius + mIncrement;
            mParamLine.m_valueBlur = (char)mBlurLevel;
        }
    }
    private void enableControl(){
        mControlPanel.setVisibility(VISIBLE);
    }

	/**
	 * Both mask bitmaps are screen-sized ARGB_8888, which uses 4 bytes per pixel, for example
	 * about 8.3 MB each at 1080×1920. setWillNotDraw(false) is needed because a ViewGroup skips
	 * onDraw by default.
	 */
	public TiltShiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG,"MicroView");
        mContext = context;
        mPaint = new Paint();//初始化画笔
        mPaint.setAntiAlias(true); //抗锯齿
        mPaint.setColor(Color.WHITE);//画笔颜色为白
        mPaint.setStyle(Paint.Style.STROKE);//填充模式为镂空
        drawMaskPaint = new Paint();
        drawMaskPaint.setAntiAlias(true);
        setWillNotDraw(false);
        initCenterXYandRadius();

        // Receives every event that onTouchEvent forwards, and turns drags into onScroll calls.
        detector = new GestureDetector(context, this);

        //circle
        mParamCircle = new ParamConcentricCircles();
        mMaskFilterCircle = new CLeGaMaskFilterConcentricCircles(mParamCircle);
        mMaskBmpCircle = new CLeGaMaskBitmap(Util.mScreenWidth, Util.mScreenHeight, Bitmap.Config.ARGB_8888, mMaskFilterCircle);

        mParamCircle.m_PointCenter.x = mCircleX;//布置内圆坐标X
        mParamCircle.m_PointCenter.y = mCircleY;//布置内圆坐标Y
        mParamCircle.m_nRangeBig = mRadius + mIncrement;//布置外圆半径
        mParamCircle.m_nRangeLittle = mRadius;//布置内圆半径
        mParamCircle.m_valueBlur = (char)mBlurLevel;//模糊度
        mMaskBmpCircle.SetMask(mMaskFilterCircle);//设置掩膜


        //line
        mParamLine = new ParamParallelSegments();
        mMaskFilterLine = new CLeGaMaskFilterParallelSegments(mParamLine);
        mMaskBmpLine = new CLeGaMaskBitmap(Util.mScreenWidth, Util.mScreenHeight, Bitmap.Config.ARGB_8888, mMaskFilterLine);
        mParamLine.m_fAngle = (float)mBaseLine_Degree;//布置直线角度
        mParamLine.m_nX0 = mCircleX;//布置中心点坐标X
        mParamLine.m_nY0 = mCircleY;//布置中心点坐标Y
        mParamLine.m_nL1 = mRadius;//布置中心点半径1
        mParamLine.m_nL2 = mRadius + mIncrement;//布置中心点半径2
        mParamLine.m_valueBlur = (char)mBlurLevel;//模糊度
        mMaskBmpLine.SetMask(mMaskFilterLine);//设置掩膜
	}

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        Log.d(TAG, "onTouchEvent " + ev.getPointerCount());
        final int action = ev.getAction();
        double length = 0;

        Point p1;
        Point p2;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "MotionEvent.ACTION_DOWN");
                mIsVisible = true;
                removeHandler();
                // Hit test against the outer circle. With center (540,960), radius 100 and
                // increment 50, a touch at (640,960) is 100 px away, which is less than 150, so
                // the drag moves the center.
                double tempRadius = Math.hypot(ev.getX()-mCircleX,ev.getY()-mCircleY);
                mIsMove = (tempRadius<(mRadius+mIncrement))?true:false;
                Log.i(TAG,"mIsMove = "+mIsMove);
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("lm", "onTouchEvent ACTION_MOVE");
                // Pinch works only with exactly two pointers and while the control panel is
                // visible.
                if (ev.getPointerCount() == 2 && mControlPanel.getVisibility()==VISIBLE){
                    length = Math.hypot(ev.getX(0)-ev.getX(1),ev.getY(0)-ev.getY(1));
                    Log.d(TAG,"length = " + length);
                    Log.d(TAG,"mRadius = " + mRadius);
                    // The radius changes by a third of the change in finger distance, using
                    // integer division. A 31 px spread gives +10 and -2 px gives 0. Out-of-range
                    // results are clamped, but neither the seek bar nor the view is updated for
                    // that sample.
                    mRadius = mRadius+ (int)((length - mOriginalLength)) / 3;
                    Log.d(TAG,"mRadius = " + mRadius);
                    if (mRadius >= mMinRadius && mRadius <= mMaxRadius){
                        seekBar2.setProgress(mRadius);
                        postInvalidate();
                    }
                    else if (mRadius < mMinRadius){
                        mRadius = mMinRadius;
                    }
                    else if (mRadius > mMaxRadius){
                        mRadius = mMaxRadius;
                    }
                    mOriginalLength = length;

                    if (mMode == MODE.LINE){
                        Log.d(TAG, "ev.getX(0) = " + (int)ev.getX(0));
                        Log.d(TAG, "ev.getY(0) = " + (int)ev.getY(0));
                        Log.d(TAG, "ev.getX(1) = " + (int)ev.getX(1));
                        Log.d(TAG, "ev.getY(1) = " + (int)ev.getY(1));
                        // Negating y and then negating the slope cancel out, so K is the slope in
                        // screen coordinates. Fingers at (100,100) and (200,200) give K = 1, which
                        // is 45°. Equal x values give an infinite K, which is 90°.
                        p1 = new Point((int)ev.getX(0),-(int)ev.getY(0));
                        p2 = new Point((int)ev.getX(1),-(int)ev.getY(1));
                        Log.d("lm", "p1 = " + p1.toString());
                        Log.d("lm", "p2 = " + p2.toString());
                        mCurrentTwoTouch_K = -(float)(p2.y - p1.y)/(float)(p2.x - p1.x);
                        mCurrentTwoTouch_Degree = Math.toDegrees(Math.atan(mCurrentTwoTouch_K));
                        Log.d("lm", "mCurrentTwoTouch_Degree = " + mCurrentTwoTouch_Degree);
                        postInvalidate();
                    }
                }
                break;
            // The outlines disappear at once on lift instead of fading.
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "MotionEvent.ACTION_UP");
                mIsVisible = false;
                updateBitmap();
                postInvalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "ACTION_POINTER_DOWN");
                isTwoTouch = true;
                Log.d(TAG, "ev.getX(0) = " + (int)ev.getX(0));
                Log.d(TAG, "ev.getY(0) = " + (int)ev.getY(0));
                Log.d(TAG, "ev.getX(1) = " + (int)ev.getX(1));
                Log.d(TAG, "ev.getY(1) = " + (int)ev.getY(1));
                // Records the starting distance and angle so that the first move sample causes no
                // sudden jump in radius or rotation.
                mOriginalLength = Math.hypot(ev.getX(0)-ev.getX(1),ev.getY(0)-ev.getY(1));
                p1 = new Point((int)ev.getX(0),-(int)ev.getY(0));
                p2 = new Point((int)ev.getX(1),-(int)ev.getY(1));
                Log.d(TAG, "p1 = " + p1.toString());
                Log.d(TAG, "p2 = " + p2.toString());
                mOriginalTwoTouch_K = -(float)(p2.y - p1.y)/(float)(p2.x - p1.x);
                mOriginalTwoTouch_Degree = Math.toDegrees(Math.atan(mOriginalTwoTouch_K));
                Log.d(TAG, "mOriginalTwoTouch_Degree = " + mOriginalTwoTouch_Degree);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.d(TAG, "ACTION_POINTER_UP");
                // Zeroing the current angle makes calculateK skip rotation until the next
                // two-finger move.
                isTwoTouch = false;
                mOriginalLength= 0;
                mOriginalTwoTouch_Degree = 0;
                mCurrentTwoTouch_Degree = 0;
                break;
        }
        return detector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {


    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // No redraw is posted here, because ACTION_UP in onTouchEvent already posts one.
        mIsVisible = false;

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        if (isTwoTouch){
            Log.i(TAG,"onScroll return");
        }else{
            Log.i("scall----------------","onScroll");
            if((mMode == MODE.CIRCLE && mIsMove)||mMode == MODE.LINE){
                Log.i(TAG,"move");
                Log.i(TAG,"mCircleX : "+ mCircleX);
                Log.i(TAG,"mCircleY : "+ mCircleY);

                mCircleX = (int)(mCircleX - distanceX);
                mCircleY = (int)(mCircleY - distanceY);

                Log.i(TAG,"mCircleX : "+ mCircleX);
                Log.i(TAG,"mCircleY : "+ mCircleY);
                if(mCircleX>Util.mScreenWidth){
                    mCircleX = Util.mScreenWidth;
                }else if(mCircleX<0){
                    mCircleX = 0;
                }

                if(mCircleY>Util.mScreenHeight){
                    mCircleY = Util.mScreenHeight;
                }else if(mCircleY<0){
                    mCircleY = 0;
                }
            }
            postInvalidate();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(TAG, "onDraw");
        if (mMode == MODE.CIRCLE){
            if(mTYPE == TYPE.PREVIEW){
                setCircleMask(canvas);
            }else{
                Log.e(TAG, "onDraw CIRCLE Bitmap");
                canvas.save();
                canvas.setMatrix(matrix);
                if (mControlPanel.getVisibility()==VISIBLE){
                    canvas.drawBitmap(Util.mBlurBitmap, 0, 0, drawMaskPaint);
                }else{
                    canvas.drawBitmap(Util.mClearBitmap, 0, 0, drawMaskPaint);
                }
                canvas.restore();
            }

            if (mIsVisible && mControlPanel.getVisibility()==VISIBLE){
                Log.e(TAG, "onDraw circle");
                Log.i(TAG,"mCircleX : "+ mCircleX);
                Log.i(TAG,"mCircleY : "+ mCircleY);
                Log.i(TAG,"mRadius : "+ mRadius);
                // Inner circle at mRadius, then outer circle at mRadius + mIncrement.
                canvas.drawCircle(mCircleX, mCircleY, mRadius, mPaint);//第一个参数是中心点的x座标，第二个是中心点的y座标，第三个事半径，第四个事paint对象；
                canvas.drawCircle(mCircleX, mCircleY, mRadius+mIncrement, mPaint);
            }
        }else if (mMode == MODE.LINE){
            if(mTYPE == TYPE.PREVIEW){
                setLineMask(canvas);
            Log.d("WDY","PREVIEW============");
            }else{
                Log.e(TAG, "onDraw LINE Bitmap");
                canvas.save();
                canvas.setMatrix(matrix);
                if (mControlPanel.getVisibility()==VISIBLE){
                    canvas.drawBitmap(Util.mBlurBitmap, 0, 0, null);
                }else{
                    canvas.drawBitmap(Util.mClearBitmap, 0, 0, null);
                }
                canvas.restore();
            }

            if (mIsVisible && mControlPanel.getVisibility()==VISIBLE){
                Log.e(TAG, "onDraw line");
                //绘制四条线
                calculateK();
                Line baseLine = calculateLine(mCircleX, mCircleY);
                Log.e(TAG, "baseLine.p1.x = " + baseLine.p1.x);
                Log.e(TAG, "baseLine.p1.y = " + baseLine.p1.y);
                Log.e(TAG, "baseLine.p2.x = " + baseLine.p2.x);
                Log.e(TAG, "baseLine.p2.y = " + baseLine.p2.y);
                double distancey1 = 0;
                double distancey2 = 0;
                Log.e(TAG, "mBaseLine_Degree = " + mBaseLine_Degree);
                // For a sloped line, the perpendicular band width is turned into a horizontal
                // offset by dividing by sin θ, which is cos(90-θ). At 45°, a radius of 100 gives
                // about 141.4 px. At 0° the shift is vertical and needs no conversion.
                if ((int)mBaseLine_Degree == 90 || mBaseLine_Degree == 0){
                    distancey1 = mRadius;
                    distancey2 = mRadius + mIncrement;
                }else{
                    distancey1 = mRadius/Math.cos(Math.toRadians(90 - mBaseLine_Degree));
                    distancey2 = (mRadius + mIncrement)/Math.cos(Math.toRadians(90 - mBaseLine_Degree));
                }
                Log.e(TAG, "distancey1 = " + distancey1);
                Log.e(TAG, "distancey2 = " + distancey2);

                // At 0° the four lines are shifted up and down; at any other angle they are
                // shifted sideways.
                if (mBaseLine_Degree == 0){
                    canvas.drawLine(baseLine.p1.x, (float)(baseLine.p1.y - distancey2), baseLine.p2.x, (float)(baseLine.p2.y - distancey2), mPaint);
                    canvas.drawLine(baseLine.p1.x, (float)(baseLine.p1.y - distancey1), baseLine.p2.x, (float)(baseLine.p2.y - distancey1), mPaint);
                    canvas.drawLine(baseLine.p1.x, (float)(baseLine.p1.y + distancey1), baseLine.p2.x, (float)(baseLine.p2.y + distancey1), mPaint);
                    canvas.drawLine(baseLine.p1.x, (float)(baseLine.p1.y + distancey2), baseLine.p2.x, (float)(baseLine.p2.y + distancey2), mPaint);
                }else{
                canvas.drawLine((float)(baseLine.p1.x - distancey2), baseLine.p1.y, (float)(baseLine.p2.x - distancey2), baseLine.p2.y, mPaint);
                canvas.drawLine((float)(baseLine.p1.x - distancey1), baseLine.p1.y, (float)(baseLine.p2.x - distancey1), baseLine.p2.y, mPaint);
                canvas.drawLine((float)(baseLine.p1.x + distancey1), baseLine.p1.y, (float)(baseLine.p2.x + distancey1), baseLine.p2.y, mPaint);
                canvas.drawLine((float)(baseLine.p1.x + distancey2), baseLine.p1.y, (float)(baseLine.p2.x + distancey2), baseLine.p2.y, mPaint);
                }
            }
        }
    }

    /**
     * Returns the mask bitmap for the current mode, as last generated by SetMask.
     */
    public Bitmap getCurrentBitmap(){
        return (mMode == MODE.CIRCLE)?mMaskBmpCircle.GetBitmap():mMaskBmpLine.GetBitmap();
    }

    /**
     * Skips drawing when both the radius and the increment are 0. Otherwise it refreshes the
     * parameters, regenerates the circle mask with SetMask and draws it.
     */
    private void setCircleMask(Canvas canvas){
        Log.e(TAG, "setCircleMask");
        if (mRadius != 0 || mIncrement != 0){
            mParamCircle.m_PointCenter.x = mCircleX;//布置内圆坐标X
            mParamCircle.m_PointCenter.y = mCircleY;//布置内圆坐标Y
            mParamCircle.m_nRangeBig = mRadius + mIncrement;//布置外圆半径
            mParamCircle.m_nRangeLittle = mRadius;//布置内圆半径
            mParamCircle.m_valueBlur = (char)mBlurLevel;//模糊度
            mMaskBmpCircle.SetMask(mMaskFilterCircle);//设置掩膜
            Log.e(TAG, "get new bitmap");
            canvas.save();
            canvas.setMatrix(matrix);
            canvas.drawBitmap(mMaskBmpCircle.GetBitmap(), 0, 0, drawMaskPaint);
            canvas.restore();
        }
    }

    /**
     * Line counterpart of setCircleMask, passing the current angle as m_fAngle.
     */
    private void setLineMask(Canvas canvas){
        Log.e(TAG, "setLineMask");
        if (mRadius != 0 || mIncrement != 0){
            mParamLine.m_fAngle = (float)mBaseLine_Degree;//布置直线角度
            Log.d("WDY","角度： "+ mBaseLine_Degree);
            mParamLine.m_nX0 = mCircleX;//布置中心点坐标X
            mParamLine.m_nY0 = mCircleY;//布置中心点坐标Y
            Log.d("WDY","&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&"+ mCircleY);
            mParamLine.m_nL1 = mRadius;//布置中心点半径1
            mParamLine.m_nL2 = mRadius + mIncrement;//布置中心点半径2
            mParamLine.m_valueBlur = (char)mBlurLevel;//模糊度
            mMaskBmpLine.SetMask(mMaskFilterLine);//设置掩膜
            Log.e(TAG, "get new bitmap");
            Log.e("MicroViewsetLineMask", "mParamLine.m_fAngle :" + mParamLine.m_fAngle);
            Log.e("MicroViewsetLineMask", "mParamLine.m_nX0 :" + mParamLine.m_nX0);
            Log.e("MicroViewsetLineMask", "mParamLine.m_nY0 :" + mParamLine.m_nY0);
            Log.e("MicroViewsetLineMask", "mParamLine.m_nL1 :" + mParamLine.m_nL1);
            Log.e("MicroViewsetLineMask", "mParamLine.m_nL2 :" + mParamLine.m_nL2);

            canvas.save();
            canvas.setMatrix(matrix);
            canvas.drawBitmap(mMaskBmpLine.GetBitmap(), 0, 0,null);
            canvas.restore();
        }
    }

    /**
     * Adds the finger rotation since the last sample to the base angle, then rebases. For example,
     * base 0, original 30 and current 40 give base 10 and original 40. A current angle that
     * truncates to 0 (between -1° and 1°) is ignored.
     */
    private void calculateK(){
        Log.e(TAG,"mBaseLine_Degree = " + mBaseLine_Degree);
        Log.e(TAG,"mOriginalTwoTouch_Degree = " + mOriginalTwoTouch_Degree);
        Log.e(TAG,"mCurrentTwoTouch_Degree = " + mCurrentTwoTouch_Degree);
        if ((int)mCurrentTwoTouch_Degree != 0){
            mBaseLine_Degree = mBaseLine_Degree + mCurrentTwoTouch_Degree - mOriginalTwoTouch_Degree;
            mOriginalTwoTouch_Degree = mCurrentTwoTouch_Degree;
        }
        Log.e(TAG,"mBaseLine_K = " + mBaseLine_K);

        // The tangent is recomputed on every call, even when no rotation was applied.
        mBaseLine_K = Math.tan(Math.toRadians(mBaseLine_Degree));
    }

    /**
     * Builds a line through (x,y) at the base angle, running from y=0 to the screen height. For a
     * sloped line it solves for x at each edge. With x=540, y=960, 45° and height 1920, the
     * endpoints are (-420,0) and (1500,1920). Endpoints may lie off-screen, and the canvas clips
     * them.
     */
    private Line calculateLine(int x, int y){
        //three cases: horizontal, vertical, sloped
        Line l = new Line();
        l.p1 = new Point(-1, -1);
        l.p2 = new Point(-1, -1);
        if (mBaseLine_Degree == 0){
            //horizontal
            l.p1.x = 0;
            l.p1.y = y;

            l.p2.x = Util.mScreenWidth;
            l.p2.y = y;
        }else if (mBaseLine_Degree == 90){
            //vertical
            l.p1.x = x;
            l.p1.y = 0;

            l.p2.x = x;
            l.p2.y = Util.mScreenHeight;
        }else{
            l.p1.x = x - (int)(y/mBaseLine_K);
            l.p1.y = 0;

            l.p2.x = x - (int)((y - Util.mScreenHeight)/mBaseLine_K);
            l.p2.y = Util.mScreenHeight;
        }
        return l;
    }


    //释放掩膜位图
    public void recycle(){
        if(mMaskBmpCircle!= null){
            mMaskBmpCircle.RecycleBitmap();
        }
        if(mMaskBmpLine!= null){
            mMaskBmpLine.RecycleBitmap();
        }
    }

    public void refresh(){
        postInvalidate();
    }

    /**
     * Endpoints of a line in screen coordinates, filled in by calculateLine.
     */
    class Line{
        public Point p1;
        public Point p2;
    }

    /**
     * Shape of the focus region: concentric circles or parallel lines.
     */
    public enum MODE{
        CIRCLE,
        LINE
    }

    /**
     * PREVIEW draws the live mask; EDIT draws the stored Util bitmaps.
     */
    public enum TYPE{
        PREVIEW,
        EDIT
    }
}
