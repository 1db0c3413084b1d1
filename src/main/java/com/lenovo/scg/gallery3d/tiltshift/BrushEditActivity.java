/*
 * Lets the user paint brush or eraser strokes over a photo on an InkCanvas and stores the painted
 * result back in the application under the filter stack index passed in the intent. The photo is
 * the application's cached bitmap for that index. If none is cached, it is loaded from a path
 * extra, and the load callback continues the setup. Either way, initSourceView centres the bitmap
 * with a fit matrix, gives the same matrix to the canvas, builds a thumbnail and only then wires
 * the controls in initViews. MainHandler turns the EXIT and SHOW_DIALOG messages into finishing
 * the activity or showing the error dialog. Holding a finger on the "original" label hides the ink
 * overlay until the finger lifts.
 */
package com.lenovo.scg.gallery3d.tiltshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garrilix.sdkdemo.widgets.InkCanvas;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.gallery3d.edit.EditUtils;
import com.lenovo.scg.gallery3d.edit.PhotoEditActionBarController;
import com.lenovo.scg.gallery3d.facepretty.views.SCGSeekBar;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;

import java.io.File;

public class BrushEditActivity extends Activity {

    /**
     * Message codes handled by MainHandler.
     */
    private static final int EXIT = 3;
    private static final int SHOW_DIALOG = 4;
    /**
     * Intent extra that holds the photo path, read only when no bitmap is cached.
     */
    private static final String PHOTO_PATH = "PHOTO_PATH";
    /**
     * A no-argument Handler binds to the creating thread's looper, here the main thread, so its
     * messages can touch views.
     */
    private Handler mHandler = new MainHandler();
    private ImageView mRotateView;
    private InkCanvas mInkView;
    private Bitmap mOriginalBitmap;
    private ImageView mImageView;
    private GalleryApp mApplication;
    private ImageView mBtnSave;
    private ImageView mBrushSelectBtn;
    private ImageView mEraserSelectBtn;
    private LinearLayout mMosaicLayout;
    private LinearLayout mEraserLayout;
    private TextView mBrashName;
    private TextView mEraserName;
    private ImageView mOriginalView;
    private ImageView mCancelView;
    private ImageView mSeekbarUp;
    private LinearLayout mSeekBarl;
    private ImageView mSeekbarDown;
    private SCGSeekBar mPenWidthSeeker;
    private TextView mOriginalText;
    private ProgressBar mProgressBar;
    /**
     * Fit matrix built by initSourceView; it is passed to the canvas in refreshBrushViews and
     * restored by the rotate button at 0 degrees.
     */
    private Matrix mMatrix = null;
    /**
     * True from an ACTION_DOWN inside the original label until the next ACTION_UP.
     */
    private boolean mIsShowOriginalBitmap;
    private Bitmap mPreparedBitmap;
    /**
     * Size of the source image area read from dimension resources, not the real screen size.
     */
    private float mScreenWidth;
    private float mSoureViewHeight; 
    private float mBitmapWidth;
    private float mBitmapHeight;
    private Matrix mNewMatrix;
    private Bitmap mScaledBitmap;
    private int mTouchX;
    private int mTouchY;
    /**
     * Makes updateCancelOkButtonBg take effect only once.
     */
    private boolean mIsUpdatedCancelOkButtonBg = false;
    /**
     * Alternates between 90 and 0 on each rotate click.
     */
    private int rotateDegree = 0;
    private float mScale;
    /**
     * -1 when the intent carries no filter stack index.
     */
    private int mFilterStackIndex;
    /**
     * Receives the bitmap loaded from the path and caches it under the filter stack index before
     * checking it.
     */
    LoadScreennailTask.Callback creatScallBmpCallback = new LoadScreennailTask.Callback() {

        @Override
        public void onComplete(Bitmap result) {
            // Save the scaled bitmap to the application.
            mApplication.setScaleBitmap(result, mFilterStackIndex);
            mOriginalBitmap = result;
            // A null result means loading failed. Removing any pending SHOW_DIALOG first keeps at
            // most one such message queued.
            if (mOriginalBitmap == null) {
                mHandler.removeMessages(SHOW_DIALOG);
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            } else {
                initSourceView(mOriginalBitmap);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_brush);
        mApplication = (GalleryApp) getApplication().getApplicationContext();
        mFilterStackIndex = this.getIntent().getIntExtra(PhotoEditActionBarController.FILTERSTACKINDEX, -1);
        mOriginalBitmap = mApplication.getCurrentBitmap(mFilterStackIndex);
        mRotateView = (ImageView) findViewById(R.id.mosaic_rotate_view);
        mImageView = (ImageView) findViewById(R.id.image);
        mInkView = (InkCanvas) findViewById(R.id.ink_image);
        mBtnSave = (ImageView) findViewById(R.id.mosaic_ok);
        mBrushSelectBtn = (ImageView) findViewById(R.id.mosaic_select);
        mMosaicLayout = (LinearLayout) findViewById(R.id.mosaic_select_brash);
        mEraserSelectBtn = (ImageView) findViewById(R.id.eraser_select);
        mEraserLayout = (LinearLayout) findViewById(R.id.mosaic_select_eraser);
        mPenWidthSeeker = (SCGSeekBar) findViewById(R.id.penwidth_seeker);
        mOriginalView = (ImageView) findViewById(R.id.mosaic_original_view);
        mCancelView = (ImageView) findViewById(R.id.mosaic_cancel);
        mOriginalText = (TextView) findViewById(R.id.mosaic_original_text);
        mOriginalText.setTypeface(SCGUtils.getSCGTypeface());
        String language = this.getResources().getConfiguration().locale.getLanguage();
        // The label is only hidden here. INVISIBLE keeps its layout bounds, so onTouchEvent still
        // tests its screen rectangle.
        if(!language.endsWith("zh")){
        	mOriginalText.setVisibility(View.INVISIBLE);
        }
        mBrashName = (TextView) findViewById(R.id.mosaic_brash_text);
        mEraserName = (TextView) findViewById(R.id.mosaic_eraser_text);
        mSeekbarUp = (ImageView) findViewById(R.id.mosaic_seekbar_up);
        mSeekBarl = (LinearLayout) findViewById(R.id.mosaic_seekbar);
        mSeekbarDown = (ImageView) findViewById(R.id.mosaic_seekbar_down);
        // The screen starts in brush mode, matching the pen state that initViews sets.
        mBrushSelectBtn.setImageDrawable(getResources().getDrawable(
                R.drawable.mosaic_brash_focused));
        mEraserSelectBtn.setImageDrawable(getResources().getDrawable(
                R.drawable.mosaic_eraser));
        mBrashName.setTextColor(getResources()
                .getColor(R.color.mosaic_text_focused));
        mEraserName.setTextColor(getResources()
                .getColor(R.color.mosaic_text_normal));
        
        // Without a cached bitmap, loading is handed to EditUtils.openPhoto and setup resumes in
        // creatScallBmpCallback. A false return finishes at once, and an exception shows the exit
        // dialog.
        if(mOriginalBitmap == null) {
            try{
                String path = this.getIntent().getStringExtra(PHOTO_PATH);
                boolean success = EditUtils.openPhoto(BrushEditActivity.this, mProgressBar, path, creatScallBmpCallback);
                if (!success) {
                    finish();
                }
            }catch(Exception ex) {
                showExitDialog();
            }
        } else {
            initSourceView(mOriginalBitmap);
            mImageView.setImageBitmap(mOriginalBitmap);
            Log.d("BrushEditDebug","mOriginalBitmap is not null ,it is "+mOriginalBitmap);
        }
    }

    /**
     * Fits the bitmap into the source area and centres it. Example: area 1080x1440 and bitmap
     * 2000x1500 give scale min(0.54, 0.96) = 0.54, a 1080x810 image and translation (0, 315). The
     * area size must be read before getScale, which divides by it.
     */
    private void initSourceView(Bitmap bitmap) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        
        mScreenWidth = (int) getResources().getDimension(R.dimen.special_effect_source_image_width);
        mSoureViewHeight = (int) getResources().getDimension(R.dimen.special_effect_source_image_height);
        
        mImageView.setImageBitmap(bitmap);
        mMatrix = new Matrix();
        
        mScale = getScale(bitmap);
        mMatrix.setScale(mScale, mScale);
        float transWidth = (mScreenWidth - mScale * bitmapWidth) / 2;
        float transHeight = (mSoureViewHeight - mScale * bitmapHeight) / 2;
        mMatrix.postTranslate(transWidth, transHeight);
        mImageView.setImageMatrix(mMatrix);
        mImageView.invalidate();
        Log.d("BrushEditDebug", "initSourceView" + mMatrix);
        EditUtils edit = new EditUtils();
        int mScaledWidth =  (int) getResources().getDimension(
                R.dimen.special_effect_button_width);
        int mScaledHeight = (int) getResources().getDimension(
                R.dimen.special_effect_button_height);
        // Uses mOriginalBitmap rather than the parameter; both callers have already set it to the
        // same bitmap.
        mScaledBitmap = edit.createScaleBitmap(mOriginalBitmap, mScaledWidth,
                mScaledHeight, true);
        mOriginalView.setImageBitmap(mScaledBitmap);
        // The canvas must get mMatrix before initViews makes the controls act on it.
        refreshBrushViews();
        initViews();
    }

    /**
     * Returns the smaller of the two area-to-bitmap ratios, so the whole bitmap fits, or 0 for a
     * null bitmap. It also stores the bitmap size that the rotate handler uses later.
     */
    private float getScale(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        float scalex = mScreenWidth/ mBitmapWidth;
        float scaley = mSoureViewHeight / mBitmapHeight;
        if (scalex >= scaley) {
            return scaley;
        } else {
            return scalex;
        }
    }

    /**
     * A dialog that cannot be cancelled; its only button posts EXIT, which returns RESULT_OK and
     * finishes.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.special_effect_pic_error);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mHandler.sendEmptyMessage(EXIT);
                    }
                });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }

    private class MainHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EXIT:
                setResult(RESULT_OK, new Intent());
                BrushEditActivity.this.finish();
                break;
            case SHOW_DIALOG:
                showExitDialog();
                break;
            }
        }
    }

    /**
     * Pen width starts at 30 on a 0 to 100 range. The seek bar listener is attached after
     * setProgress(30), so the canvas width is set directly as well.
     */
    private void initViews() {
        mPenWidthSeeker.setMax(100);
        mPenWidthSeeker.setProgress(30);
        mInkView.setCanvasIsDrawn();
        mInkView.setPenState(7);
        mInkView.setPenWidth(30);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If the canvas produces no bitmap, nothing is stored and the activity stays open.
                mPreparedBitmap = mInkView.generateBrushBitmap();
                if (mPreparedBitmap != null) {
                    // Save the scaled bitmap to the application.
                    mApplication.setScaleBitmap(mPreparedBitmap, mFilterStackIndex);
                    try {
                        String mOriginalBitmapPath = ((GalleryAppImpl)mApplication).mCurrentImagePath;
                        mOriginalBitmapPath = Uri.decode(mOriginalBitmapPath);
                        File file=new File(mOriginalBitmapPath);
                        // An existing file, or a missing path that starts with "content" (a
                        // content URI rather than a file), returns RESULT_OK. Any other missing
                        // path, or any exception while checking, shows the deleted-image dialog
                        // instead.
                        if(file.exists()) {
                            setResult(RESULT_OK, new Intent());
                        } else {
                            if(mOriginalBitmapPath == null || !mOriginalBitmapPath.startsWith("content")) {
                                showOriginalImageIsDeletedDialog();
                                return ;
                            }
                            setResult(RESULT_OK, new Intent());
                            
                        }
                    } catch (Exception e) {
                        showOriginalImageIsDeletedDialog();
                        e.printStackTrace();
                        return ;
                    }
                    // Reached only on the two RESULT_OK branches.
                    BrushEditActivity.this.finish();
                }
            }
        });
       
        mMosaicLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOriginalBitmap != null) {
                    mBrushSelectBtn.setImageDrawable(getResources()
                            .getDrawable(R.drawable.mosaic_brash_focused));
                    mEraserSelectBtn.setImageDrawable(getResources()
                            .getDrawable(R.drawable.mosaic_eraser));
                    mBrashName.setTextColor(getResources().getColor(
                            R.color.mosaic_text_focused));
                    mEraserName.setTextColor(getResources().getColor(
                            R.color.mosaic_text_normal));
                    mInkView.setCanvasIsDrawn();
                    mInkView.setPenState(7);
                    // Taking the width from the seek bar keeps the pen size when switching between
                    // brush and eraser.
                    mInkView.setPenWidth(mPenWidthSeeker.getProgress());
                }
            }
        });
        mEraserLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOriginalBitmap != null) {
                    mEraserSelectBtn.setImageDrawable(getResources()
                            .getDrawable(R.drawable.mosaic_eraser_focused));
                    mBrushSelectBtn.setImageDrawable(getResources()
                            .getDrawable(R.drawable.mosaic_brash));
                    mEraserName.setTextColor(getResources().getColor(
                            R.color.mosaic_text_focused));
                    mBrashName.setTextColor(getResources().getColor(
                            R.color.mosaic_text_normal));
                    // The eraser uses pen state 9; the brush button and initViews use 7.
                    mInkView.setPenState(9);
                    mInkView.setPenWidth(mPenWidthSeeker.getProgress());
                }
            }
        });
        mPenWidthSeeker
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {
                        mInkView.setPenWidth(progress);
                    }
                });

        mCancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns RESULT_OK without storing the canvas result.
                setResult(RESULT_OK, new Intent());
                BrushEditActivity.this.finish();
            }
        });
        mRotateView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mNewMatrix = new Matrix();
                float scale = getScaleValue();
                // (0 + 90) % 180 = 90, then (90 + 90) % 180 = 0, so each click toggles between the
                // two.
                rotateDegree = (rotateDegree + 90) % 180;
                rotateDegree = Math.abs(rotateDegree);
                if (rotateDegree == 90 || rotateDegree == 270) {
                    mNewMatrix.set(new Matrix());
                    // At 90 degrees the bitmap's width and height swap on screen, so the
                    // swapped-axis scale from getScaleValue is used.
                    mNewMatrix.setScale(scale, scale);
                } else {
                    mNewMatrix.set(new Matrix());
                    mNewMatrix.setScale(mScale, mScale);
                }
                mNewMatrix.postRotate(rotateDegree);
                float transWidth = 0f;
                float transHeight = 0f;
                if (rotateDegree == 90) {
                    // Rotating (x, y) by 90 degrees gives (-y, x), which moves the image into
                    // negative x; shifting by its rotated width plus half the spare space brings
                    // it back and centres it. Example: a 1000x500 bitmap in 1080x1440 gets scale
                    // 1.44 and translation (720 + 180, 0) = (900, 0).
                    transWidth = mBitmapHeight * scale+ (mScreenWidth- mBitmapHeight * scale) / 2;
                    transHeight = (mSoureViewHeight - mBitmapWidth * scale) / 2;
                } else if (rotateDegree == 0) {
                    transWidth = (mScreenWidth - mBitmapWidth * mScale) / 2;
                    transHeight = (mSoureViewHeight - mBitmapHeight * mScale) / 2;
                }
                mNewMatrix.postTranslate(transWidth, transHeight);
                mImageView.setImageMatrix(mNewMatrix);
                mImageView.invalidate();
                // The canvas gets the same matrix so strokes stay aligned with the rotated image.
                mInkView.setImageMatrix(mNewMatrix);
                mInkView.invalidate();
                rotateOriginalView(rotateDegree);
            }
        });

        // The up and down arrows swap visibility to open and close the pen-width panel.
        mSeekbarUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSeekbarUp.setVisibility(View.GONE);
                mSeekBarl.setVisibility(View.VISIBLE);
                mSeekbarDown.setVisibility(View.VISIBLE);
            }
        });
        mSeekbarDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSeekbarDown.setVisibility(View.GONE);
                mSeekBarl.setVisibility(View.GONE);
                mSeekbarUp.setVisibility(View.VISIBLE);
            }
        });
    }
   
    // Fit scale for the bitmap rotated by 90 degrees.
    private float getScaleValue(){
        float scaley=mSoureViewHeight/mBitmapWidth;
        float scalex=mScreenWidth/ mBitmapHeight;
        return scaley>=scalex?scalex:scaley;
    }
    
    /**
     * Scales the thumbnail to the view's width and rotates it about the view's centre. It needs
     * mScaledBitmap from initSourceView and a measured view.
     */
    private void rotateOriginalView(int rotateDegree) {
        Matrix tempMatrix = new Matrix();
        float scale = (float)mOriginalView.getWidth() / mScaledBitmap.getWidth();
        tempMatrix.setScale(scale, scale);
        tempMatrix.postRotate(rotateDegree,
                mOriginalView.getWidth() / 2,
                mOriginalView.getHeight() /2);
        mOriginalView.setImageMatrix(tempMatrix);
    }
    
    /**
     * Ends the activity with RESULT_OK and no intent once confirmed; it cannot be cancelled.
     */
    private void showOriginalImageIsDeletedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.special_effect_ori_image_deleted);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(RESULT_OK, null);
                        BrushEditActivity.this.finish();
                    }
                });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }
    
    /**
     * Initialises the canvas with the bitmap and the fit matrix; it does nothing until
     * mOriginalBitmap exists.
     */
    private void refreshBrushViews() {
        if (mOriginalBitmap != null) { 
            Log.d("BrushEditDebug","refreshBrushViews(): "+ mImageView.getImageMatrix());
            mInkView.init(this, mOriginalBitmap, mMatrix , this);
            mInkView.invalidate();
        }
    }
    
    /**
     * Enables save and switches both buttons to their active backgrounds the first time it is
     * called.
     */
    public void updateCancelOkButtonBg() {
        if (!mIsUpdatedCancelOkButtonBg) {
            mIsUpdatedCancelOkButtonBg = true;
            mBtnSave.setEnabled(true);
            mCancelView.setImageResource(R.drawable.gallery_back_red_button_bg);
            mBtnSave.setImageResource(R.drawable.gallery_save_green_button_bg);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchX = (int) event.getRawX();
            mTouchY = (int) event.getRawY();
            Rect rect = new Rect();
            int[] location = new int[2];
            mOriginalText.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + mOriginalText.getWidth(),
                    location[1] + mOriginalText.getHeight());
            if (rect.contains(mTouchX, mTouchY)) { 
                mIsShowOriginalBitmap = true;
                mOriginalText.setBackgroundResource(R.drawable.original_view_text_bg_hi); 
                // Hiding the ink overlay leaves only the unpainted image visible while the finger
                // is down.
                mInkView.setVisibility(View.INVISIBLE);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            if (mIsShowOriginalBitmap) {
                mIsShowOriginalBitmap = false;
                // After a press on the label, mPreparedBitmap falls back to the original bitmap if
                // save has not produced one yet.
                if (mPreparedBitmap == null) {
                    Log.d("BrushEditDebug", "mPreparedBitmap == null");
                    mPreparedBitmap = mOriginalBitmap;
                }
                mInkView.setVisibility(View.VISIBLE);
                mOriginalText.setBackgroundResource(R.drawable.original_view_text_bg); 
            }
            break;
        }
        return super.onTouchEvent(event);
    }

}
