/*
 * Draws one bitmap at its top-left corner, behind its child views. The bitmap is chosen by the id
 * given to init and released when the view leaves the window. The id must be set by init before
 * the view draws.
 */
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.android.camera.mode.ModeAndEffectUtil;
import com.lenovo.scg.R;

public class UpdateView extends RelativeLayout {

    private final String TAG = "UpdateView";
    private Context  mContext;
    private int      mId;
    private Bitmap   mBitmap;

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "UpdateView");
        mContext = context;
        // ViewGroups skip onDraw by default, and this override is what makes the bitmap paint.
        setWillNotDraw(false);
    }

    public void init(int id) {
        Log.e(TAG, "init, id = " + id);
        mId = id;
        // Only id 4 loads a bitmap; for any other id, mBitmap keeps whatever value it already had.
        switch (mId) {
            case 4:
                mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.updateviewa);
                break;
            default:
                break;
        }
        // postInvalidate is used so that a redraw can be requested from any thread.
        postInvalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG, "onFinishInflate");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(TAG, "onDraw");
        // Draws the bitmap unscaled at (0, 0) with no paint.
        canvas.drawBitmap(mBitmap, 0, 0, null);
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
        // Hands the bitmap to the shared release helper; after this, init has to load it again
        // before the view can draw.
        ModeAndEffectUtil.releaseBitmap(mBitmap);
    }
}
