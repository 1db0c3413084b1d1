/*
 * Shows an image file in an AlertDialog. On show it loads a bitmap scaled to the screen width and
 * activity height, and it recycles that bitmap when the dialog is dismissed. The dialog and its
 * ImageView are built once and reused, and later show calls decode the file again because
 * dismissal released the bitmap. Tapping the image dismisses the dialog, and
 * setOnLongClickListener attaches a long-press action to the same view.
 */
package com.lenovo.scg.gallery3d.about.feedback.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.scg.gallery3d.about.feedback.FeedbackConfig;
import com.lenovo.scg.gallery3d.about.feedback.util.BitmapUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.ScreenUtil;

public class ImageDialog implements DialogInterface.OnDismissListener {
    private Activity mContext;
    private AlertDialog mDialog;
    private Bitmap mBitmap;
    private int mWidth;
    private int mHeight;
    private String mFilePath;
    private ImageView imageView;

    public ImageDialog(Activity context, String filePath) {
        mContext = context;
        mFilePath = filePath;
        imageView = new ImageView(mContext);
    }

    public void show() {
        if (mDialog == null) {
            mWidth = ScreenUtil.getScreenWidth(mContext);
            mHeight = ScreenUtil.getActivityHeight(mContext);
            AlertDialog.Builder dialog;
            // Only on API level 14 is the Holo theme picked from FeedbackConfig.sTheme. Other
            // levels use the builder's default theme.
            if (Build.VERSION.SDK_INT == 14) {
                if ("dark".equals(FeedbackConfig.sTheme)) {
                        dialog = new AlertDialog.Builder(
                                mContext, AlertDialog.THEME_HOLO_DARK);
                } else {
                    dialog = new AlertDialog.Builder(
                            mContext, AlertDialog.THEME_HOLO_LIGHT);
                }

            } else {
                dialog = new AlertDialog.Builder(mContext);
            }

            Bitmap bitmap = getBitmap();
            // If decoding fails, show returns before the dialog is created. mDialog stays null, so
            // the next show retries the whole build.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            dialog.setView(imageView);
            mDialog = dialog.create();
            mDialog.setOnDismissListener(this);
        } else {
            // onDismiss has recycled and cleared mBitmap, so getBitmap decodes the file again here
            // using the sizes from the first show.
            Bitmap bitmap = getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            imageView.setImageBitmap(bitmap);
        }
        mDialog.show();
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        if (imageView != null) {
            imageView.setOnLongClickListener(onLongClickListener);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private Bitmap getBitmap() {
        if (mBitmap == null) {
            // Decodes only when nothing is held. mWidth and mHeight are set only while mDialog is
            // null, so they come from the first build.
            mBitmap = BitmapUtil.getScaleBitmap(mFilePath, mWidth, mHeight);
        }
        return mBitmap;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.log(getClass(), "onDismiss");
        // The drawable is detached before recycling so that the view never draws a recycled
        // bitmap.
        imageView.setImageDrawable(null);
        BitmapUtil.recycleBitmap(mBitmap);
        mBitmap = null;
    }
}
