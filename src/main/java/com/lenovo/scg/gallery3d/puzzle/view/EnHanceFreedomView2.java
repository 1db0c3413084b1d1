/*
 * Lays out several photos on one background as a free-form collage and lets the user drag, scale
 * and rotate each photo by touch. setBitmaps scales each input photo, wraps it in an OperateObject
 * and places it from a FreedomImageLocationFactory template. On the first onDraw, initView builds
 * an off-screen texture holding the background and every photo, drawn in ascending priority so the
 * highest priority is on top. Touch handlers and the public redraw methods paint into that texture
 * and call invalidate, and onDraw only copies the texture to the screen. Background, rotate icon
 * and texture bitmaps are shared through the PuzzleActivity.mFreedomBg cache, and setBitmaps must
 * run before setFreedomTemplate or any redraw.
 */
package com.lenovo.scg.gallery3d.puzzle.view;

import com.lenovo.scg.puzzle.view.FreedomImageLocationFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.gallery3d.puzzle.PuzzleActivity;
import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic;
import com.lenovo.scg.gallery3d.puzzle.util.PuzzleUtils;

import java.util.ArrayList;

public class EnHanceFreedomView2 extends View {
    private Context mContext;
    /**
     * Defaults that both constructors replace with dimension resources. In setBitmaps they are the
     * target length of a photo's longer side: a 1000x500 photo with width 460 is scaled by 0.46 to
     * 460x230.
     */
    private float mImageInitWidth = 460;
    private float mImageInitHeight = 480;
    /**
     * Set only in initView from the laid-out size, and used to size the texture and to fit
     * background bitmaps.
     */
    private int mFreedomViewWidth;
    private int mFreedomViewHeight;

    /**
     * One entry per photo, indexed by template slot. Each object's priority is its drawing order
     * from 0 (bottom) to mObjectCount - 1 (top).
     */
    private OperateObject[] mObjects = null;
    /**
     * Shared scratch reference that the drawing loops reassign. After a full redraw loop it holds
     * the top-priority object, and ACTION_DOWN relies on that to hit-test the top photo's corners.
     */
    private OperateObject mCurObject = null;

    private FreedomImageLocationFactory.FreedomTemplate mFreedomTemplate;

    private Bitmap mBackground = null;
    /**
     * Off-screen bitmap that mOperateCanvas paints into and onDraw copies to the screen.
     */
    private Bitmap mCanvasTexture = null; 
    /**
     * Handle icon drawn by drawRedFrame near the bottom-right corner of the selected photo.
     */
    private Bitmap rotate;
    private Canvas mOperateCanvas = null;
    private Paint mPaint = null;
    private int mObjectCount = 0;

    /**
     * Last single-finger touch point. Each move translates the photo by the difference from this
     * point.
     */
    private float mTouchX = 0.0f;
    private float mTouchY = 0.0f;
    /**
     * Offset from the finger to the selected photo's centre, recorded on ACTION_DOWN so the centre
     * (locationX/Y) keeps the same offset while dragging.
     */
    private float mChangeX = 0.0f;
    private float mChangeY = 0.0f;
    /**
     * mBegin allows single-finger dragging. mDrag means the bottom-right handle was grabbed, so
     * moves scale and rotate instead of translating.
     */
    private boolean mBegin = true;
    private boolean mDrag = false;
    
    private boolean mHasInit = false;

    /**
     * Previous distance and angle: from the finger to the photo's top-left corner in handle mode,
     * or between two fingers in pinch mode. Each move compares against these and then overwrites
     * them, so changes are applied incrementally.
     */
    private float mPreSpace = 480;
    private float mCurrentSpace = 480;
    private float mPreAngle = 0;
    private float mCurrentAngle = 0;
    /**
     * True until the first two-finger move of a gesture records the pinch baseline. ACTION_UP sets
     * it back to true.
     */
    private boolean mBool = true;
    private PhotoMosaic.ImageNum mCurrentImageNumber = PhotoMosaic.ImageNum.THREE;
    public EnHanceFreedomView2(Context context) {
        super(context);
        mContext = context;
        mImageInitWidth = context.getResources().getDimension(
                R.dimen.puzzle_freedom_image_width);
        mImageInitHeight = context.getResources().getDimension(
                R.dimen.puzzle_freedom_image_height);
    }

    public EnHanceFreedomView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mImageInitWidth = context.getResources().getDimension(
                R.dimen.puzzle_freedom_image_width);
        mImageInitHeight = context.getResources().getDimension(
                R.dimen.puzzle_freedom_image_height);
    }

    /**
     * Counts from 2 to 9 select the matching template size. Any other count leaves
     * mCurrentImageNumber unchanged, and setFreedomTemplate then reads one template location per
     * bitmap.
     */
    public void setBitmaps(ArrayList<Bitmap> bitmaplist) {
        mObjectCount = bitmaplist.size();
        switch (mObjectCount) {
        case 2:
            mCurrentImageNumber = PhotoMosaic.ImageNum.TWO;
            break;
        case 3:
            mCurrentImageNumber = PhotoMosaic.ImageNum.THREE;
            break;
        case 4:
            mCurrentImageNumber = PhotoMosaic.ImageNum.FOUR;
            break;
        case 5:
            mCurrentImageNumber = PhotoMosaic.ImageNum.FIVE;
            break;
        case 6:
            mCurrentImageNumber = PhotoMosaic.ImageNum.SIX;
            break;
        case 7:
            mCurrentImageNumber = PhotoMosaic.ImageNum.SEVEN;
            break;
        case 8:
            mCurrentImageNumber = PhotoMosaic.ImageNum.EIGHT;
            break;
        case 9:
            mCurrentImageNumber = PhotoMosaic.ImageNum.NINE;
            break;
        }
        // Get the template of the specified number of images
        mFreedomTemplate = FreedomImageLocationFactory.getInstance(mContext).getFreedomImageLocationList(mCurrentImageNumber);
        // Priority starts equal to the index, so the last bitmap in the list is drawn on top.
        mObjects = new OperateObject[mObjectCount];
        
        for (int i = 0; i < mObjectCount; i++) {
            Bitmap btmap = bitmaplist.get(i);// 循环得到每一个影像的bitmap
            Matrix matrix = new android.graphics.Matrix();
            float sx = mImageInitWidth / btmap.getWidth();
            float sy = mImageInitHeight / btmap.getHeight();
            // Landscape photos are fitted by width and all others, including squares, by height,
            // keeping the aspect ratio.
            if(btmap.getWidth() > btmap.getHeight()){
                matrix.postScale(sx, sx);// 并缩放到指定的模板大小 
            }else{
                matrix.postScale(sy, sy);// 并缩放到指定的模板大小
            }
                      
            // The scaled copy is what is drawn. originBitmap keeps the full-size source so later
            // rescaling always starts from full resolution.
            mObjects[i] = new OperateObject(Bitmap.createBitmap(btmap, 0, 0,
                    btmap.getWidth(), btmap.getHeight(),
                    matrix, true), i);
            mObjects[i].originBitmap = btmap;
        }
        // Template 0 is the default layout for a new set of photos.
        setFreedomTemplate(0);// 设置模板
    }

    /**
     * 设置活动影像容器显示图片的模板
     * 
     * @param template
     */
    public void setFreedomTemplate(int template) {

        // Get template by ID
        ArrayList<FreedomImageLocationFactory.Location> locationList = mFreedomTemplate.getTemplateByIndex(template);
        // Builds a fresh ObjectInfo per photo from the location at the same index, and
        // setObjectInfo replaces that photo's whole matrix. User moves are therefore discarded
        // when a template is applied.
        for (int i = 0; i < mObjectCount; i++) {
            ObjectInfo objectInfo = new ObjectInfo();
                objectInfo.leftupx = locationList.get(i).leftupx;
                objectInfo.leftupy = locationList.get(i).leftupy;
                objectInfo.degress = locationList.get(i).degress;
                objectInfo.scale=locationList.get(i).scale;
                
            mObjects[i].setObjectInfo(objectInfo);
            Log.i("freedomview",locationList.get(i).toString());
        }
    }public void setFreedomTemplateAndInvalidate(int template){
    	 try{  
    		setFreedomTemplate(template);
  	        drawBackground();  	        
  	        for (int i = 0; i < mObjectCount; i++) {
  	            mCurObject = findByPiority(i);
  	            this.mOperateCanvas.drawBitmap(mCurObject.getBitmap(), mCurObject.matrix, mPaint);
  	        }
  	      }catch(Exception e){
  	      }
  	    invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Initialisation waits for the first draw because getWidth and getHeight are only
        // meaningful after layout.
        if(!mHasInit){
        	initView();
        }
        canvas.drawBitmap(mCanvasTexture, 0, 0, mPaint);
    }

    // 初始化模板
    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mFreedomViewWidth = getWidth();
        mFreedomViewHeight = getHeight();
  	    // The rotate icon is cached at its decoded size. Only the background below is fitted to
  	    // the view.
  	    if (PuzzleActivity.mFreedomBg.containsKey(R.drawable.puzzle_rotate)) {
		    rotate = PuzzleActivity.mFreedomBg.get(R.drawable.puzzle_rotate);
	    } else {
		    rotate = BitmapFactory.decodeResource(getResources(), R.drawable.puzzle_rotate);
		    PuzzleActivity.mFreedomBg.put(R.drawable.puzzle_rotate, rotate);
	    }  	         
  	
        if (PuzzleActivity.mFreedomBg.containsKey(R.drawable.puzzle_freedom_bg_01)) {
            mBackground = PuzzleActivity.mFreedomBg.get(R.drawable.puzzle_freedom_bg_01);
        } else {
            // The decoded background is scaled to the view size. The raw decode is recycled, and
            // only the scaled copy is cached under its resource id.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.puzzle_freedom_bg_01);
            mBackground = PuzzleUtils.scaleBitmapToFit(bitmap,
                    mFreedomViewWidth,
                    mFreedomViewHeight);
            // Recycle original bitmap
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            PuzzleActivity.mFreedomBg.put(R.drawable.puzzle_freedom_bg_01,
                    mBackground);
        }

        // The texture is cached under this fixed key, so a later view reuses the same bitmap, with
        // the size it was created at, instead of allocating a new one.
        if (PuzzleActivity.mFreedomBg.containsKey(8888)) {
            mCanvasTexture = PuzzleActivity.mFreedomBg.get(8888);
        } else {
            mCanvasTexture = Bitmap.createBitmap(mFreedomViewWidth, mFreedomViewHeight,
                    Bitmap.Config.ARGB_8888);
            PuzzleActivity.mFreedomBg.put(8888, mCanvasTexture);
        }
        // All later drawing goes through this canvas, so redraw methods called before initView
        // have no canvas to draw on.
        mOperateCanvas = new Canvas(mCanvasTexture);
        mOperateCanvas.drawBitmap(mBackground, 0.0f, 0.0f, mPaint);
        // 开始绘制图片
        if (mObjects != null) {
            // Ascending priority order paints lower photos first and the top photo last.
            for (int i = 0; i < mObjectCount; i++) {
                mCurObject = findByPiority(i);
                this.mOperateCanvas.drawBitmap(mCurObject.objectBtmap, mCurObject.matrix, mPaint);
            }
        }
        // Prevents re-initialising on every draw. destroyFreedomView sets it back to false so the
        // next draw rebuilds.
        mHasInit = true;
        
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Second-finger down and up events carry a pointer index in getAction and match no case.
        // Two-finger handling therefore happens only inside ACTION_MOVE.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    // A tap within 30 px of the top photo's top-left corner is handled exactly
                    // like a tap elsewhere: reselect the photo under the finger and start a drag.
                    if (checkClickDelete(mCurObject.matrix, event)) {
                        orderObjectPriority(event);
                        // Offset from the finger to the new top photo's centre, kept during the
                        // drag.
                        mChangeX = findByPiority(mObjectCount - 1).locationX
                                - event.getX();
                        mChangeY = findByPiority(mObjectCount - 1).locationY
                                - event.getY();
                        mBegin = true;
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                    } else if (checkClick(mCurObject.matrix, event)) {
                        mPreSpace = spacingClick(mCurObject.matrix, event);
                        mPreAngle = rotationClick(mCurObject.matrix, event);
                        mDrag = true;
                    } else {  
                        // Promotes the photo under the finger, if any, to top priority. If nothing
                        // is hit, the previous top photo stays selected.
                        orderObjectPriority(event);
                        mChangeX = findByPiority(mObjectCount - 1).locationX
                                - event.getX();
                        mChangeY = findByPiority(mObjectCount - 1).locationY
                                - event.getY();
                        mBegin = true;
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends every gesture mode and re-arms pinch baseline capture for the next
                // two-finger gesture.
                mChangeX = 0;
                mChangeY = 0;
                mBegin = false;
                mDrag = false;
                mBool = true;
                break;
            case MotionEvent.ACTION_MOVE:
            	
                if (mBegin && !mDrag && event.getPointerCount() == 1) {
                    // Repaints the background and every photo except the top one, which is drawn
                    // again below at its new position.
                    drawAllPics();
                    
                    mCurObject = findByPiority(mObjectCount - 1);
                    // The hit test uses the previous touch point, so a drag only moves the photo
                    // if it started inside the photo's unrotated bounding box.
                    if (isTouchPointInBitmap(mCurObject, mTouchX, mTouchY)) {
                    	mCurObject.matrix.postTranslate(event.getX() - mTouchX,
                                event.getY() - mTouchY);// 移动图片
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                        this.mOperateCanvas.drawBitmap(mCurObject.getBitmap(), mCurObject.matrix, null);
                        drawRedFrame(mOperateCanvas, mCurObject.matrix, false);
                        
                        // Re-derives the centre from the finger and the stored offset instead of
                        // accumulating deltas.
                        mCurObject.locationX = mTouchX + mChangeX;
                        mCurObject.locationY = mTouchY + mChangeY;
                    } else {
                        this.mOperateCanvas.drawBitmap(mCurObject.getBitmap(), mCurObject.matrix, null);
                    }
                }
                // 拖动右下角的按钮时缩放并旋转影像
                if (mDrag) {
                    drawAllPics();
                   
                    mCurObject = findByPiority(mObjectCount - 1);
                    
                    // Ratio relative to the photo's centre. With the centre at (200,200), the
                    // corner at (300,300) (141.4 away) and the finger at (310,310) (155.6 away),
                    // scale = 1 + 14.2/155.6 ≈ 1.09.
                    float scale = scaleClick(mCurObject.matrix, event);//每调一次函数返回1左右
                    
                    mCurrentAngle = rotationClick(mCurObject.matrix, event);
                    mCurrentSpace = spacingClick(mCurObject.matrix, event);
                    float m = 0;
                    if (scale != m&&mCurObject.objectBtmap!=null && !mCurObject.objectBtmap.isRecycled()){ 
                       // Growth is allowed only while the scaled bitmap is smaller than the screen
                       // in both dimensions. Shrinking (the finger closer to the top-left corner
                       // than before) is always allowed.
                       if(((mCurObject.objectBtmap.getWidth()<CameraUtil.mScreenWidth)&&(mCurObject.objectBtmap.getHeight()<CameraUtil.mScreenHeight)          
                        		)||(mCurrentSpace<mPreSpace)){                                               
                    	mCurObject.objectWidth *=scale;
                        mCurObject.objectHeight *=scale;                     
                        Log.i("trform", "curr   " + mCurrentSpace + "     mPreSpace   "
                                + mPreSpace);
                    Matrix matrix = new android.graphics.Matrix();
                    int btwidth = mCurObject.originBitmap.getWidth();
                    int btheight = mCurObject.originBitmap.getHeight();
                    // Scale factors relative to the full-size source. Below 0.18 the factor is
                    // clamped: a 1000x800 source shrunk to 150 wide gives 0.15, so its size is
                    // reset to 180x144.
                    float sx = mCurObject.objectWidth / mCurObject.getOriginBtmapWidth();
                    float sy = mCurObject.objectHeight / mCurObject.getOriginBtmapHeight();
                    if(sx<0.18){
                        sx=(float) 0.18;
                        mCurObject.objectWidth = btwidth * sx;
                        mCurObject.objectHeight = btheight * sx;
                    }
                    if(sy<0.18){
                        sy=(float) 0.18;
                        mCurObject.objectWidth = btwidth * sy;
                        mCurObject.objectHeight = btheight * sy;
                    }
                    // Only one factor is applied, uniformly, matching the side that setBitmaps
                    // fitted, so the aspect ratio is preserved.
                    if ( mCurObject.isPortrait()){
                        matrix.postScale( sy, sy);
                    }
                    else{
                        matrix.postScale( sx, sx);
                    }
                    if (mCurObject.objectBtmap!=null && !mCurObject.objectBtmap.isRecycled() 
                            && !mCurObject.originBitmap.isRecycled()) {
                        // The copy is made before the old scaled bitmap is recycled. The old
                        // bitmap is released only if the copy succeeded, and the copy replaces the
                        // source only if the source has been recycled.
                        Bitmap tempBitmap = mCurObject.originBitmap.copy(Bitmap.Config.ARGB_8888, false);
                        if (tempBitmap != null) {
                            mCurObject.objectBtmap.recycle();
                            mCurObject.objectBtmap = null;
                        }
                    	if ( mCurObject.originBitmap.isRecycled()){
                            mCurObject.originBitmap = tempBitmap;
                        }
                        // Rebuilds the drawn bitmap from the full-size source each time, so
                        // repeated scaling does not compound resampling loss.
                        mCurObject.objectBtmap = Bitmap.createBitmap( mCurObject.originBitmap, 0, 0,
                                btwidth, btheight, matrix, true);
                    }
                    // Rotation is applied about the origin. updateMatrix then resets the
                    // translation so the new bitmap's centre lands on (locationX, locationY).
                    mCurObject.matrix.postRotate(mCurrentAngle - mPreAngle);
                    updateMatrix(mCurObject.objectWidth / 2, mCurObject.objectHeight / 2, mCurObject.locationX, mCurObject.locationY,
                    		mCurObject.matrix);
                    	}
                    
                    // Stores the current values so the next move applies only the change since
                    // this one.
                    mPreAngle =  mCurrentAngle;
                    mPreSpace =  mCurrentSpace;
                    this.mOperateCanvas.drawBitmap(mCurObject.objectBtmap, mCurObject.matrix, null);
                    
                    Log.i("matrix", mCurObject.matrix.toString());
                    drawRedFrame(mOperateCanvas, mCurObject.matrix, false);
                    }
                }                
                // Any move with two fingers pinches the top photo and turns off single-finger
                // dragging until the next ACTION_DOWN.
                if (event.getPointerCount() == 2) {
                    drawAllPics();                   
                    mCurObject = findByPiority(mObjectCount - 1);
                    mBegin = false;
                    // Both fingers must lie within the photo's unrotated half-size plus 100 px of
                    // its centre.
                    if (isMultiTouchInBitmap(mCurObject, event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1))) {
                        if (mBool) {
                            // Baseline for the first two-finger move of this gesture, so that move
                            // gives zero change.
                            mPreSpace = caculateSpace(event);// 计算保存两根手指的距离
                            mPreAngle = caculateAngle(event);// 计算保存两根手指的角度
                            mBool = false;
                        }
                        // 如果是两个手指操作
                        // 根据保存的两根手指的操作变换课操作的影像
                        mCurrentSpace = caculateSpace(event);// 得到现在两根手指的距离
                        mCurrentAngle = caculateAngle(event);// 得到现在两根手指的角度
                        if(mCurObject.objectBtmap !=null&&!mCurObject.objectBtmap.isRecycled()&&  
                ((mCurObject.objectBtmap.getWidth() < CameraUtil.mScreenWidth && 
                        mCurObject.objectBtmap.getHeight()< CameraUtil.mScreenHeight)
                            ||(mCurrentSpace < mPreSpace))){
                        // 缩放图片
                        if ((mCurrentSpace - mPreSpace) != 0) {
                            // Incremental factor 1 + (current - previous) / current. Going from
                            // 200 to 220 px gives 1 + 20/220 ≈ 1.091, turning a width of 400 into
                            // about 436.4.
                            mCurObject.objectWidth = mCurObject.objectWidth
                                    * (1 + (mCurrentSpace - mPreSpace) / mCurrentSpace);
                            mCurObject.objectHeight = mCurObject.objectHeight
                                    * (1 + (mCurrentSpace - mPreSpace) / mCurrentSpace);

                            Matrix matrix = new android.graphics.Matrix();
                            int btwidth = mCurObject.originBitmap.getWidth();
                            int btheight = mCurObject.originBitmap.getHeight();
                            float sx = mCurObject.objectWidth / mCurObject.getOriginBtmapWidth();
                            float sy = mCurObject.objectHeight / mCurObject.getOriginBtmapHeight();
                            Log.i("trform","  w   " +  mCurObject.objectWidth + "  h   " +  mCurObject.objectHeight);
                            if(sx<0.18){
                                sx=(float) 0.18;
                                mCurObject.objectWidth = btwidth * sx;
                                mCurObject.objectHeight = btheight * sx;
                            }
                            if(sy<0.18){
                                sy=(float) 0.18;
                                mCurObject.objectWidth = btwidth * sy;
                                mCurObject.objectHeight = btheight * sy;
                            }
                            if (mCurObject.isPortrait()){
                                matrix.postScale(sy, sy); 
                            }
                            else{
                                matrix.postScale(sx, sx);   
                            }
                            // 判断图片是否回收
                            if (mCurObject.objectBtmap!=null && !mCurObject.objectBtmap.isRecycled()
                                    && !mCurObject.originBitmap.isRecycled()) {
                            	// 图片没有回收的情况下将原来的图片资源回收

                                Bitmap tempBitmap = mCurObject.originBitmap.copy(Bitmap.Config.ARGB_8888, false);
                                if (tempBitmap != null) {
                                    mCurObject.objectBtmap.recycle();
                                    mCurObject.objectBtmap = null;
                                }
                                if (mCurObject.originBitmap.isRecycled()) {
                                    mCurObject.originBitmap = tempBitmap;
                                }
                                mCurObject.objectBtmap = Bitmap.createBitmap( mCurObject.originBitmap,
                                        0, 0, btwidth, btheight, matrix, true);
                            }
                            // updateMatrix replaces whatever translation this call and the
                            // rotation leave behind, keeping only the rotation, so the centre
                            // stays on (locationX, locationY).
                            mCurObject.matrix.postTranslate(
                                    mCurObject.locationX - mCurObject.objectWidth / 2,
                                    mCurObject.locationY - mCurObject.objectHeight / 2);// 平移
                            mCurObject.matrix.postRotate(mCurrentAngle - mPreAngle);// 旋转
                            updateMatrix(mCurObject.objectWidth / 2, mCurObject.objectHeight / 2,
                                    mCurObject.locationX, mCurObject.locationY,  mCurObject.matrix);
                        }
                        mPreAngle = mCurrentAngle;
                        mPreSpace = mCurrentSpace;                  			
                        }
                    }

            // The top photo and its frame are repainted after any two-finger move, even when the
            // pinch did not apply.
            mOperateCanvas.drawBitmap(mCurObject.objectBtmap, mCurObject.matrix, null);
            drawRedFrame(mOperateCanvas, mCurObject.matrix, false);
                }
                break;
        }
        // Every event is consumed and the view is redrawn from the texture.
        invalidate();
        return true;
    }
    /**
     * 刷新模板,将模板最终拼接结果展示在屏幕上
     */
    public void refreshView() {
        // Repaints the background and all photos in priority order without a selection frame,
        // leaving the final collage on screen.
        mOperateCanvas.drawBitmap(mBackground, 0, 0, null);
        for (int i = 0; i < mObjectCount; i++) {
            mCurObject = findByPiority(i);
            this.mOperateCanvas.drawBitmap(mCurObject.getBitmap(), mCurObject.matrix,
                    mPaint);
        }
        invalidate();
    }

    /**
     * 计算触摸点到影像左上角的距离
     * 
     * @param event
     * @return
     */
    private float spacingClick(Matrix matrix, MotionEvent event) {
        // Translation entries f[2] and f[5] are where the bitmap's (0,0), its top-left corner,
        // lands on screen.
        float[] f = new float[9];
        matrix.getValues(f);
        float x1 = f[0] * 0 + f[1] * 0 + f[2];
        float y1 = f[3] * 0 + f[4] * 0 + f[5];

        float x = event.getX() - x1;
        float y = event.getY() - y1;
        float result = 0;
        result = FloatMath.sqrt(x * x + y * y);
        return result;
    }

    /**
     * 根据触摸点到影像中心的距离计算缩放比例
     * 
     * @param event
     * @return
     */
    private float scaleClick(Matrix matrix, MotionEvent event) {
        float scale = 0;
        float[] f = new float[9];
        matrix.getValues(f);
        float x1 = f[0] * 0 + f[1] * 0 + f[2];// top left
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        // Maps the bitmap's (width, height) corner through the matrix. The midpoint of the
        // diagonal is the on-screen centre, which holds under rotation.
        float x4 = f[0] * mCurObject.objectBtmap.getWidth()
                + f[1] * mCurObject.objectBtmap.getHeight() + f[2];// buttom right
        float y4 = f[3] * mCurObject.objectBtmap.getWidth()
                + f[4] * mCurObject.objectBtmap.getHeight() + f[5];
        
        float mX = x1 + (x4 - x1) / 2;//center
        float mY = y1 + (y4 - y1) / 2;

        float bottomX = FloatMath.sqrt(((x4 - mX) * (x4 - mX))
                + ((y4 - mY) * (y4 - mY)));

        float eventX = FloatMath.sqrt((event.getX() - mX) * (event.getX() - mX)
                + (event.getY() - mY) * (event.getY() - mY));

        // Greater than 1 when the finger is farther from the centre than the corner and less than
        // 1 when closer. At equal distances the result is exactly 1.
        scale = 1 + (eventX - bottomX) / eventX;
        return scale;
    }

    /**
     * 计算触摸点相对影像左上角的角度
     * 
     * @param event
     * @return
     */
    private float rotationClick(Matrix matrix, MotionEvent event) {
        float angle = 0;
        float[] f = new float[9];
        matrix.getValues(f);
        float x1 = f[0] * 0 + f[1] * 0 + f[2];
        float y1 = f[3] * 0 + f[4] * 0 + f[5];

        float x = event.getX() - x1;
        float y =  event.getY() - y1;
        
        // atan2 of the offset from the top-left corner gives a value from -180 to 180 degrees. A
        // finger down and right at equal offsets gives 45.
        double radians = Math.atan2(y, x);// 弧度
        angle = (float) Math.toDegrees(radians);

        return angle;
    }
    /**
     * True when the touch falls inside a 60x60 px square centred on the mapped top-left corner.
     */
    public boolean checkClickDelete(Matrix matrix, MotionEvent event) {
        float[] f = new float[9];
        matrix.getValues(f);
        float x1 = f[0] * 0 + f[1] * 0 + f[2];  // top left
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        if (event.getX() > (x1 - 30) && event.getX() < (x1 + 30) && event.getY() > (y1 - 30)
               && event.getY() < (y1 + 30)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * True inside a 100x100 px square centred on the mapped bottom-right corner. Any exception,
     * such as a missing current object, yields false.
     */
    public boolean checkClick(Matrix matrix, MotionEvent event) {
        try{
        
        float[] f = new float[9];
        matrix.getValues(f);
        float x4 = f[0] * mCurObject.objectBtmap.getWidth()  //bottom right
                + f[1] * mCurObject.objectBtmap.getHeight() + f[2];
        float y4 = f[3] * mCurObject.objectBtmap.getWidth()
                + f[4] * mCurObject.objectBtmap.getHeight() + f[5];
        if (event.getX() > (x4 - 50) && event.getX() < (x4 + 50) && event.getY() > (y4 - 50)
                && event.getY() < (y4 + 50)) {
            return true;
        } else {
            return false;
        }
        }catch(Exception e){
        	return false;
        }
        
    }
 
    /**
     * Outlines the current object's transformed rectangle in red, or in transparent when status is
     * true, and draws the rotate icon. The size comes from mCurObject, so callers must pass that
     * object's matrix.
     */
    public void drawRedFrame(Canvas canvas,Matrix matrix,boolean status) {
        Paint paint = new Paint();
        if(status){
            paint.setColor(Color.TRANSPARENT);      
        }else{
        paint.setColor(Color.RED);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);
        float[] f = new float[9];
        matrix.getValues(f);
        float x1 = f[0] * 0 + f[1] * 0 + f[2];// top left
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        float x2 = f[0] * mCurObject.objectBtmap.getWidth() + f[1] * 0 + f[2];// top right
        float y2 = f[3] * mCurObject.objectBtmap.getWidth() + f[4] * 0 + f[5];
        float x3 = f[0] * 0 + f[1] * mCurObject.objectBtmap.getHeight() + f[2];// bottom left
        float y3 = f[3] * 0 + f[4] * mCurObject.objectBtmap.getHeight() + f[5];
        float x4 = f[0] * mCurObject.objectBtmap.getWidth()// bottom right
                + f[1] * mCurObject.objectBtmap.getHeight() + f[2];
        float y4 = f[3] * mCurObject.objectBtmap.getWidth()
                + f[4] * mCurObject.objectBtmap.getHeight() + f[5];
        // Four segments as point pairs: top edge, left edge, right edge, bottom edge.
        float[] points = {
                x1, y1, x2, y2, x1, y1, x3, y3, 
                x2, y2, x4, y4, x3, y3, x4, y4
        };
        canvas.drawLines(points,paint);//draw line
        // The icon's top-left is placed 45 px up and left of the corner, so the icon sits roughly
        // over the corner.
        canvas.drawBitmap(rotate, x4 - 45, y4 - 45, null);//draw rotate icon
    }

    /**
     * 绘制背景
     */
    private void drawBackground() {
        this.mOperateCanvas.drawBitmap(mBackground, 0.0f, 0.0f, mPaint);
    }

    /**
     * 绘制除最上层以外的所有影像
     */
    private void drawAllPics() {
            drawBackground();  	        
	        // Stops one short of the top priority so the caller can draw the moving photo last,
	        // above the rest.
	        for (int i = 0; i < mObjectCount - 1; i++) {
	            mCurObject = findByPiority(i);
	            this.mOperateCanvas.drawBitmap(mCurObject.getBitmap(), mCurObject.matrix,
                        mPaint);
	        }
    }

    /**
     * 判断是否在当前图像中
     * 
     * @param operateObject
     * @param x
     * @param y
     * @return true if in false otherwise
     */
    private boolean isTouchPointInBitmap(OperateObject operateObject, float x, float y) {
        // Axis-aligned test against the centre and half the tracked size. Rotation is ignored, so
        // a rotated photo's hit box differs from its drawn outline.
        return Math.abs(x - operateObject.locationX) < operateObject.objectWidth / 2
                && Math.abs(y - operateObject.locationY) < operateObject.objectHeight / 2;
    }

    private boolean isMultiTouchInBitmap(OperateObject lebitmap, float x1, float y1, float x2,
            float y2) {
        return (Math.abs(x1 - lebitmap.locationX) < lebitmap.objectWidth / 2 + 100 
                && Math.abs(y1 - lebitmap.locationY) < lebitmap.objectHeight / 2 + 100 
                && Math.abs(x2 - lebitmap.locationX) < lebitmap.objectWidth / 2 + 100 
                && Math.abs(y2 - lebitmap.locationY) < lebitmap.objectHeight / 2 + 100 );
    }

    /**
     * 处理操作优先级的问题
     * 
     * @param event
     */
    public void orderObjectPriority(MotionEvent event) {
        // Scans from the top priority down, so the topmost photo under the finger wins.
        for (int i = mObjectCount - 1; i > -1; i--) {
            // Maps the touch into the photo's unrotated frame around its centre. Only the central
            // half (a quarter of the size on each side) counts as a hit.
            float[] rotalP = rotalPoint(event.getX(), event.getY(),
                    findByPiority(i).locationX, findByPiority(i).locationY,
                    findByPiority(i).matrix);
            if (Math.abs(findByPiority(i).locationX - rotalP[0]) < findByPiority(i).objectWidth / 4
                    && Math.abs(findByPiority(i).locationY - rotalP[1]) < findByPiority(i).objectHeight / 4) {
                OperateObject temp = findByPiority(i);
                for (OperateObject bmp : this.mObjects) {
                    // Shifts every photo above the hit one down by one, then puts the hit one on
                    // top. This keeps priorities 0 to count-1 unique: with A0 B1 C2, touching A
                    // gives B0 C1 A2.
                    if (bmp.priority > findByPiority(i).priority) {
                        bmp.priority--;
                    }
                }
                temp.priority = mObjectCount - 1;
                this.mBegin = true;
                break;
            }
        }
    }

    /**
     * 将操作的影像进行平移操作
     * 
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    public void updateMatrix(float x1, float y1, float x2, float y2, Matrix m) {
        // Sets the translation so that the local point (x1,y1) maps to (x2,y2) while keeping scale
        // and rotation. With an identity matrix, (100,50) to (300,200) gives a translation of
        // (200,150).
        float[] f = new float[9];
        m.getValues(f);
        float z = f[0] * x1 + f[1] * y1;
        float a = x2 - z;
        float x = f[3] * x1 + f[4] * y1;
        float b = y2 - x;
        f[2] = a;
        f[5] = b;
        m.setValues(f);
    }

    /**
     * 将影像的平移量设为两点之差
     * 
     * @param m
     */
    public void scaleMatrix(float x1, float y1, float x2, float y2, Matrix m) {
        // Overwrites only the translation, setting it to (x2 - x1, y2 - y1).
        float[] f = new float[9];
        m.getValues(f);
        float a = x2 - x1;
        float b = y2 - y1;
        f[2] = a;
        f[5] = b;
        m.setValues(f);
    }

    /**
     * 将影像平移到原点
     * 
     * @param m
     */
    public void setToO(Matrix m) {
        // Zeroes the translation, keeping scale and rotation.
        float[] f = new float[9];
        m.getValues(f);
        float a = 0;
        float b = 0;
        f[2] = a;
        f[5] = b;
        m.setValues(f);
    }

    /**
     * 影像的旋转
     * 
     * @param tox 要旋转的x坐标
     * @param toy 要旋转的y坐标
     * @param px 前一个的位置x
     * @param py 前一个y
     * @param m Matrix矩阵
     * @return
     */
    public float[] rotalPoint(float tox, float toy, float px, float py, Matrix m) {
        // Applies the transpose of the matrix's 2x2 part to the offset from (px,py). For a pure
        // rotation this is the inverse rotation, which takes a screen point into the photo's
        // unrotated frame. Any matrix scale also multiplies the result.
        float[] re = new float[2];
        float[] f = new float[9];
        m.getValues(f);
        float rx = tox - px;
        float ry = toy - py;
        float z = f[0] * rx - f[1] * ry;
        re[0] = z + px;
        float x = -rx * f[3] + f[4] * ry;
        re[1] = x + py;
        return re;
    }

    /**
     * 计算两根手指之间的距离
     * 
     * @param event
     * @return
     */
    private float caculateSpace(MotionEvent event) {
        // Straight-line distance between pointer 0 and pointer 1.
        float x = event.getX(0) - event.getX(1);
        float y =  event.getY(0) - event.getY(1);
        float result = 0;
        result = FloatMath.sqrt(x*x + y*y);
        return result;
    }

    /**
     * 计算两根手指之间偏移的角度
     * 
     * @param event
     * @return
     */
    private float caculateAngle(MotionEvent event) {
        float angle = 0;
        
        // Direction from pointer 1 to pointer 0 in degrees, from -180 to 180. The difference
        // between successive calls is the twist applied to the photo.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(y, x);// 弧度
        angle = (float) Math.toDegrees(radians);


        return angle;
    }

    @Override
    protected void onDetachedFromWindow() {
    	// Detaching releases nothing here. Bitmaps are freed only through destroyFreedomView.
    	super.onDetachedFromWindow();
    }

    /**
     * 通过优先级获取当前影像对象
     * 
     * @param p 传入的优先级
     * @return
     */
    private OperateObject findByPiority(int p) {
        // Linear scan. Returns null if no object has that priority, including before setBitmaps
        // when mObjects is null.
        for (OperateObject bitmap : mObjects) {
            if (bitmap.priority == p) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * 更改背景图片的方法
     * 
     * @param id
     */
    public void setBackGroud(int id) {
    	// Backgrounds are cached by resource id after being fitted to the view size, so the view
    	// must have been initialised first for correct sizing.
    	if (PuzzleActivity.mFreedomBg.containsKey(id)) {
            mBackground = PuzzleActivity.mFreedomBg.get(id);
        } else {
        	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            mBackground = PuzzleUtils.scaleBitmapToFit(bitmap, mFreedomViewWidth, mFreedomViewHeight);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            PuzzleActivity.mFreedomBg.put(id, mBackground);
        }
        drawBackground(); 	        	
        for (int i = 0; i < mObjectCount; i++) {
            mCurObject = findByPiority(i);
            this.mOperateCanvas.drawBitmap(mCurObject.getBitmap(), mCurObject.matrix, mPaint);
        }
        invalidate();
    }
    /**
     * 销毁本view里的内容
     */
    public void destroyFreedomView() {
    	// Forces the next onDraw to rebuild the texture. After this call, mObjects is null and
    	// setBitmaps must run again before any drawing or touch handling.
    	mHasInit = false;
    	if (mCanvasTexture != null && !mCanvasTexture.isRecycled()) {
    		mCanvasTexture.recycle();
    		mCanvasTexture = null;
    	}         	         
    	// Recycles both the scaled and the source bitmaps of every photo. This includes the
    	// sources handed in to setBitmaps, so callers must not reuse them.
    	for (int i = 0; i < mObjects.length; i++) {
    		if (mObjects[i].objectBtmap != null && !mObjects[i].objectBtmap.isRecycled()) {
    			mObjects[i].objectBtmap.recycle();
    			mObjects[i].objectBtmap = null;
    		}
    		if (mObjects[i].originBitmap != null && !mObjects[i].originBitmap.isRecycled()) {
    	        mObjects[i].originBitmap.recycle();
    	        mObjects[i].originBitmap = null;
    		}
        }
        mObjects = null;

        if (mCurObject != null) {
	        if (mCurObject.objectBtmap != null && !mCurObject.objectBtmap.isRecycled()) {
	        	mCurObject.objectBtmap.recycle();
	        	mCurObject.objectBtmap = null;
	        }
	        if (mCurObject.originBitmap != null && !mCurObject.originBitmap.isRecycled()) {
	        	mCurObject.originBitmap.recycle();
	        	mCurObject.originBitmap = null;
	        }
	        mCurObject = null;        
        }
        if (mBackground != null && !mBackground.isRecycled()) {
        	mBackground.isRecycled();
            mBackground = null;
        }
        if (rotate != null&& rotate.isRecycled()) {      	  
      	  rotate.recycle();
      	  rotate = null;
        }
    }
    /**
     * 模板的基本对象，包括模板优先级、坐标点、缩放状态、影像动作合成的属性配置
     */
    class OperateObject {
        // 展示的顺序
        int priority = 0;
        // 展示的位置
        float locationX = 0;
        float locationY = 0;

        float objectWidth = 0;
        float objectHeight = 0;
        Bitmap objectBtmap = null;
        Bitmap originBitmap = null;
        Matrix matrix = new Matrix();
        
        /**
         * The bitmap passed in is already scaled, so the tracked size starts at the drawn size.
         */
        public OperateObject(Bitmap bmpObject, int p) 
        {
            priority = p;
            objectBtmap = bmpObject;
            objectWidth = objectBtmap.getWidth();
            objectHeight = objectBtmap.getHeight();
        }

        /**
         * 按照模板信息设置影像的位置、缩放和旋转
         * 
         * @param objectInfo
         * @return
         */
        public OperateObject setObjectInfo(ObjectInfo objectInfo)  {
            // Rebuilds the matrix from scratch in this order: scale about the centre, rotate about
            // the centre, then translate. The bitmap's centre therefore lands on (leftupx,
            // leftupy), and locationX/Y hold that centre.
            matrix.reset();
            objectInfo.centerx = objectWidth / 2;
            objectInfo.centery = objectHeight / 2;
            this.locationX = objectInfo.leftupx;
            this.locationY = objectInfo.leftupy;
            // A template scale of 0 means the photo is not scaled.
            if (objectInfo.scale != 0) {
                matrix.postScale( objectInfo.scale, objectInfo.scale, objectInfo.centerx,
                        objectInfo.centery);
            }
            matrix.postRotate(objectInfo.degress, objectInfo.centerx, objectInfo.centery);
            matrix.postTranslate(locationX - objectInfo.centerx, locationY - objectInfo.centery);
            
            return this;
        }

        public Bitmap getBitmap() {
            return objectBtmap;
        }
        /**
         * Returns 0 when the source is missing or recycled. Callers divide by this value.
         */
        public float getOriginBtmapWidth(){
            if (originBitmap!=null && !originBitmap.isRecycled())
            return originBitmap.getWidth();
            else return 0;
        }
        public float getOriginBtmapHeight(){
            if (originBitmap!=null && !originBitmap.isRecycled())
            return originBitmap.getHeight();
            else return 0;
        }
        /**
         * Defaults to portrait when the source is missing or recycled. A square source counts as
         * landscape.
         */
        public boolean isPortrait(){
        	boolean isPortrait= true;
        	if (null!=originBitmap && !originBitmap.isRecycled())
            if (originBitmap.getHeight()>originBitmap.getWidth()) isPortrait= true;
            else isPortrait= false;
        	return isPortrait;
        }
    }

    /**
     * 模板中单个影像的位置、角度和缩放信息
     */
    class ObjectInfo {
        /**
         * Template position used as the photo's centre point, despite the name.
         */
        public float leftupx;

        public float leftupy;

        /**
         * Filled in by setObjectInfo from the photo's current size, and used as the pivot for
         * scaling and rotation.
         */
        public float centerx;

        public float centery;

        public float degress;
        
        public float scale;
        
        public int priority;

    }

}
