/*
 * Shows a rotatable developer-settings panel laid over the activity's decor view instead of a
 * system dialog. The layout is inflated once and added to the decor view. Dismissing fades the
 * panel out and removes it, and showing adds it back and fades it in. Touches on the full-screen
 * root outside the rotating panel dismiss it. Callers fetch check boxes and radio buttons by id
 * and install listeners that are pushed to matching views in the panel's tree. The layout must
 * therefore be inflated, through setOrientation, resetRotateDialog or showAlertDialog, before
 * those calls.
 */
package com.lenovo.scg.camera.setting.developer;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateLayout;

public class DeveloperRotateAlertDialog implements Rotatable {

    private static final long ANIM_DURATION = 150L;
    private Activity mActivity;
    private RotateLayout mRotateDialog;
    private View mDialogRootLayout;
    private ViewGroup mViewParent;
    private ViewGroup mLayoutRoot;
    private RelativeLayout mDevSettingItemsLayout;

    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    private RadioGroup.OnCheckedChangeListener mRadioGroupChangeListener;

    // dismisses the dialog when touched outside of it
    private View.OnTouchListener mListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // If the panel is missing, the rect stays empty and any touch dismisses. Returning
            // false lets the touch continue on to other handlers.
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect rect = new Rect();
            if (mRotateDialog != null) {
                mRotateDialog.getHitRect(rect);
            }
            if (!rect.contains(x, y)) {
                dismissDialog();
            }
            return false;
        }
    };

    public DeveloperRotateAlertDialog(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Inflating first ensures mRotateDialog exists before it is rotated.
        inflateDialogLayout();
        mRotateDialog.setOrientation(orientation, animation);
    }

    /**
     * Works only after inflation, because the items layout is set there. It returns null for an
     * unknown id, and the cast throws if the id names a view that is not a CheckBox.
     */
    public CheckBox getCheckBoxByID(int id) {
        return (CheckBox) (mDevSettingItemsLayout.findViewById(id));
    }

    public RadioButton getRadioButtonByID(int id) {
        return (RadioButton) (mDevSettingItemsLayout.findViewById(id));
    }

    private void inflateDialogLayout() {
        // mDialogRootLayout doubles as the inflated flag, so the layout is inflated only once.
        if (mDialogRootLayout == null) {
            mLayoutRoot = (ViewGroup) mActivity.getWindow().getDecorView();
            LayoutInflater inflater = mActivity.getLayoutInflater();
            // The inflated layout is added to the decor view explicitly so that it can be removed.
            mViewParent = (ViewGroup) inflater.inflate(R.layout.rotate_alertdialog_layout,
                    mLayoutRoot, false);
            mLayoutRoot.addView(mViewParent);
            // If the root id is not found, no outside-touch listener is installed.
            mDialogRootLayout = mViewParent.findViewById(R.id.rotate_alertdialog_root_layout);
            if (mDialogRootLayout != null) {
                mDialogRootLayout.setOnTouchListener(mListener);
            }
            mRotateDialog = (RotateLayout) mViewParent.findViewById(R.id.rotate_alertdialog_layout_id);
            mDevSettingItemsLayout = (RelativeLayout) (mRotateDialog.findViewById(R.id.dev_setting_items_root));

            // Both fades use the platform's stock animations, shortened to 150 ms.
            mFadeInAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
            mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
            mFadeInAnim.setDuration(ANIM_DURATION);
            mFadeOutAnim.setDuration(ANIM_DURATION);
        }
    }

    private void setRadioGroupListener(ViewGroup viewGroup) {
        // Depth-first walk. A RadioGroup gets the listener and its own children are not searched
        // further.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof RadioGroup) {
                ((RadioGroup) view).setOnCheckedChangeListener(mRadioGroupChangeListener);
            } else if (view instanceof ViewGroup) {
                setRadioGroupListener((ViewGroup) view);
            }
        }
    }

    private void setCheckBoxListener(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            // Check boxes get the listener directly. Any other container is searched recursively,
            // so check boxes at any depth are reached.
            if (view instanceof CheckBox) {
                ((CheckBox) view).setOnCheckedChangeListener(mOnCheckedChangeListener);
                Log.d("setListener()==", i + "" + (mOnCheckedChangeListener == null));
            } else if (view instanceof ViewGroup) {
                setCheckBoxListener((ViewGroup) view);
            }
        }
    }

    /**
     * Stores the listener, then applies it to the views present now, so views added later do not
     * receive it. Passing null clears the listener on each check box.
     */
    public void setCheckBoxOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
        setCheckBoxListener(mDevSettingItemsLayout);
    }

    public void setRadioGroupCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        mRadioGroupChangeListener = listener;
        setRadioGroupListener(mDevSettingItemsLayout);
    }

    /**
     * dismiss the dialog
     *
     * @return true if it was visible, otherwise false
     */
    public boolean dismissDialog() {
        boolean result = false;
        // GONE serves as the hidden state, so a second call returns false and does nothing.
        if (mDialogRootLayout != null && mDialogRootLayout.getVisibility() != View.GONE) {
            fadeOutDialog();
            // Detaching the panel from the decor view is what lets showAlertDialog see a null
            // parent and add it back.
            mLayoutRoot.removeView(mViewParent);
            result = true;
        }
        return result;
    }

    private void fadeOutDialog() {
        mDialogRootLayout.startAnimation(mFadeOutAnim);
        mDialogRootLayout.setVisibility(View.GONE);
    }

    private void fadeInDialog() {
        mDialogRootLayout.startAnimation(mFadeInAnim);
        mDialogRootLayout.setVisibility(View.VISIBLE);
    }

    public void resetRotateDialog() {
        inflateDialogLayout();
    }

    /**
     * when called, inflate the layout if needed and fade in.
     */
    public void showAlertDialog() {
        resetRotateDialog();
        // On the first show, inflation has already added the panel, so its parent is non-null and
        // it is not added twice. After dismissDialog removes it, the parent is null and the panel
        // is added back.
        if (mViewParent.getParent() == null) {
            mLayoutRoot.addView(mViewParent);
        }
        fadeInDialog();
    }
}
