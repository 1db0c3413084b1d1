/*
 * Lays out a set of pictures as movable pieces over a themed background and lets the user
 * rearrange them by touch. setBitmaps wraps each picture in a LeBitmap, shrunk to fit a 220×240
 * cell in rows of three, with its array index as its starting stacking priority. The first onDraw
 * builds an offscreen bitmap and its mCanvas, and draws the background and pieces into it.
 * onTouchEvent repaints that offscreen bitmap: one finger drags the top piece, while its
 * bottom-right handle or two fingers scale and rotate it. Helpers read the shared mTempBitmap, so
 * callers set it first. setBitmaps must run before the first draw or touch, and setBackGroud and
 * refreshView need the first draw to have happened.
 */
package com.lenovo.scg.gallery3d.puzzle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.puzzle.util.PuzzleUtils;

import java.util.ArrayList;

/**
 * Freedom mode view
 */
public class FreedomView extends View {
    public static final String TAG = "mosaic";

    /** Save the view's bitmap */
    private Bitmap mCanvasBitmap = null;
    /** Save each user selected a bitmap */
    private LeBitmap mTempBitmap = null;
    /** Background bmp */
    private Bitmap mBackground = null;
    /** Save the bmp selected */
    private LeBitmap[] mMosaicLeBtmaps = null;
    /** the count of bitmaps */
    private int bitmapCount = 0;
    /** Canvas drawing into the view's bitmap */
    private Canvas mCanvas = null;
    /** Save the x when touch*/
    private float X = 0;
    /** Save the y when touch*/
    private float Y = 0;
    /**Save the pass when touch*/
    private float CX = 0;
    /**Save the pass when touch*/
    private float CY = 0;
    /** Open flag*/
    private boolean mBegin = true;
    /** Open flag*/
    private boolean mDrag = false;
	/**Save the translation values*/
	float[] rotalC = new float[2];
	/**Save the rotated touch point */
	float[] rotalP = new float[2];
    /**Save the rotated second touch point */
	float[] rotalP_2 = new float[2];
	/** Two point flag*/
	int twoPoint = 0;

    /** System has Initialized*/
    private boolean mHasInit = false;
    /** Distance-2 when two points touch screen, Distance-1 when two points untouch. */
    private float mPreSpace = 480f;
    /** Distance-1 when two points touch screen, Distance-2 when two points untouch. */
    private float mCurrentSpace = 480f;
    /** Previous angle */
    private float mPreAngle = 0f;
    /** Current angle */
    private float mCurrentAngle = 0f;
    /**Open the two point flag*/
    private boolean mBool = true;
    
    /** View width and hight*/
    private int mViewWidth, mViewHeight;
    /** Delete Bmp;rotate bmp*/
    private Bitmap delete,rotate;
    /** Initialize x and y*/
    private int mInitLocationX = 0, mInitLocationY = 0;

    /**
     * Constructor
     * @param context context
     */
    public FreedomView(Context context) {
        super(context);
    }
    
    /**
     * Constructor
     * @param context context
     * @param attrs attributeSet
     */
    public FreedomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Add bmp in the view
     * @param bitmaplist The bitmaps will be add
     */
    public void setBitmaps(ArrayList<Bitmap> bitmaplist) {

        // The array is rebuilt from scratch, so earlier pieces and their priorities are dropped.
        // An empty list gives a zero-length array, which the touch code indexes at [0].
        bitmapCount = bitmaplist.size();
        mMosaicLeBtmaps = new LeBitmap[bitmapCount];
        for (int i = 0; i < bitmapCount; i++) {
            Bitmap btmap = bitmaplist.get(i);
            Matrix matrix = new Matrix();
            // A landscape picture is scaled by sx so its width becomes 220; any other picture is
            // scaled by sy so its height becomes 240. For example, 1000×500 gives sx = 0.22 and a
            // 220×110 piece, and 600×800 gives sy = 0.3 and a 180×240 piece.
            float sx = 220 / (float) btmap.getWidth();
            float sy = 240 / (float) btmap.getHeight();
            if (btmap.getWidth() > btmap.getHeight()) {
                matrix.postScale(sx, sx);
            } else {
                matrix.postScale(sy, sy);
            }
            // calcute every bmp position

            if (i < 3) {
                // The column is i mod 3 for the first nine pieces, with a 225 px pitch (220 plus a
                // 5 px gap). From i = 9 on, i − 6 keeps growing, so those pieces spill past the
                // third column.
                mInitLocationX = i * 220 + i * 5;
            } else if (i > 2 && i < 6) {
                mInitLocationX = (i - 3) * 220 + (i - 3) * 5;
            } else {
                mInitLocationX = (i - 6) * 220 + (i - 6) * 5;
            }

            // Rows are 270 px apart (240 plus a 30 px gap). For example, i = 4 lands at x = 225, y
            // = 270 before the constructor turns this corner into a center.
            mInitLocationY = i / 3 * 240 + (i / 3) * 30;

            // The priority starts as the index, so the last picture in the list is drawn on top
            // and gets touches first.
            mMosaicLeBtmaps[i] = new LeBitmap(Bitmap.createBitmap(btmap, 0, 0,
                    btmap.getWidth(), btmap.getHeight(), matrix, true), i, mInitLocationX, mInitLocationY);
            // These sizes track the piece's current on-screen size. Hit tests and centering use
            // them, and gestures rescale them.
            mMosaicLeBtmaps[i].trformBtmpWidth = mMosaicLeBtmaps[i].getBitmap().getWidth();
            mMosaicLeBtmaps[i].trformBtmpHeight = mMosaicLeBtmaps[i].getBitmap().getHeight();
            // The unscaled input is kept so every later resize resamples from it, not from an
            // already shrunk copy. destroyFreedomView recycles it, which means the caller's
            // bitmaps are freed as well.
            mMosaicLeBtmaps[i].originBitmap = btmap;
        }
    }
    
    /**
     * Draw the composed bitmap, initializing on first draw
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Setup is put off until drawing because getWidth and getHeight are only known after
        // layout.
        super.onDraw(canvas);
        if (!mHasInit) {
            initView();
        }
        // Only the finished offscreen image is copied here. All piece drawing goes into mCanvas
        // from the touch and refresh methods.
        canvas.drawBitmap(mCanvasBitmap, 0, 0, null);
    }
    
    /**
     * initView
     */
    private void initView() {

        mViewWidth = getWidth();
        mViewHeight = getHeight();
        delete = BitmapFactory.decodeResource(getResources(),
                R.drawable.puzzle_delete);
        rotate = BitmapFactory.decodeResource(getResources(),
                R.drawable.puzzle_rotate);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.puzzle_freedom_bg_01);
        mBackground = PuzzleUtils.scaleBitmapToFit(
                bitmap, mViewWidth, mViewHeight);
        // The decoded source is recycled right after scaling, so only mBackground is kept.
        if ((bitmap != null) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        mCanvasBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight,
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mCanvasBitmap);
        mCanvas.drawBitmap(mBackground, 0, 0, null);
        if (mMosaicLeBtmaps != null) {

            for (int i = 0; i < bitmapCount; i++) {

                // Pieces are painted in rising priority from 0 up, so a higher priority covers a
                // lower one. findByPiority searches the array it is given, so calling it on
                // element [0] just reaches the method.
                mTempBitmap = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i);
                // Moving the matrix by (preX − w/2, preY − h/2) puts the bitmap's center at preX,
                // preY. From then on preX and preY act as the piece's center. For example, a
                // 220×110 piece with center 165, 82.5 gets its top-left at 55, 27.5.
                mTempBitmap.matrix.preTranslate(mTempBitmap.getXY(1) - mTempBitmap.getTrformBtmapWidth() / 2,
                        mTempBitmap.getXY(2) - mTempBitmap.getTrformBtmapHeight() / 2);
                mCanvas.drawBitmap(mTempBitmap.transformBtmap, mTempBitmap.matrix, null);
            }
            
        }
        // Later onDraw calls skip the rebuild until destroyFreedomView clears this flag.
        mHasInit = true;
    }
    
    /**
     * Response the touch 
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction is compared unmasked, so these match only when pointer index 0 or 1 lifts.
        // Setting mBool re-arms the capture of the two-finger baseline for the next pinch.
        if ((event.getAction() == MotionEvent.ACTION_POINTER_UP)
                || (event.getAction() == MotionEvent.ACTION_POINTER_2_UP)) {
            mBool = true;
            if (twoPoint > 0) {
                twoPoint--;
            }
        }

        // A first finger down picks the mode. A press near the top piece's bottom-right handle
        // starts scale/rotate. Any other press re-stacks the pieces and starts a translate.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && (event.getPointerCount() == 1)) {
            // The top piece always has priority bitmapCount − 1, because orderBtmapPriority keeps
            // priorities a permutation of 0..n−1.
            mTempBitmap = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, bitmapCount - 1);
            
            // A press within 30 px of the top piece's mapped top-left corner takes the same path
            // as a plain press: re-stack, then translate.
            if (checkClickDelete(mTempBitmap.matrix, event)) {
                orderBtmapPriority(event);
                X = event.getX();
                Y = event.getY();
                // received coordinate difference between location and current
                // touch coordinates
                CX = mMosaicLeBtmaps[bitmapCount - 1].findByPiority(mMosaicLeBtmaps,
                        bitmapCount - 1).getXY(1)
                        - event.getX();
                CY = mMosaicLeBtmaps[bitmapCount - 1].findByPiority(mMosaicLeBtmaps,
                        bitmapCount - 1).getXY(2)
                        - event.getY();
                mBegin = true;
            } else if (checkClick(mTempBitmap.matrix, event)) {

                // The baseline is the distance and angle from the piece's mapped top-left corner
                // to the finger. Later moves in the mDrag branch scale and rotate by the change
                // from this baseline.
                mPreSpace = spacingClick(mTempBitmap.matrix, event);
                mPreAngle = rotationClick(mTempBitmap.matrix, event);
                mDrag = true;
                
            } else {
                orderBtmapPriority(event);
                X = event.getX();
                Y = event.getY();
                // received coordinate difference between location and current
                // touch coordinates
                CX = mMosaicLeBtmaps[bitmapCount - 1].findByPiority(mMosaicLeBtmaps,
                        bitmapCount - 1).getXY(1)
                        - event.getX();
                CY = mMosaicLeBtmaps[bitmapCount - 1].findByPiority(mMosaicLeBtmaps,
                        bitmapCount - 1).getXY(2)
                        - event.getY();
                mBegin = true;

            }
        }

        /******************** translate ********************/
        if ((event.getAction() == MotionEvent.ACTION_MOVE) && mBegin
                && !mDrag && (event.getPointerCount() == 1)) {
            X = event.getX();
            Y = event.getY();
            // Every move repaints from the background up. Each lower piece is drawn plainly, so
            // the red frame shows on the top piece only.
            mCanvas.drawBitmap(mBackground, 0, 0, null);
            // draw the unshifting bmp
            for (int i = 0; i < bitmapCount - 1; i++) {
                mTempBitmap = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i);
                mCanvas.drawBitmap(mTempBitmap.getBitmap(), mTempBitmap.matrix, null);
            }
            // The finger is mapped into the top piece's unrotated frame about its center, so the
            // box test below works on rotated pieces.
            rotalP = rotalPoint(new float[] { X, Y },
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, bitmapCount - 1).preX,
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, bitmapCount - 1).preY,
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, bitmapCount - 1).trformBtmpWidth / 2,
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, bitmapCount - 1).trformBtmpHeight / 2,
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, bitmapCount - 1).matrix);
            // determine if the current bmp need to shift
            mTempBitmap = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps,
                    bitmapCount - 1);
            
            // The piece follows only while the finger stays inside its half-width and half-height
            // around the center. If the finger slides out, the piece stops and is redrawn where it
            // is.
            if ((Math.abs(rotalP[0]
                    - mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps,
                            bitmapCount - 1).getXY(1)) < mMosaicLeBtmaps[0]
                    .findByPiority(mMosaicLeBtmaps, bitmapCount - 1)
                    .getTrformBtmapWidth() / 2)
                    && (Math.abs(rotalP[1]
                            - mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps,
                                    bitmapCount - 1).getXY(2)) < mMosaicLeBtmaps[0]
                            .findByPiority(mMosaicLeBtmaps,
                                    bitmapCount - 1).getTrformBtmapHeight() / 2))
            {
                // draw current bmp

                rotalC = getT(mTempBitmap.trformBtmpWidth / 2,
                        mTempBitmap.trformBtmpHeight / 2,
                        (X + CX), (Y + CY), mTempBitmap.matrix);
                mCanvas.drawBitmap(mTempBitmap.getBitmap(), mTempBitmap.matrix, null);
                drawRedFrame(mCanvas, mTempBitmap.matrix, false);
                // The new center is stored because later hit tests, rotalPoint and recentering all
                // read preX and preY.
                mTempBitmap.preX = X + CX;
                mTempBitmap.preY = Y + CY;
            } else {
                mCanvas.drawBitmap(mTempBitmap.getBitmap(), mTempBitmap.matrix, null);
            }
            // If the dragged finger reaches the bottom-right handle, later moves switch to the
            // scale/rotate branch below. No baseline is taken here, so that branch starts from the
            // last stored mPreSpace and mPreAngle.
            if (checkClick(mTempBitmap.matrix, event)) {
                mDrag = true;
                Toast.makeText(getContext(), "drag", Toast.LENGTH_SHORT).show();
            }
            
        }
        /******************** translate end ********************/

        /******************* broad shifting image ********************/

        if ((event.getAction() == MotionEvent.ACTION_MOVE) && mDrag) {
            mCanvas.drawBitmap(mBackground, 0, 0, null);
            // filter last
            for (int i = 0; i < bitmapCount - 1; i++) {
                mTempBitmap = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i);
                mCanvas.drawBitmap(mTempBitmap.getBitmap(), mTempBitmap.matrix, null);
            }

            // calcute distance
            mTempBitmap = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, bitmapCount - 1);

            /************ Scale&Rotate******************/

            mCurrentSpace = spacingClick(mTempBitmap.matrix, event);
            mCurrentAngle = rotationClick(mTempBitmap.matrix, event);
            // The size is multiplied by 1 + Δ/current, not by current/previous. For example, a
            // distance going from 200 to 250 multiplies by 1.2, so a width of 220 becomes 264, and
            // 250 to 200 multiplies by 0.75.
            if ((mCurrentSpace - mPreSpace) != 0) {
                mTempBitmap.trformBtmpWidth *= 1.0f
                        + (mCurrentSpace - mPreSpace) / mCurrentSpace;
                mTempBitmap.trformBtmpHeight *= 1.0f
                        + (mCurrentSpace - mPreSpace) / mCurrentSpace;

                Log.i("trform", "curr   " + mCurrentSpace + "     mPreSpace   "
                        + mPreSpace);
                Matrix matrix = new Matrix();
                int btwidth = mTempBitmap.originBitmap.getWidth();
                int btheight = mTempBitmap.originBitmap.getHeight();
                float sx = mTempBitmap.trformBtmpWidth
                        / mTempBitmap.getOriginBtmapWidth();
                float sy = mTempBitmap.trformBtmpHeight
                        / mTempBitmap.getOriginBtmapHeight();

                Log.i("trform", "  w   " + mTempBitmap.trformBtmpWidth + "  h   "
                        + mTempBitmap.trformBtmpHeight);

                // clamp to the minimum scale
                if (sx < 0.18) {
                    sx = 0.18f;
                    mTempBitmap.trformBtmpWidth = btwidth * sx;
                    mTempBitmap.trformBtmpHeight = btheight * sx;
                }
                if (sy < 0.18) {
                    sy = 0.18f;
                    mTempBitmap.trformBtmpWidth = btwidth * sy;
                    mTempBitmap.trformBtmpHeight = btheight * sy;
                }
                // Scaling is uniform: sy for pictures taller than wide, sx otherwise. This matches
                // the axis setBitmaps used.
                if (mTempBitmap.isPortrait()) {
                    matrix.postScale(sy, sy);
                } else {
                    matrix.postScale(sx, sx);
                }

                // The old scaled bitmap is recycled before a new one is made from originBitmap. If
                // transformBtmap is already null or recycled, no new one is made.
                if ((mTempBitmap.transformBtmap != null)
                        && !mTempBitmap.transformBtmap.isRecycled()) {
                    mTempBitmap.transformBtmap.recycle();
                    mTempBitmap.transformBtmap = null;
                    mTempBitmap.transformBtmap = Bitmap.createBitmap(
                            mTempBitmap.originBitmap, 0, 0, btwidth, btheight, matrix, true);
                }

                // The rotation is added about the matrix origin, and getT then moves the center
                // back to preX, preY. The piece therefore turns about its center. Both steps run
                // only when the distance changed.
                mTempBitmap.matrix.postRotate(mCurrentAngle - mPreAngle);
                getT(mTempBitmap.trformBtmpWidth / 2,
                        mTempBitmap.trformBtmpHeight / 2,
                        mTempBitmap.preX, mTempBitmap.preY, mTempBitmap.matrix);
            }
            // The baseline moves forward every event, so each move applies only its own change.
            mPreAngle = mCurrentAngle;
            mPreSpace = mCurrentSpace;
            /******************* Scale&rotate end*******************/
            mCanvas.drawBitmap(mTempBitmap.transformBtmap, mTempBitmap.matrix, null);
            Log.i("matrix", mTempBitmap.matrix.toString());
            drawRedFrame(mCanvas, mTempBitmap.matrix, false);
           
        }

        /******************* scale&rotation image end ********************/

        /******************* two point ********************/
        if (((event.getPointerCount() >= 2))
                && (event.getAction() == MotionEvent.ACTION_MOVE)) {
            twoPoint = 2;
            mBegin = false;
            mCanvas.drawBitmap(mBackground, 0, 0, null);
            invalidate();
            for (int i = 0; i < bitmapCount - 1; i++) {
                mTempBitmap = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i);
                mCanvas.drawBitmap(mTempBitmap.getBitmap(), mTempBitmap.matrix, null);
            }

            // get the current and last bmp
            mTempBitmap = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, bitmapCount - 1);
            rotalP = rotalPoint(new float[]{event.getX(0), event.getY(0)}, mTempBitmap.preX,
                    mTempBitmap.preY, mTempBitmap.trformBtmpWidth / 2,
                    mTempBitmap.trformBtmpHeight / 2, mTempBitmap.matrix);
            rotalP_2 = rotalPoint(new float[]{event.getX(1),
                event.getY(1)}, mTempBitmap.preX, mTempBitmap.preY,
                    mTempBitmap.trformBtmpWidth / 2,
                    mTempBitmap.trformBtmpHeight / 2,
                    mTempBitmap.matrix);
            if ((Math
                    .abs(rotalP[0]
                            - mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps,
                                    bitmapCount - 1).getXY(1)) < mMosaicLeBtmaps[0]
                    .findByPiority(mMosaicLeBtmaps, bitmapCount - 1).trformBtmpWidth / 2)
                    && (Math.abs(rotalP[1]
                            - mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps,
                                    bitmapCount - 1).getXY(2)) < mMosaicLeBtmaps[0]
                            .findByPiority(mMosaicLeBtmaps, bitmapCount - 1)
                            .trformBtmpHeight / 2)
                    && (Math.abs(rotalP_2[0]
                            - mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps,
                                    bitmapCount - 1).getXY(1)) < mMosaicLeBtmaps[0]
                        .findByPiority(mMosaicLeBtmaps, bitmapCount - 1).trformBtmpWidth / 2)
                        && !(Math.abs(rotalP_2[1]
                                - mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps,
                                        bitmapCount - 1).getXY(2)) < mMosaicLeBtmaps[0]
                                .findByPiority(mMosaicLeBtmaps, bitmapCount - 1)
                                .trformBtmpHeight / 2)) {
            }
            // The first two-finger move after a press or a pointer lift captures the baseline, so
            // the gesture starts with no jump.
            if (mBool) {
                mPreSpace = caculateSpace(event);
                mPreAngle = caculateAngle(event);
                mBool = false;
            }
            // The distance and angle come from the vector between pointer 0 and pointer 1. The
            // angle is in degrees from −180 to 180.
            mCurrentSpace = caculateSpace(event);
            mCurrentAngle = caculateAngle(event);

            if ((mCurrentSpace - mPreSpace) != 0) {
                mTempBitmap.trformBtmpWidth *= 1.0f
                        + (mCurrentSpace - mPreSpace) / mCurrentSpace;
                mTempBitmap.trformBtmpHeight *= 1.0f
                        + (mCurrentSpace - mPreSpace) / mCurrentSpace;

                if (mTempBitmap.trformBtmpWidth > mViewWidth) {
                }

                if (mTempBitmap.trformBtmpHeight > mViewHeight) {
                }

                Matrix m = new Matrix();
                float sx = mTempBitmap.trformBtmpWidth
                        / mTempBitmap.getOriginBtmapWidth();
                float sy = mTempBitmap.trformBtmpHeight
                        / mTempBitmap.getOriginBtmapHeight();

                // clamp to the minimum scale
                if ((sx < 0.18) || (sy < 0.18)) {
                    sx = 0.18f;
                    sy = 0.18f;
                    mTempBitmap.trformBtmpWidth = mTempBitmap.getOriginBtmapWidth() * sx;
                    mTempBitmap.trformBtmpHeight = mTempBitmap.getOriginBtmapHeight() * sy;
                }

                m.postScale(sx, sy);

                if ((mTempBitmap.transformBtmap != null)
                        && !mTempBitmap.transformBtmap.isRecycled()) {
                    mTempBitmap.transformBtmap.recycle();
                    mTempBitmap.transformBtmap = null;
                    mTempBitmap.transformBtmap = Bitmap.createBitmap(
                            mTempBitmap.originBitmap, 0, 0,
                            mTempBitmap.originBitmap.getWidth(),
                            mTempBitmap.originBitmap.getHeight(), m, true);
                }
                // scale sets a translation that ignores rotation. After postRotate, getT
                // overwrites it, so the piece's center still ends at preX, preY.
                scale(mTempBitmap.trformBtmpWidth / 2,
                        mTempBitmap.trformBtmpHeight / 2,
                        mTempBitmap.preX, mTempBitmap.preY, mTempBitmap.matrix);
                mTempBitmap.matrix.postRotate(mCurrentAngle - mPreAngle);

                getT(mTempBitmap.trformBtmpWidth / 2,
                        mTempBitmap.trformBtmpHeight / 2,
                        mTempBitmap.preX, mTempBitmap.preY, mTempBitmap.matrix);
            }

            // determine if rotate
            if ((Math.abs(mCurrentAngle) > 3) && Math.abs(mCurrentAngle) < 177) {

                if (Math.abs(mCurrentAngle - mPreAngle) < 15) {
                }
            }
            mPreAngle = mCurrentAngle;
            mPreSpace = mCurrentSpace;
            mCanvas.drawBitmap(mTempBitmap.transformBtmap, mTempBitmap.matrix, null);
            drawRedFrame(mCanvas, mTempBitmap.matrix, false);
            
        }

        /******************* End two point ********************/

        // reset the touch state when the finger is lifted
        if ((event.getAction() == MotionEvent.ACTION_UP)) {
            CX = 0;
            CY = 0;
            mBegin = false;
            mDrag = false;
        }
        // Every event invalidates, so onDraw copies whatever the branches above drew into the
        // offscreen bitmap.
        invalidate();
        return true;
    }
    
    /**
     * RefreshView
     */
    public void refreshView() {
        // Repaints all pieces in stacking order without the red frame, which clears the selection
        // look. It needs initView to have created mCanvas.
        mCanvas.drawBitmap(mBackground, 0, 0, null);

        for (int i = 0; i < bitmapCount; i++) {
            mTempBitmap = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i);
            mCanvas.drawBitmap(mTempBitmap.getBitmap(), mTempBitmap.matrix, null);
        }
        invalidate();
    }
    
    /**
     * distance from the touch point to the bitmap's top-left corner
     * @param matrix matrix of transform
     * @param event MotionEvent
     * @return the distance
     */
    private float spacingClick(Matrix matrix, MotionEvent event) {
        // Maps the bitmap's top-left corner through the matrix and returns its distance to the
        // first pointer. It reads the size of mTempBitmap's bitmap, so mTempBitmap must be the
        // piece that owns the matrix.
        float[] r = new float[9];
        matrix.getValues(r);
        float x0 = r[0] * 0 + r[1] * 0 + r[2];
        float y0 = r[3] * 0 + r[4] * 0 + r[5];
        float x1 = r[0] * mTempBitmap.transformBtmap.getWidth() + r[1] * 0
                + r[2];
        float y1 = r[3] * mTempBitmap.transformBtmap.getWidth() + r[4] * 0
                + r[5];
        float x2 = r[0] * 0 + r[1] * mTempBitmap.transformBtmap.getHeight()
                + r[2];
        float y2 = r[3] * 0 + r[4] * mTempBitmap.transformBtmap.getHeight()
                + r[5];
        float x3 = r[0] * mTempBitmap.transformBtmap.getWidth() + r[1]
                * mTempBitmap.transformBtmap.getHeight() + r[2];
        float y3 = r[3] * mTempBitmap.transformBtmap.getWidth() + r[4]
                * mTempBitmap.transformBtmap.getHeight() + r[5];
        float x = event.getX() - x0;
        float y = event.getY() - y0;
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * one point rotation degrees
     * 
     * @param matrix matrix of transform
     * @param event MotionEvent
     * @return rotation degree
     */
    private float rotationClick(Matrix matrix, MotionEvent event) {
        // Gives the angle, in degrees, of the vector from the mapped top-left corner to the
        // finger. Differences between calls are used as rotation steps.
        float[] r = new float[9];
        matrix.getValues(r);
        float x0 = r[0] * 0 + r[1] * 0 + r[2];
        float y0 = r[3] * 0 + r[4] * 0 + r[5];
        float x1 = r[0] * mTempBitmap.transformBtmap.getWidth() + r[1] * 0 + r[2];
        float y1 = r[3] * mTempBitmap.transformBtmap.getWidth() + r[4] * 0 + r[5];
        float x2 = r[0] * 0 + r[1] * mTempBitmap.transformBtmap.getHeight()
                + r[2];
        float y2 = r[3] * 0 + r[4] * mTempBitmap.transformBtmap.getHeight()
                + r[5];
        float x3 = r[0] * mTempBitmap.transformBtmap.getWidth() + r[1]
                * mTempBitmap.transformBtmap.getHeight() + r[2];
        float y3 = r[3] * mTempBitmap.transformBtmap.getWidth() + r[4]
                * mTempBitmap.transformBtmap.getHeight() + r[5];
        float x = event.getX() - x0;
        float y = event.getY() - y0;
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * check click delete bmp
     * @param matrix matrix
     * @param event MotionEvent
     * @return is click
     */
    public boolean checkClickDelete(Matrix matrix, MotionEvent event) {
        // The hit area is a 60×60 square centered on the mapped top-left corner, where
        // drawRedFrame puts the delete icon.
        float[] r = new float[9];
        matrix.getValues(r);
        float x0 = r[0] * 0 + r[1] * 0 + r[2];
        float y0 = r[3] * 0 + r[4] * 0 + r[5];

        return (event.getX() > (x0 - 30.0f)) && (event.getX() < (x0 + 30.0f))
                && (event.getY() > (y0 - 30.0f)) && (event.getY() < (y0 + 30.0f));
    }

    /**
     * check click zoom  bmp
     * @param matrix matrix
     * @param event MotionEvent
     * @return is click
     */
    public boolean checkClick(Matrix matrix, MotionEvent event) {
        // The hit area is a 60×60 square centered on the mapped bottom-right corner of
        // mTempBitmap's bitmap, where the rotate icon is drawn.
        float[] r = new float[9];
        matrix.getValues(r);
        float x3 = r[0] * mTempBitmap.transformBtmap.getWidth() + r[1]
                * mTempBitmap.transformBtmap.getHeight() + r[2];
        float y3 = r[3] * mTempBitmap.transformBtmap.getWidth() + r[4]
                * mTempBitmap.transformBtmap.getHeight() + r[5];
        return (event.getX() > (x3 - 30.0f)) && (event.getX() < (x3 + 30.0f))
                && (event.getY() > (y3 - 30.0f)) && (event.getY() < (y3 + 30.0f));
    }

    /**
     * Draw red frame for user operation
     * @param canvas for draw all bitmaps
     * @param matrix matrix
     * @param hide is hide
     */
    public void drawRedFrame(Canvas canvas, Matrix matrix, boolean hide) {
        Paint p = new Paint();
        // A hidden frame is stroked in fully transparent color, and its icons are skipped, so
        // nothing visible is drawn.
        if (hide) {
            p.setColor(0x00000000);
        } else {
            p.setColor(0xffff0000); // set color
        }
        p.setStyle(Paint.Style.STROKE); // set style
        p.setAntiAlias(true); // set anti-alias
        p.setStrokeWidth(1); // set width
        float[] r = new float[9];
        matrix.getValues(r);
        // The four bitmap corners are mapped through the matrix by hand, using the sizes of
        // mTempBitmap's bitmap.
        float x0 = r[0] * 0 + r[1] * 0 + r[2];
        float y0 = r[3] * 0 + r[4] * 0 + r[5];
        float x1 = r[0] * mTempBitmap.transformBtmap.getWidth() + r[1] * 0 + r[2];
        float y1 = r[3] * mTempBitmap.transformBtmap.getWidth() + r[4] * 0 + r[5];
        float x2 = r[0] * 0 + r[1] * mTempBitmap.transformBtmap.getHeight()
                + r[2];
        float y2 = r[3] * 0 + r[4] * mTempBitmap.transformBtmap.getHeight()
                + r[5];
        float x3 = r[0] * mTempBitmap.transformBtmap.getWidth() + r[1]
                * mTempBitmap.transformBtmap.getHeight() + r[2];
        float y3 = r[3] * mTempBitmap.transformBtmap.getWidth() + r[4]
                * mTempBitmap.transformBtmap.getHeight() + r[5];
        // The line pairs trace the edges 0→1, 0→2, 1→3 and 2→3, so the frame follows the piece's
        // rotation.
        canvas.drawLines(new float[] { x0, y0, x1, y1, x0, y0, x2, y2, x1, y1,
                x3, y3, x2, y2, x3, y3 }, p);// draw lines
        if (!hide) {
            // The delete icon is drawn 20 px up and left of the top-left corner, and the rotate
            // icon 25 px up and left of the bottom-right corner.
            canvas.drawBitmap(delete, x0 - 20, y0 - 20, null);
            canvas.drawBitmap(rotate, x3 - 25, y3 - 25, null);
        }
    }
   
    /**
     * determine is click the bmp in order to change its priority
     * @param event MotionEvent
     */
    public void orderBtmapPriority(MotionEvent event) {
        // adjusting order starting from bmp
        for (int i = bitmapCount - 1; i > -1; i--) {

            // Pieces are tested from the top of the stack down, so the first hit is the visible
            // piece under the finger.
            rotalP = rotalPoint(new float[] { event.getX(), event.getY() },
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i).preX,
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i).preY,
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i).trformBtmpWidth / 2,
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i).trformBtmpHeight / 2,
                    mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i).matrix);

            // deter wither bmp has been click
            if ((Math.abs(mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i).getXY(1) - rotalP[0]) < mMosaicLeBtmaps[0]
                    .findByPiority(mMosaicLeBtmaps, i).trformBtmpWidth / 2)
                    && (Math.abs(mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps, i).getXY(2) - rotalP[1]) < mMosaicLeBtmaps[0]
                            .findByPiority(mMosaicLeBtmaps, i).trformBtmpHeight / 2)) {

                // clicked bmp
                LeBitmap temp = mMosaicLeBtmaps[0].findByPiority(mMosaicLeBtmaps,
                        i);
                // reset bmp priority
                for (LeBitmap bmp : mMosaicLeBtmaps) {

                    // Every piece above the pressed one drops one level, and the pressed one goes
                    // to the top. For example, with priorities 0–3, pressing priority 1 makes the
                    // old 2 and 3 into 1 and 2, and the pressed piece becomes 3. The comparison
                    // value stays i because whichever piece findByPiority returns still has
                    // priority i.
                    if (bmp.getPriority() > mMosaicLeBtmaps[0].findByPiority(
                            mMosaicLeBtmaps, i).getPriority()) {
                        bmp.priority--;
                    }
                }

                // chang current bmp priority
                temp.setPiority(bitmapCount - 1);
                // break limits the raise to the single topmost hit. If no piece is hit, the order
                // is unchanged.
                mBegin = true;
                break;
            }
        }
    }

    /**
     * Get the translation Matrix
     * @param preX x
     * @param preY y
     * @param x current x
     * @param y current y
     * @param matrix matrix
     * @return Translation value
     */
    public float[] getT(float preX, float preY, float x, float y,
            Matrix matrix) {
        float[] re = new float[2];
        float[] matrixArray = new float[9];
        matrix.getValues(matrixArray);
        // Solves for the translation so that bitmap point (preX, preY) lands on (x, y) under the
        // current linear part. For example, with no rotation, 110 → 215 gives a translation of
        // 105.
        float a = x - matrixArray[0] * preX - matrixArray[1] * preY;
        float b = y - matrixArray[3] * preX - matrixArray[4] * preY;
        matrixArray[2] = a;
        matrixArray[5] = b;
        matrix.setValues(matrixArray);
        re[0] = a;
        re[1] = b;
        return re;
    }
    
    /**
     * Set the translation of the matrix
     * @param preX x
     * @param preY y
     * @param x current x
     * @param y current y
     * @param matrix matrix
     */
    public void scale(float preX, float preY, float x, 
            float y, Matrix matrix) {

        float[] matrixArray = new float[9];
        matrix.getValues(matrixArray);
        // Sets the translation to (x − preX, y − preY) and ignores rotation. This equals getT only
        // when the matrix is unrotated.
        float a = x - (preX);
        float b = y - (preY);
        matrixArray[2] = a;
        matrixArray[5] = b;
        matrix.setValues(matrixArray);
      
    }
    
    /**
     * setToO Matrix
     * @param matrix matrix
     */
    public void setToO(Matrix matrix) {

        float[] matrixArray = new float[9];
        matrix.getValues(matrixArray);
        // Zeroes the translation and keeps rotation and skew.
        float a = 0;
        float b = 0;
        matrixArray[2] = a;
        matrixArray[5] = b;
        matrix.setValues(matrixArray);
       
    }
    
    /**
     * rotate a point around (X, Y) using the matrix's rotation
     * @param p xy
     * @param X lastest x
     * @param Y lastest y
     * @param Width half width
     * @param Height half height
     * @param matrix matrix
     * @return the rotated point
     */
    public float[] rotalPoint(float[] p, float X, float Y, float Width,
            float Height, Matrix matrix)
    {
        float[] re = new float[2];
        float[] matrixArray = new float[9];
        matrix.getValues(matrixArray);
        // Piece matrices are only translated and rotated here, because scaling goes into
        // transformBtmap. Using the transpose of the linear part therefore undoes the rotation
        // about (X, Y). For example, with a 90° matrix, an offset of (10, 0) maps to (0, −10).
        // Width and Height are not used.
        float a = p[0] - X;
        float b = p[1] - Y;
        re[0] = matrixArray[0] * a - matrixArray[1] * b + X;
        re[1] = -matrixArray[3] * a + matrixArray[4] * b + Y;
        return re;

    }
    
    /**
     * caculate the two touch points distance
     * @param event MotionEvent
     * @return two point distance
     */
    private float caculateSpace(MotionEvent event) {

        // Measures the distance between pointers 0 and 1, so at least two pointers must be down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    /**
     * caculate two point rotation
     * @param event MotionEvent
     * @return angle
     */
    private float caculateAngle(MotionEvent event) {

        // atan2 of the pointer 0 minus pointer 1 vector, in degrees. Swapping the fingers would
        // shift it by 180.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }
    
    @Override
    protected void onDetachedFromWindow() {

        // No bitmaps are freed on detach; destroyFreedomView must be called for that.
        super.onDetachedFromWindow();
    }
    
    /**
     * set theme background
     * @param res resource id
     */
    public void setBackGroud(int res) {

        // Needs initView to have run, because it uses mCanvas and the measured view size. The old
        // background is recycled before being replaced.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
        if (mBackground != null && !mBackground.isRecycled()) {

            mBackground.recycle();
            mBackground = null;
        }
        mBackground = PuzzleUtils.scaleBitmapToFit(bitmap,
                mViewWidth, mViewHeight);
        mCanvas.drawBitmap(mBackground, 0, 0, null);
        // The pieces are redrawn over the new background in stacking order without a frame.
        for (int i = 0; i < bitmapCount; i++) {

            mTempBitmap = mMosaicLeBtmaps[0].findByPiority(
                    mMosaicLeBtmaps, i);
            mCanvas.drawBitmap(mTempBitmap.getBitmap(), mTempBitmap.matrix, null);
        }
        invalidate();
    }
    
    /**
     * destroy FreedomView
     */
    public void destroyFreedomView() {

        // Clearing the flag makes the next onDraw rebuild. mMosaicLeBtmaps is null by then, so
        // only the background would be drawn.
        mHasInit = false;
        if ((mCanvasBitmap != null) && !mCanvasBitmap.isRecycled()) {
            mCanvasBitmap.recycle();
            mCanvasBitmap = null;
        }

        // This loop needs setBitmaps to have been called. It also recycles the caller's original
        // bitmaps through originBitmap.
        for (int i = 0; i < mMosaicLeBtmaps.length; i++) {

            if ((mMosaicLeBtmaps[i].transformBtmap != null)
                    && !mMosaicLeBtmaps[i].transformBtmap.isRecycled()) {

                mMosaicLeBtmaps[i].transformBtmap.recycle();
                mMosaicLeBtmaps[i].transformBtmap = null;
            }

            if ((mMosaicLeBtmaps[i].originBitmap != null)
                    && !mMosaicLeBtmaps[i].originBitmap.isRecycled()) {

                mMosaicLeBtmaps[i].originBitmap.recycle();
                mMosaicLeBtmaps[i].originBitmap = null;
            }
        }
        mMosaicLeBtmaps = null;
        
        // mTempBitmap normally points at one of the array's pieces, whose bitmaps were just
        // recycled and nulled, so these checks skip them.
        if (mTempBitmap != null) {

            if ((mTempBitmap.transformBtmap != null)
                    && !mTempBitmap.transformBtmap.isRecycled()) {

                mTempBitmap.transformBtmap.recycle();
                mTempBitmap.transformBtmap = null;
            }

            if ((mTempBitmap.originBitmap != null)
                    && !mTempBitmap.originBitmap.isRecycled()) {

                mTempBitmap.originBitmap.recycle();
                mTempBitmap.originBitmap = null;
            }

            mTempBitmap = null;
        }

        if ((mBackground != null) && !mBackground.isRecycled()) {

            mBackground.recycle();
            mBackground = null;
        }

        if ((delete != null) && !delete.isRecycled()) {

            delete.recycle();
            delete = null;
        }

        if ((rotate != null) && !rotate.isRecycled()) {

            rotate.recycle();
            rotate = null;
        }

    }
    
    /**
     * FreedomView view item unit
     *
     */
    class LeBitmap {
        /** point position traform */
        float preX = 0, preY = 0;
        /** bmp width and height */
        float trformBtmpWidth = 0,  trformBtmpHeight = 0;

        /** Transformed bmp*/
        Bitmap transformBtmap = null;
        /** Origin bmp*/
        Bitmap originBitmap = null;
        /** bmp priority */
        int priority = 0;
        /** Matrix */
        Matrix matrix = new Matrix();

        /**
         * Constructor
         * @param bitmap bmp
         * @param piority priority
         */
        public LeBitmap(Bitmap bitmap, int piority) {

            // Only the scaled bitmap and priority are set here. The size, originBitmap and center
            // are filled in by the caller or the other constructor.
            super();
            transformBtmap = bitmap;
            priority = piority;
        }

        /**
         * Constructor
         * @param bitmap bmp
         * @param priority priority
         * @param preX x
         * @param preY y
         */
        public LeBitmap(Bitmap bitmap, int priority, float preX, float preY) {

            this(bitmap, priority);
            // Turns the cell's top-left corner into the stored center, using the half-size times
            // 1.5. The halving is integer division, so a 221 px wide piece at x = 0 gets preX =
            // 110 × 1.5 = 165.
            this.preX = preX + bitmap.getWidth() / 2 * 1.5f;
            this.preY = preY + bitmap.getHeight() / 2 * 1.5f;
        }

        /**
         * find out bmp using piority
         * @param bitmaps bitmaps
         * @param priority priority
         * @return return this bmp 
         */
        public LeBitmap findByPiority(LeBitmap[] bitmaps, int priority) {

            // A linear search over the given array; the receiver plays no part. It returns null
            // when no piece has that priority, and callers dereference the result, so priorities
            // must stay a full permutation of 0..n−1.
            for (LeBitmap bmp : bitmaps) {

                if (bmp.priority == priority) {
                    return bmp;
                }
            }
            return null;
        }

        /**
         * Set up the priority
         * @param priority priority
         */
        public void setPiority(int priority) {
            this.priority = priority;
        }
        
        /**
         * Get the priority
         * @return priority
         */
        public int getPriority() {
            return priority;
        }

        /**
         * Get the xy
         * @param i x or y select
         * @return x or y
         */
        public float getXY(int i) {
            // An argument of 1 selects preX and 2 selects preY; any other value gives 0.
            return (i == 1) ? preX : (i == 2) ? preY : 0f;
        }
        
        /**
         * Get the transformBtmap
         * @return transformBtmap
         */
        public Bitmap getBitmap() {
            return transformBtmap;
        }

        /**
         * Get bmp width
         * @return width
         */
        public float getTrformBtmapWidth() {
            return trformBtmpWidth;
        }

        /**
         * Get bmp height
         * @return height
         */
        public float getTrformBtmapHeight() {
            return trformBtmpHeight;
        }
        
        /**
         * Get the origin bmp width
         * @return the width
         */
        public float getOriginBtmapWidth() {
            // Returns 0 once the original is gone or recycled.
            return ((originBitmap != null) && !originBitmap.isRecycled()) ? originBitmap
                    .getWidth() : 0;
        }
        
        /**
         * Get the origin bmp height
         * @return the height
         */
        public float getOriginBtmapHeight() {
            return ((originBitmap != null) && !originBitmap.isRecycled()) ? originBitmap
                    .getHeight() : 0;
        }
        
        /**
         * Clear temp  picture
         */
        public void leRecycle() {
            // Frees only the scaled copy; originBitmap is left alone.
            if ((transformBtmap != null) && !transformBtmap.isRecycled()) {
                transformBtmap.recycle();
                transformBtmap = null;
            }
        }

        /**
         * is Portrait
         * @return is
         */
        public boolean isPortrait() {
            // The check is strict, so a square picture counts as landscape. A missing or recycled
            // original counts as portrait.
            boolean isPortrait = true;
            if (originBitmap != null && !originBitmap.isRecycled()) {
                if (originBitmap.getHeight() > originBitmap.getWidth()) {
                    isPortrait = true;
                } else {
                    isPortrait = false;
                }
                
            }
            return isPortrait;
        }
    }

}
