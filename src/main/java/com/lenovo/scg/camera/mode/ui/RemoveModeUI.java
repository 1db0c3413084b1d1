/*
 * Overlay RelativeLayout that draws an add or minus icon centred on each region reported by the
 * remove mode. On its first call, initRectList scales preview-space rectangles to screen
 * coordinates and stores them. Later calls only update each region's add flag, clear empties the
 * list, and onDraw paints the icons. The list methods and onDraw are synchronized on the view, so
 * updates from another thread cannot interleave with drawing.
 */
package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.RemoveMode;

import java.util.ArrayList;

public class RemoveModeUI extends RelativeLayout{

    private final String TAG = "RemoveModeUI";
    public RemoveModeUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Layouts skip onDraw by default; without this call the icons would never be painted.
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG, "onFinishInflate");
        mAddBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camera_remove_add);
        mMinusBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camera_remove_minus);
        // The icon size is taken from the add bitmap only, and the minus icon is centred using
        // that same size.
        mBitmapWidth = mAddBitmap.getWidth();
        mBitmapHeight = mAddBitmap.getHeight();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
        // mInfoList is nulled here and the icons are recycled, so initRectList, clear and onDraw
        // are usable only before detach.
        mInfoList.clear();
        mInfoList = null;
        if (null != mAddBitmap){
            mAddBitmap.recycle();
            mAddBitmap = null;
        }
        if (null != mMinusBitmap){
            mMinusBitmap.recycle();
            mMinusBitmap = null;
        }
    }
    
    private Context mContext;
    private Paint mPaint;
    private Bitmap mAddBitmap;
    private Bitmap mMinusBitmap;
    private int mBitmapWidth;
    private int mBitmapHeight;
    ArrayList<RemoveModeUIInfo> mInfoList = new ArrayList<RemoveModeUIInfo>();
    
    public synchronized void initRectList(Rect[] rectList, int sum, int[] value) {
        Log.e(TAG, "initRectList, sum = " + sum);
        Log.e(TAG, "getWidth() = " + getWidth());
        Log.e(TAG, "getHeight() = " + getHeight());
        // The first call builds the list from sum rectangles. Later calls assume the same count
        // and order and only refresh each isAdd flag, so a larger sum throws
        // IndexOutOfBoundsException.
        if (mInfoList.isEmpty()){
            for (int i = 0; i < sum; i++) {
                Log.e(TAG, "loop");
                RemoveModeUIInfo info = new RemoveModeUIInfo();
                info.rect.set(rectList[i]);
                Log.e(TAG, "info.rect.left = " + info.rect.left);
                Log.e(TAG, "info.rect.top = " + info.rect.top);
                Log.e(TAG, "info.rect.right = " + info.rect.right);
                Log.e(TAG, "info.rect.bottom = " + info.rect.bottom);
                // scale from preview coordinates to screen coordinates
                info.rect.left = (int)((float)RemoveMode.mScreenHeight/RemoveMode.mPreviewWidth * info.rect.left);
                // All four edges use the same factor. With mScreenHeight 1080 and mPreviewWidth
                // 1440 the factor is 0.75, so a top of 400 becomes 300; the int cast truncates.
                info.rect.top = (int)((float)RemoveMode.mScreenHeight/RemoveMode.mPreviewWidth * info.rect.top);
                info.rect.right = (int)((float)RemoveMode.mScreenHeight/RemoveMode.mPreviewWidth * info.rect.right);
                info.rect.bottom = (int)((float)RemoveMode.mScreenHeight/RemoveMode.mPreviewWidth * info.rect.bottom);
                
                Log.e(TAG, "info.rect.left = " + info.rect.left);
                Log.e(TAG, "info.rect.top = " + info.rect.top);
                Log.e(TAG, "info.rect.right = " + info.rect.right);
                Log.e(TAG, "info.rect.bottom = " + info.rect.bottom);
                // value[0] is skipped, and the flag for rectangle i is value[i + 1]. A value of 1
                // means add; any other value means minus.
                info.isAdd = value[i + 1]==1;
                mInfoList.add(info);
            }
        }else {
            for (int i = 0; i < sum; i++){
                mInfoList.get(i).isAdd = value[i + 1]==1;
            }
        }
        // postInvalidate works from any thread, so initRectList and clear need not run on the UI
        // thread.
        postInvalidate();
    }

    public synchronized void clear(){
        mInfoList.clear();
        postInvalidate();
    }
    
    @Override
    public synchronized void onDraw(Canvas canvas){
        super.onDraw(canvas);
        Log.e(TAG, "onDraw");
        for (int i = 0; i < mInfoList.size(); i++){

            RemoveModeUIInfo info = mInfoList.get(i);
            if (info.isAdd){
                // The top-left corner is offset by half the icon size to centre the icon on the
                // scaled rectangle. For example, a centre at (300, 200) with a 60x60 icon draws at
                // (270, 170).
                canvas.drawBitmap(mAddBitmap, info.rect.centerX() - mBitmapWidth/2, 
                                              info.rect.centerY() - mBitmapHeight/2, null);
            }else {
                canvas.drawBitmap(mMinusBitmap,info.rect.centerX() - mBitmapWidth/2, 
                                               info.rect.centerY() - mBitmapHeight/2, null);
            }
        }
    }

}
