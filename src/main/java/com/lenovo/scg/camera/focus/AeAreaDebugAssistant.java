/*
 * Debug overlay that draws a red square around a given point and uses a seek bar to resize it. A
 * single shared instance builds, in creat, a vertical layout holding the drawing view and a seek
 * bar, and adds it to the activity's camera_controls view. show and clear do nothing until creat
 * has run, and then forward to the drawing view. destroy removes the layout, drops every view and
 * the context, and resets the size, so the next creat builds fresh views through the lazy getters.
 * Seek bar changes update the half-size and a rate value that the view prints as text.
 */
package com.lenovo.scg.camera.focus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;

public class AeAreaDebugAssistant
{
    public static final boolean   mAeAreaDebugOpenDefValue = false;

    private static final String TAG                = "AeAreaDebugAssistant";
    /** primary object */
    private static AeAreaDebugAssistant mAeAreaDebugAssistant     = new AeAreaDebugAssistant();
    private LinearLayout       mMainLayout         = null;
    private Context            mContext             = null;
    /** root view */
    private RelativeLayout     mAssistantRootView  = null;
    private SeekBar            mSeekBar            = null;
    /** if Assistant created */
    private boolean            mIsCreated           = false;
    
    private AeRectDisplayer   mAeRectDisplayer      = null;
    private static  final int   AREA_SIZE_MIN        = 10;
    /**
     * Half the side of the drawn square, in pixels, never below AREA_SIZE_MIN.
     */
    private int   mAreaSize          = AREA_SIZE_MIN;
    /**
     * The square's full side divided by the screen width, printed by the drawing view.
     */
    private float mSizeRate          = 0f;
    
    /* get Instance */
    public static AeAreaDebugAssistant getInstance()
    {
        return mAeAreaDebugAssistant;
    }

    private AeAreaDebugAssistant()
    {
    }

    /**
     * The context is stored before the created check, so a repeated call replaces it while the
     * existing views stay. It must be an Activity whose layout has camera_controls as a
     * RelativeLayout, or the lookup below fails.
     */
    public void creat(Context context)
    {
        Log.d(TAG, "creat()");

        mContext = context;
        if (mIsCreated)
        {
            Log.d(TAG, "mIsCreated && return");
            return;
        }
        
        //MainLayout
        getMainLayout().addView(getAeRectDisplayer());
        {
            // getLayoutParams is filled in by addView, so the params are edited only after the
            // view is added.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getAeRectDisplayer().getLayoutParams();
            layoutParams.weight = 1.0f;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        
        
        getMainLayout().addView(getSeekBar());
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getSeekBar().getLayoutParams();
            layoutParams.weight = 10.0f;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        //RootView
        getAssistantRootView().addView(getMainLayout());
        {
            // The same edit-after-add order applies to the root view's RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getMainLayout().getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        mIsCreated = true;
    }

    public void destroy()
    {
        Log.d(TAG, "destroy()");

        if (mIsCreated == false)
        {
            Log.d(TAG, "destroy(): !mIsCreated && return");
            return;
        }

        //RootView
        getAssistantRootView().removeView(mMainLayout);

        // Clearing these fields makes each lazy getter build a new view on the next creat.
        mAssistantRootView  = null;
        mMainLayout         = null;
        mSeekBar           = null;
        mAeRectDisplayer = null;
        mContext            = null;

        mIsCreated = false;
        
        mSizeRate = 0f;
        mAreaSize = AREA_SIZE_MIN;
    }

    public int getAreaSize() { return mAreaSize; }
    
    /**
     * The square is centred on (x, y) in the drawing view's coordinates and extends mAreaSize
     * pixels each way.
     */
    public void show(int x, int y)
    {
        Log.d(TAG, "show("+x+", "+y+")");
        if (mIsCreated == false)
        {
            Log.d(TAG, "show(): !mIsCreated && return");
            return;
        }
        
        if(mAeRectDisplayer != null)
        {
            mAeRectDisplayer.show(x, y, mAreaSize);
        }
    }
    
    public void clear()
    {
        Log.d(TAG, "clear()");
        if (mIsCreated == false)
        {
            Log.d(TAG, "clear(): !mIsCreated && return");
            return;
        }
        
        if(mAeRectDisplayer != null)
        {
            mAeRectDisplayer.clear();
        }
    }
    
    public boolean isAeAreaDebugtDisplay()
    {
        return mIsCreated;
    }
    
    /**
     * Each lazy getter returns the cached view or builds one; with no context, as after destroy,
     * it throws NullPointerException.
     */
    private LinearLayout getMainLayout()
    {
        if (mMainLayout != null)
        {
            return mMainLayout;
        }

        if (mContext == null)
        {
            throw new NullPointerException("getMainLayout() mContext is NULL");
        }

        mMainLayout = new LinearLayout(mContext);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);

        return mMainLayout;
    }

    private RelativeLayout getAssistantRootView()
    {
        if (mAssistantRootView != null)
        {
            return mAssistantRootView;
        }

        if (mContext == null)
        {
            throw new NullPointerException("getAssistantRootView() mContext is NULL");
        }

        // findViewById can return null, and addView on that null root then throws.
        mAssistantRootView = (RelativeLayout) ((Activity) mContext).findViewById(R.id.camera_controls);

        return mAssistantRootView;
    }

    private SeekBar getSeekBar()
    {
        if (mSeekBar != null)
        {
            return mSeekBar;
        }

        if (mContext == null)
        {
            throw new NullPointerException("getSeekBar() mContext is NULL");
        }

        mSeekBar = new SeekBar(mContext);
        // Example: a screen width of 1080 gives a max of 1080/4 - 10 = 260, so the square's side
        // can reach 520 pixels.
        mSeekBar.setMax(CameraUtil.mScreenWidth / 4 - AREA_SIZE_MIN);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar arg0)
            {
                Log.d(TAG, "onStopTrackingTouch()");
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0)
            {
                Log.d(TAG, "onStartTrackingTouch()");
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2)
            {
                Log.d(TAG, "onProgressChanged() arg1 = " + arg1 + ", arg2 = " + arg2);
                
                // Progress below 10, including 0, is clamped to AREA_SIZE_MIN.
                mAreaSize = Math.max(arg1, AREA_SIZE_MIN);
                // Example: size 260 on a 1080-wide screen gives 520/1080, about 0.48.
                mSizeRate = (float)(mAreaSize * 2) / CameraUtil.mScreenWidth;
                
                Log.d(TAG, "onProgressChanged() mAreaSize = " + mAreaSize);
                
                if(mAeRectDisplayer != null)
                {
                    // A redraw refreshes only the rate text; the square keeps its old bounds until
                    // the next show call recomputes mRect.
                    mAeRectDisplayer.invalidate();
                }
                
            }
        });
        return mSeekBar;
    }
    
    private AeRectDisplayer getAeRectDisplayer()
    {
        if(mAeRectDisplayer != null)
        {
            return mAeRectDisplayer;
        }
        
        if (mContext == null)
        {
            throw new NullPointerException("getSeekBar() mContext is NULL");
        }

        mAeRectDisplayer = new AeRectDisplayer(mContext);
        return mAeRectDisplayer;
    }
    
    /**
     * As an inner class, it reads the outer mSizeRate each time it draws.
     */
    private class AeRectDisplayer extends View
    {
       private Rect   mRect   = new Rect();
       private boolean   isShow = false;
       private Paint  mPaint  = null;
       
       public AeRectDisplayer(Context context)
       {
           super(context);
           setWillNotDraw(false);// so that onDraw gets called
       }
       
       /**
        * Example: x=300, y=400, size=50 gives the rect (250,350)-(350,450).
        */
       public void show(int x, int y, int size)
       {
           Log.d(TAG, "show("+x+", "+y+", "+size+")");
           isShow = true;
          
           mRect.left   = x-size;
           mRect.top    = y-size;
           mRect.right  = x+size;
           mRect.bottom = y+size;
           invalidate();
       }
       
       public void clear()
       {
           isShow = false;
           invalidate();
       }
           
       /**
        * The paint is created once and shared by the text and the square, so the text is also
        * drawn in stroke style: red, width 5, size 60.
        */
       private Paint getmPaint() 
       {
           if(mPaint == null)
           {
               mPaint = new Paint();
               mPaint.setColor(Color.RED);
               mPaint.setTextSize(60);
               mPaint.setStyle(Paint.Style.STROKE);
               mPaint.setStrokeWidth(5);
           }
           return mPaint;
       }
       
       private String getRateString() {
           return "Rate: "+ mSizeRate; 
       }
       
       @Override
       protected void onDraw(Canvas canvas)
       {
           super.onDraw(canvas);
           // The rate text is drawn at (100,100) on every frame, whether or not the square is
           // shown.
           canvas.drawText(getRateString(), 100, 100, getmPaint());

           if(isShow)
           {
               canvas.drawRect(mRect, getmPaint());
           }
       }
    }
}
