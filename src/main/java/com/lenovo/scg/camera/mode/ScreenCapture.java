/*
 * Builds a full-screen transparent bitmap repainted with the camera's on-screen controls, a
 * picture of the UI layer without the preview. getCurrentScreen points the shared canvas at a
 * fresh bitmap and chooses from the function type and current mode which controls to paint. It
 * also paints the thumbnail and, outside the default modes, the mode status bar. Each helper finds
 * its view through the module, rotates the bitmap by the negated view degree and scales it into
 * the view's screen rectangle. Every helper uses the one canvas and anti-aliased paint made in the
 * constructor. Temporary decoded or rotated bitmaps are recycled once drawn; the returned bitmap
 * is left to the caller.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.mode.ui.CameraModeStatusBar;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

public class ScreenCapture {
    private PhotoModuleSuperEx mModule = null;
    /**
     * One canvas shared by every draw helper; getCurrentScreen retargets it to each new bitmap, so
     * helpers must only run after that call.
     */
    private Canvas mCanvas = null;
    /**
     * Anti-aliasing smooths the scaled bitmaps drawn into view rectangles.
     */
    private Paint mPaint = null;

    public ScreenCapture(PhotoModuleSuperEx module) {
        mModule = module;
        mCanvas = new Canvas();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public Bitmap getCurrentScreen() {
        Bitmap bmpBk = creatEmptyBitmap();
        mCanvas.setBitmap(bmpBk);
        // Alpha 0 clears every pixel to transparent, so areas with no control stay see-through.
        mCanvas.drawARGB(0, 0, 0, 0);
        // The SFUNC branch paints the pro-style icons; the other branch paints the auto-style
        // ones.
        if (mModule.getFunctionManager().getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC) {
            ModeFactory.MODE nowMode = mModule.getModeManager().getCurrentMode();
            // Normal and HDR get the full control set; any other mode gets only the mode menu, a
            // shutter, the thumbnail and the status bar.
            if (nowMode == ModeFactory.MODE.NORMAL || nowMode == ModeFactory.MODE.HDR) {
                drawChildView(R.id.camera_back_setting_button_id,
                        R.drawable.camera_pro_setting_btn);
                // The language decides which of two mode-menu icon variants is painted.
                if (CameraUtil.isChineseLanguage(mModule.getCameraActivity())) {
                    drawChildView(R.id.mode_menu_button,
                            R.drawable.camera_mode_icon_pro);
                } else {
                    drawChildView(R.id.mode_menu_button,
                            R.drawable.camera_mode_icon_pro_hw);
                }
                drawChildView(R.id.cameraswitchtofront,
                        R.drawable.camera_switch_selector);
                drawChildView(R.id.shutter_button_video,
                        R.drawable.camera_shutter_video_bg);
                drawChildView(R.id.shutter_button,
                        R.drawable.camera_btn_shutter_pro);
                drawThumbnail();
                drawShortcut();
            } else {
                if (CameraUtil.isChineseLanguage(mModule.getCameraActivity())) {
                    drawChildView(R.id.mode_menu_button,
                            R.drawable.camera_mode_icon_pro);
                } else {
                    drawChildView(R.id.mode_menu_button,
                            R.drawable.camera_mode_icon_pro_hw);
                }
                // Resource id 0 fails to decode, so drawChildView falls back to the button's own
                // current drawable and background.
                drawChildView(R.id.shutter_button, 0);
                drawThumbnail();
                drawModeStatusBar();
            }
        } else {
            // A null current mode is painted the same way as smart mode.
            if (mModule.getModeManager().getCurrentMode() == null
                    || mModule.getModeManager().getCurrentMode() == ModeFactory.MODE.SMART) {
                drawChildView(R.id.camera_back_setting_button_id,
                        R.drawable.camera_auto_setting_btn);
                if (CameraUtil.isChineseLanguage(mModule.getCameraActivity())) {
                    drawChildView(R.id.mode_menu_button,
                            R.drawable.camera_mode_icon_auto);
                } else {
                    drawChildView(R.id.mode_menu_button,
                            R.drawable.camera_mode_icon_auto_hw);
                }
                drawChildView(R.id.cameraswitchtofront,
                        R.drawable.camera_switch_selector);
                drawChildView(R.id.shutter_button,
                        R.drawable.camera_btn_shutter_auto);
                drawChildView(R.id.shutter_button_video,
                        R.drawable.camera_shutter_video_bg);
                drawThumbnail();
            } else {
                if (CameraUtil.isChineseLanguage(mModule.getCameraActivity())) {
                    drawChildView(R.id.mode_menu_button,
                            R.drawable.camera_mode_icon_auto);
                } else {
                    drawChildView(R.id.mode_menu_button,
                            R.drawable.camera_mode_icon_auto_hw);
                }
                drawChildView(R.id.shutter_button, 0);
                drawThumbnail();
                drawModeStatusBar();
            }
        }
        return bmpBk;
    }

    
    /**
     * Size comes from AndroidUtils.getScreenRect, e.g. a rect 0,0 to 1080,1920 gives a 1080x1920
     * bitmap; its density is set to the display's and it keeps an alpha channel for transparency.
     */
    public Bitmap creatEmptyBitmap() {
        Context context = mModule.getCameraActivity();
        Resources res = context.getResources();
        Rect rc = AndroidUtils.getScreenRect();
        int width = rc.right - rc.left;
        int height = rc.bottom - rc.top;
        Bitmap bitmap = Bitmap.createBitmap(res.getDisplayMetrics(),
                 width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(res.getDisplayMetrics().densityDpi);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    /**
     * Returns the screen-space rectangle that the view's image occupies, used as the destination
     * when scaling a bitmap onto the canvas.
     */
    private Rect getViewPosition(View view) {
        Rect rc = new Rect();
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        // A RotateImageView reports its drawable bounds relative to itself, so they are shifted by
        // the view's screen origin.
        if (view instanceof RotateImageView) {
            RotateImageView rotateImageView = (RotateImageView) view;
            rotateImageView.getDrawablePos(rc);
            rc.left += pos[0];
            rc.top += pos[1];
            rc.right += pos[0];
            rc.bottom += pos[1];
        } else {
            // Other views use their content box, e.g. origin (50,100), size 120x80 and padding 10
            // on each side give 60,110 to 160,170.
            rc.left = pos[0] + view.getPaddingLeft();
            rc.top = pos[1] + view.getPaddingTop();
            rc.right = rc.left + view.getRight() - view.getLeft()
                    - view.getPaddingLeft() - view.getPaddingRight();
            rc.bottom = rc.top + view.getBottom() - view.getTop()
                    - view.getPaddingTop() - view.getPaddingBottom();
        }
        return rc;
    }

    /**
     * Paints one control. nResId wins when it decodes; otherwise the view's current drawable and
     * background are converted instead. Missing views are skipped.
     */
    private void drawChildView(int nViewId, int nResId) {
        CameraActivity act = mModule.getCameraActivity();
        // The cast requires each id to name a RotateImageView.
        RotateImageView imgView = (RotateImageView) act.findViewById(nViewId);
        if (imgView != null) {
            Resources res = act.getResources();
            Bitmap bmpView = decodeResource(res, nResId);
            Bitmap backgroundBmp = null;
            if (bmpView == null) {
                Drawable drawable = imgView.getDrawable();
                Drawable background = imgView.getBackground();
                // Nothing is drawn when the view has neither image, or when neither converts to a
                // bitmap.
                if (drawable == null && background == null) {
                    return;
                }
                if (drawable != null) {
                    bmpView = BitmapUtils.drawableToBitmap(drawable);
                }
                if (background != null) {
                    backgroundBmp = BitmapUtils.drawableToBitmap(background);
                }
                if (bmpView == null && backgroundBmp == null) {
                    return;
                }
            }
            // Only the foreground bitmap is rotated by the negated view degree; the background is
            // drawn unrotated.
            int nDegree = -imgView.getDegree();
            if (nDegree != 0) {
                bmpView = BitmapUtils.rotateBitmap(bmpView, nDegree);
            }
            Rect rcDst = getViewPosition(imgView);
            Rect rcSrc = new Rect();
            rcSrc.left = 0;
            rcSrc.top = 0;
            if (bmpView != null) {
                rcSrc.right = bmpView.getWidth();
                rcSrc.bottom = bmpView.getHeight();
            }
            // Background is drawn first so the foreground lands on top; both are scaled into the
            // same destination rect.
            if (backgroundBmp != null) {
                Rect rcSrcBg = new Rect(0, 0, backgroundBmp.getWidth(),
                        backgroundBmp.getHeight());
                mCanvas.drawBitmap(backgroundBmp, rcSrcBg, rcDst, mPaint);
            }
            if (bmpView != null) {
                mCanvas.drawBitmap(bmpView, rcSrc, rcDst, mPaint);
                // Recycled right after drawing because these bitmaps were decoded or converted
                // here and nothing else refers to them.
                bmpView.recycle();
            }
            if (backgroundBmp != null) {
                backgroundBmp.recycle();
            }
        }
    }

    /**
     * Draws the thumbnail button's current thumb. The thumb belongs to the button, so it is
     * rotated with the no-recycle variant and only that rotated copy is recycled here.
     */
    private void drawThumbnail() {
        RotateImageView btnThumbnail = mModule.getPhotoUI().getThumbnailButton();
        Bitmap bmp = btnThumbnail.getThumb();
        // A missing or already recycled thumb cannot be drawn, so it is skipped.
        if (bmp != null && !bmp.isRecycled()) {
            Bitmap bmpView = bmp;
            int nDegree = -btnThumbnail.getDegree();
            Bitmap bmpDel = null;
            if (nDegree != 0) {
                bmpView = BitmapUtils.rotateBitmapNoRecycle(bmpView, nDegree);
                bmpDel = bmpView;
            }
            Rect rcDst = getViewPosition(btnThumbnail);
            Rect rcSrc = new Rect();
            rcSrc.left = 0;
            rcSrc.top = 0;
            rcSrc.right = bmpView.getWidth();
            rcSrc.bottom = bmpView.getHeight();
            mCanvas.drawBitmap(bmpView, rcSrc, rcDst, mPaint);
            if (bmpDel != null) {
                bmpDel.recycle();
            }
        }
    }

    /**
     * Draws the current mode icon at the status bar's own icon position, then the mode name; the
     * name is drawn only when the icon decoded.
     */
    private void drawModeStatusBar() {
        CameraModeStatusBar statusBar = mModule.getPhotoUI().getModeStatusBar();
        if (statusBar != null) {
            CameraActivity act = mModule.getCameraActivity();
            Resources res = act.getResources();
            Bitmap bmpView = decodeResource(res,
                    statusBar.getDrawableCurID());
            if (bmpView != null) {
                int nDegree = -statusBar.getCurrentDegree();
                if (nDegree != 0) {
                    bmpView = BitmapUtils.rotateBitmap(bmpView, nDegree);
                }
                // Destination comes from the status bar itself rather than getViewPosition.
                Rect rcDst = statusBar.getModeIconPosition();
                Rect rcSrc = new Rect();
                rcSrc.left = 0;
                rcSrc.top = 0;
                rcSrc.right = bmpView.getWidth();
                rcSrc.bottom = bmpView.getHeight();
                mCanvas.drawBitmap(bmpView, rcSrc, rcDst, mPaint);
                bmpView.recycle();
                drawModeNameText(statusBar.getModeTextPosition());
            }
        }
    }
    
    /**
     * Renders the mode name into a scratch bitmap the size of the text view and rotates it. It
     * then places the result so its right edge sits at modeTextPosition[0] and its top at
     * modeTextPosition[1].
     */
    private void drawModeNameText(int[] modeTextPosition) {
        final CameraModeStatusBar statusBar = mModule.getPhotoUI().getModeStatusBar();
        if (statusBar == null || modeTextPosition == null
                || modeTextPosition.length < 2) {
            return;
        }
        
        int nDegree = -statusBar.getCurrentDegree();
        // A degree of 0 or 180 returns here and draws no text, e.g. 180 gives -180 % 180 == 0. A
        // degree of 90 gives -90 and continues.
        if (nDegree % 180 == 0) {
            return;
        }
        
        Context context = mModule.getCameraActivity();
        Resources res = context.getResources();
        int width = statusBar.getModeTextView().getWidth();
        int height = statusBar.getModeTextView().getHeight();
        Bitmap bitmap = Bitmap.createBitmap(res.getDisplayMetrics(),
                width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            bitmap.setDensity(res.getDisplayMetrics().densityDpi);
            bitmap.setHasAlpha(true);
        }
        
        Canvas canvas = new Canvas();
        if (bitmap != null) {
            canvas.setBitmap(bitmap);
        }
        canvas.drawARGB(0, 0, 0, 0);
        String modeName = statusBar.getModeName();
        // With no name there is nothing to render, so the scratch bitmap is freed before
        // returning.
        if (modeName == null || "".equals(modeName)) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        Paint paint = new Paint();
        TextView modeTextView = statusBar.getModeTextView();
        if (modeTextView != null) {
            paint.setTextSize(modeTextView.getTextSize());
            paint.setColor(modeTextView.getCurrentTextColor());
        }
        
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline y = canvas height + top - ascent, e.g. height 40, top -30, ascent -28 gives 38,
        // two pixels above the bottom.
        canvas.drawText(modeName, 0, canvas.getHeight()
                + fm.top - fm.ascent, paint);
        
        Bitmap bmpDel = null;
        if (bitmap != null) {
            bmpDel = BitmapUtils.rotateBitmap(bitmap, nDegree);
        }
        
        Rect rcDst = null;
        if (bmpDel != null) {
            // Anchored by its right edge, e.g. position (500,200) and a rotated size of 40x120
            // give 460,200 to 500,320.
            rcDst = new Rect(modeTextPosition[0] - bmpDel.getWidth(),
                    modeTextPosition[1], modeTextPosition[0],
                    modeTextPosition[1] + bmpDel.getHeight());
        }
        Rect rcSrc = new Rect();
        rcSrc.left = 0;
        rcSrc.top = 0;
        if (bmpDel != null) {
            rcSrc.right = bmpDel.getWidth();
            rcSrc.bottom = bmpDel.getHeight();
        }
        if (bmpDel != null) {
            mCanvas.drawBitmap(bmpDel, rcSrc, rcDst, mPaint);
        }
        // Each bitmap is recycled only if still live, so neither is recycled twice when both names
        // refer to the same bitmap.
        if (bmpDel != null && !bmpDel.isRecycled()) {
            bmpDel.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void drawShortcut() {
        Utils.TangjrLog("enter drawShortCut");
      
    }

    private void savePng(Bitmap bmp) {
        String sdcardPath = SCGUtils.getSdcardPath();
        BitmapUtils.saveBitmapToFile(sdcardPath + "screen/", "now", bmp, ".png");
    }

    /**
     * Decodes at the resource's own density: openRawResource fills value.density, which becomes
     * inTargetDensity, so no density scaling is applied. A missing id, including 0, prints the
     * stack trace and returns null.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(id, value);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTargetDensity = value.density;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, id, opts);
            return bitmap;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
