/*
 * Defines the common base for the puzzle layout modes: a click listener that holds the context,
 * the MosaicPreference instance, a modify listener and a list of source bitmaps. Subclasses bind
 * their views in initMosaic, handle frame or background choices through the resource and index
 * methods, and render the final image in obtainMosaicedPhoto. release ends the lifecycle: it runs
 * the subclass cleanup, recycles the shared bitmap list and drops the context.
 */
package com.lenovo.scg.gallery3d.puzzle.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.scg.gallery3d.boxcontrol.Image;
import com.lenovo.scg.gallery3d.puzzle.util.MosaicPreference;

import java.util.ArrayList;

public abstract class PhotoMosaic implements View.OnClickListener {
    protected ArrayList<Bitmap> mMosaicBitmapList = new ArrayList<Bitmap>();
    protected Context mContext;
    protected RelativeLayout mMosaicRootlayout;
    protected MosaicMode mCurrentMosaicMode;
    protected PuzzleModifyListener mPuzzleModifyListener;
    protected MosaicPreference mMosaicPreference;

    public abstract void initMosaic(RelativeLayout mMosaicRootlayout);

    public abstract void releaseMoasicResource();

    public abstract void setFrameOrBackgroundRes(int res);

    /**
     * The default ignores drawables; subclasses that support generated backgrounds override it, as
     * JointMosaic does.
     */
    public void setBackgroundDrawable(Drawable background) {
    }

    public abstract void setFrameOrBackgroundResIndex(int index);

    public abstract int getFrameOrBackgroundRes();

    public abstract int getFrameOrBackgroundResIndex();

    public abstract Bitmap obtainMosaicedPhoto();

    /**
     * Told when the user changes the puzzle; JointMosaic passes true on each background change.
     */
    public interface PuzzleModifyListener {
        void onModify(boolean isModify);
    }

    public enum MosaicMode {
        TEMPLATE_MDOE, FREEDOM_MODE, JOINT_MODE
    }

    public enum ImageNum {
        TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE
    }

    public PhotoMosaic(Context context) {
        mContext = context;
        mMosaicPreference = MosaicPreference.getInstance(context);
    }

    /**
     * This constructor ignores mSelectImages and sets the same state as the one above.
     */
    public PhotoMosaic(Context context, ArrayList<Image> mSelectImages) {
        mContext = context;
        mMosaicPreference = MosaicPreference.getInstance(context);
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setmMosaicRootlayout(RelativeLayout mMosaicRootlayout) {
        this.mMosaicRootlayout = mMosaicRootlayout;
    }

    public void setmCurrentMosaicMode(MosaicMode mCurrentMosaicMode) {
        this.mCurrentMosaicMode = mCurrentMosaicMode;
    }

    public void setmMosaicBitmapList(ArrayList<Bitmap> mMosaicBitmapList) {
        this.mMosaicBitmapList = mMosaicBitmapList;
    }

    public void setmPuzzleModifyListener(PuzzleModifyListener mPuzzleModifyListener) {
        this.mPuzzleModifyListener = mPuzzleModifyListener;
    }

    /**
     * Subclass cleanup runs first. Then every bitmap in mMosaicBitmapList is recycled and both the
     * list and the context are set to null, so the instance cannot be reused afterwards.
     */
    protected void release() {
        releaseMoasicResource();
        if (mMosaicBitmapList != null) {
            for (Bitmap bitmap : mMosaicBitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mMosaicBitmapList.clear();
            mMosaicBitmapList = null;
        }
        mContext = null;
    }
}
